package com.elverel.test.shared.commonutils;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class for version helper methods
 *
 */
public class VersionHelper {
  /**
   * Shared by all callers; the lookup and comparison methods log their inputs at debug level
   * through it.
   */
  public static Logger s_logger = Logger.getLogger(VersionHelper.class);
  /**
   * Fallback returned by getVersion when a version or branch is unrecognised, and by
   * getInstallVersion when both arguments are empty.
   */
  public static final String CURRENT_VERSION = "2022.1";
  private static final Map<String, List<String>> VERSION_BRANCHES;

  static
  {
    // Initialize the map of major.minor versions to their branch names (codenames and given names).
    // This should be updated when branches are forked to add the full version number.
    Map<String, List<String>> map = new HashMap<>();

    // Each major.minor key may collect several branch names; computeIfAbsent creates the list on
    // first use so later adds for the same key append to it.
    map.computeIfAbsent("8.1", key -> new ArrayList<>()).add("triton");
    map.computeIfAbsent("8.2", key -> new ArrayList<>()).add("stingray");
    map.computeIfAbsent("8.3", key -> new ArrayList<>()).add("nemo");
    map.computeIfAbsent("9.0", key -> new ArrayList<>()).add("mariner");
    map.computeIfAbsent("9.1", key -> new ArrayList<>()).add("arachnid");
    map.computeIfAbsent("9.1", key -> new ArrayList<>()).add("tableau-9-1");
    map.computeIfAbsent("9.2", key -> new ArrayList<>()).add("dash");
    map.computeIfAbsent("9.2", key -> new ArrayList<>()).add("tableau-9-2");
    map.computeIfAbsent("9.3", key -> new ArrayList<>()).add("magellan");
    map.computeIfAbsent("9.3", key -> new ArrayList<>()).add("tableau-9-3");
    map.computeIfAbsent("10.0", key -> new ArrayList<>()).add("wolverine");
    map.computeIfAbsent("10.0", key -> new ArrayList<>()).add("tableau-10-0");
    map.computeIfAbsent("10.1", key -> new ArrayList<>()).add("dalmatian");
    map.computeIfAbsent("10.1", key -> new ArrayList<>()).add("tableau-10-1");
    map.computeIfAbsent("10.2", key -> new ArrayList<>()).add("brosnya");
    map.computeIfAbsent("10.2", key -> new ArrayList<>()).add("tableau-17-q1");
    map.computeIfAbsent("10.3", key -> new ArrayList<>()).add("hibagon");
    map.computeIfAbsent("10.3", key -> new ArrayList<>()).add("tableau-17-q2");
    map.computeIfAbsent("10.4", key -> new ArrayList<>()).add("nessie");
    map.computeIfAbsent("10.4", key -> new ArrayList<>()).add("tableau-17-q3");
    map.computeIfAbsent("10.5", key -> new ArrayList<>()).add("sasquatch");
    map.computeIfAbsent("10.5", key -> new ArrayList<>()).add("tableau-17-q4");
    map.computeIfAbsent("2018.1", key -> new ArrayList<>()).add("tableau-2018-1");
    map.computeIfAbsent("2018.1", key -> new ArrayList<>()).add("tableau-2018-1-dev");
    map.computeIfAbsent("2018.2", key -> new ArrayList<>()).add("tableau-2018-2");
    map.computeIfAbsent("2018.2", key -> new ArrayList<>()).add("tableau-2018-2-dev");
    map.computeIfAbsent("2018.3", key -> new ArrayList<>()).add("tableau-2018-3");
    map.computeIfAbsent("2018.3", key -> new ArrayList<>()).add("tableau-2018-3-dev");
    map.computeIfAbsent("2019.1", key -> new ArrayList<>()).add("tableau-2019-1");
    map.computeIfAbsent("2019.1", key -> new ArrayList<>()).add("tableau-2019-1-dev");
    map.computeIfAbsent("2019.2", key -> new ArrayList<>()).add("tableau-2019-2");
    map.computeIfAbsent("2019.2", key -> new ArrayList<>()).add("tableau-2019-2-dev");
    map.computeIfAbsent("2019.3", key -> new ArrayList<>()).add("tableau-2019-3");
    map.computeIfAbsent("2019.3", key -> new ArrayList<>()).add("tableau-2019-3-dev");
    map.computeIfAbsent("2019.4", key -> new ArrayList<>()).add("tableau-2019-4");
    map.computeIfAbsent("2019.4", key -> new ArrayList<>()).add("tableau-2019-4-dev");
    map.computeIfAbsent("2020.1", key -> new ArrayList<>()).add("tableau-2020-1");
    map.computeIfAbsent("2020.1", key -> new ArrayList<>()).add("tableau-2020-1-dev");
    map.computeIfAbsent("2020.2", key -> new ArrayList<>()).add("tableau-2020-2");
    map.computeIfAbsent("2020.2", key -> new ArrayList<>()).add("tableau-2020-2-dev");
    map.computeIfAbsent("2020.3", key -> new ArrayList<>()).add("tableau-2020-3");
    map.computeIfAbsent("2020.3", key -> new ArrayList<>()).add("tableau-2020-3-dev");
    map.computeIfAbsent("2020.4", key -> new ArrayList<>()).add("tableau-2020-4");
    map.computeIfAbsent("2020.4", key -> new ArrayList<>()).add("tableau-2020-4-dev");
    map.computeIfAbsent("2021.1", key -> new ArrayList<>()).add("tableau-2021-1");
    map.computeIfAbsent("2021.1", key -> new ArrayList<>()).add("tableau-2021-1-dev");
    map.computeIfAbsent("2021.2", key -> new ArrayList<>()).add("tableau-2021-2");
    map.computeIfAbsent("2021.2", key -> new ArrayList<>()).add("tableau-2021-2-dev");
    map.computeIfAbsent("2021.3", key -> new ArrayList<>()).add("tableau-2021-3");
    map.computeIfAbsent("2021.3", key -> new ArrayList<>()).add("tableau-2021-3-dev");
    map.computeIfAbsent("2021.4", key -> new ArrayList<>()).add("tableau-2021-4");
    map.computeIfAbsent("2021.4", key -> new ArrayList<>()).add("tableau-2021-4-dev");
    map.computeIfAbsent("2022.1", key -> new ArrayList<>()).add("tableau-2022-1");
    map.computeIfAbsent("2022.1", key -> new ArrayList<>()).add("tableau-2022-1-dev");
    map.computeIfAbsent("2022.2", key -> new ArrayList<>()).add("tableau-2022-2");
    map.computeIfAbsent("2022.2", key -> new ArrayList<>()).add("tableau-2022-2-dev");
    map.computeIfAbsent("2022.3", key -> new ArrayList<>()).add("tableau-2022-3");
    map.computeIfAbsent("2022.3", key -> new ArrayList<>()).add("tableau-2022-3-dev");
    map.computeIfAbsent("2022.4", key -> new ArrayList<>()).add("tableau-2022-4");
    map.computeIfAbsent("2022.4", key -> new ArrayList<>()).add("tableau-2022-4-dev");

    // Wrapped read-only, so callers of getBranchesFromTableauVersion cannot alter the shared
    // table.
    VERSION_BRANCHES = Collections.unmodifiableMap(map);
  }

