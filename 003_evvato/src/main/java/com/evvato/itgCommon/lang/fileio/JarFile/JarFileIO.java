package com.evvato.itgCommon.lang.fileio.JarFile;

import com.evvato.itgCommon.lang.fileio.FileUtils;
import com.evvato.itgCommon.lang.fileio.FilenameUtils;
import com.evvato.itgCommon.lang.fileio.IOUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.osgi.framework.BundleContext;

public  class JarFileIO {

	private String _jarFileName = null;
  public static int countFilesInJar(JarFile jar) {
      int cnt = 0;

      Enumeration enumEntries = jar.entries();
      while (enumEntries.hasMoreElements()) {
        enumEntries.nextElement();
        cnt++;
      }
      return cnt;
    }

    public static String extractAllFilesFromJar(String jarFile) {
      return extractAllFilesFromJar(jarFile, false);
    }

    public static String extractAllFilesFromJar(String jarFile, boolean verbose) {
      String outputDir = null;
      int cnt = 0;
      int tCnt = 0;
      try {
        JarFile jar = new JarFile(jarFile);
        // For "lib/x.jar" the output directory is "lib/x_exploded".
        outputDir = FilenameUtils.removeExtension(jar.getName())
            .concat("_exploded");

        // Any earlier extraction into the same directory is removed first, so the result holds
        // only this jar's entries.
        FileUtils.deleteDirectory(new File(outputDir));

        if (verbose) {
          // The count takes a full extra pass over the entries and only feeds the progress line,
          // so it runs only when verbose.
          tCnt = countFilesInJar(jar);
        }
        // extract file into jarEntry
        JarEntry file;
        Enumeration enumEntries = jar.entries();
        while (enumEntries.hasMoreElements()) {
          file = (JarEntry) enumEntries.nextElement();
          File f =
              new File(outputDir + java.io.File.separator + file.getName());
          // Rejects an entry whose name resolves outside outputDir after canonicalization (for
          // example "../x"). The IOException it throws is caught below, so extraction stops
          // partway and the directory name is still returned.
          ensureWithinDirectory(new File(outputDir), f, file.getName());
          if (file.isDirectory()) { // if its a directory, create it
            f.mkdir();
            continue;
          }
          try {
            f.getParentFile().mkdirs();
          } catch (Exception e) {
          }

          InputStream is = jar.getInputStream(file); // get the input stream
          FileOutputStream fos = new FileOutputStream(f);
          // available() only reports bytes readable without blocking, so this loop can stop before
          // the end of an entry; it copies one byte per read() call.
          while (is.available() > 0) { // write contents of 'is' to 'fos'
            fos.write(is.read());
          }
          fos.close();
          is.close();

          if (verbose) {
            cnt++;
            // Prints progress after every 25th extracted file; directories are not counted.
            if (cnt % 25 == 0) {
              System.out.println("================" + jar.getName()
                  + " processed " + cnt + " of " + tCnt + " files");
            }
          }
        }
        jar.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Returns null if the jar cannot be opened, because outputDir is set only after a successful
      // open.
      return outputDir;
    }

    private static void ensureWithinDirectory(File baseDir, File target, String entryName)
        throws IOException {
      String basePath = baseDir.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      // Comparing against base plus separator keeps a sibling such as "/tmp/a_exploded2" from
      // passing as inside "/tmp/a_exploded".
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
        throw new IOException("Entry is outside of the target directory: " + entryName);
      }
    }


  public JarFileIO(BundleContext  bctxt  ) {
    _jarFileName  = getJarFileName(bctxt);
  }

  public JarFileIO( IITG_Module abstraction ) {
    this( abstraction.getBundleContext() );
  }

  /**
   * The module argument is not used; only the bundle context decides the jar name.
   */
  public JarFileIO( IITG_Module abstraction , BundleContext  bctxt ) {
    _jarFileName  = getJarFileName(bctxt);
  }
  public JarFileIO(String jarFile) {
    _jarFileName = jarFile;
  }





