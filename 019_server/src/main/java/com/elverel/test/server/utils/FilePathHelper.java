package com.elverel.test.server.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;

import org.apache.log4j.Logger;

public class FilePathHelper {
    protected static Logger s_logger = Logger.getLogger(FilePathHelper.class);

    /**
     * Return the absolute path of what someMaybeRelativePath points to
     * if Java can find someMaybeRelativePath as-is relative to the current working directory.
     * <p>
     * someMaybeRelativePath might already be absolute. In that case, its absolute form is returned.
     *
     * @param someMaybeRelativePath maybe absolute or maybe relative
     * @return the absolute path of what someMaybeRelativePath points to if Java can find that
     * otherwise an empty optional
     */
    static Optional<Path> absolutePathIfExistsRelativeToCwd(String someMaybeRelativePath) {
        Path absolutePath = Paths.get(someMaybeRelativePath).toAbsolutePath();

        if (Files.exists(absolutePath)) {
            s_logger.info("Found path: " + absolutePath.toString());
            return Optional.of(absolutePath);
        }

        return Optional.empty();
    }

    /**
     * Searches upwards from startingPoint in increasingly greater “../” relative paths, starting from the parent of
     * where startingPoint points, until it finds the file at that location plus relativePath.
     *
     * @param relativePath Ex: "java/internal/BuildInfo.java"
     * @param startingPoint Ex: "gce/target/test-classes"
     *
     * @return path to specified file if found in one of parent directories
     * and an empty optional otherwise
     */
    static Optional<Path> findUpRelativeTo(String relativePath, String startingPoint) {
        startingPoint = removeJarFromExecPath(startingPoint);
        s_logger.trace(String.format("Looking backwards for [%s] starting at [%s]", relativePath, startingPoint));
        s_logger.trace("Exec path: " + startingPoint);
        // Starts at the parent, so relativePath is never tried directly under startingPoint
        // itself.
        File parentPath = new File(startingPoint).getAbsoluteFile().getParentFile();

        for (;
             parentPath != null;
             parentPath = parentPath.getParentFile()) {

            File currentPath = new File(parentPath, relativePath);
            s_logger.trace("Current path: " + currentPath);

            if (currentPath.exists() /*i.e., the relativePath from this parentPath location points to something*/) {
                s_logger.debug(String.format("Found [%s] here: [%s]", relativePath, currentPath));
                return Optional.of(currentPath.toPath());
            }
        }
        s_logger.warn(String.format("Failed to locate backwards [%s] from [%s]", relativePath, startingPoint));
        return Optional.empty();
    }

    /**
     * A trailing separator lets callers concatenate a file name onto a directory result.
     */
    static String appendSeparatorIfDirectory(Path somePath) {
        if (Files.isDirectory(somePath))
            return somePath.toString() + File.separator;
        return somePath.toString();
    }

    /**
     * @param relativePath Ex: "java/internal/BuildInfo.java"
     * @param startingPoint Ex: "gce/target/test-classes"
     *
     * @return absolute path to specified file if found in one of parent directories
     * or relative to the current working directory, with a separator appended if it is a directory,
     * and "" (empty string) otherwise
     */
    public static String getAbsPath(String relativePath, String startingPoint) {
        // Parent directories of startingPoint win over the working directory when both hold
        // relativePath.
        Optional<Path> result = findUpRelativeTo(relativePath, startingPoint);
        if (result.isPresent())
            return appendSeparatorIfDirectory(result.get());

        result = absolutePathIfExistsRelativeToCwd(relativePath);
        if (result.isPresent())
            return appendSeparatorIfDirectory(result.get());

        s_logger.debug("Could not find find path " + relativePath);
        return "";
    }

    /** Returns the decoded code-source location path of c; a '+' in the URL path is a plain plus. */
    public static String getCodeSourcePath(Class<?> c) {
        return URLDecoder.decode(c.getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"),
                StandardCharsets.UTF_8);
    }

