/*
 * Read-only text field that shows the given virtual device string under the key Duet-Device.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

/**
 * Shows the module's virtual device; not editable.
 */
public class ITGWebConfigurationInputVirtualDevice extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputVirtualDevice(String dps) {
        // Passing false renders the input disabled, so the form never posts this value back.
        super("Duet-Device", "Virtual Device", ITGWebConfigurationInputTypeTSE.TEXT, false, dps);
    }
}
