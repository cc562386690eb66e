package com.evvato.itgCommon.lang.fileio;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Commons IO FileUtils, plus overloads that take the file as a path.
 */
public class FileUtils extends org.apache.commons.io.FileUtils {

	public static String readFileToString(String path) throws IOException {
		// Reads in the platform's default encoding, as the inherited File overload does.
		return readFileToString(new File(path));
	}

	/** The file's lines, read in the given encoding (null: the platform's). */
	public static List<String> readLines(String path, String encoding) throws IOException {
		// An encoding name the JVM does not know makes the inherited call throw.
		return readLines(new File(path), encoding);
	}

	/** Writes each item's toString() as a line, in the given encoding (null: the platform's). */
	public static void writeLines(String path, String encoding, Collection<?> lines) throws IOException {
		// Replaces the file's contents; Commons IO creates missing parent folders first.
		writeLines(new File(path), encoding, lines);
	}
}
