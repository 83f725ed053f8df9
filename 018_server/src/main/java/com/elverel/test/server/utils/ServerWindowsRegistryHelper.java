/*
 * Locates Server installs on Windows by running reg queries against uninstall registry entries and
 * reading values from the keys it finds. Keys come from two searches.
 * getServerInnoSetupUninstallKeys filters the 64-bit Uninstall hive by key name plus an optional
 * version. getServerWixUninstallKeys lists the WOW6432Node Uninstall hive and keeps keys whose
 * DisplayName matches. getServerInstallPath and getQuietUninstallStrings merge both lists and then
 * read one value per key with getData. The running version comes from the DATA_DIR_VERSION machine
 * environment variable, read through getEnvironmentVariable.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.WindowsRegistryHelper;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Server Windows registry functions.
 */
public class ServerWindowsRegistryHelper extends WindowsRegistryHelper {
  /**
   * A static logger, shared by all instances.
   */
  private static Logger s_logger = Logger.getLogger(ServerWindowsRegistryHelper.class);

  /**
   * The host comes from the ServerTestConfig singleton. reg commands go through a runner fixed to
   * "localhost", while the host given to the base class appears in log messages as m_host.
   */
  public ServerWindowsRegistryHelper() {
    super(ServerTestConfig.getInstance().getHost());
    setProcessRunner(new ServerProcessRunner("localhost"));
  }

  /**
   * Same as the default constructor, but with an explicit host. The process runner is still fixed
   * to "localhost".
   */
  public ServerWindowsRegistryHelper(String host) {
    super(host);
    setProcessRunner(new ServerProcessRunner("localhost"));
  }

  /**
   * Gets the Server install directory
   * @return the install location, or null if no uninstall key was found
   */
  public String getServerInstallPath() {
    // If the variable is absent, the Optional is empty and both searches run without a version
    // filter, so keys for any installed version can be returned.
    Optional<String> version =
        Optional.ofNullable(getEnvironmentVariable(TabAdmin.TSM_ENVIRONMENT_VARIABLE.DATA_DIR_VERSION.toString()));
    List<String> uninstallKeys = new ArrayList<>();
    uninstallKeys.addAll(getServerInnoSetupUninstallKeys(version));
    uninstallKeys.addAll(getServerWixUninstallKeys(version));

    // The list is empty only when both searches found nothing.
    if (uninstallKeys.isEmpty()) {
      // We should usually error out if the path is not found, but not in this case
      s_logger.debug("Couldn't get Server install location from registry, if Server is installed this is an error.");
      return null;
    }

    // The last key wins. Wix keys are appended after InnoSetup keys, so if each search finds one
    // key, InstallLocation is read from the Wix key.
    String uninstallKey = uninstallKeys.get(uninstallKeys.size() - 1);
    return getData(uninstallKey, "InstallLocation");
  }

  /**
   * Gets the Server quiet uninstall commands from the registry
   * @param excludeRunning whether to leave out the uninstaller of the running version
   * @return the quiet uninstall commands
   */
  public List<String> getQuietUninstallStrings(boolean excludeRunning) {
    List<String> uninstallStrings = new ArrayList<>();

    // Empty Optionals are passed so that keys for every installed version are collected before any
    // exclusion.
    List<String> uninstallKeys = new ArrayList<>();
    uninstallKeys.addAll(getServerInnoSetupUninstallKeys(Optional.empty()));
    uninstallKeys.addAll(getServerWixUninstallKeys(Optional.empty()));

    if (excludeRunning) {
      String runningVersion = getEnvironmentVariable(TabAdmin.TSM_ENVIRONMENT_VARIABLE.DATA_DIR_VERSION.toString());
      if (runningVersion != null) {
        String runningKey = "";
        List<String> innosetupRunningKeys = getServerInnoSetupUninstallKeys(Optional.of(runningVersion));
        List<String> wixRunningKeys = getServerWixUninstallKeys(Optional.of(runningVersion));
        // The InnoSetup match is preferred, then the Wix match. If neither exists, the result is
        // "", and removing "" from the list changes nothing.
        runningKey = !innosetupRunningKeys.isEmpty() ? innosetupRunningKeys.get(0) : !wixRunningKeys.isEmpty() ? wixRunningKeys.get(0) : "";
        s_logger.debug("Removing " + runningKey + " from list of uninstall paths");
        // List.remove(Object) drops only the first equal entry. It works because the
        // version-filtered query returns the same key strings as the unfiltered one.
        uninstallKeys.remove(runningKey);
      } else {
        s_logger.debug("No running version of Server found, so no uninstallers will be excluded.");
      }
    }
    // Yields one string per remaining key, in InnoSetup-then-Wix order.
    uninstallKeys.forEach(key -> uninstallStrings.add(getData(key, "QuietUninstallString")));

    return uninstallStrings;
  }

  public List<String> getServerInnoSetupUninstallKeys(Optional<String> version) {
    // Searches under Uninstall for the name pattern. With an empty version, the pattern is the
    // bare name, so keys for all versions match.
    IBaseProcessRunner.Result result = runReg("query",
                           "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall",
                           "/f",
                           "TableauServer" + version.orElse(""));

    // Any non-zero exit from reg is treated as "no keys" rather than as an error.
    if (result.exitValue != 0) {
      // We should usually error out if the path is not found, but not in this case
      s_logger.debug("Could not find uninstall keys on host '" + m_host + "' at 'HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall'");
      return new ArrayList<>();
    }
    // The output is split on CRLF, and only lines beginning with "HKEY" are kept, which drops
    // blank lines and reg's summary text.
    return Arrays.asList(result.output.split("\\r\\n")).stream().filter(key -> key.startsWith("HKEY")).collect(Collectors.toList());
  }

  public List<String> getServerWixUninstallKeys(Optional<String> version) {
    s_logger.info("Searching uninstall registry keys for Tableau Server");

    // No /f filter is used here, so every subkey is listed. Each one then costs another reg call
    // in isKeyTableauServer.
    IBaseProcessRunner.Result result = runReg("query",
                           "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall");

    if (result.exitValue != 0) {
      // We should usually error out if the path is not found, but not in this case
      s_logger.debug(
          "Could not find uninstall keys on host '" + m_host + "' at 'HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall'");
      return new ArrayList<>();
    }

    return Arrays.asList(result.output.split("\\r\\n")).stream().filter(key -> key.startsWith("HKEY"))
          .filter(key -> isKeyTableauServer(key, version)).collect(Collectors.toList());
  }

  private boolean isKeyTableauServer(String key, Optional<String> version) {
    // /v with /e matches only a value named exactly DisplayName, so the output contains that
    // value's data.
    IBaseProcessRunner.Result res = runReg("query", key, "/f", "DisplayName", "/v", "/e");
    if (res.exitValue != 0) {
      s_logger.debug("Could not read uninstall keys on host '" + m_host
          + "' at 'HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\key'");
      return false;
    }

    // The last 12 characters of the version identify the build
    Optional<String> build = version.map(v -> v.substring(v.length() - 12));
    // Uninstall entries whose DisplayName mentions "Command Line Utility" are excluded. With no
    // version, any Server entry matches.
    return res.output.contains("Tableau Server")
           && !res.output.contains("Command Line Utility")
           && (!build.isPresent() || res.output.contains(build.get()));
  }

  /**
   * Machine-wide environment variables are read from the registry, not from this JVM's
   * environment, so the value reflects the host's configuration.
   */
  public String getEnvironmentVariable(String envVar) {
    return this.getData("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", envVar);
  }
}
