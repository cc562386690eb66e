package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi;

import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInputTypeTSE;

/**
 * Baud rate of the device's serial port, chosen from the given rates (module property Baud_Rate).
 */
public class ITGWebConfigurationInputBaudRateSelect extends ITGWebConfigurationInput {

    public ITGWebConfigurationInputBaudRateSelect(String[] baudRates) {
        // The key must match the module property name. Rates appear in the given order as both
        // value and label.
        super("Baud_Rate", "Baud Rate", ITGWebConfigurationInputTypeTSE.SELECT, baudRates);
    }
}
