/*
 * Fixed set of four form input types, each named by the text that getInputHTML writes into an
 * input's type attribute; fromString looks a name back up among VALUES.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Input types of the web configuration form; the name is the HTML input type.
 */
public class ITGWebConfigurationInputTypeTSE extends TypeSafeEnumBase {

    protected ITGWebConfigurationInputTypeTSE(final String name) {
        super(name);
    }

    public ITGWebConfigurationInputTypeTSE fromString(final String data) {
        return (ITGWebConfigurationInputTypeTSE) fromString(data, VALUES);
    }

    public static final ITGWebConfigurationInputTypeTSE NUMBER   = new ITGWebConfigurationInputTypeTSE("number");
    public static final ITGWebConfigurationInputTypeTSE PASSWORD = new ITGWebConfigurationInputTypeTSE("password");
    /**
     * This name is never written as an input type, because getInputHTML checks for SELECT and
     * renders a select element with options instead.
     */
    public static final ITGWebConfigurationInputTypeTSE SELECT   = new ITGWebConfigurationInputTypeTSE("select");
    public static final ITGWebConfigurationInputTypeTSE TEXT     = new ITGWebConfigurationInputTypeTSE("text");

    /**
     * Static fields initialize in order, so this array must stay below the constants, or it would
     * hold nulls.
     */
    private final static ITGWebConfigurationInputTypeTSE[] PRIVATE_VALUES = {NUMBER, PASSWORD, SELECT, TEXT};
    public final static List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));
}
