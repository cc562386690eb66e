/*
 * Defines the fixed set of control ids shared by the web control components, as type-safe
 * constants whose VALUES list backs name lookup.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WebDeviceControlTSE extends TypeSafeEnumBase {

    protected WebDeviceControlTSE(String name) {

        super(name);
    }

    /**
     * This is an instance method, so it needs an existing constant to call it; the base lookup
     * searches VALUES.
     */
    public WebDeviceControlTSE fromString(String data) {

        return (WebDeviceControlTSE) fromString(data, VALUES);
    }

    public static final WebDeviceControlTSE POWER_CYCLE = new WebDeviceControlTSE("power.cycle");
    public static final WebDeviceControlTSE POWER_ON = new WebDeviceControlTSE("power.on");
    public static final WebDeviceControlTSE POWER_OFF = new WebDeviceControlTSE("power.off");
    public static final WebDeviceControlTSE POWER_STATUS = new WebDeviceControlTSE("power.status");
    public static final WebDeviceControlTSE LAMP_HOURS = new WebDeviceControlTSE("lamp.hours");
    public static final WebDeviceControlTSE REFRESH = new WebDeviceControlTSE("refresh");
    public static final WebDeviceControlTSE UNKNOWN = new WebDeviceControlTSE("UNKNOWN");

    /**
     * This must follow the constants: static fields initialise in textual order, so placed earlier
     * it would hold nulls.
     */
    private static final WebDeviceControlTSE[] PRIVATE_VALUES = { POWER_CYCLE, POWER_ON, POWER_OFF, POWER_STATUS, LAMP_HOURS, REFRESH, UNKNOWN };
    /**
     * Read-only view of the seven constants in declaration order.
     */
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));
}
