package com.elverel.test.shared.commonutils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Where the installers of one build are: a folder (or, for Linux, the installer file itself) on
 * the build shares or in an S3 bucket, plus the installer name of each product and bitness. The
 * subclasses know the names and folder layout per platform; InstallersUtils picks one.
 */
public abstract class InstallerPaths
{
    protected static Logger s_logger = Logger.getLogger(InstallerPaths.class);

    private String m_path;
    private String m_buildNumber;
    private boolean m_isS3 = false;
    private String m_s3Bucket;
    /**
     * Keyed by product and bitness. It stays empty until a subclass fills it, and until then
     * getInstallerName returns null.
     */
    private Map<Pair<InstallersUtils.Product, InstallersUtils.Bitness>, String> m_installerNames = new HashMap<>();

    /**
     * The installer name template of a product; the two arguments are the build name and the
     * architecture suffix.
     */
    protected abstract String getInstallerNameTemplate(InstallersUtils.Product product);

    protected abstract String getExtension();

    protected abstract String getS3InstallerPath(String installerPath, String installerName);

    protected abstract InstallerPaths getBranchInstallersOnDevbuilds(String branch, String buildNumber,
            EnumSet<InstallersUtils.BuildType> buildTypes);

    public abstract InstallerPaths getReleaseInstallersByBuildNumber(String version, String buildNumber);

    /**
     * The architecture suffix of the 64-bit installers.
     */
    protected String getArch()
    {
        return InstallersUtils.s_arch;
    }

    /**
     * For a product the platform has no own template for: "product-build-arch.ext".
     */
    protected String getDefaultInstallerNameTemplate(InstallersUtils.Product product)
    {
        // The enum name is lower-cased, so a constant ABC with extension "msi" yields
        // "abc-%s%s.msi". toLowerCase uses the default locale.
        return product.name().toLowerCase() + "-%s%s." + getExtension();
    }

    /**
     * The folder holding the installers (for the Linux lookups, the installer file itself).
     */
    public String getInstallerDir()
    {
        return m_path;
    }

    public void setPath(String path)
    {
        m_path = path;
    }

    public void setBuildNumber(String buildNumber)
    {
        m_buildNumber = buildNumber;
    }

    public void setIsS3(boolean isS3)
    {
        m_isS3 = isS3;
    }

    public void setS3Bucket(String s3Bucket)
    {
        m_s3Bucket = s3Bucket;
    }

    protected void setInstallerNames(Map<Pair<InstallersUtils.Product, InstallersUtils.Bitness>, String> installerNames)
    {
        m_installerNames = installerNames;
    }

    /**
     * Fills in the installer name of every product for the build: 64-bit with getArch(), 32-bit
     * with the given suffix.
     */
    protected void setDevbuildsInstallerNames(String buildName, String x86Suffix)
    {
        // Replaces the map instead of adding to it, so no names from an earlier build are left
        // over.
        m_installerNames = new HashMap<>();
        for (InstallersUtils.Product product : InstallersUtils.Product.values())
        {
            String template = getInstallerNameTemplate(product);
            // Each template must have exactly two %s. Too few arguments throw
            // MissingFormatArgumentException, and extra arguments are ignored.
            m_installerNames.put(Pair.of(product, InstallersUtils.Bitness.x64), String.format(template, buildName, getArch()));
            m_installerNames.put(Pair.of(product, InstallersUtils.Bitness.x86), String.format(template, buildName, x86Suffix));
        }
    }

    /**
     * Null when no installer name is known for the product and bitness.
     */
    public String getInstallerName(InstallersUtils.Product product, InstallersUtils.Bitness bitness)
    {
        return m_installerNames.get(Pair.of(product, bitness));
    }

    /**
     * Full path of the installer (its key in the bucket for S3), or null when no installer name
     * is known for the product and bitness.
     */
    public String getInstaller(InstallersUtils.Product product, InstallersUtils.Bitness bitness)
    {
        String installerName = getInstallerName(product, bitness);
        if (installerName == null)
        {
            return null;
        }
        // S3 keys don't go through Paths.get, whose separator depends on the local platform.
        if (m_isS3)
        {
            return getS3InstallerPath(m_path, installerName);
        }
        return Paths.get(m_path, installerName).toString();
    }

    /**
     * Finds the release build folder "releases/version/rc dir/build name" whose build name ends in
     * the build number, and returns its installers folder, or null. RC folders marked for the other
     * platform only ("..._Windows_Only" when isLinux, "..._Linux_Only" otherwise) are skipped.
     */
    protected Path searchReleases(String version, String buildNumber, boolean isLinux)
    {
        // listFiles returns null when the folder is missing or can't be read. An empty folder
        // falls through to the null at the end.
        File[] rcDirs = Paths.get(InstallersUtils.RELEASES, version).toFile().listFiles(File::isDirectory);
        if (rcDirs == null)
        {
            s_logger.debug("No release folder for version " + version);
            return null;
        }
        // Names sort as text, so the search order is fixed and "rc10" comes before "rc2".
        Arrays.sort(rcDirs);
        for (File rcDir : rcDirs)
        {
            String rcName = rcDir.getName().toLowerCase();
            // Matched on the lower-cased name, so "_Windows_Only" counts in any case.
            if (rcName.contains(isLinux ? "windows_only" : "linux_only"))
            {
                continue;
            }
            String[] builds = rcDir.list();
            for (String build : builds)
            {
                // The git hash is removed first. The leading "." stops build number 12 from
                // matching a name that ends in 112.
                if (InstallersUtils.isBuildInBranchNameAndDateFormat(build)
                        && InstallersUtils.stripGitHashFromBuildNameOrNumber(build).endsWith("." + buildNumber))
                {
                    // The first match wins, and later RC folders are not searched.
                    return Paths.get(rcDir.getPath(), build, InstallersUtils.RELEASE_INSTALLERS_DIR);
                }
            }
        }
        return null;
    }

    /**
     * The newest build name of the branch in the folders of the given build types: the greatest
     * name in branch-name-and-date format, holding the marker file when one is named. Throws
     * IllegalArgumentException when there is none.
     */
    protected String getLatestBranchBuildNumber(String branch, EnumSet<InstallersUtils.BuildType> buildTypes,
            String doneMarkerFile)
    {
        ArrayList<Path> branchPaths = new ArrayList<>();
        InstallersUtils.addBranchPaths(branch, buildTypes, branchPaths);

        String buildName = null;
        for (Path branchPath : branchPaths)
        {
            String[] buildList = branchPath.toFile().list();
            // A missing or unreadable folder is skipped instead of ending the search.
            if (buildList == null)
            {
                continue;
            }
            // Descending string order, so each folder offers the greatest valid name it holds.
            TreeSet<String> builds = new TreeSet<>(Arrays.asList(buildList));
            for (String build : builds.descendingSet())
            {
                if (InstallersUtils.isBuildInBranchNameAndDateFormat(build) && build.startsWith(branch + ".")
                        && (doneMarkerFile == null || !InstallersUtils.fileDoesNotExist(branchPath.resolve(build).resolve(doneMarkerFile).toFile())))
                {
                    // buildNameShouldBeReplaced compares the candidates across folders; for the
                    // first candidate it gets null.
                    if (InstallersUtils.buildNameShouldBeReplaced(buildName, build))
                    {
                        buildName = build;
                    }
                    // Stops after the first valid name even when it is not kept, since the
                    // folder's remaining names sort lower.
                    break;
                }
            }
        }

        if (buildName == null)
        {
            throw new IllegalArgumentException(String.format("Can't find builds for branch %s with buildTypes=%s", branch, buildTypes));
        }
        return buildName;
    }
}