  public static final Map<String, String> BRANCHES_TABADMINVERSION;

  static
  {
    // Initialize the TABADMINVERSION map.
    // This map translates branch names to the tabadmin version,
    // a (string representation of an) integer.
    Map<String, String> map = new HashMap<>();

    // Values are strings, not ints; getVersion compares them with equalsIgnoreCase against the
    // caller's digits.
    map.put("stingray",    "8200");
    map.put("nemo",        "8300");
    map.put("mariner",     "9000");
    map.put("arachnid",    "9100");
    map.put("dash",        "9200");
    map.put("magellan",    "9300");
    map.put("wolverine",   "10000");
    map.put("dalmatian",   "10100");
    map.put("brosnya",     "10200");
    map.put("hibagon",     "10300");
    map.put("nessie",      "10400");
    map.put("sasquatch",   "10500");
    map.put("tableau-2018-1",   "20181");
    map.put("tableau-2018-2",   "20182");
    map.put("tableau-2018-3",   "20183");
    map.put("tableau-2019-1",   "20191");
    map.put("tableau-2019-2",   "20192");
    map.put("tableau-2019-3",   "20193");
    map.put("tableau-2019-4",   "20194");
    map.put("tableau-2020-1",   "20201");
    map.put("tableau-2020-2",   "20202");
    map.put("tableau-2020-3",   "20203");
    map.put("tableau-2020-4",   "20204");
    map.put("tableau-2021-1",   "20211");
    map.put("tableau-2021-2",   "20212");
    map.put("tableau-2021-3",   "20213");
    map.put("tableau-2021-4",   "20214");
    map.put("tableau-2022-1",   "20221");
    map.put("tableau-2022-2",   "20222");
    map.put("tableau-2022-3",   "20223");
    map.put("tableau-2022-4",   "20224");


    BRANCHES_TABADMINVERSION = Collections.unmodifiableMap(map);
  }