    /**
     * Trims the first .jar portion of the path and everything after it, if the path contains a .jar; otherwise, it does nothing
     *
     * ex. removeJarFromExecPath("c:/projects/tsm/ts2_target/classes/com/elverel/test/server/testCategories/prod/tcmtest-allnoascend-prod-1.0-SNAPSHOT.jar!/org/testng/list")
     *             --> "c:/projects/tsm/ts2_target/classes/com/elverel/test/server/testCategories/prod"
     *
     * @param execPath (String)
     *            The absolute path to an artifact
     */
    private static String removeJarFromExecPath(String execPath) {
        //do nothing if the string doesnt have jar
        if (!execPath.contains(".jar"))
            return execPath;

        // Splits on backslash, forward slash and also '|', since the character class includes the
        // literal bar; portions are rejoined with '/' whatever the input used.
        String[] pathPortions = execPath.split("[\\\\|/]");
        int i;
        // find the first portion naming the jar
        for (i = 0; !pathPortions[i].contains(".jar"); i++){}
        // If the first section of the path is "file:", that should be omitted as well
        if (pathPortions[0].equals("file:")) {
            // A "file:" prefix stays a portion of its own only when followed by a separator, e.g.
            // "file:/a/b.jar" splits into "file:", "a", "b.jar" and yields "a", then "/a" off
            // Windows.
            String path = String.join("/", Arrays.copyOfRange(pathPortions, 1, i));
            // If not running on Windows, add the first slash to the beginning of the execPath
            if (!System.getProperty("os.name").startsWith("Windows"))
                path = "/" + path;
            return path;
        }
        return String.join("/", Arrays.copyOfRange(pathPortions, 0, i));
    }

    /**
     * Searches upwards from parentFolder in increasingly greater “../” relative paths, starting from where parentFolder points,
     * until it finds a directory directly inside one of them named configFolderName. Directory names are lower-cased
     * before being compared with configFolderName.
     *
     * @param parentFolder Folder to begin search, can be the exec path, but it must be a valid path on the filesystem already
     * @param configFolderName The name of the folder we wish to find upstream from parentFolder
     *
     * @return the config folder by the given name, if it is found
     * @throws FileNotFoundException if parentFolder is null or the folder is not found
     *
     * Note: this only searches for folders by the folder's name, irregardless of what its owning folder's name is
     */
    public static File getConfigFolder(File parentFolder, String configFolderName) throws java.io.FileNotFoundException {
        // Also the end of every failed search, which reaches here by recursing with null, so
        // callers see not-found as this exception rather than a null return.
        if (parentFolder == null) {
            throw new java.io.FileNotFoundException("Config parent folder is null");
        }
        String jarlessExecPath = removeJarFromExecPath(parentFolder.getPath());
        // Falls back to the original folder when the trimmed path does not exist on disk.
        if (!parentFolder.getPath().equals(jarlessExecPath) && (new File(jarlessExecPath).exists())) {
            parentFolder = new File(jarlessExecPath);
        }

        String initialParentDirPathString = parentFolder.getAbsolutePath();
        parentFolder = parentFolder.getAbsoluteFile();
        // Stops before the filesystem root, since the loop requires a parent; the root's own
        // children are never listed.
        for (;
             parentFolder != null && parentFolder.getParentFile() != null && parentFolder.exists();
             parentFolder = parentFolder.getParentFile()) {

            s_logger.trace("Checking " + parentFolder.getName());
            for (File file : parentFolder.listFiles()) {
                // Only the directory name is lower-cased, so a configFolderName containing
                // capitals can never match.
                if (file.isDirectory() && file.getName().toLowerCase().equals(configFolderName))
                    return file;
            }
        }

        s_logger.debug(String.format("could not find '%s' folder in '%s', returning NULL", configFolderName, initialParentDirPathString));
        return getConfigFolder(null, configFolderName);
    }
}
