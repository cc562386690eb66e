/*
 * Prints the "notes.txt" text stored in the module's JAR as a framed banner, headed by the module
 * name and version and the device make and model. When that text is blank, it prints a not-found
 * line naming the bundle location instead.
 */
package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.itgCommon.lang.fileio.JarFile.JarFileIO;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import org.osgi.framework.BundleContext;

/***
 * Emits the programming notes stored within the jar file.
 */
public class ReportNotes
    implements InitializeModuleConstants {

  /***
   *
   * @param abstraction
   * @param bctxt
   */
  public static void reportNotes(IITG_Module abstraction, BundleContext bctxt) {
    String jarFileName = bctxt.getBundle().getLocation();
    // For example, "file:/a/b.jar" has its first slash at index 5 and becomes "/a/b.jar", while a
    // location starting with "/" is kept as is; the name appears only in the not-found message.
    if (jarFileName.indexOf("/") > 0) {
      jarFileName = jarFileName.substring(jarFileName.indexOf("/"));
    }
    String notes = new JarFileIO(abstraction, bctxt).extractFromJARAsString("notes.txt");
    if (StringUtils.isNotBlank(notes)) {
      String hf = BannerLogger.centeredLineOfText("  Programming Notes : " +
                                                  abstraction.getProperty("Duet-Module") + " v" +
                                                  abstraction.getVersion() + "  ",
                                                  ">", "<").concat(SystemUtils.NEWLINE);
      StringBuilder sb = new StringBuilder();
      sb.append(BannerLogger.BLANKLINE);
      sb.append(hf);
      sb.append(BannerLogger.BLANKLINE);
      sb.append("\t").append(abstraction.getProperty("Device-Make") + " : " +
                              abstraction.getProperty("Device-Model") +
                              NetLinxUtil.NETLINX_SYSOUT_BLANKLINE);
      // The split uses the platform line separator, so the file's line endings must match it for
      // the text to break into separate lines.
      String[] lines = notes.split(System.getProperty("line.separator"));
      for (int i = 0; i < lines.length; i++) {
        // An empty line is replaced by a tab, so it still prints as an indented line within the
        // block.
        if (StringUtils.isEmpty(lines[i])) {
          lines[i] = "\t";
        }
        sb.append("\t\t").append(lines[i]).append(SystemUtils.NEWLINE);
      }
      sb.append(BannerLogger.BLANKLINE);
      sb.append(hf);
      // The centered header line also closes the block as its footer.
      BannerLogger.logitImportant(sb.toString(), BannerLoggerType.NONE, false);
    } else {
      System.out.println("notes.txt not found in " + jarFileName + " or is empty");
    }

  } // end of reportNotes
}