  private Date getNewestFileFromJar( boolean itgCommon ) {
    ZipFile zf;
    Date dt = null;
    try {
       zf = new ZipFile( getJarFileName() );
       ZipEntry ze    =  null;
       Enumeration e  = zf.entries();
       while( e.hasMoreElements() ) {
           ze = (ZipEntry) e.nextElement();
           // With itgCommon true only entries under com/evvato/itgCommon/ count; with false only
           // entries outside it count.
           if (itgCommon  &&  !StringUtils.startsWith(ze.getName(), "com/evvato/itgCommon/")) {
             continue;
           } else if (!itgCommon  &&  StringUtils.startsWith(ze.getName(), "com/evvato/itgCommon/")) {
              continue;
           }

           // snag most recent date
           Date zdt = new Date( ze.getTime() );

           // The first matching entry seeds the result; later ones replace it only if strictly
           // newer. Returns null when nothing matches or the jar cannot be read.
           if (dt  ==  null         ) { dt = zdt; continue; }
           if (dt.before( zdt )     ) { dt = zdt; continue; }
       }
       zf.close();
   } catch (IOException e) {
       e.printStackTrace();
   }

   return dt;
 }

  /**
   * extracts the latest date from a file inside this jar
   * returns null if dont find anything
   */
   public Date dateITGCommonLastModified(   ) {
     return getNewestFileFromJar( true );
   }

   public Date dateJARLastModified(   ) {
     return getNewestFileFromJar( false );
   }


