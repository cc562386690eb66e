/*
 * Declares a password-type configuration input whose single constructor hands the key and label to
 * the shared input base with the PASSWORD type.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

public class ITGWebConfigurationInputPassword extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputPassword(String key,String label) {
        super(key,label,ITGWebConfigurationInputTypeTSE.PASSWORD);
    }
}
