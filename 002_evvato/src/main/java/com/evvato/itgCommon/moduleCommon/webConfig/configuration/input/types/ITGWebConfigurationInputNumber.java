package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

/**
 * <h1>Web configuration input number</h1>
 * <p>HTML number configuration input class.</p>
 * <p>Allows only numeric data based inputs to be entered.</p>
 *
 * @see ITGWebConfigurationInput
 */
public class ITGWebConfigurationInputNumber extends ITGWebConfigurationInput {

    /**
     * <h1>ITGWebConfigurationInputNumber</h1>
     *
     * <p>Number input without a range</p>
     *
     * @param key input name
     * @param label display label
     */
    public ITGWebConfigurationInputNumber(String key,String label) {
        // Passes no range, so the field carries only the NUMBER type and no bounds.
        super(key,label,ITGWebConfigurationInputTypeTSE.NUMBER);
    }

    /**
     * <h1>ITGWebConfigurationInputNumber</h1>
     *
     * <p>Number input limited to a range</p>
     *
     * @param key input name
     * @param label display label
     * @param range <code>[2] min, max</code>
     */
    public ITGWebConfigurationInputNumber(String key, String label, int[] range) {
        // The range array is handed to the base class as is, with min at index 0 and max at index
        // 1; its length and order are not checked here.
        super(key,label,ITGWebConfigurationInputTypeTSE.NUMBER,range);
    }

    /**
     * Number input with an edit flag and an initial value
     *
     * @param key input name
     * @param label display label
     * @param editable whether the input can be edited
     * @param value input value
     */
    public ITGWebConfigurationInputNumber(String key, String label, boolean editable, String value) {
        // The initial value is a String, not a number, so its format is not checked here.
        super(key, label, ITGWebConfigurationInputTypeTSE.NUMBER, editable, value);
    }
}
