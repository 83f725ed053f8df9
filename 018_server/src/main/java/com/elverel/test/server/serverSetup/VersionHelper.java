package com.elverel.test.server.serverSetup;

import com.google.common.base.Strings;
import com.elverel.test.server.commands.TabAdmin;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helper class for dealing with Tableau version formats and values.
 */
public class VersionHelper {
    public static Logger s_logger = Logger.getLogger(VersionHelper.class);

    /**
     * Version assumed when no specific version can be determined, e.g. for
     * branch names not found in the branch map or custom installers.
     */
    public static final String CURRENT_VERSION = "10.0";

    /**
     * Relates Tableau versions to the config version they use.
     */
    private static final Map<String, String> VERSION_MAP = new HashMap<String, String>();
    static {
        VERSION_MAP.put("10.0", "14");
        VERSION_MAP.put("9.3", "13");
        VERSION_MAP.put("9.2", "13");
        VERSION_MAP.put("9.1", "13");
        VERSION_MAP.put("9.0", "13");
        VERSION_MAP.put("8.3", "13");
        VERSION_MAP.put("8.2", "12");
        VERSION_MAP.put("8.1", "12");
    }

    /*
     * Static tableau version to branch name map.
     */
    private static final Map<String, String> VERSION_BRANCHES;
    static
    {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("8.1", "triton");
        map.put("8.2", "stingray");
        map.put("8.3", "nemo");
        map.put("9.0", "mariner");
        map.put("9.1", "arachnid");
        map.put("9.2", "dash");
        map.put("9.3", "magellan");
        // read-only view
        VERSION_BRANCHES = Collections.unmodifiableMap(map);
    }

    /**
     * Pattern to be used to validate a two-digit version.
     * a.b, where a=[0-9][0-9]? and b=[0-9]
     */
    public static final String VERSION_PATTERN = "\\A\\d\\d?\\.\\d\\Z";

    /*
     * Pattern to be used to validate a three-digit version.
     * a.b.c, where a=[0-9][0-9]?
     *              b=[0-9]
     *              c=[0-9][0-9]?
     */
    public static final String FULL_VERSION_PATTERN = "\\A\\d\\d?\\.\\d\\.\\d\\d?\\Z";

    /**
     * Gets the branch name this Server is running, based on the directory name.
     *
     * @return The branch name this Server is running
     */
    public static String getBranchFromBinPath() {
        try {
            // The branch is the name of the directory above the bin directory, for example
            // ".../dash/bin" gives "dash".
            return Paths.get(TabAdmin.binPath()).getParent().getFileName().toString();
        }
        catch (IOException | InterruptedException e) {
            throw new RuntimeException("Error getting binPath: " + e.toString());
        }
    }

    /**
     * Gets the Config version to use from a Tableau Server Version
     *
     * @param tableauVersion A two or three digit version number.
     * @return CONFIG_VERSION string used to run the version of Tableau pased in.
     */
    public static String getConfigVersionFromTableauVersion(String tableauVersion) {
        if (tableauVersion.matches(FULL_VERSION_PATTERN)) {
            // extract the two-digit part and look up in version map
            return VERSION_MAP.get(tableauVersion.substring(0, tableauVersion.lastIndexOf(".")));
        }
        else {
            return VERSION_MAP.get(tableauVersion);
        }
    }

    /**
     * @param tableauVersion A two-digit version number.
     * @return The branch name associated with this version.
     */
    public static String getBranchFromTableauVersion(String tableauVersion) {
        return VERSION_BRANCHES.get(tableauVersion);
    }

    public static String getVersion() {
        final String version = VersionHelper.getBranchFromBinPath();
        return VersionHelper.getVersion(version);
    }

    /**
     * Determines two-digit version number based on sources available.
     * Known/Expected branch names are defined in map.
     *
     * @param version Version string guess.
     * @return Two-digit version number for the version based on the branch name.
     */
    public static String getVersion(String version) {
        // Null or empty input gives null, not CURRENT_VERSION.
        if (Strings.isNullOrEmpty(version)) {
            return null;
        }

        if (!version.matches(VERSION_PATTERN)) {
            // Branch names are matched ignoring case, for example "Dash" gives "9.2".
            for (String key : VERSION_BRANCHES.keySet()) {
                if (VERSION_BRANCHES.get(key).equalsIgnoreCase(version)) {
                    version = key;
                    break;
                }
            }

            // Anything that isn't a two-digit version is assumed to be CURRENT_VERSION
            if (!version.matches(VERSION_PATTERN)) {
                version = CURRENT_VERSION;
            }
        }

        return version;
    }

    /**
     * Determines if the Server version installed meets the minimum version requirement.
     * Determines version based upon the running Server if no parameter is passed.
     *
     * @param minimumVersion Two-digit version number.
     * @return True if meets the minimum version requirement.
     */
    public static boolean isMinimumVersion(String minimumVersion) {
        return isMinimumVersion(minimumVersion, getVersion());
    }

    /**
     * Determines if the Server version installed meets the minimum version requirement.
     * Determines version based upon the second version parameter that is passed in.
     *
     * @param minimumVersion Two-digit version number.
     * @param versionToCompare The server version that the is being compared with the minimum version number
     * @return True if meets the minimum version requirement.
     */
    public static boolean isMinimumVersion(String minimumVersion, String versionToCompare) {
        s_logger.debug(String.format("Checking if current version %s meets the minimum version of %s", versionToCompare, minimumVersion));
        int[] minArray = getVersionArray(minimumVersion);
        int[] versionArray = getVersionArray(versionToCompare);

        // Compare major numbers
        if (minArray[0] != versionArray[0]) {
            // Differing majors decide the result. With equal majors, the version passes when its
            // minor is at least the minimum, so "9.1" against itself is true.
            return (minArray[0] < versionArray[0]);

        }

        if (minArray[1] > versionArray[1]) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Converts a two-digit version string into a two-element array. For example,
     * "9.1" becomes {9,1}.
     *
     * @param version The version number you wish to convert
     * @return The array represenation of the version parameter
     */
    private static int[] getVersionArray(String version) {
        // Only a.b forms are accepted. A three-part version or null input makes the comparison
        // fail with an exception.
        if (version.matches(VersionHelper.VERSION_PATTERN)) {
            String[] split = version.split("\\.");
            return new int[] { Integer.parseInt(split[0]), Integer.parseInt(split[1]) };
        }

        throw new RuntimeException("Version was not in the correct format: " + version);
    }
}
