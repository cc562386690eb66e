/*
 * Writes a runtime data XML file for the module, but only when the module's "Device-SDKClass"
 * property names one of a fixed set of device SDK classes. The constructor does all the work: it
 * checks the device type, then builds the data through PropsToRuntimeDataImpl. If that data holds
 * at least one property, any existing runtimedata.xml is deleted and rewritten, a banner announces
 * the file, and the same XML is dumped to the log.
 */
package com.evvato.itgCommon.moduleCommon.runtimeDataGenerator;

import com.evvato.itgCommon.lang.fileio.FileFunctions;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;
import com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.propProcess.PropsToRuntimeDataImpl;
import com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.xml.Runtimedata;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class RuntimeDataGeneratorImpl {

	private final IITG_Module _module;
	private final IITGLogger logger;
	/**
	 * Fully qualified class names that get runtime data; the common "com.evvato.duet.devicesdk."
	 * prefix is stripped whenever these names are shown in log text.
	 */
	private final String[] _validDeviceTypes = {"com.evvato.duet.devicesdk.TV",
												"com.evvato.duet.devicesdk.Display",
												"com.evvato.duet.devicesdk.Monitor",
												"com.evvato.duet.devicesdk.VideoProjector",
												"com.evvato.duet.devicesdk.AudioTunerDevice",
												"com.evvato.duet.devicesdk.DigitalSatelliteSystem",
												"com.evvato.duet.devicesdk.DigitalVideoRecorder",
												"com.evvato.duet.devicesdk.Receiver",
												"com.evvato.duet.devicesdk.SettopBox",
												"com.evvato.duet.devicesdk.VCR",
												"com.evvato.duet.devicesdk.Camera",
												"com.evvato.duet.devicesdk.VideoConferencer",
												"com.evvato.duet.devicesdk.AudioMixer",
												"com.evvato.duet.devicesdk.Switcher",
												"com.evvato.duet.devicesdk.Motor",
												"com.evvato.duet.devicesdk.DocumentCamera"};
	
	
	public RuntimeDataGeneratorImpl(IITG_Module abstraction) {
		_module = abstraction;
		// The logger must exist before the check below, because isValidDeviceType logs an error
		// when the type is not in the list.
		logger = new ITGLogger(_module.rootlogger(),this,"RuntimeDataGeneratorImpl");
	
		// Generation runs inside the constructor, so creating the object is enough to produce the
		// file.
		if(isValidDeviceType())
			generateRuntimeData();
	}

	
	private void generateRuntimeData() {
		logger.debug("generateRuntimeData() called...");

		Runtimedata rtd = new PropsToRuntimeDataImpl(getModule()).getRuntimeData();
		// A relative name, so the file is written to the process's current working directory.
		String fileName = "runtimedata.xml";
		
		// When no properties were gathered, nothing is deleted or written, so any file from an
		// earlier run stays as it was.
		if(rtd.getRuntimePropertyCount() > 0) {
			try {
				FileFunctions.deleteIfFileExists(fileName);
				
				Writer fw = new FileWriter(fileName);
				rtd.writeXml(fw);
				fw.close();
				
				// The device type is shown without its package prefix, e.g.
				// "com.evvato.duet.devicesdk.Receiver" is logged as "Receiver".
				BannerLogger.logitImportant(new StringBuffer("Runtime data file, ")
													.append(fileName)
													.append(" for ").append(rtd.getModuleName())
													.append(" of type ")
													.append(getDeviceType().replace("com.evvato.duet.devicesdk.", ""))
													.append(" written to root folder of AMXController.")
												.toString(), BannerLoggerType.XXXX);

				// dump the data to the console
				writeToConsoleXML(rtd);
			} catch (IOException e) {
				logger.exception(e, "generateRuntimeData: ");
			}
		} else {
			logger.error("No runtime data returned!");
		}
		return;
	} // end of generateRuntimeData()
	
	// get the device type from the property manager
	private String getDeviceType() {
		// Defaults to "" when the property is unset; "" is not in the list, so no data is
		// generated.
		return getModule().getPropertyManager().getProperty("Device-SDKClass", "");
	}
	
	// get the module
	private IITG_Module getModule() {
		return _module;
	}
	
	private boolean isValidDeviceType() {
		// On a miss the error lists every accepted type, again with the package prefix removed.
		if(StringUtils.equalsAny(getDeviceType(), _validDeviceTypes)) {
			return true;
		} else {
			logger.error(new StringBuffer("No runtime data needed for device type of ")
					.append(getDeviceType())
					.append(".  Runtime data valid for: ")
					.append(StringUtils.listToDelminatedString(_validDeviceTypes).replace("com.evvato.duet.devicesdk.", ""))
					.toString());
			return false;
		}
	}
	

	// dump the data to the console
	public void writeToConsoleXML(Runtimedata rtd) {
		try {
			// The XML is rendered a second time into memory so it can be logged as one banner,
			// separate from the file.
			Writer wr = new StringWriter();
			rtd.writeXml(wr);
			BannerLogger.logit(new StringBuffer("Runtime data file contents\n \n ")
										.append(wr.toString())
										.toString(), BannerLoggerType.TILDA);
			wr.close();
		} catch (IOException e) {
			logger.exception(e, "writeToConsoleXML: ");
		}

		return;
	}
	
}
