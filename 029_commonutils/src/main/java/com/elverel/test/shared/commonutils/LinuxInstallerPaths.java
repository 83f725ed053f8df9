/*
 * Finds exactly one Linux server installer file for either a dev branch build or a release build,
 * and points this object at it. Branch lookups pick a build folder name and then try the nightly,
 * continuous and remote installer directories in that order. When no build number is given, the
 * build is chosen on disk: the newest well-formed folder name that has the done marker. Release
 * lookups try the release location first and fall back to the branch search with the official
 * build types. Every successful search calls setPath and setBuildNumber on this same instance and
 * returns it, so callers share its state.
 */
package com.elverel.test.shared.commonutils;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

public abstract class LinuxInstallerPaths extends InstallerPaths {
   
   @Override
   protected String getS3InstallerPath(
         String installerPath, String installerName) {
      // Only builds a storage path from the two values through S3Helper; nothing on disk is
      // checked.
      return S3Helper.getPath(installerPath, installerName);
   }
   
   @Override
   protected InstallerPaths getBranchInstallersOnDevbuilds(String branch, String buildNumber,
         EnumSet<InstallersUtils.BuildType> buildTypes) {
      // The branch is needed both to filter folder names and to build every installer path, so it
      // is rejected before any scanning.
      if (Strings.isNullOrEmpty(branch)) {
         throw new IllegalArgumentException("branch name is null, please provide a branch name");
      }
      
      // The set returned from InstallersUtils, which also sees buildNumber, decides which
      // directories are scanned and which installer roots are tried below.
      buildTypes = InstallersUtils.setBuildTypes(buildNumber, buildTypes);

      String buildName = null;
      // With no build number the newest usable build is found on disk; otherwise the name is built
      // as branch.buildNumber and only its format is checked.
      if (Strings.isNullOrEmpty(buildNumber)) {
         ArrayList<Path> branchPaths = new ArrayList<>();
         InstallersUtils.addBranchPaths(branch, buildTypes, branchPaths);
         
         // Get list of all build folders that contain the specified branch name 
         for (Path branchPath : branchPaths) {
            // list() returns null when the path is missing or not a readable directory, and such a
            // path is skipped.
            String[] buildList = branchPath.toFile().list();    
            if(buildList == null) continue;
            TreeSet<String> builds = new TreeSet<>();
            // The match is a substring test, so a folder counts if the branch text appears
            // anywhere in its name; the TreeSet sorts the names in ascending string order.
            builds.addAll(Arrays.asList(buildList).stream().filter(s -> s.contains(branch)).collect(Collectors.toList()));         
            
            String build;
            File file = null;
            // Loop through builds so if one has a bad done file we can use others
            do {
               // pollFirst on the descending view removes the greatest remaining name from builds.
               // For example, with "b.21.0101.1200" and "b.21.0102.0900", the second is tried
               // first, and the loop ends once the set is empty.
               build = builds.descendingSet().pollFirst();
               if (build != null) {
                  s_logger.debug(String.format("Found %s build folder for branch=%s, with buildTypes=%s",
                        build,
                        branch,
                        buildTypes));
                  
                  if (!InstallersUtils.isBuildInBranchNameAndDateFormat(build)) {
                     s_logger.debug(String.format("Build %s was skipped because it did not adhere to buildname "
                           + "format on devbuilds", build));
                     // This is cleared so that a rejected last candidate is not passed on as this
                     // directory's pick.
                     build = null;
                     continue;
                  }
                  
                  // Only accept builds that have the "server.lin.installers.done" marker file
                  file = new File(Paths.get(branchPath.toString(), 
                        build, 
                        "server.lin.installers.done").toString());
                  // Only builds that have the Linux installers done marker file are accepted. A
                  // build without it is dropped and the next older name is tried.
                  if (InstallersUtils.fileDoesNotExist(file)) {
                     s_logger.debug(String.format("Build %s was skipped because it did not have "
                           + "\"server.lin.installers.done\" on  devbuilds", build));
                     build = null;
                  } else {
                     break;
                  }
               }
            } while (builds.size() > 0);
            
            // Each branch directory gives at most one candidate, which may be null.
            // InstallersUtils decides whether it replaces the pick from the earlier directories.
            if (InstallersUtils.buildNameShouldBeReplaced(buildName, build)) {
               buildName = build;
            }
         }
         
         if (buildName == null) {
            throw new IllegalArgumentException("Can't find builds for branch " + branch);
         }
      } else {
         buildName = String.format("%s.%s", branch, buildNumber);
         // An explicit build number must pass the same name format check as the folders found on
         // disk.
         if (!InstallersUtils.isBuildInBranchNameAndDateFormat(buildName)) {
            throw new IllegalArgumentException(String.format("Invalid branch and/or buildNumber %s.%s: ",
                  branch, buildNumber));
         }
      }
          
      Path installersPath = null;
      // Each enabled build type maps to DEVBUILDS/<root>/branch/buildName/<type dir>. The first
      // root that yields exactly one installer wins.
      if (buildTypes.contains(InstallersUtils.BuildType.NIGHTLY)) {
         installersPath = Paths.get(InstallersUtils.DEVBUILDS, "installers", branch, 
               buildName, InstallersUtils.NIGHTLY_INSTALLERS_DIR);
         InstallerPaths installerPath = searchInstallers(installersPath, 
               getExtension(), 
               buildName);
         if (installerPath != null) {
            return installerPath;
         }
      }

      if (buildTypes.contains(InstallersUtils.BuildType.CONTINUOUS)) {
         installersPath = Paths.get(InstallersUtils.DEVBUILDS, "continuous", branch, 
               buildName, InstallersUtils.CONTINUOUS_INSTALLERS_DIR);
         InstallerPaths installerPath = searchInstallers(installersPath, 
               getExtension(), 
               buildName);
         if (installerPath != null) {
            return installerPath;
         }
      }

      if (buildTypes.contains(InstallersUtils.BuildType.REMOTE)) {
         installersPath = Paths.get(InstallersUtils.DEVBUILDS, "remotebuilds", branch, 
               buildName, InstallersUtils.REMOTE_INSTALLERS_DIR);
         InstallerPaths installerPath = searchInstallers(installersPath, 
               getExtension(), 
               buildName);
         if (installerPath != null) {
            return installerPath;
         }
      }
      
      // Reached only when no enabled build type gave a single matching installer.
      throw new IllegalArgumentException(String.format("Can't find Server installer for build %s",
            (buildName != null ? buildName : branch + "." + buildNumber)));
   }
   
