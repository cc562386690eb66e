/*
 * Declares a read-only text input: it reuses the TEXT type but always passes editable false to the
 * base, together with the fixed value to show.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

public class ITGWebConfigurationInputTextStatic extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputTextStatic(String key, String label, String value) {
        super(key, label, ITGWebConfigurationInputTypeTSE.TEXT, false, value);
    }
}
