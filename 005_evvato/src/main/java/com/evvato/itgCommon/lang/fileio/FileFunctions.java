package com.evvato.itgCommon.lang.fileio;

import java.io.File;
import java.io.IOException;

public class FileFunctions {

	/** The extension of the path's last name with its dot, e.g. "/web/a.min.js" gives ".js"; "" if none. */
	public static String extractFileExtension(String path) {
		// getName drops the folders, so "/a.b/c" gives "" and not ".b/c".
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// A leading dot counts: ".htaccess" gives ".htaccess".
		return dot < 0 ? "" : name.substring(dot);
	}

	public static boolean fileExists(String path) {
		// False for null, for folders and for paths that do not exist.
		return path != null && new File(path).isFile();
	}

	public static boolean fileDoesNotExists(String path) {
		return !fileExists(path);
	}

	/** True if the folder that holds the path's file exists. */
	public static boolean isFileDirectoryExist(String path) {
		// getAbsoluteFile gives a bare name like "a.txt" the working folder as its parent.
		File dir = path == null ? null : new File(path).getAbsoluteFile().getParentFile();
		return dir != null && dir.isDirectory();
	}

	public static boolean notFileDirectoryExist(String path) {
		return !isFileDirectoryExist(path);
	}

	public static void deleteIfFileExists(String path) {
		if (fileExists(path)) {
			new File(path).delete();
		}
	}

	/** Makes the folder and any missing parents; fails if a file stands in the way. */
	public static void forceMkdir(File dir) throws IOException {
		FileUtils.forceMkdir(dir);
	}
}
