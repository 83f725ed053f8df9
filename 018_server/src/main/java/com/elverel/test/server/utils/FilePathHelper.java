package com.elverel.test.server.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

public class FilePathHelper {
    protected static Logger s_logger = Logger.getLogger(FilePathHelper.class);

    /**
     * Counts backslash-separated levels, starting at 1, so "C:\a\b" gives 3; forward slashes are
     * not counted.
     */
    public static int getDirectoryDepth(String filePath){
        int directoryDepth = 1;
        for (int i = 0; i < filePath.length(); i++){
            if (filePath.charAt(i) == '\\'){
                directoryDepth++;
            }
        }

        return directoryDepth;
    }

    /**
     * Helper to translate a relative path to an absolute path
     */

    public static String getAbsPath(String relativePath, String execPath) {
        // check for relative path and try to convert to absolute by
        // checking each level of parent directories for the path
        String originalPath = relativePath;
        // Throws on an empty path, since substring(0,1) needs at least one character.
        if(!relativePath.substring(0,1).contentEquals("/")){
            relativePath = "/" + relativePath;
        }

        String parentPath = new File(execPath).getParent();
        // A null parent, when execPath has no parent, makes getDirectoryDepth throw.
        int directoryDepth = getDirectoryDepth(parentPath);

        //check once for path existence inside all parent directories of our execution directory
        for (int i = 0; i <= directoryDepth; i++){

            String currentPath = parentPath + relativePath;

            if (new File(currentPath).exists()){
                return  currentPath;
            }

            // Each miss climbs one level, so with depth 3 the candidates are parent/x,
            // parent/../x, up to three "/.." prefixes.
            relativePath = "/.." + relativePath;
        }

        // if that fails, try to use an absolute
        File absolutePath = Paths.get(originalPath).toAbsolutePath().toFile();
        if (absolutePath.exists()) {
            return absolutePath.toString();
        }

        // fail
        s_logger.warn("Could not find find path " + relativePath);
        // An empty string signals failure; callers must check for it rather than expect an
        // exception.
        return "";
    }

    /**
     * Based on the name of our config folder, this method will recursive
     * search directories up the directory structure until the specified folder
     * is found. This allows our logic to easily find the specified config folder
     * no matter what directory the test execution is kicked off from.
     *
     * @param parentFolder - the folder to start searching in; a null folder
     *                     means the search ran past the root
     * @param configFolderName - the lower-case name of the config folder to find
     * @return the config folder
     * @throws FileNotFoundException if no such folder exists in any parent
     */
    public static File getConfigFolder(File parentFolder, String configFolderName) throws FileNotFoundException {
        if (parentFolder == null) {
            throw new FileNotFoundException("Config parent folder is null");
        }

        // listFiles returns null when parentFolder is not a readable directory, which makes this
        // loop throw.
        for (File file : parentFolder.listFiles()) {
            // Only the folder name is lower-cased, so configFolderName must already be lower case
            // to match.
            if (file.isDirectory() && file.getName().toLowerCase().equals(configFolderName)) {
                return file; // we're done here, found the folder
            }
        }

        // folder not found on current level, recursively call on the parent folder
        return getConfigFolder(parentFolder.getAbsoluteFile().getParentFile(), configFolderName);
    }
}