  /**
   * Major.minor only, e.g. "8.2" or "2018.1"; \A and \Z anchor the whole string.
   */
  public static final String VERSION_PATTERN = "\\A\\d{1,4}\\.\\d{1,2}\\Z";
  public static final  String FULL_VERSION_PATTERN = "\\A\\d{1,4}\\.\\d{1,2}\\.\\d{1,2}\\Z";
  /**
   * Branch name of non-digits, then version and two four-digit groups, e.g. "nemo.10.1234.5678";
   * getVersionArray reads the second segment as the major.
   */
  public static final  String FULL_DEV_BRANCH_VERSION_PATTERN = "\\A\\D+\\.\\d\\d?\\.\\d\\d\\d\\d\\.\\d\\d\\d\\d\\Z";
  public static final String FULL_BRANCH_VERSION_PATTERN = "\\A[\\w\\d-]+\\.\\d\\d?\\.\\d\\d\\d\\d\\.\\d\\d\\d\\d\\Z";

  /**
   * Always throws; the overload taking a string does the real conversion.
   */
  public static String getVersion() {
    throw new UnsupportedOperationException("getVersion is not implemented for VersionHelper. If getVersion was called from a subclass of VersionHelper, that subclass hasn't implemented it either." );
  }

  public static List<String> getBranchesFromTableauVersion(String tableauVersion){
    // Returns null for an unknown or non major.minor key such as "8.2.1".
    return VERSION_BRANCHES.get(tableauVersion);
  }

  public static String getVersionFromBranchName(String branchName){
    // Strips every "-dev", so "tableau-2019-1-dev" maps to "20191"; unknown names come back
    // unchanged, with the "-dev" still on. Null input throws.
    String branchWithoutBuildOrDev = branchName.replace("-dev", "");
    return BRANCHES_TABADMINVERSION.getOrDefault(branchWithoutBuildOrDev, branchName);
  }

  /**
   * @param verStr A string to format into a proper version, such as "8.2.1"
   * @return The version in the format "8.2"
   */
  public static String getVersion(String verStr) {
    // Null and empty both give null, not CURRENT_VERSION.
    if (Strings.isNullOrEmpty(verStr)){
      return null;
    }
    // Assumption: format of build string will be something like: 8.2.1

    // Handle like such: 8.2.1 since this is the most likely input format
    if (verStr.matches(FULL_VERSION_PATTERN) ){ //Full version, e.g. 8.2.0 or 10.3.2
      // Drops the patch number: "10.3.2" becomes "10.3".
      verStr = verStr.substring(0, verStr.lastIndexOf('.'));
    }

    // If the version is already an X.Y, don't do anything
    if (!verStr.matches(VERSION_PATTERN)) { // We need to check anything that's not just major.minor
      //handle branch number, e.g. "20182", tableau-9-3, or triton

      // If the incoming 4 or 5 digit string is a tabadminversion number, then let's see if we
      // can gather the original codename or givename branch of interest
      if (verStr.matches("\\A\\d{4,5}\\Z")) {
        // Turns a tabadmin number back into a branch name, e.g. "20182" to "tableau-2018-2", so
        // the next loop can find its major.minor.
        for (String versionCodeName : BRANCHES_TABADMINVERSION.keySet()) {
          String tabAdminVersionForCodename = BRANCHES_TABADMINVERSION.get(versionCodeName);
          if (tabAdminVersionForCodename.equalsIgnoreCase(verStr)) {
            // The version string passed into this method was a TABADMINVERSION
            // Set the verStr to be the codename of the TABADMINVERSION. We'll use it later
            // to return the actual version back to the caller
            verStr = versionCodeName;
            break;
          }
        }
      }

      // Matches lowercased input against branch names, so "Nemo" finds "8.3". A number with no
      // branch entry falls through unchanged.
      for (String major_minor_key : VERSION_BRANCHES.keySet()) { //e.g. "8.2"
        List<String> branches = VERSION_BRANCHES.get(major_minor_key);
        if (branches != null && (branches.contains(verStr.toLowerCase()))) {
          verStr = major_minor_key; //e.g. "8.2"
          break;
        }
      }
      // Anything still not major.minor, such as an unknown branch or number, ends as
      // CURRENT_VERSION, never null.
      if (!verStr.matches(VERSION_PATTERN)) {
        // Unknown version or branch, so default to a dev build at the latest version
        verStr = CURRENT_VERSION;
      }
    }

    return verStr;
  }

  /**
   * An explicit version wins and is returned as given, unvalidated; otherwise the branch is
   * converted, and with neither the current version is used.
   */
  protected static String getInstallVersion(String version, String branch) {
    if (!Strings.isNullOrEmpty(version)) {
      return version;
    }

    if (!Strings.isNullOrEmpty(branch)) {
      return getVersion(branch);
    }

    return CURRENT_VERSION;
  }

