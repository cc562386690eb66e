package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.itgCommon.lang.fileio.JarFile.JarFileIO;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;

import java.text.SimpleDateFormat;

import org.osgi.framework.BundleContext;

/***
 * Report compile date and time of JAR.
 */
public class ReportCompilied
    implements InitializeModuleConstants {
  private static final String COMPILED_TEXT = " compiled: ";
  /**
   * Full month name, e.g. "March 05,2021 14:30"; note there is no space after the comma.
   */
  private static final String DATE_COMPILED = "MMMM dd,yyyy HH:mm";
  private static final String MODULE_VERSION_TEXT = " module version: ";

  /**
   * Logs the module name, version and the JAR's last modified date formatted with DATE_COMPILED
   *
   * @param itgModule
   * @param bctxt
   */
  public static void reportCompiled(IITG_Module itgModule, BundleContext bctxt) {
    try {
      // The line reads "<module> module version: <version> compiled: <date>"; any failure, such as
      // a missing JAR date, is silently dropped.
      BannerLogger.logitImportant(StringUtils.join(new String[] {
          itgModule.getProperty("Duet-Module"), MODULE_VERSION_TEXT,
          itgModule.getProperty("Bundle-Version"),
          COMPILED_TEXT, new SimpleDateFormat(DATE_COMPILED).format(new JarFileIO(itgModule, bctxt).
          dateJARLastModified())}), BannerLoggerType.DASHPLUSDASH);

    } catch (Exception e) {
    }
  }

  /**
   * The same line without the module name, e.g. "module version: 1.0.0 compiled: 03/05/21 14:30"
   * with the pattern "MM/dd/yy HH:mm"; empty if the JAR's date can't be read.
   */
  public static String reportCompiledStringWithOutName(IITG_Module itgModule, BundleContext bctxt, String datePattern) {
    try {
      return StringUtils.join(new String[] {
          MODULE_VERSION_TEXT, itgModule.getProperty("Bundle-Version"),
          COMPILED_TEXT, new SimpleDateFormat(datePattern).format(new JarFileIO(itgModule, bctxt).
          dateJARLastModified())}).trim();
    } catch (Exception e) {
      return "";
    }
  }

}
