/*
 * Reads entries from a single jar whose path is either given directly or taken from an OSGi
 * bundle's location. Instance methods find an entry by name suffix, copy it to a file or read it
 * as a string, report the newest entry time and return the manifest. Each method opens and closes
 * its own ZipFile or JarFile, so no handle is held between calls. Static helpers count entries and
 * unpack a whole jar into a sibling folder.
 */
package com.evvato.itgCommon.lang.fileio.JarFile;

import com.evvato.itgCommon.lang.fileio.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.osgi.framework.BundleContext;

public class JarFileIO
{

	/**
	 * Counts the entries in the given jar.
	 */
	public static int countFilesInJar(JarFile jar)
	{
		int cnt = 0;
		Enumeration<JarEntry> enumEntries = jar.entries();

		while (enumEntries.hasMoreElements())
		{
			enumEntries.nextElement();
			cnt++;
		}
		return cnt;
	}

	public static String extractAllFilesFromJar(String jarFile)
	{
		return extractAllFilesFromJar(jarFile, false);
	}

	/**
	 * Unpacks into a folder named after the jar, e.g. /x/app.jar into /x/app_exploded, deleting
	 * that folder first. Returns null if the jar cannot be opened; an I/O error after the name is
	 * set is printed and the name is still returned.
	 */
	public static String extractAllFilesFromJar(String jarFile, boolean verbose)
	{
		String outputDir = null;

		try
		{
			JarFile jar = null;

			int cnt = 0, tCnt = 0;

			jar = new JarFile(jarFile);

			outputDir = FilenameUtils.removeExtension(jar.getName()).concat("_exploded");

			FileUtils.deleteDirectory(new File(outputDir));

			String outputDirPath = new File(outputDir).getCanonicalPath();

			if (verbose)
				tCnt = countFilesInJar(jar);

			Enumeration<JarEntry> enumEntries = jar.entries();

			while (enumEntries.hasMoreElements())
			{
				JarEntry file = (JarEntry) enumEntries.nextElement();

				File f = new File(new StringBuffer(outputDir).append(File.separator).append(file.getName()).toString());

				String entryPath = f.getCanonicalPath();
				// Entries whose canonical path lands outside the output folder, such as names
				// containing ../, are skipped rather than written.
				if (!entryPath.equals(outputDirPath) && !entryPath.startsWith(outputDirPath + File.separator))
				{
					continue;
				}

				if (file.isDirectory())
				{
					f.mkdir();
					continue;
				}

				try
				{
					// Parents are created here because a file entry may come before its directory
					// entry, or have none.
					f.getParentFile().mkdirs();
				}
				catch (Exception e)
				{
				}
				;

				InputStream is = jar.getInputStream(file); // get the input stream
				FileOutputStream fos = new FileOutputStream(f);
				while (is.available() > 0)
				{
					fos.write(is.read());
				}
				fos.close();
				is.close();

				if (verbose)
				{
					cnt++;
					// Prints a line after every 25 written files, e.g. "processed 50 of 120
					// files".
					if (cnt % 25 == 0)
					{
						System.out.println(new StringBuffer("================").append(jar.getName()).append(" processed ").append(cnt).append(" of ").append(tCnt)
						        .append(" files").toString());
					}
				}
			}
			jar.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return outputDir;
	}

	private String	_jarFileName	= null;

	public JarFileIO(IITG_Module abstraction, BundleContext bctxt)
	{
		// The jar path is fixed here from the bundle location and never changes afterwards.
		_jarFileName = getJarFileName(bctxt);
	}

	public JarFileIO(String jarFile)
	{
		_jarFileName = jarFile;
	}

	// findItgCommon	= true	- return date of itgCommon
	// findItgCommon	= false	- return date of everything except itgCommon
	private Date getNewestFileFromJar(boolean findItgCommon)
	{
		Date dt = null;
		try
		{
			ZipFile zf = new ZipFile(getJarFileName());
			ZipEntry ze = null;
			for (Enumeration<?> e = zf.entries(); e.hasMoreElements();)
			{
				ze = (ZipEntry) e.nextElement();
				// Entries under com/evvato/itgCommon/ are kept when findItgCommon is true and skipped
				// when it is false.
				if ((findItgCommon && !StringUtils.startsWith(ze.getName(), "com/evvato/itgCommon/")) || (!findItgCommon && StringUtils.startsWith(ze.getName(), "com/evvato/itgCommon/")))
					continue;

				Date zdt = new Date(ze.getTime());

				// Keeps the latest time seen; null comes back when no entry passes the filter or
				// the jar cannot be read.
				if (dt == null || dt.before(zdt))
				{
					dt = zdt;
				}
			}
			zf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}



		return dt;
	}


	public Date dateITGCommonLastModified()
	{

		return getNewestFileFromJar(true);
	}

	public Date dateJARLastModified()
	{
		return getNewestFileFromJar(false);
	}

	public boolean extractFileFromJAR(String fileNameSaveAs, ZipEntry zipEntry)
	{
		return extractFileFromJAR(new File(fileNameSaveAs),zipEntry);
	}

	/**
	 * Copies in 2048-byte chunks, creating or truncating saveAsFile. Returns false for a null
	 * entry or any exception. The entry is read through a newly opened JarFile, so one returned by
	 * getFileFromJar, whose ZipFile is already closed, can be passed in.
	 */
	public boolean extractFileFromJAR(File saveAsFile, ZipEntry zipEntry)
	{
		try
		{
			JarFile jar = new JarFile(getJarFileName());

			if (zipEntry == null)
			{
				System.out.println("ZipEntry is Null!!!");
				jar.close();
				return false;
			}

			InputStream in = new BufferedInputStream(jar.getInputStream(zipEntry));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(saveAsFile));

			byte[] buffer = new byte[2048];
			while (true)
			{
				int nBytes = in.read(buffer);
				if (nBytes <= 0)
					break;
				out.write(buffer, 0, nBytes);
			}
			out.flush();
			out.close();
			in.close();
			jar.close();

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public String extractFromJARAsString(String fileNameInJar)
	{
		JarFile jar = null;
		ZipEntry fileEntry = getFileFromJar(fileNameInJar);
		try
		{
			if (fileEntry == null)
			{
				System.out.println("ZipEntry is Null!!!");
				return null;
			}
			jar = new JarFile(getJarFileName());
			
			// The one-argument IOUtils.toString decodes with the platform default charset.
			return IOUtils.toString(jar.getInputStream(fileEntry));
				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (jar != null)
				try
				{
					jar.close();
				}
				catch (IOException e)
				{
				}
		}
		return null;
	}

	/**
	 * Returns the first entry in jar order whose trimmed name ends with fileNameInJar, ignoring
	 * case, so "ca.pem" matches "certs/CA.PEM" and also "myca.pem". Returns null when none matches
	 * or the jar cannot be opened.
	 */
	public ZipEntry getFileFromJar(String fileNameInJar)
	{
		ZipEntry z = null;
		try
		{
			ZipFile zf = new ZipFile(getJarFileName());
			for (Enumeration<?> e = zf.entries(); e.hasMoreElements();)
			{
				ZipEntry ze = (ZipEntry) e.nextElement();

				if (StringUtils.endsWithIgnoreCase(ze.getName().trim(), fileNameInJar))
				{
					z = (ZipEntry) ze.clone();
					break;
				}
			}
			zf.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		return z;
	}

	public String getJarFileName()
	{
		return _jarFileName;
	}

	public String getJarFileName(BundleContext bctxt)
	{

		String jarFileName = bctxt.getBundle().getLocation();
		// Drops any prefix before the first slash, e.g. "reference:file:/opt/b.jar" becomes
		// "/opt/b.jar"; a location that starts with a slash, or has none, is kept whole.
		if (jarFileName.indexOf("/") > 0)
		{
			jarFileName = jarFileName.substring(jarFileName.indexOf("/"));
		}

		return jarFileName;
	}

	public Manifest getManifest() throws IOException
	{
		JarFile jar = null;
		Manifest man = null;
		jar = new JarFile(getJarFileName());
		// Null when the jar has no manifest; a failure to open the jar is thrown to the caller
		// rather than printed.
		man = jar.getManifest();
		jar.close();

		return man;
	}

}
