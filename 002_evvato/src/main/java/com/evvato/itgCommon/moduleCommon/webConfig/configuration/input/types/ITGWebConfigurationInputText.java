/*
 * Declares a free-text configuration input. One constructor forwards only the key and label with
 * the TEXT type. The other also passes an editable flag and an initial value to the same base.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

public class ITGWebConfigurationInputText extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputText(String key, String label) {
        super(key,label,ITGWebConfigurationInputTypeTSE.TEXT);
    }

    public ITGWebConfigurationInputText(String key, String label, boolean editable, String value) {
        super(key, label, ITGWebConfigurationInputTypeTSE.TEXT, editable, value);
    }
}