  /**
   * A set "isWix" property decides alone; only when it is absent does the version decide, with
   * 2019.4 and later counting as Wix. Requires a version getVersionArray accepts.
   */
  public static boolean getIsWixVersion(String version) {
    return Boolean.getBoolean("isWix") ||
            System.getProperty("isWix") == null &&
            isMinimumVersion("2019.4", version);
  }

  /*
   * This method takes a version number and a build number.
   * It compares it to the list of branches and tries to find the right one associated with the
   * version number.
   */
  public static String getBranchFromVersionBuildNumber(String version, String buildNumber) {
    //traverse branches for given version
    List<String> possibleBranches = getBranchesFromTableauVersion(version);
    // An unknown version skips the search and falls through to returning the version itself.
    if(possibleBranches == null){
      s_logger.debug(
              "Failed to find branches for version "
                      + version);
    }
    else {
      //traverse branches looking for match
      for (String branch : possibleBranches) {
        try{
          // Only IllegalArgumentException means "not in this branch"; other failures propagate.
          // The first branch that yields the build wins, so list order matters.
          InstallersUtils.getBranchInstallersByBuildNumber(branch, buildNumber, false, null, true);
          return branch;
        }catch(IllegalArgumentException ex){
          //try next
          s_logger.debug("Failed to find an installer with buildNumber: " + buildNumber + " in branch " + branch);
        }
      }
    }

    // Callers detect failure by the result equalling the version argument.
    s_logger.warn("Failed to find an installer for version " + version + " with build number " + buildNumber);

    // If we can't find it, just return the version number as a last resort
    return version;
  }

  /**
   * Check if the current version meets or exceeds a minimum version
   */
  public static boolean isMinimumVersion(String minimumVersion, String versionToCompare) {
    s_logger.debug(String.format("Checking if current version %s meets the minimum version of %s", versionToCompare, minimumVersion));
    int[] minArray = getVersionArray(minimumVersion);
    int[] versionArray = getVersionArray(versionToCompare);

    // The minor is compared only when the majors match, e.g. minimum "2019.4" against "2020.1" is
    // true on the major alone.
    if (minArray[0] != versionArray[0]) {
      return minArray[0] < versionArray[0];
    } else {
      // Equal versions pass, so the minimum is inclusive.
      return minArray[1] <= versionArray[1];
    }
  }

  /**
   * Check if the current version meets or is less than a maximum version
   */
  public static boolean isMaximumVersion(String maximumVersion, String versionToCompare) {
    s_logger.debug(String.format("Checking if current version %s meets the maximum version of %s", versionToCompare, maximumVersion));
    int[] maxArray = getVersionArray(maximumVersion);
    int[] versionArray = getVersionArray(versionToCompare);

    if (maxArray[0] != versionArray[0]) {
      return maxArray[0] > versionArray[0];
    } else {
      // Inclusive, like isMinimumVersion: equal versions pass.
      return maxArray[1] >= versionArray[1];
    }
  }

  /**
   * Given the version string "8.0", this function should return the array [8,0]
   * @param version the version as a string in the major.minor format
   * @return an array with the int values for the major and minor version
   */
  private static int[] getVersionArray(String version) {
    String [] versionStringArray;
    int [] returnVersionArray;

    // For "8.2.1" the patch is ignored, giving [8,2].
    if (version.matches(VERSION_PATTERN) || version.matches(FULL_VERSION_PATTERN)){
      versionStringArray = version.split("\\.");
      returnVersionArray = new int[] {Integer.parseInt(versionStringArray[0]), Integer.parseInt(versionStringArray[1])};
    }else{ //full dev branch build name
      if (version.matches(FULL_DEV_BRANCH_VERSION_PATTERN)) { //e.g. "nemo.10.1234.5678"
        versionStringArray = version.split("\\.");
        // Minor is forced to 0, so such a name satisfies a minimum equal to its major with any
        // minor.
        returnVersionArray = new int[] {Integer.parseInt(versionStringArray[1]), 0}; //knowing the minor is not needed here
      } else {
        // Unchecked; a null version throws NullPointerException before this.
        throw new RuntimeException("Version was not in the correct format: " + version);
      }
    }
    return returnVersionArray;
  }

  public static boolean isValidVersion(String version){
    // Dev branch build names fail here even though getVersionArray accepts them.
    return version != null && (version.matches(VERSION_PATTERN) || version.matches(FULL_VERSION_PATTERN));
  }
}
