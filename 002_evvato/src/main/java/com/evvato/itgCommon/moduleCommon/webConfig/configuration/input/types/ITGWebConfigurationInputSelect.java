/*
 * Declares a drop-down configuration input: the constructor forwards the key, the label and the
 * option strings to the shared input base, tagged with the SELECT type.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

public class ITGWebConfigurationInputSelect extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputSelect(String key,String label,String[] options) {
        super(key,label,ITGWebConfigurationInputTypeTSE.SELECT,options);
    }
}
