package com.evvato.itgCommon.lang.fileio.JarFile;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;

/**
 * can obtain a file from a running jar.. resource must be in the
 * application's file system
 *
 */
public final class  ResourceReader {



	/**
	 * Reads a resource from the classloader into a byte array
	 * @param filename
	 * @return
	 */
	public static byte[] getResourceAsByteArray(String filename) {
	  try {
	    return IOUtils.toByteArray(getResourceAsStream(filename));
	  } catch (Exception e) {
	    // Every checked failure is rethrown unchecked, including a resource that cannot be found.
	    throw new RuntimeException(e);
	  }
	}

	/**
	 * Reads a resource from the classloader into a File (pointing at the resource's URL path)
	 * @param filename
	 * @return
	 */
	public static File getResourceAsFile(String filename) {
	  // The resource is looked up twice. getFile() returns the URL path, which names a real file
	  // only when the resource is not packed inside a jar.
	  if ( ResourceReader.class.getClassLoader().getResource(filename) == null ) {
	    throw new RuntimeException("Can't find resource: " + filename);
	  }
	  return new File( ResourceReader.class.getClassLoader().getResource(filename).getFile() );
	}

	/**
	 * Reads a resource from the classloader as an InputStream
	 * @param filename
	 * @return
	 */
	public static InputStream getResourceAsStream(String filename) {
	  // Names are resolved by the classloader, so they have no leading "/".
	  InputStream inputStream = ResourceReader.class.getClassLoader()
	      .getResourceAsStream(filename);
	  if (inputStream == null) {
	    throw new RuntimeException("Can't find resource: " + filename);
	  }

	  return inputStream;
	}

	private static final String FILE_ENCODING = "UTF-8";
	/**
	 * Reads a resource from the classloader into a String using UTF-8 charset
	 * @param filename
	 * @return
	 */
	public static String getResourceAsString(String filename) {
	  try {
	    // The text is always decoded as UTF-8, whatever the platform default.
	    return (IOUtils.toString(getResourceAsStream(filename), FILE_ENCODING));
	  } catch (Exception e) {
	    throw new RuntimeException(e);
	  }
	}

	/**
	 * All members are static, so instances are not needed.
	 */
	private ResourceReader() {
	}
}
