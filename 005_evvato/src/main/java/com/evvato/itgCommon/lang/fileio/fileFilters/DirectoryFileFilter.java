package com.evvato.itgCommon.lang.fileio.fileFilters;

import org.apache.commons.io.filefilter.*;

import java.io.File;

/**
 * Accepts directories only; use INSTANCE rather than creating new instances.
 */
public class DirectoryFileFilter extends AbstractFileFilter {
    /**
     * Singleton instance of directory filter.
     */
    public static final IOFileFilter INSTANCE = new DirectoryFileFilter();

    /**
     * Restrictive consructor.
     */
    protected DirectoryFileFilter() {
    }

    /**
     * Checks to see if the file is a directory.
     *
     * @param file  the File to check
     * @return true if the file is a directory
     */
    @Override
	public boolean accept(File file) {
        // A path that does not exist is not a directory and is rejected.
        return file.isDirectory();
    }

}
