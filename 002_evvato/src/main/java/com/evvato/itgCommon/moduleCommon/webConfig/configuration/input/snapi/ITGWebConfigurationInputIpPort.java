/*
 * Number field bound to the module property Port, labelled IP Port.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

/**
 * IP port of the device (module property Port).
 */
public class ITGWebConfigurationInputIpPort extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputIpPort() {
        // The range becomes the input's min and max, the valid port numbers.
        super("Port", "IP Port", ITGWebConfigurationInputTypeTSE.NUMBER, new int[] {1, 65535});
    }
}
