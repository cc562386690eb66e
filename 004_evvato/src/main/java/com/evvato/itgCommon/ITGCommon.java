/*
 * Logs a one-line banner naming a module, its device and this library's version and compile stamp.
 * Each public printVersion overload reads the "Duet-Module" and "Duet-Device" properties from its
 * argument. It passes them to the private formatter, which joins the parts and sends the result to
 * BannerLogger in the TILDA style.
 */
package com.evvato.itgCommon;

import com.evvato.duet.devicesdk.base.Module;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;

import org.osgi.framework.BundleContext;

public class ITGCommon 
{
	private static boolean _trunk = true;
	private static String _compiledTimeStamp = "MMM DD, YYYY 00:34 GMT";
	private static String _version = "1.0.34";
	
	/**
	 * The BundleContext argument is not read; the result is the same as printVersion(module).
	 */
	public static void printVersion(IITG_Module module, BundleContext bctxt) 
	{
		printVersion(module);
	}
	
	public static void printVersion(IITG_Module module) 
	{
		printVersion(module.getProperty("Duet-Module"), module.getProperty("Duet-Device"));
	}
	
	public static void printVersion(Module module) 
	{
		printVersion(module.getProperty("Duet-Module"), module.getProperty("Duet-Device"));
	}
	
	private static void printVersion(String mod, String duet) 
	{
		// The fixed pieces carry their own leading and trailing spaces, and the module name comes
		// first with no space before " Device: ".
		BannerLogger.logit(StringUtils.join(new String[] {mod, 
				" Device: ", duet
				, " is using ITGCommon v"
				, _version
				, " compiled: "
				, _compiledTimeStamp}), BannerLoggerType.TILDA);
	}
}
