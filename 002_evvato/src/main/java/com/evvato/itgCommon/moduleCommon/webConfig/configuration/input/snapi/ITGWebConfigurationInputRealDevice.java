/*
 * Read-only text field that shows the given physical device string under the key Physical-Device.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

/**
 * Shows the module's physical device; not editable.
 */
public class ITGWebConfigurationInputRealDevice extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputRealDevice(String dps) {
        // Passing false renders the input disabled, so the form never posts this value back.
        super("Physical-Device", "Physical Device", ITGWebConfigurationInputTypeTSE.TEXT, false, dps);
    }
}
