/*
 * Filesystem helpers: findDir searches a directory tree for a directory by name, and
 * extractFileNameFromPath returns a file's name without its last extension.
 */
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
     * EXACT compares whole directory names and INCLUDES tests for a substring; both ignore case.
     */
    public static enum SearchMatchType {
        EXACT,
        INCLUDES
    }

    /**
     * A file filter that matches nothing combined with DirectoryFileFilter makes listFilesAndDirs
     * return only directories, walked recursively and including baseDir itself. The method returns
     * the absolute path of the first match in that order, or null with a warning. For example,
     * "logs" with INCLUDES matches a directory named "AppLogs".
     */
    public static String findDir(String baseDir, String targetDir, SearchMatchType matchType) {

        Collection <File> dirs = FileUtils.listFilesAndDirs(new File(baseDir), new NotFileFilter(TrueFileFilter.INSTANCE), DirectoryFileFilter.DIRECTORY);
        for (Iterator <File> iterator = dirs.iterator(); iterator.hasNext(); ) {
            File dir = iterator.next();
            if (matchType == SearchMatchType.EXACT) {
                if (StringUtils.equalsIgnoreCase(dir.getName(), targetDir)) {
                    return dir.getAbsolutePath();
                }
            }
            else if (matchType == SearchMatchType.INCLUDES) {
                if (StringUtils.containsIgnoreCase(dir.getName(), targetDir)) {
                    return dir.getAbsolutePath();
                }
            }
            else {
                // Reached only when matchType is neither constant, which in practice means null.
                throw new RuntimeException("Unsupported SearchMatchType parameter");
            }
        }
        s_logger.warn(String.format("Recursively searched in '%s' for '%s' and did not find it.", baseDir, targetDir));
        return null;
    }

    public static String extractFileNameFromPath(String filePath) {

        File file = new File(filePath);
        String fileNameWithExtension = file.getName();
        // Requiring dotPosition > 0 keeps a leading dot, so ".bashrc" stays ".bashrc", while
        // "report.tar.gz" becomes "report.tar" because only the last extension is removed.
        int dotPosition = fileNameWithExtension.lastIndexOf(".");
        if (dotPosition > 0) {
            return fileNameWithExtension.substring(0, dotPosition);
        }
        else {
            return fileNameWithExtension;
        }
    }
}
