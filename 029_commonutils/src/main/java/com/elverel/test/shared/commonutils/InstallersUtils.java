package com.elverel.test.shared.commonutils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Finds the installers of a build on the build shares. Dev builds are laid out as
 * devbuilds/{installers|continuous|remotebuilds}/branch/build name/installers (nightly, continuous
 * and remote builds), releases as releases/version/rc folder/build name/installers. A build name
 * is "branch.YY.MMDD.HHMM", optionally followed by ".githash"; its build number is the part after
 * the branch. The two share roots are read from the system properties installers.devbuilds and
 * installers.releases.
 */
public final class InstallersUtils
{
    private static final Logger s_logger = Logger.getLogger(InstallersUtils.class);

    /**
     * Read once when the class loads, so setting installers.devbuilds or installers.releases later
     * has no effect.
     */
    public static final String DEVBUILDS = System.getProperty("installers.devbuilds", "/mnt/devbuilds");
    public static final String RELEASES = System.getProperty("installers.releases", "/mnt/releases");
    public static final String NIGHTLY_INSTALLERS_DIR = "installers";
    public static final String CONTINUOUS_INSTALLERS_DIR = "installers";
    public static final String REMOTE_INSTALLERS_DIR = "installers";
    public static final String RELEASE_INSTALLERS_DIR = "installers";

    /** Architecture suffix of the 64-bit Windows installers. */
    public static final String s_arch = "-x64";

    /** Build types published by the build system itself; remote builds are made on request. */
    public static final EnumSet<BuildType> OFFICIAL_BUILD_TYPES = EnumSet.of(BuildType.NIGHTLY, BuildType.CONTINUOUS);

    /**
     * A branch of word characters and hyphens, a one or two digit year, MMDD and HHMM, then an
     * optional seven-digit hex git hash. For example "main.23.0415.1230" and
     * "main.23.0415.1230.abc1234" both match.
     */
    private static final Pattern BUILD_NAME_PATTERN = Pattern.compile("^[\\w-]+\\.\\d{1,2}\\.\\d{4}\\.\\d{4}(\\.[0-9a-fA-F]{7})?$");
    /**
     * Only a trailing dot with exactly seven hex digits is removed. The four-digit date and time
     * fields are never taken for a hash.
     */
    private static final Pattern GIT_HASH_SUFFIX = Pattern.compile("\\.[0-9a-fA-F]{7}$");

    public enum Product
    {
        Server(false),
        Worker(false),
        Desktop(true);

        private final boolean m_isMSI;

        Product(boolean isMSI)
        {
            m_isMSI = isMSI;
        }

        /** True when the Windows installer registers under the native (not the 32-bit) uninstall key. */
        public boolean isMSI()
        {
            return m_isMSI;
        }
    }

    public enum BuildType
    {
        NIGHTLY,
        CONTINUOUS,
        REMOTE
    }

    public enum Bitness
    {
        x86(""),
        /**
         * Only x64 adds a suffix; x86 installer names carry none.
         */
        x64(s_arch);

        private final String m_suffix;

        Bitness(String suffix)
        {
            m_suffix = suffix;
        }

        /**
         * The suffix the installer names of the branch or version carry for this bitness; it is
         * the same for every branch and version.
         */
        public String getBitnessSuffix(String branchOrVersion)
        {
            return m_suffix;
        }
    }

    private InstallersUtils()
    {
    }

    /**
     * Windows installers of a dev build of the branch; the newest one when buildNumber is empty.
     */
    public static InstallerPaths getBranchInstallers(String branch, String buildNumber, EnumSet<BuildType> buildTypes)
    {
        return newWindowsInstallerPaths(VersionHelper.getVersion(branch)).getBranchInstallersOnDevbuilds(branch, buildNumber, buildTypes);
    }

    /**
     * Installers of the given dev build, for Windows or, with isWindows false, the Linux rpm
     * installers. Throws IllegalArgumentException when the branch has no such build.
     */
    public static InstallerPaths getBranchInstallersByBuildNumber(String branch, String buildNumber, boolean isS3, String s3Bucket,
            boolean isWindows)
    {
        // The Linux rpm paths are used for every version. The Wix choice applies only to Windows.
        InstallerPaths installerPaths = isWindows ? newWindowsInstallerPaths(VersionHelper.getVersion(branch)) : new CentosInstallerPaths();
        installerPaths.setIsS3(isS3);
        installerPaths.setS3Bucket(s3Bucket);
        return installerPaths.getBranchInstallersOnDevbuilds(branch, buildNumber, null);
    }

