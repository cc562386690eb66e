package com.evvato.itgCommon.moduleCommon.webConfig;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Module property keys read by the web configuration; toString() gives the key.
 */
public class WebConfigurationPropertyTSE extends TypeSafeEnumBase {

    protected WebConfigurationPropertyTSE(final String name) {
        super(name);
    }

    /**
     * This is an instance method, so a constant is needed to call it on. It looks the name up
     * among VALUES.
     */
    public WebConfigurationPropertyTSE fromString(final String data) {
        return (WebConfigurationPropertyTSE) fromString(data, VALUES);
    }

    // The module instance name shown on the web configuration page.
    public static final WebConfigurationPropertyTSE WEB_CONFIG_NAME = new WebConfigurationPropertyTSE("Web-Config-Name");

    /**
     * This must stay below the constants, because static fields initialize in text order and an
     * earlier array would hold nulls. A new constant must be added here too, or fromString cannot
     * find it.
     */
    private final static WebConfigurationPropertyTSE[] PRIVATE_VALUES = {WEB_CONFIG_NAME};
    public final static List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));
}
