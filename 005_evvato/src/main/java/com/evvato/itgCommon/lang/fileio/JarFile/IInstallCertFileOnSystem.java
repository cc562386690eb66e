package com.evvato.itgCommon.lang.fileio.JarFile;

/**
 * Copies certificate files bundled in the module's jar onto the file system.
 */
public interface IInstallCertFileOnSystem
{
	/**
	 * The shorter overloads leave out the save-as name, the overwrite flag, or both.
	 */
	boolean installCertFile(String CertFileNameInJar);

	boolean installCertFile(String CertFileNameInJar, boolean OverWrite);

	boolean installCertFile(String CertFileNameInJar, String CertFileNameSaveAs);

	boolean installCertFile(String CertFileNameInJar, String CertFileNameSaveAs, boolean OverWrite);

	boolean installCertFileInUserFolder(String CertFileNameInJar, String saveToFilePath, boolean OverWrite);
}