    /**
     * Windows installers of a release build, looked up by version and build number.
     */
    public static InstallerPaths getReleaseInstallersByBuildNumber(String version, String buildNumber)
    {
        return newWindowsInstallerPaths(version).getReleaseInstallersByBuildNumber(version, buildNumber);
    }

    /**
     * Windows installers of the newest build of the given release candidate ("rc3" folder for rc
     * 3), or of the newest release candidate when rc is null.
     */
    public static InstallerPaths getReleaseInstallers(String version, Integer rc)
    {
        Path versionPath = Paths.get(RELEASES, version);
        // Case-insensitive. The lookahead keeps rc 1 from matching an "rc12" folder.
        Pattern rcPattern = Pattern.compile("(?i)rc" + (rc == null ? "\\d+" : rc.toString()) + "(?!\\d)");
        Optional<String> rcDir = RcFinder.getLatest(versionPath, EnumSet.of(Product.Server), rcPattern);
        if (!rcDir.isPresent())
        {
            throw new IllegalArgumentException(String.format("Can't find a release candidate %s of version %s in %s",
                    rc == null ? "" : rc.toString(), version, versionPath));
        }

        String newestBuild = null;
        // Only names in branch.YY.MMDD.HHMM form take part; other folder entries are ignored.
        for (String build : versionPath.resolve(rcDir.get()).toFile().list())
        {
            if (isBuildInBranchNameAndDateFormat(build) && buildNameShouldBeReplaced(newestBuild, build))
            {
                newestBuild = build;
            }
        }
        String buildName = stripGitHashFromBuildNameOrNumber(newestBuild);
        // The build number is what follows the branch: the last three dot-separated fields.
        String[] fields = buildName.split("\\.");
        // For example "main.23.0415.1230.abc1234" strips to "main.23.0415.1230" and gives build
        // number "23.0415.1230".
        String buildNumber = String.join(".", fields[fields.length - 3], fields[fields.length - 2], fields[fields.length - 1]);
        s_logger.debug(String.format("Newest build of %s in %s is %s", version, rcDir.get(), newestBuild));
        return getReleaseInstallersByBuildNumber(version, buildNumber);
    }

    private static InstallerPaths newWindowsInstallerPaths(String version)
    {
        // The version decides between the Wix and the older Windows installer layout.
        return VersionHelper.getIsWixVersion(version) ? new WixWindowsInstallerPaths() : new WindowsInstallerPaths();
    }

    /**
     * With no build types given: all of them for a given build number, the official ones for the
     * newest build.
     */
    static EnumSet<BuildType> setBuildTypes(String buildNumber, EnumSet<BuildType> buildTypes)
    {
        if (buildTypes != null)
        {
            return buildTypes;
        }
        // A copy, so a caller that changes the returned set cannot change the public
        // OFFICIAL_BUILD_TYPES.
        return (buildNumber == null || buildNumber.isEmpty()) ? EnumSet.copyOf(OFFICIAL_BUILD_TYPES) : EnumSet.allOf(BuildType.class);
    }

    /**
     * Adds the folder holding the builds of the branch for each build type.
     */
    static void addBranchPaths(String branch, EnumSet<BuildType> buildTypes, ArrayList<Path> branchPaths)
    {
        // Folders are added in the order nightly, continuous, remote. Whether they exist is not
        // checked here.
        if (buildTypes.contains(BuildType.NIGHTLY))
        {
            branchPaths.add(Paths.get(DEVBUILDS, "installers", branch));
        }
        if (buildTypes.contains(BuildType.CONTINUOUS))
        {
            branchPaths.add(Paths.get(DEVBUILDS, "continuous", branch));
        }
        if (buildTypes.contains(BuildType.REMOTE))
        {
            branchPaths.add(Paths.get(DEVBUILDS, "remotebuilds", branch));
        }
    }

    public static boolean isBuildInBranchNameAndDateFormat(String buildName)
    {
        return BUILD_NAME_PATTERN.matcher(buildName).matches();
    }

    public static String stripGitHashFromBuildNameOrNumber(String buildNameOrNumber)
    {
        return GIT_HASH_SUFFIX.matcher(buildNameOrNumber).replaceFirst("");
    }

    static boolean fileDoesNotExist(File file)
    {
        return !file.exists();
    }

    /**
     * True when candidate is a newer build than current (or current is null); the date fields
     * are fixed width, so without the git hash the names compare as text.
     */
    static boolean buildNameShouldBeReplaced(String current, String candidate)
    {
        if (candidate == null)
        {
            return false;
        }
        // Without the hash, "main.23.0415.1230" sorts after "main.23.0415.0930", so the later time
        // of day wins.
        return current == null || stripGitHashFromBuildNameOrNumber(candidate).compareTo(stripGitHashFromBuildNameOrNumber(current)) > 0;
    }
}
