/*
 * Copies a named entry out of this bundle's own jar onto disk, either under a fixed certificate
 * folder or into a folder the caller chooses. The shorter installCertFile overloads all funnel
 * into the full one, defaulting the saved name to the name in the jar and overwriting to true.
 * Each install looks the entry up through a lazily built JarFileIO, checks for an existing target,
 * deletes it when overwriting, and hands the copy to JarFileIO.
 */
package com.evvato.itgCommon.lang.fileio.JarFile;

import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.io.File;
import java.util.zip.ZipEntry;

import org.osgi.framework.BundleContext;

public class InstallCertFileOnSystem implements IInstallCertFileOnSystem
{

	/**
	 * The saved name is resolved under this folder with File(parent, child), so "ca.pem" becomes
	 * /opt/amx/certs/ca.pem.
	 */
	private static final String	OPT_AMX_CERTS_FOLDER	= "/opt/amx/certs/";
	/**
	 * Captured at construction and read only when the JarFileIO is first built.
	 */
	private BundleContext		_bctxt					= null;
	private JarFileIO			_jfio					= null;

	private final IITGLogger	_logger;

	private final IITG_Module	_module;

	public InstallCertFileOnSystem(IITG_Module abstraction)
	{
		_module = abstraction;
		_logger = new ITGLogger(abstraction.rootlogger(), this);
		_bctxt = abstraction.getBundleContext();
	}

	@Override
	public boolean installCertFile(String CertFileNameInJar)
	{
		return installCertFile(CertFileNameInJar, CertFileNameInJar);
	}

	@Override
	public boolean installCertFile(String CertFileNameInJar, boolean OverWrite)
	{
		return installCertFile(CertFileNameInJar, CertFileNameInJar, OverWrite);
	}

	@Override
	public boolean installCertFile(String CertFileNameInJar, String CertFileNameSaveAs)
	{
		return installCertFile(CertFileNameInJar, CertFileNameSaveAs, true);
	}

	/**
	 * Returns false only when no entry matches or the copy fails; an existing target with
	 * OverWrite false counts as success and is left untouched.
	 */
	@Override
	public boolean installCertFile(String CertFileNameInJar, String CertFileNameSaveAs, boolean OverWrite)
	{
		if (logger().doDebug())
			logger().itgLog(
			                4,
			                new StringBuffer("installCertFile(BundleContext").append(", CertFileNameInJar:").append(CertFileNameInJar)
			                        .append(", CertFileNameSaveAs:").append(CertFileNameSaveAs).append(", OverWrite").append(OverWrite).append(") called...")
			                        .toString());

		String jarFileName = getJarFileIO().getJarFileName();
		String saveAsPath = new File(InstallCertFileOnSystem.OPT_AMX_CERTS_FOLDER, CertFileNameSaveAs).toString();
		if (logger().doDebug())
			logger().itgLog(4, new StringBuffer("Cert File Name SaveAs: ").append(saveAsPath).toString());

		// Matching is by name suffix, ignoring case, so the name may omit the entry's folders
		// inside the jar.
		ZipEntry ze = getJarFileIO().getFileFromJar(CertFileNameInJar);

		if (ze == null)
		{
			logger().itgLog(new StringBuffer(String.valueOf(CertFileNameInJar)).append(" no found in ").append(jarFileName).toString());
			return false;
		}


		if(new File(saveAsPath).exists())
		{
			if (!OverWrite)
			{
				if (logger().doDebug())
					logger().itgLog(4, new StringBuffer(String.valueOf(CertFileNameInJar)).append(" already exists and will not be overwritten").toString());
				return true;
			}
			new File(saveAsPath).delete(); // delete old file to make sure it's overwritten
		}

		return getJarFileIO().extractFileFromJAR(saveAsPath, ze);
	}

	/**
	 * @return the _jfio
	 */
	private JarFileIO getJarFileIO()
	{
		// Built on first use, so the bundle location is read then, and the same instance serves
		// every later call.
		if (_jfio == null)
		{
			_jfio = new JarFileIO(_module, _bctxt);
		}


		return _jfio;
	}

	private IITGLogger logger()
	{
		return _logger;
	}

	@Override
	public boolean installCertFileInUserFolder(String CertFileNameInJar, String saveToFilePath, boolean OverWrite)
	{
		if (logger().doDebug())
			logger().itgLog(
			                4,
			                new StringBuffer("installCertFile(BundleContext").append(", CertFileNameInJar:").append(CertFileNameInJar)
			                        .append(", CertFileNameSaveAs:").append(saveToFilePath).append(", OverWrite").append(OverWrite).append(") called...")
			                        .toString());

		String jarFileName = getJarFileIO().getJarFileName();
		
		// No separator is inserted, so saveToFilePath must end with one: "/home/u/certs/" +
		// "ca.pem" gives /home/u/certs/ca.pem, while "/home/u/certs" gives /home/u/certsca.pem.
		File saveAsFile = new File(new StringBuffer(String.valueOf(saveToFilePath)).append(CertFileNameInJar).toString());
		
		// The folder is created before the lookup, so it exists afterwards even when the entry is
		// missing.
		new File(saveToFilePath).mkdirs();  // create the necessary dirs

		if (logger().doDebug())
			logger().itgLog(4, new StringBuffer("Cert File Name SaveAs: ").append(saveAsFile.getAbsolutePath()).toString());

		ZipEntry ze = getJarFileIO().getFileFromJar(CertFileNameInJar);

		if (ze == null)
		{
			logger().itgLog(new StringBuffer(String.valueOf(CertFileNameInJar)).append(" no found in ").append(jarFileName).toString());
			return false;
		}


		if(saveAsFile.exists())
		{
			// As in installCertFile, declining to overwrite still reports success.
			if (!OverWrite)
			{
				if (logger().doDebug())
					logger().itgLog(4, new StringBuffer(String.valueOf(CertFileNameInJar)).append(" already exists and will not be overwritten").toString());
				return true;
			}
			saveAsFile.delete(); // delete old file to make sure it's overwritten
		}

		return getJarFileIO().extractFileFromJAR(saveAsFile, ze);
	}

}
