package com.elverel.test.shared.commonutils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

/**
 * Looks for builds laid out as versionPath/<rc dir>/<build name>. Results are the rc directory
 * name, not the build name.
 */
public class RcFinder {

    private static final Logger S_LOGGER = Logger.getLogger(InstallersUtils.class);

    /**
     * The maximum is taken over build names. The parent of the winning build names the returned rc
     * directory.
     */
    public static Optional<String> getLatest(Path versionPath, EnumSet<InstallersUtils.Product> products, Pattern rcPattern) {
        return getRcDirs(versionPath, products, rcPattern)
            .max(RcFinder::compareLeafDirs)
            .map(Path::getParent)
            .map(Path::getFileName)
            .map(Path::toString);
    }

    /**
     * Strictly greater only: a build whose name equals the current leaf is excluded. The smallest
     * such build is the nearest newer one.
     */
    public static Optional<String> findOneNewerReleaseBuild(Path versionPath, Path currentBuildPath, EnumSet<InstallersUtils.Product> products, Pattern rcPattern) {
        return getRcDirs(versionPath, products, rcPattern)
            .filter(path -> compareLeafDirs(path, currentBuildPath) > 0)
            .min(RcFinder::compareLeafDirs)
            .map(Path::getParent)
            .map(Path::getFileName)
            .map(Path::toString);
    }

    /**
     * Mirror of findOneNewerReleaseBuild: the largest name strictly below the current leaf.
     */
    public static Optional<String> findOneOlderReleaseBuild(Path versionPath, Path currentBuildPath, EnumSet<InstallersUtils.Product> products, Pattern rcPattern) {
        return getRcDirs(versionPath, products, rcPattern)
            .filter(path -> compareLeafDirs(path, currentBuildPath) < 0)
            .max(RcFinder::compareLeafDirs)
            .map(Path::getParent)
            .map(Path::getFileName)
            .map(Path::toString);
    }

    /**
     * Filter build name paths to only return the ones with the proper release build
     * name e.g. build-name.XX.YYYY.HHMM (formatted build name), optionally followed by a git hash,
     * within the build directories in that given version dir
     * @param versionPath Folder containing all builds of the product for the given version
     * @param products Set of products to check against
     * @param rcPattern RcPattern to match against
     * @return Stream of Path objects
     */
    private static Stream<Path> getRcDirs(Path versionPath, EnumSet<InstallersUtils.Product> products, Pattern rcPattern) {
        try {
            // Accepts names shaped like "my-branch.22.0315.1042", or the same followed by
            // ".abc1234" (seven hex digits).
            Predicate<Path> buildNamePath = path -> Pattern.compile(
                "^[\\w-]+\\.\\d{2}\\.\\d{4}\\.\\d{4}$"
            ).matcher(path.getFileName().toString()).find();

            Predicate<Path> buildNameWithGitHashPath = path -> Pattern.compile(
                "^[\\w-]+\\.\\d{2}\\.\\d{4}\\.\\d{4}\\.[0-9a-fA-F]{7}$"
            ).matcher(path.getFileName().toString()).find();

            // Only build names whose parent directory matches the rc pattern
            return Files.walk(versionPath, 2)
                .filter(path -> !path.equals(versionPath))
                .filter(path -> isRC(path.getParent(), rcPattern))
                .filter(buildNamePath.or(buildNameWithGitHashPath))
                .filter(path -> filterByProduct(path.getParent(), products));

        } catch (IOException exc) {
            S_LOGGER.error("Problem accessing path: " + versionPath, exc);
            // An I/O error yields an empty stream, so the public methods return Optional.empty().
            return Stream.empty();
        }
    }

    /**
     * Check if a given directory represents a rc build
     * @param dirPath Path of the directory to check
     * @param rcPattern rc pattern to look for
     * @return True if the directory matches RC pattern, false otherwise
     */
    private static boolean isRC(Path dirPath, Pattern rcPattern) {
        String dirName = dirPath.getFileName().toString();
        return rcPattern.matcher(dirName).find();
    }

    /**
     * A given directory is for desktop builds if it does not exclude builds for desktop
     * @param dirName Directory name to check
     * @return True if for desktop, false otherwise
     */
    private static boolean isForDesktop(String dirName) {
        // A name without "only" counts for both products. For example,
        // "RelWithDebInfo_Server_Only" is not for desktop.
        dirName = dirName.toLowerCase();
        return dirName.contains("desktop_only")
            || dirName.contains("windows_linux_only")
            || dirName.contains("windows_only")
            || dirName.contains("osx_only")
            || !dirName.contains("only");
    }

    /**
     * A given directory is for server builds if it does not exclude builds for server
     * @param dirName Directory name to check
     * @return True if for server, false otherwise
     */
    private static boolean isForServer(String dirName) {
        dirName = dirName.toLowerCase();
        return dirName.contains("server_only")
            || dirName.contains("windows_linux_only")
            || dirName.contains("windows_only")
            || dirName.contains("linux_only")
            || dirName.contains("osx_only")
            || !dirName.contains("only");
    }

    /**
     * Check if the given directory is not excluded by products parameter
     * e.g. RelWithDebInfo_Desktop_Only and empty products would return true
     * @param dirPath Directory path
     * @param products containing target products
     * @return True if the directory is not excluded by products.
     */
    public static boolean filterByProduct(Path dirPath, EnumSet<InstallersUtils.Product> products) {
        String dirName = dirPath.getFileName().toString();

        // If both are specified, just return any matches
        if (products.contains(InstallersUtils.Product.Server) && products.contains(InstallersUtils.Product.Desktop)) {
            return true;
        } else if (products.contains(InstallersUtils.Product.Server)) {
            return isForServer(dirName);
        } else if (products.contains(InstallersUtils.Product.Desktop)) {
            return isForDesktop(dirName);
        }

        // If neither are specified, return true
        return true;
    }

    /**
     * Compare the leaf directory of two paths
     *
     * @param path1 Path to parse leaf
     * @param path2 Path to parse leaf
     * @return comparison
     */
    private static int compareLeafDirs(Path path1, Path path2) {
        Path version1 = path1.getFileName();
        Path version2 = path2.getFileName();
        // Path.compareTo orders names lexically. Fixed-width digit fields sort numerically, for
        // example "b.21.0101.0900" < "b.21.0101.1000". A name with a hash suffix sorts after the
        // same name without one.
        return version1.compareTo(version2);
    }
}
