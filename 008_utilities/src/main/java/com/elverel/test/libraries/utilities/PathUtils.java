package com.elverel.test.libraries.utilities;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class PathUtils {

	protected static Logger s_logger = Logger.getLogger(PathUtils.class);
	
	/**
	 * Enumeration for string matching.
	 *
	 */
	
	public enum SearchMatchType {
		EXACT, INCLUDES;
	}
	
	/**
	 * Recursively search for a directory match within the given base folder.
	 * 
	 * @param baseDir Base directory to search within.
	 * @param targetDir Directory name to search for.
	 * @param matchType Matching type EXACT or INCLUDES based on the SearchMatchType.
	 * @return Full path name to the directory if it is found, or null if it is not found.
	 */
	
	public static String findDir(String baseDir, String targetDir, SearchMatchType matchType) {

        String[] pattern = { targetDir };

        // Only directories are listed. The base directory itself is included in the results, so it
        // can match its own name.
        Collection dirs = FileUtils.listFilesAndDirs(new File(baseDir), new NotFileFilter(TrueFileFilter.INSTANCE),
                DirectoryFileFilter.DIRECTORY);

        Iterator iterator = dirs.iterator();
        while (iterator.hasNext()) {
            File dir = (File) iterator.next();
            // The first match in iteration order wins, so with duplicate names the chosen path
            // depends on traversal order.
            if (matchType == SearchMatchType.EXACT) {
	            if (StringUtils.equalsIgnoreCase(dir.getName(), targetDir)) {
	                return dir.getAbsolutePath();
	            }
	        } else if (matchType == SearchMatchType.INCLUDES) {
	        	// An empty targetDir matches every directory under INCLUDES.
	        	if (StringUtils.containsIgnoreCase(dir.getName(), targetDir)) {
	                return dir.getAbsolutePath();
	            }
	        } else {
	        	// This is reached only for a null matchType, and only if at least one directory
	        	// was listed; otherwise null is returned.
	        	throw new RuntimeException("Unsupported SearchMatchType parameter");
	        }
        }
        
		s_logger.warn(String.format("Recursively searched in '%s' for '%s' and did not find it.", baseDir, targetDir));
		
		return null;

    }
	
}
