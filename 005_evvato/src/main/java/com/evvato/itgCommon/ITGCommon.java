/*
 * Logs a one-line banner naming the module, its device, this library's version and a build stamp.
 * The public overloads read the "Duet-Module" and "Duet-Device" properties from either module type
 * and hand both to one private formatter; the BundleContext argument is ignored. With the trunk
 * flag set, the banner gains a repeated marker prefix and shows the current time instead of the
 * fixed stamp.
 */
package com.evvato.itgCommon;

import com.evvato.duet.devicesdk.base.Module;
import com.evvato.itgCommon.lang.text.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;

import java.util.Date;

import org.osgi.framework.BundleContext;

public class ITGCommon {
	
	private static String _version = "1.0.26";
	
	/**
	 * When true, the banner is prefixed with a repeated marker and shows the time of the call in
	 * place of _compiledTimeStamp.
	 */
	private static boolean _trunk = false;
	private static String _compiledTimeStamp = "August 29, 2017 00:26 GMT";
	
	public static 	void 	printVersion(IITG_Module module, BundleContext bctxt) {
		printVersion(module);
	}

	public static 	void 	printVersion(IITG_Module module) {
		printVersion(module.getProperty("Duet-Module"), 
					module.getProperty("Duet-Device"));
	}

	public static 	void 	printVersion(Module module) {
		printVersion(module.getProperty("Duet-Module"), 
					module.getProperty("Duet-Device"));
	}
	
	/**
	 * With trunk off the first piece is an empty string, so the banner begins with the module
	 * property.
	 */
	private	static  void 	printVersion(String mod, String duet) {
		BannerLogger.logit(
				StringUtils.join(
					new String[] {
						_trunk ? StringUtils.repeat("TRUNK ", 5).concat("\t") : "",
						mod, 
						" Device: ", 
						duet, 
						" is using ITGCommon v", 
						_version, 
						" compiled: ", 
						_trunk ? DateFormatUtils.format(new Date(), "MMMM dd, yyyy HH:mm") : _compiledTimeStamp
					}
				), 
			BannerLoggerType.TILDA
		);
	}
	
}