  /**
   * Extracts a file from the JAR on this classpath
   *
   * @param saveAsFile
   *            the file the entry will be saved as
   * @param zipEntry
   *            the entry of the JAR to be extracted
   */
  public boolean extractFileFromJAR( File saveAsFile, ZipEntry zipEntry) {

    JarFile jar ;
    try {
      jar = new JarFile(getJarFileName());

      // Null is checked only after the jar is opened, so the jar is closed before returning false.
      if (zipEntry == null) {
        System.out.println("ZipEntry is Null!!!");
        jar.close();
        return false;
      }

      InputStream in = new BufferedInputStream(jar.getInputStream(zipEntry));
      OutputStream out =
          new BufferedOutputStream(new FileOutputStream(saveAsFile));

      byte[] buffer = new byte[2048];
      for (;;) {
        int nBytes = in.read(buffer);
        // A read of 0 or less ends the copy; -1 marks the end of the entry.
        if (nBytes <= 0) {
          break;
        }
        out.write(buffer, 0, nBytes);
      }

      out.flush();
      out.close();
      in.close();
      jar.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }
  /**
   * true if filename has not been found inside the jar.
   */
  public boolean notFileInJar( String fileName ) {
	  return !isFileInJar( fileName );
  }
  /**
   * true if filename inside has been found inside the jar.
   */
  public boolean isFileInJar( String fileName ) {
	  ZipFile zf = null ;
	  try {
		    zf = new ZipFile(getJarFileName());

	      Enumeration e = zf.entries();
	      while (e.hasMoreElements()) {
	        ZipEntry ze = (ZipEntry) e.nextElement();

	        // This is a case-insensitive suffix match, so "a.xml" also matches "config/data.xml".
	        // Any such entry counts as found.
	        if (StringUtils.endsWithIgnoreCase(
	        		      ze.getName(),
	                  fileName
	             )
	           )  { return true;  }
	      }
	  } catch (IOException e) {
	      e.printStackTrace();
	  } finally {
		  try { if (zf != null) { zf.close(); } } catch (IOException e1) { /***/ }
	  }
      return false;
 }


 /**
  * lists all files in a JAR, helpful for debugging scenarios
  */
  public List   listAllFilesInJar(   )  {
	  ZipFile zf = null ;
	  List   lst = new ArrayList();
	  try {
		    zf = new ZipFile(getJarFileName());

	      Enumeration e = zf.entries();
	      while (e.hasMoreElements()) {
	        ZipEntry ze = (ZipEntry) e.nextElement();
	        lst.add( ze.getName() );
	      }
	  } catch (IOException e) {
	      e.printStackTrace();
	  } finally {
		  try { if (zf != null) { zf.close(); } } catch (IOException e1) { /***/ }
	  }
      return lst;
 }

	/**
	 * Searches JAR, locates all entries w/ this token... and returns the list of files as a List
	 *
	 * @param find token to find... e.g. '/config/'
	 */
  public List  listAllFilesInJarContaining( String find )  {
		// Reopens and scans the whole jar, then filters names case-insensitively.
		List   alllst = listAllFilesInJar();
		List   lst    = new ArrayList();
		for ( Iterator iterator = alllst.iterator(); iterator.hasNext();) {
			String item = (String)iterator.next();
				if ( StringUtils.containsIgnoreCase( item, find) ) {
					lst.add(  item );
			}
		}
		return lst;
	}





  /**
   * Extracts a file from the current active JAR on this classpath
   *
   * @param fileNameSaveAs
   *            what the file will be saved as.. should be fully qualified
   *            pathname
   * @param zipEntry
   *            the entry of the JAR to be extracted
   */
  public boolean extractFileFromJAR( String fileNameSaveAs, ZipEntry zipEntry ) {
    return extractFileFromJAR(new File(fileNameSaveAs), zipEntry);
  }


	/**
	 * opens a file inside the JAR for reading
	 *
	 * @param filename
	 * @return as an input stream
	 */
	public InputStream extractFileFromJARAsInputStream( String filename ) throws IOException,ExtractFileFromJarException {
		if ( notFileInJar( filename)  ) {


			// Before failing, prints the entry names that contain the name, as a hint to the
			// caller.
			System.out.println( StringUtils.listToDelminatedString( this.listAllFilesInJarContaining(filename), SystemUtils.LINE_SEPARATOR));
			BannerLogger.logit( "JarFileIO extractFileFromJARAsInputStream("+filename+") not found in Jar..." );
			throw new ExtractFileFromJarException( filename + " not found in Jar"   );
		}
	    // The JarFile stays open for the life of the returned stream and is closed when that stream is closed.
	    final JarFile jar = new JarFile(getJarFileName());
	    return new BufferedInputStream( new FilterInputStream( jar.getInputStream(getFileFromJar( filename ))) {
	        public void close() throws IOException {
	            try { super.close(); } finally { jar.close(); }
	        }
	    });
	}
	/**
	 * extracts a file from the JAR and saves on a fully qualified fully qualified location
	 *
	 * @param filename
	 * @return as a file
	 */
	public File extractFileFromJAR( String filename, String fileNameSaveAs ) throws IOException,ExtractFileFromJarException {
		if ( notFileInJar( filename)  ) {


			System.out.println( StringUtils.listToDelminatedString( this.listAllFilesInJarContaining(filename), SystemUtils.LINE_SEPARATOR));
			BannerLogger.logit( "JarFileIO extractFileFromJAR("+filename+") not found in Jar..." );
			throw new ExtractFileFromJarException( filename + " not found in Jar"   );
		}

	  File file = new File( fileNameSaveAs );
	  // The boolean result is ignored, so the File is returned even if writing it failed.
	  extractFileFromJAR( file, getFileFromJar( filename ) );
	  return file;
	}

  public String extractFromJARAsString( String fileNameInJar) {

    ZipEntry fileEntry = getFileFromJar( fileNameInJar );
    JarFile jar = null;

    try {
      // Returns null both for a missing entry and for any read failure.
      if (fileEntry == null) {
        System.out.println( "ZipEntry is Null!!!");
        return null;
      }

      jar = new JarFile(getJarFileName());

      return IOUtils.toString( jar.getInputStream(fileEntry) );
    } catch ( Exception e ) {
      e.printStackTrace();
    } finally {
      if (jar != null) {
        try {  jar.close();  } catch (IOException e) {   }
      }
    }

    return null;
  }


  public ZipEntry getFileFromJar(String fileNameInJar) {
    ZipFile zf;
    ZipEntry z = null;
    try {
        zf = new ZipFile( getJarFileName() );
        ZipEntry ze  =  null;
        Enumeration e = zf.entries();
        while( e.hasMoreElements() ) {
            ze = (ZipEntry) e.nextElement();

            // The name is trimmed before the case-insensitive suffix test. The first entry in jar
            // order that matches wins.
            if ( StringUtils.endsWithIgnoreCase(
            		           ze.getName().trim(),
                         fileNameInJar
                       )
                ) {
               // A copy of the entry is returned so it can still be used after this ZipFile is
               // closed.
               z = (ZipEntry)ze.clone();
               break;
            }
        }
        zf.close();
    } catch (IOException e) {
        e.printStackTrace();
    }

    return z;
  }


    public String getJarFileName() {
      return _jarFileName;
    }


    public String getJarFileName( BundleContext bctxt) {
      String jarFileName = bctxt.getBundle().getLocation();
      if ( jarFileName.indexOf("/") > 0 ) {
        // Keeps everything from the first "/" on, e.g. "reference:file:/opt/b.jar" becomes
        // "/opt/b.jar". A location that starts with "/" or has no "/" is kept unchanged.
        jarFileName  = jarFileName.substring(jarFileName.indexOf("/"));
      }
      return jarFileName;
    }



  public Manifest getManifest( ) throws IOException {
    JarFile jar = null;
    Manifest man = null;

    // Reads the manifest on a fresh JarFile each time. Returns null if the jar has none.
    jar = new JarFile(getJarFileName());

    man = jar.getManifest();

    jar.close();
    return man;

  }



}
