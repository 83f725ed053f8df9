package com.elverel.test.server.setupUtils;

import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.commands.TabAdminJ;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.shared.commonutils.VersionHelper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServerVersionHelper extends VersionHelper
{
    /**
     * Maps a "major.minor" release to its config version string. Several releases share one value,
     * so the mapping is many-to-one and cannot be inverted.
     */
    private static final Map<String, String> CONFIG_VERSION_MAP;

    static
    {
        CONFIG_VERSION_MAP = new HashMap<>();
        CONFIG_VERSION_MAP.put("2022.1", "20");
        CONFIG_VERSION_MAP.put("2019.3", "20");
        CONFIG_VERSION_MAP.put("2019.2", "20");
        CONFIG_VERSION_MAP.put("2019.1", "19");
        CONFIG_VERSION_MAP.put("2018.3", "19");
        CONFIG_VERSION_MAP.put("2018.2", "18");
        CONFIG_VERSION_MAP.put("2018.1", "18");
        CONFIG_VERSION_MAP.put("10.5", "17");
        CONFIG_VERSION_MAP.put("10.4", "17");
        CONFIG_VERSION_MAP.put("10.3", "17");
        CONFIG_VERSION_MAP.put("10.2", "16");
        CONFIG_VERSION_MAP.put("10.1", "15");
        CONFIG_VERSION_MAP.put("10.0", "14");
        CONFIG_VERSION_MAP.put("9.3", "13");
        CONFIG_VERSION_MAP.put("9.2", "13");
        CONFIG_VERSION_MAP.put("9.1", "13");
        CONFIG_VERSION_MAP.put("9.0", "13");
        CONFIG_VERSION_MAP.put("8.3", "13");
        CONFIG_VERSION_MAP.put("8.2", "12");
        CONFIG_VERSION_MAP.put("8.1", "12");
    }

    /**
     * Get the branch from the binPath. Will parse version from binPath if using a TSM server.
     * Will use the parent directory of the binpath on a pre-TSM server.
     *
     * @return the the branch from the binPath
     */
    public static String getBranchFromBinPath()
    {
        try
        {
            if (TabAdmin.useNewTabAdminExe())
            {
                String fileName = Paths.get(TabAdmin.binPath()).getFileName().toString();
                String[] split = fileName.split("\\.");

                if (split.length < 2)
                {
                    s_logger.debug("Couldn't parse tsm build from bin path," +
                            " assuming current version. binpath: " + fileName);
                    // Both this fallback and the one in getConfigVersionFromTableauVersion must
                    // name a key present in CONFIG_VERSION_MAP.
                    return "2022.1";
                }

                // Takes the second dot-separated piece of the file name. For example,
                // "tsm.20193.x" gives "20193", which becomes "2019.3".
                String branch = split[1];
                branch = transformBranchNameIfReleaseVersion(branch);
                return branch;
            }
            else
            {
                // On a pre-TSM server the branch is the name of the bin directory's parent folder,
                // which is returned unchanged.
                return Paths.get(TabAdmin.binPath()).getParent().getFileName().toString();
            }
        }
        catch (IOException | InterruptedException e)
        {
            // Checked failures are wrapped so callers need not declare them. The cause is kept for
            // the stack trace.
            throw new RuntimeException("Error getting binPath: " + e.toString(), e);
        }
    }

    /**
     * Get the branch from the 'tsm version' command. Do not use if a pre-TSM server.
     *
     * @return the branch from the 'tsm version' command
     */
    public static String getBranchFromTSM()
    {
        if (TabAdmin.useNewTabAdminExe())
        {
            String version = new TabAdminJ().versionServer();
            return getBranchFromVersionString(version);
        }
        else
        {
            throw new RuntimeException("Can't get branch from non-TSM server");
        }
    }

    /**
     * Get the branch (20192.2 to 2019.2) from the version string
     *
     * @param serverVersion The server version string
     * @return the branch from the server version string
     */
    public static String getBranchFromVersionString(final String serverVersion)
    {
        // Find the string up to the first '.'
        String firstSectionOfString = serverVersion.substring(0, serverVersion.indexOf('.'));
        // This throws StringIndexOutOfBoundsException when the string has no '.', because indexOf
        // returns -1.
        return transformBranchNameIfReleaseVersion(firstSectionOfString);
    }

    public static String getVersion()
    {
        // Non-Linux servers read the branch from the bin path. Linux servers ask TSM, so
        // getBranchFromTSM must succeed there.
        if (!ServerRemoteUtils.isLinuxServer())
        {
            return getVersion(getBranchFromBinPath());
        }
        else
        {
            return getVersion(getBranchFromTSM());
        }
    }

    /**
     * @param minimumVersion Minimum version to check for
     * @return <code>true</code> when running Tableau Server version
     * is later or equal to <code>minimumVersion</code>
     */
    public static boolean isMinimumVersion(String minimumVersion)
    {
        return isMinimumVersion(minimumVersion, getVersion());
    }

    /**
     * @param maximumVersion Maximum version to check for
     * @return <code>true</code> when running Tableau Server version
     * is up to and including <code>maximumVersion</code>
     */
    public static boolean isMaximumVersion(String maximumVersion)
    {
        return isMaximumVersion(maximumVersion, getVersion());
    }

    /**
     * Returns the config version for a Tableau version. TSM servers are raised to at least 18 and
     * non-TSM servers are capped at 17. For example, "10.5" with tsm gives "18", and "2019.1"
     * without tsm gives "17".
     */
    public static String getConfigVersionFromTableauVersion(String tableauVersion, boolean tsm)
    {
        String version = tableauVersion;
        // A three-part number such as "2019.3.4" is trimmed to "2019.3" before the lookup.
        // Two-part input is looked up unchanged.
        if (tableauVersion.matches("\\A\\d{1,4}\\.\\d{1,2}\\.\\d{1,2}\\Z"))
        {
            version = tableauVersion.substring(0, tableauVersion.lastIndexOf("."));
        }
        else if (tableauVersion.matches("\\A\\D+\\.\\d\\d?\\.\\d\\d\\d\\d\\.\\d\\d\\d\\d\\Z"))
        {
            // default to latest
            version = "2022.1";
        }

        // Any version not reduced to a map key, such as "2023.1" or a branch name, fails the
        // lookup below.
        String configVersion = CONFIG_VERSION_MAP.get(version);

        if (configVersion == null)
        {
            String error = String.format("For tableauVersion=%s, version=%s not in VERSION_MAP, please update",
                    tableauVersion, version);

            throw new IllegalArgumentException(error);
        }

        // The clamp is applied after the lookup, so the input must still be a known key even when
        // the result is clamped.
        configVersion = tsm ? String.valueOf(Math.max(Integer.parseInt(configVersion), 18)) :
                String.valueOf(Math.min(Integer.parseInt(configVersion), 17));

        return configVersion;
    }

    /**
     * Transforms legacy release versions to current version number
     *      (20193 -> 2019.3) or (10403 -> 10.4)
     * @param branchName Version to potentially transform
     * @return 'sanitized' version string
     */
    public static String transformBranchNameIfReleaseVersion(final String branchName)
    {
        // 20193
        if (branchName.matches("20\\d{3}"))
        {
            // increase readability to 2019.3
            return branchName.substring(0, 4) + "." + branchName.substring(4);
        }
        else if (branchName.matches("10\\d{3}"))
        {
            // increase readability to 10.4
            return branchName.substring(0, 2) + "." + branchName.substring(2, 3);
        }

        return branchName;
    }
}
