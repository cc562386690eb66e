/*
 * Text field bound to the module property IP_Address, labelled IP Address.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

/**
 * IP address of the device (module property IP_Address).
 */
public class ITGWebConfigurationInputIpAddress extends ITGWebConfigurationInput {

    /**
     * TEXT with no range, so the form limits nothing about what is typed.
     */
    public ITGWebConfigurationInputIpAddress() {
        super("IP_Address", "IP Address", ITGWebConfigurationInputTypeTSE.TEXT);
    }
}