   @Override
   public InstallerPaths getReleaseInstallersByBuildNumber(String version, String buildNumber) {
      // The version format is checked before any disk search.
      if (!VersionHelper.isValidVersion(version)) {
         throw new IllegalArgumentException("Version must be of the format #.# or #.#.#, e.g. 8.2 or 10.5.1");
      } 

      s_logger.debug(String.format("Searching for installer in release builds: version=%s, build=%s", 
            version,
            buildNumber));
      // searchReleases returns a directory or null; a null result skips straight to the devbuilds
      // fallback.
      Path installerPath = searchReleases(version, buildNumber, true);  
      if (installerPath != null) {
         InstallerPaths releaseInstaller = searchInstallers(installerPath, 
               getExtension(), 
               buildNumber);
         if (releaseInstaller != null) {
            return releaseInstaller;
         }
      }
      // The fallback derives the branch from version and build number and limits the search to the
      // official build types.
      String branch = VersionHelper.getBranchFromVersionBuildNumber(version, buildNumber);
      return getBranchInstallersOnDevbuilds(branch, buildNumber, InstallersUtils.OFFICIAL_BUILD_TYPES);
   }
   
   /**
    * Searches through path for an installer, only one installer is supposed to be matched by the search, if more 
    * then 1 installers are found then the search fails. Returns this object pointing to the installer if found or 
    * returns null, if no installers are found or if 2 or more installers are found.
    * 
    * @param installersPath Path to directory containing the installers
    * @param installerType Extension of the appropriate installer e.g. .rpm, .deb, etc
    * @param buildName Dev build name or release build version
    * @return Installer paths if found or null
    */
   protected InstallerPaths searchInstallers(Path installersPath, String installerType, String buildName) {  
      // A null path from an earlier failed lookup gives null here, so the caller moves on to its
      // next option.
      if (installersPath == null) {
         s_logger.debug("installersPath was null due to previous search failing to find a path");
         return null;
      }
         
      File dir = new File(installersPath.toString());
      
      // A file is kept if its name has the server installer prefix and the requested extension and
      // is not an automated-installer file. listFiles returns null when the directory cannot be
      // read.
      File[] matchingFiles = dir.listFiles((d, name) -> name.startsWith("tableau-server") && 
            name.endsWith(installerType) &&
            !name.contains("automated-installer"));
      // Exactly one match is required; zero or two or more matches both give null, so the search
      // is never ambiguous.
      if (matchingFiles == null || matchingFiles.length== 0 || matchingFiles.length >= 2) {
         s_logger.debug("no appropriate installers found, either no matching installers or 2+ matching installers found");
         return null;
      }

      // This changes this instance's state; the returned object is this instance itself.
      setPath(matchingFiles[0].toString());
      setBuildNumber(buildName);
      return this;
   }

}
