/*
 * Windows flavour of InstallerPaths: it supplies the .exe installer naming and finds installers on
 * the devbuilds share or among release builds. Devbuild lookups check the nightly, continuous and
 * remote directories of a branch build in that order and stop at the first that holds the Server
 * installer. Release lookups search the release builds first. If nothing is found there, they ask
 * VersionHelper for a branch that matches the version and build number, then reuse the devbuild
 * lookup with the official build types. Each successful path stores its result on this instance
 * through setPath, setBuildNumber and setDevbuildsInstallerNames and returns this.
 */
package com.elverel.test.shared.commonutils;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;

public class WindowsInstallerPaths extends InstallerPaths {
    @Override
    protected String getInstallerNameTemplate(InstallersUtils.Product product) {
        // Worker and Server share one template; its two placeholders take the build name and the
        // architecture.
        switch (product) {
            case Worker:
                return "Setup-TSM-Server-%s%s.exe";
            case Server:
                return "Setup-TSM-Server-%s%s.exe";
            default:
                return getDefaultInstallerNameTemplate(product);

        }
    }

    @Override
    protected String getExtension() {
        return "exe";
    }

    @Override
    protected String getS3InstallerPath(String installerPath, String installerName) {
        // The directory path is returned unchanged and installerName is not used.
        return installerPath;
    }

    @Override
    protected InstallerPaths getBranchInstallersOnDevbuilds(String branch, String buildNumber, EnumSet<InstallersUtils.BuildType> buildTypes) {
        if (Strings.isNullOrEmpty(branch)) {
            throw new IllegalArgumentException("branch is null");
        }

        // buildTypes is replaced by whatever setBuildTypes derives for this build number.
        buildTypes = InstallersUtils.setBuildTypes(buildNumber,buildTypes);

        String buildName = null;
        // The literal "[build]" is kept as a marker so the build name can be put in later, after
        // its git hash is stripped.
        String installerNameTemplate = String.format(getInstallerNameTemplate(InstallersUtils.Product.Server), "[build]", InstallersUtils.s_arch);
        if (Strings.isNullOrEmpty(buildNumber)) {
            // With no build number, the latest build of the branch is used.
            buildName = getLatestBranchBuildNumber(branch, buildTypes, null);
        } else {
            buildName = String.format("%s.%s", branch, buildNumber);

            // A build name that fails the branch-and-date format check is rejected before any
            // directory is probed.
            if (!InstallersUtils.isBuildInBranchNameAndDateFormat(buildName)) {
                throw new IllegalArgumentException(String.format("Invalid branch and/or buildNumber %s.%s: ", branch, buildNumber));
            }
        }

        // Prepare the path; installersPath points at a folder that contains nightly/continuous/remote installers
        Path installersPath = null;

        String buildNameWithoutGitHash = InstallersUtils.stripGitHashFromBuildNameOrNumber(buildName);
        String installerName = installerNameTemplate.replace("[build]", buildNameWithoutGitHash);

        //Determine the location of installers
        if (buildTypes.contains(InstallersUtils.BuildType.NIGHTLY)) {
            // The first existing installer file wins. Its directory and build name are recorded
            // and names are set from the x86 bitness suffix of the branch.
            installersPath = Paths.get(InstallersUtils.DEVBUILDS, "installers", branch, buildName, InstallersUtils.NIGHTLY_INSTALLERS_DIR);
            if (installersPath.resolve(installerName).toFile().exists()) {
                setPath(installersPath.toString());
                setBuildNumber(buildName);
                setDevbuildsInstallerNames(buildNameWithoutGitHash, InstallersUtils.Bitness.x86.getBitnessSuffix(branch));
                return this;
            }
        }

        if (buildTypes.contains(InstallersUtils.BuildType.CONTINUOUS)) {
            installersPath = Paths.get(InstallersUtils.DEVBUILDS, "continuous", branch, buildName, InstallersUtils.CONTINUOUS_INSTALLERS_DIR);

            if (installersPath.resolve(installerName).toFile().exists()) {
                setPath(installersPath.toString());
                setBuildNumber(buildName);
                setDevbuildsInstallerNames(buildNameWithoutGitHash, InstallersUtils.Bitness.x86.getBitnessSuffix(branch));
                return this;
            }
        }

        if (buildTypes.contains(InstallersUtils.BuildType.REMOTE)) {
            installersPath = Paths.get(InstallersUtils.DEVBUILDS, "remotebuilds", branch, buildName, InstallersUtils.REMOTE_INSTALLERS_DIR);

            if (installersPath.resolve(installerName).toFile().exists()) {
                setPath(installersPath.toString());
                setBuildNumber(buildName);
                setDevbuildsInstallerNames(buildNameWithoutGitHash, InstallersUtils.Bitness.x86.getBitnessSuffix(branch));
                return this;
            }
        }

        // installersPath is the last directory that was probed, so the message shows where the
        // search ended.
        throw new IllegalArgumentException(String.format("Can't find Server installer for build %s.%s: %s", branch, buildNumber,
                installersPath.resolve(installerName).toString()));
    }
    
    /**
     * Searches for the build requested in the releases directory, falling back to the
     * branches of the given version on devbuilds
     * @param version
     * @param buildNumber
     * @return this
     */
    @Override
    public InstallerPaths getReleaseInstallersByBuildNumber(String version, String buildNumber) {

        // Only major.minor or major.minor.patch versions pass, e.g. 8.2 or 2018.1.1; branch names
        // are rejected here.
        if (!VersionHelper.isValidVersion(version)){
            String error = String.format("Version must be of the format #.# or #.#.#, e.g. 8.2 or 2018.1.1 instead of '%s'", version);
            throw new IllegalArgumentException(error);
        }

        s_logger.debug(String.format("Searching for installer in release builds: version=%s, build=%s", version, buildNumber));
        Path installerPath = searchReleases(version, buildNumber, false); //search release builds
        String buildName = null;

        if(installerPath != null){
            //found by versionnum
            setPath(installerPath.toString());
            setBuildNumber(buildNumber);
            // The build name is taken from the name of the directory that contains the found
            // installer.
            buildName = installerPath.getParent().getFileName().toString(); //potential build string in path
        }

        //Search explicit devbuild location for the determined branch and given build number of interest
        if(buildName == null) {
            //derive branch from version + build_number
            String originBranch = VersionHelper.getBranchFromVersionBuildNumber(version, buildNumber);

            //search using branch
            if (originBranch.equals(version)) {
                // getBranchFromVersionBuildNumber returns the version itself when no branch holds
                // the build, so that equality means the search failed. The message lists the
                // candidate branches, which may be null for an unknown version.
                throw new IllegalArgumentException(String.format(
                        "Can't find Server installer for version %s with build number %s as a release or in branches '%s'.",
                        version,
                        buildNumber,
                        VersionHelper.getBranchesFromTableauVersion(version)));
            }

            //attempt to find by branch and buildnumber on devbuilds
            getBranchInstallersOnDevbuilds(originBranch, buildNumber, InstallersUtils.OFFICIAL_BUILD_TYPES);
            // Rebuilt as branch.buildNumber so the installer names below match the devbuild layout
            // that was just found.
            buildName = String.format("%s.%s", originBranch, buildNumber);
        }

        s_logger.info("Found installer for version " + version + ", build " + buildNumber);

        String buildNameWithoutGitHash = InstallersUtils.stripGitHashFromBuildNameOrNumber(buildName);
        // Here the bitness suffix comes from the version, while the devbuild path uses the branch.
        setDevbuildsInstallerNames(buildNameWithoutGitHash, InstallersUtils.Bitness.x86.getBitnessSuffix(version));
        return this;
    }

}
