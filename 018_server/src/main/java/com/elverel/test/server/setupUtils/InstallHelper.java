package com.elverel.test.server.setupUtils;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.LinuxHelper;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.ServerWindowsRegistryHelper;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.CommonInstallHelper;
import com.elverel.test.shared.commonutils.RemoteLinuxFile;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.S3Helper;
import com.elverel.test.shared.commonutils.ServiceController;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.RunException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.text.StringTokenizer;
import org.apache.commons.text.matcher.StringMatcherFactory;
import org.apache.log4j.Logger;
import org.springframework.util.CollectionUtils;

/**
 * <h1>Helper class to install server or worker.</h1>
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class InstallHelper {
  public static final List<String> DEFAULT_INSTALLER_FLAGS =
      Arrays.asList("/silent", "/suppressmsgboxes", "/accepteula");
  public static final List<String> DEFAULT_WIX_INSTALLER_FLAGS =
      Arrays.asList("/quiet", "ACCEPTEULA=1");
  public static final String WINDOWS_INSTALLER_ATR_ENABLE_FLAG =
      "ACTIVATIONSERVICE=\"1\"";
  public static final String WINDOWS_INSTALLER_ATR_DISABLE_FLAG =
      "ACTIVATIONSERVICE=\"0\"";
  public static final String FAST_UNINSTALL_FLAG = "/fastuninstall";
  public static final String UNINSTALL_ONLY_FLAG = "/uninstallonly";
  public static final String FORCE_UNINSTALL_FLAG = "/force";
  public static final String LINUX_INSTALLER_DIR = "/tmp/";
  public static final String LINUX_BYPASS_SYSTEM_CHECK =
      "TABLEAU_BYPASS_SYSTEM_REQ_CHECK=1";
  private static final String LINUX_AUTOMATED_INSTALL_FILE = "/tmp/automated-installer";
  private static final String DEFAULT_LIN_SERVER_AUTOMATED_INSTALLER_BIN_ROOT =
      "/opt/tableau/tableau_server_automated_installer";
  private static final String S_SECRETS_FILE_PATH =
      "/mnt/filesrv01/development/LinuxAdmin/setupservertool/secrets";
  private static final String S_REG_FILE_PATH =
      "/mnt/filesrv01/development/LinuxAdmin/setupservertool/reg_templ.json";
  private static final String S_AUTHCONFIG_FILE_PATH =
      "/mnt/filesrv01/development/LinuxAdmin/setupservertool/config.ad.template.json";
  private static final String S_AUTOMATED_INSTALLER_FILE_PATH =
      "/mnt/filesrv01/development/LinuxAdmin/setupservertool/automated-installer";
  /** Base path of the versioned 'scripts.' directory inside the server install.
   * The server version is appended to it to construct the path to Obliterate.
   */
  public static final String OBLITERATE_BASE_PATH_IN_INSTALL =
      "/opt/tableau/tableau_server/packages/scripts.";
  /** The path to Obliterate in /var/tmp. */
  public static final String OBLITERATE_PATH_IN_TMP =
   "/var/tmp/tableau-server-obliterate";

  // The millisecond value is cast to int; three hours is 10,800,000 ms, well within the int range.
  private static final int TSM_SCRIPT_TIMEOUT = (int) TimeUnit.HOURS.toMillis(3);
  private static final int INSTALLER_TIMEOUT = (int) TimeUnit.HOURS.toMillis(1);
  private static final int UNINSTALLER_TIMEOUT = (int) TimeUnit.HOURS.toMillis(1);
  private static final int LEGACY_UNINSTALLER_TIMEOUT = (int) TimeUnit.HOURS.toMillis(6);
  private static final int LINUX_POST_UNINSTALLER_WAITTIME = (int)TimeUnit.MINUTES.toMillis(1);
  public static final String NO_UNINSTALLERS_MESSAGE = "No uninstallers found in Server directory(ies):";

  private String m_host = null;
  private String m_linuxConfigFile = "/tmp/config.json";
  // Remote file names are built by placing the share file's base name under /tmp/, for example
  // "/tmp/reg_templ.json".
  private String m_linuxRegFile =
      LINUX_INSTALLER_DIR + Paths.get(S_REG_FILE_PATH).getFileName().toString();
  private String m_linuxSecFile =
      LINUX_INSTALLER_DIR + Paths.get(S_SECRETS_FILE_PATH).getFileName().toString();
  private static Logger s_logger = Logger.getLogger(InstallHelper.class);

  /**
   * Initializes a InstallHelper for the configured host.
   */
  public InstallHelper() {
    // Uses the host from the shared test config; the constructor below rejects a null or empty
    // host.
    this(ServerTestConfig.getInstance().getHost());
  }

  /**
   * Initializes a InstallHelper for a given host.
   *
   * @param host name of host
   */
  public InstallHelper(String host) {
    if (Strings.isNullOrEmpty(host)) {
      throw new IllegalArgumentException("host is null or empty");
    }

    m_host = host;
  }

  /**
   * Install server package as per the OS it has been deployed: Full installer or wix installer for Windows, Linux repository or DPKG or RPM for Linux.
   */
  public Result installServer(String serverPackageFilePath, String serverInstallDir,
      String silentOrFullLogPath, List<String> installerFlags, boolean isS3, String bucketName, LinuxHelper.LinuxDistribution linuxDistribution, boolean linuxTestedRepoBuild, boolean linuxPrivateRepo
      , ArrayList<String> installArguments, boolean wixInstaller) {

    //TODO: Use a sanity test to make sure the server package installer is valid and exists.
    // For Linux installation, just check filename validation

    if (linuxDistribution != null) {
      return layServerPackageOnLinux(linuxDistribution, serverPackageFilePath, linuxTestedRepoBuild, linuxPrivateRepo, installArguments, isS3, bucketName);
    } else {
      return installServerOnWindows(serverPackageFilePath, serverInstallDir, silentOrFullLogPath, installerFlags, isS3, bucketName, wixInstaller);
    }
  }

  /**
   * Install server package with the provided flags
   */
  public Result installServerOnWindows(
      String installerPath,
      String installDirPath,
      String logPath,
      List<String> installerFlags,
      boolean isS3,
      String bucketName, boolean wixInstaller) {
    return installServerOnWindows(installerPath, installDirPath, logPath, installerFlags, INSTALLER_TIMEOUT, isS3, bucketName, wixInstaller);
  }

  /**
   * Install server package with the provided flags
   */
  public Result installServerOnWindows(
      String installerPath,
      String installDirPath,
      String logPath,
      List<String> installerFlags,
      int installerTimeOut,
      boolean isS3,
      String bucketName, boolean wixInstaller) {

    if (isS3) {
      // With S3, the path is checked as a key in the bucket; otherwise it is checked as a file
      // visible from this machine.
      if (!S3Helper.exists(bucketName, installerPath)) {
        throw new IllegalArgumentException("Installer path does not exist: " + installerPath);
      }
    } else {
      if (!new File(installerPath).exists()) {
        throw new IllegalArgumentException("Installer path does not exist: " + installerPath);
      }
    }

    // A null flag list means the defaults for the chosen installer type; an empty list means no
    // flags at all.
    if (installerFlags == null) {
      installerFlags =
          wixInstaller ? DEFAULT_WIX_INSTALLER_FLAGS : DEFAULT_INSTALLER_FLAGS;
    }

    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      Path installerPathOnTarget = CommonInstallHelper.copyInstallerToWindowsHost(m_host, installerPath, isS3, bucketName);

      ArrayList<String> args = new ArrayList<>();
      args.add(installerPathOnTarget.toString());
      args.addAll(installerFlags);

      if (installDirPath != null) {
        // WiX takes a property for the install folder, while the other installer takes the "/DIR="
        // switch.
        args.add(String.format(wixInstaller ? "INSTALLDIR=%s" : "/DIR=%s", installDirPath));
      }

      if (!Strings.isNullOrEmpty(logPath)) {
        // WiX takes the log path as a separate argument after "/log"; the other installer joins it
        // into one "/LOG=" switch.
        if (wixInstaller) {
          args.add("/log");
          args.add(logPath);
        } else {
          args.add(String.format("/LOG=%s", logPath));
        }
      }

      s_logger.info("Installing on '" + m_host + "': " + printArgs(args));
      return runner.runProcess(args, installerTimeOut);
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException("Error running installer \"" + installerPath + "\" : " + ex.getMessage(), ex);
    }
  }

  /**
   * Install TSM worker node with the specified flags.
   *
   * @param installerPath path to the installer binary
   * @param primaryNode primary node address
   * @param installFlags flags
   * @return Result
   */
  public Result installWorker(
      String installerPath,
      String primaryNode,
      String installDir,
      List<String> installFlags,
      boolean isS3,
      String bucketName) {
    List<String> workerInstallFlags = new ArrayList<>();

    if (installFlags == null) {
      workerInstallFlags.addAll(DEFAULT_INSTALLER_FLAGS);
    } else {
      workerInstallFlags.addAll(installFlags);
    }

    // The primary address is added after the caller's flags or the defaults, and installs through
    // the non-WiX installer with no log.
    workerInstallFlags.add(String.format("/PRIMARYIP=%s", primaryNode));

    return installServerOnWindows(installerPath, installDir, null, workerInstallFlags, isS3, bucketName, false);
  }

  /**
   * Run silent install on machine as a worker with a bootstrap file.
   * TODO: Update when batch file is not necessary.
   *
   * @param installerPath     path to server installation file
   * @param installFlags      installation flags
   * @param env               map for key-values pairs that need to be set before installing the worker node
   * @param bootstrapFilePath path to bootstrap file from primary to put into worker install
   * @param bucketName        the s3 bucket name where the installer resides
   * @return result of running process
   */
  public Result installWindowsTSMWorker(String installerPath, String primary,
      String installDir, String logPath, List<String> installFlags,
      Map<String, String> env, Path bootstrapFilePath, boolean isS3, String bucketName, boolean embeddedCreds, boolean wixInstaller) {
    Path bootstrapFileOnWorker = Paths
        .get(ServerRemoteUtils.getTempDirOnHost(m_host),
            bootstrapFilePath.getFileName().toString());
    Result result;
    List<String> finalInstallFlags = new ArrayList<>();

    if (installFlags != null) {
      finalInstallFlags.addAll(installFlags);
    }

    // copy over the bootstrap file to targetHost, as it will be needed by the installer
    ServerRemoteUtils.copyFilesToRemoteHost(Arrays.asList(bootstrapFilePath.toString()), primary,
        m_host, bootstrapFileOnWorker.getParent().toString());

    // WiX takes public properties without a slash prefix, while the other installer takes
    // "/NAME=value" switches.
    finalInstallFlags.add((wixInstaller ? "" : "/") + "BOOTSTRAPFILE=" + bootstrapFileOnWorker.toString());

    if (!embeddedCreds) {
      // Windows installs without embedded credentials go through a generated batch file, so env
      // values are set before the installer starts.
      if (StringUtils.isNotBlank(installDir)) {
        finalInstallFlags.add(String.format(wixInstaller ? "INSTALLDIR=%s" : "/DIR=%s", installDir));
      }

      String tempInstallerPathOnWorker = CommonInstallHelper
          .copyInstallerToWindowsHost(m_host, installerPath, isS3, bucketName).toString();
      File tempFile = createWorkerInstallBatchFile(tempInstallerPathOnWorker, finalInstallFlags);
      try {
        Path tempBatchFileOnWorker = Paths.get(ServerRemoteUtils.getTempDirOnHost(m_host),
            tempFile.getName());
        // if the target host is remote, copy the batch file to the remote
        if (!ServerRemoteUtils.isHostLocal(m_host)) {
          ServerRemoteUtils.copyFilesToRemoteHost(Arrays.asList(tempFile.toString()), "localhost",
              m_host, tempBatchFileOnWorker.getParent().toString());
        }

        ServerProcessRunner installWorker = new ServerProcessRunner(m_host);
        List<String> args = Lists.newArrayList();
        args.add(tempBatchFileOnWorker.toString());

        //hold all of the environment variables in a variable args array
        for (Map.Entry<String, String> variableEntry : env.entrySet()) {
          // Names and values are passed as alternating arguments because the generated batch file
          // reads them in pairs; env must not be null, or this loop throws.
          args.add(variableEntry.getKey());
          args.add(variableEntry.getValue());
        }

        s_logger.info(
            "Installing on " + m_host + ": " + tempInstallerPathOnWorker + " " + printArgs(
                finalInstallFlags));
        result = installWorker.runProcess(args, INSTALLER_TIMEOUT);
      } catch (IOException | InterruptedException e) {
        throw new RunException("Failed to the install the TSM worker on host: " + m_host,
            e);
      }
    } else {
      // With embedded credentials, the install runs directly without the batch file, so the env
      // map is not applied.
      finalInstallFlags.add(wixInstaller ? "EMBEDDEDCREDENTIAL=1" : "/EMBEDDEDCREDENTIAL=true");
      result = installServerOnWindows(installerPath, installDir, logPath, finalInstallFlags,
          isS3, bucketName, wixInstaller);
    }
    return result;
  }



  /**
   * Get Installed Packages on Linux.
   */
  private Result getInstalledPackagesOnLinux(LinuxHelper.LinuxDistribution linuxDistribution, String packageName) {
    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();

      if (linuxDistribution.getDistributionType().equals("rpm")) {
        args.add("yum");
        args.add("list");
        args.add("installed");
        args.add(packageName);
      } else if (linuxDistribution.getDistributionType().equals("deb")){
        args.add("apt");
        args.add("list");
        args.add("--installed");
        args.add(packageName);
      } else {
        throw new IBaseProcessRunner.RunException("Install helper doesn't support this distribution");
      }

      s_logger.info(String.format("Get Installed Package/s on the node '%s': %s", m_host, printArgs(args)));
      return runner.runProcess(args, INSTALLER_TIMEOUT);
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error getting installed package/s from Linux repository on the node'%s', error message : '%s', distribution : '%s'", m_host, ex.getMessage(), linuxDistribution.getName()), ex);
    }
  }

  /**
   * Check at the target linux machine if the package exists.
   */
  public Boolean isPackageInstalledOnLinux(LinuxHelper.LinuxDistribution linuxDistribution, String packageName) {
    try {
      s_logger.info(String.format("Determine if package '%s' is installed on the node: %s", packageName, m_host));
      Result result = getInstalledPackagesOnLinux(linuxDistribution, packageName);
      //Use contains for getInstalled Packages Results as output is not deterministic
      if (result != null && result.output.toLowerCase().contains(packageName.toLowerCase())) {
        return true;
      }
    } catch(RunException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error determining if package is installed on the node '%s', error message : '%s', distribution : '%s'", m_host, ex.getMessage(), linuxDistribution.getName()), ex);
    }

    return false;
  }

  /**
   * Install a package from a Linux repository.
   */
  public Result installPackageFromRepo(LinuxHelper.LinuxDistribution linuxDistribution,
                                                     String packageName) {
    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();

      if (linuxDistribution.getDistributionType().equals("rpm")) {
        args.add("yum");
        args.add("install");
        args.add(packageName);
        args.add("-y");
      } else if (linuxDistribution.getDistributionType().equals("deb")){
        args.add("apt-get");
        args.add("install");
        args.add(packageName);
        args.add("-y");
      } else {
        throw new IBaseProcessRunner.RunException("Install helper doesn't support this distribution");
      }

      s_logger.info(String.format("Install package from Linux repository on the node '%s': %s", m_host, printArgs(args)));
      return runner.runProcess(args, INSTALLER_TIMEOUT);
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error installing package from Linux repository on the node '%s', error message : '%s', distribution : '%s'", m_host, ex.getMessage(), linuxDistribution.getName()), ex);
    }
  }

  //TODO: Add debug logging

  /**
   * Laying a package on Linux target machine.
   */
  public Result layServerPackageOnLinux(LinuxHelper.LinuxDistribution linuxDistribution,
                                                     String serverFilePath,
                                                     boolean linuxTestedRepositoryBuild,
                                                     boolean linuxPrivateRepositoryUsed,
                                                     List<String> serverInstallFlags, boolean isS3, String bucketName) {
    String installerFileName = null;
    String serverPackageName = null;
    List<String> filesToBeCleaned = new ArrayList();

    if (!linuxTestedRepositoryBuild) {
      List<String> installationFiles = new ArrayList<>(Arrays.asList(serverFilePath));
      this.copyFilesToLinuxHost(installationFiles, LINUX_INSTALLER_DIR, isS3, bucketName, linuxPrivateRepositoryUsed);

      installerFileName = Paths.get(serverFilePath).getFileName().toString();

      List<String> files = installationFiles.stream().collect(Collectors.toList());

      /** Note that we need the filename, not the full path
       * (i.e. "tableau-server-2018.1.4.x86_64.rpm", not "/tmp/tableau-server-2018.1.4.x86_64.rpm").
       * This is because cleanupFileOnLinux() prefixes each name with /tmp/
       * and because the file is copied into /tmp
       */
      filesToBeCleaned =
        files.stream().map(f -> Paths.get(f).getFileName().toString()).collect(Collectors.toList());
    }
    else {
      // For a repository build, the package is installed by name, derived from the file path,
      // rather than from a copied file.
      serverPackageName = "tableau-server-" + getbranchNameAndBuildNumberFromServerPackageFilePath(serverFilePath);
    }


    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();

      // Caller flags go before the package manager command, so they act as a prefix, such as
      // environment assignments.
      if (serverInstallFlags != null && !serverInstallFlags.isEmpty()) {
        args.addAll(serverInstallFlags);
      }

      if (linuxDistribution.getDistributionType().equals("rpm")) {
        args.add("yum");
        args.add("install");

        if (!linuxTestedRepositoryBuild) {
          // The package file was copied into /tmp above, so it is referred to by its file name
          // there.
          args.add("/tmp/" + installerFileName);
        } else {
          args.add(serverPackageName);
        }
        args.add("-y");
      } else if (linuxDistribution.getDistributionType().equals("deb")){
        // gdebi is used for deb packages, so gdebi-core is installed from the repository first
        // when it is missing.
        if(!isPackageInstalledOnLinux(linuxDistribution,"gdebi-core")) {
          installPackageFromRepo(linuxDistribution, "gdebi-core");
        }

        if (!linuxTestedRepositoryBuild) {
          args.add("gdebi");
          args.add("-n");
          args.add("/tmp/" + installerFileName);
        } else {
          args.add("apt-get");
          args.add("install");
          args.add(serverPackageName);
          args.add("-y");
        }
      } else {
        throw new IBaseProcessRunner.RunException("SetupServer tool doesn't support this distribution");
      }

      s_logger.info(String.format("Laying Linux Server package on the node '%s': %s", m_host, printArgs(args)));
      return runner.runProcess(args, INSTALLER_TIMEOUT);
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error laying Linux Server package on the node '%s', error message : '%s', distribution : '%s'", m_host, ex.getMessage(), linuxDistribution.getName()), ex);
    } finally {
      //cleanup all files copied to /tmp on Linux test node
      if (!filesToBeCleaned.isEmpty()) {
        // Runs whether the install succeeds or fails, and only when a package file was copied to
        // the host.
        cleanupFileOnLinux(filesToBeCleaned);
      }
    }
  }

  /**
   * Run a TSM script on server.
   * @param scriptPath script path
   * @param args flags
   * @param redactList args to not log
   * @return TSM Script result
   */
  public Result runTSMScript(String scriptPath, List<String> args, List<String> redactList,
        boolean isLinux, Map<String, String> env) {

    if (isLinux) {
      return executeTSMScriptOnLinux(scriptPath, args, redactList);
    } else {
      return runTSMScriptOnWindows(scriptPath, args, redactList, env);
    }
  }

  /**
   * Executes  TSM script at the target Linux machine respective to the distribution.
   */
  public Result executeTSMScriptOnLinux(String scriptPath, List<String> flags) {
    return executeTSMScriptOnLinux(scriptPath, flags , new ArrayList());
  }

  /**
   * Executes  TSM script at the target Linux machine respective to the distribution.
   */
  public Result executeTSMScriptOnLinux(String scriptPath, List<String> flags , List<String> redactList) {
    if (flags == null) {
      flags = new ArrayList<>();
    }
    if (redactList == null) {
      redactList = new ArrayList();
    }
    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();

      args.add("bash");
      args.add(scriptPath);
      args.addAll(flags);

      s_logger.info(String.format("Executing Linux TSM Script  on '%s': %s", m_host, printArgs(args, redactList)));
      // Output is not streamed by the runner but logged once after the process has finished.
      runner.setLogOutput(false);
      Result res = runner.runProcess(args, TSM_SCRIPT_TIMEOUT, redactList);
      s_logger.info(String.format("Execution details are listed below: '%s'", res.output));
      return res;
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error running TSM Script from '%s' , error message: %s", m_host, ex.getMessage()), ex);
    }
  }

  /**
   * Run a TSM script on server at the Windows host.
   *
   * @param scriptPath script path
   * @param args flags
   * @param redactList args to not log
   * @return TSM Script result
   */
  public Result runTSMScriptOnWindows(String scriptPath, List<String> args, List<String> redactList, Map<String, String> env) {

    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> runnerArgs = new ArrayList<>();

      if (env != null && !env.isEmpty()) {
        if (ServerRemoteUtils.isHostLocal(m_host)) {
          runnerArgs.add("cmd");
          runnerArgs.add("/c");
        }

        for (Map.Entry<String, String> var : env.entrySet()) {
          // Each variable becomes "set K=V &", chained ahead of the script so the script runs in
          // the same shell with these values; "cmd /c" is prepended only for a local host.
          runnerArgs.add("set");
          runnerArgs.add(var.getKey() + "=" + var.getValue());
          runnerArgs.add("&");
        }
      }

      runnerArgs.add(scriptPath);
      // args must not be null here, unlike in the Linux path, which replaces a null flag list with
      // an empty one.
      runnerArgs.addAll(args);

      s_logger.info(String.format("Running Windows TSM script on '%s': %s", m_host, printArgs(runnerArgs, redactList)));
      Result result = runner.runProcess(runnerArgs, TSM_SCRIPT_TIMEOUT, redactList);
      s_logger.info(String.format("Progress details are listed below: '%s'", result.output));
      return result;
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error running script from '%s' , error message: %s", m_host, ex.getMessage()), ex);
    }
  }


  /**
   * Gets Installed Linux server version(s)
   *
   * @param linuxDistribution Linux distribution
   * @param excludeRecent set to true to not include the version currently reported by the server
   * @return list of versions
   */
  private ArrayList<String> getInstalledLinuxServerVersions(LinuxHelper.LinuxDistribution linuxDistribution, boolean excludeRecent) {
    ArrayList<String> uninstallStrings = new ArrayList();
    Pattern pat;

    if (linuxDistribution.getDistributionType().equals("rpm")) {
      // Package names are taken only where one starts a new output line and ends in "x86_64",
      // which skips the header and repository columns of the list output.
      pat = Pattern.compile("\n(tableau-server-[^\\s]*x86_64)", Pattern.CASE_INSENSITIVE);
    } else if (linuxDistribution.getDistributionType().equals("deb")){
      // Captures the name through its dotted version digits, e.g. "tableau-server-main.1.2" from a
      // longer list line.
      pat = Pattern.compile("(tableau-server-[\\w|-]+\\.[\\d|\\.]+)", Pattern.CASE_INSENSITIVE);
    } else {
      throw new IBaseProcessRunner.RunException("Distribution " + linuxDistribution.toString() +
            " is not supported!");
    }

    Result result = getInstalledPackagesOnLinux(linuxDistribution, "tableau-server*");
    Matcher uninstallerStrings;
    if (result != null && !Strings.isNullOrEmpty(result.output)) {
      uninstallerStrings = pat.matcher(result.output);
      while(uninstallerStrings.find()) {
        s_logger.debug("Found Tableau Server Installed version : "+uninstallerStrings.group(1));
        uninstallStrings.add(uninstallerStrings.group(1));
      }
    } else {
      s_logger.warn("getInstalledPackagesOnLinux() returned null result object");
    }

    if (excludeRecent) {
      String recentServerVersion = TabAdmin.versionServer();
      // Drops every found package whose name contains the version the server reports, so that
      // version stays installed.
      uninstallStrings.removeIf((String uninstallerString) -> {
        return StringUtils.containsIgnoreCase(uninstallerString, recentServerVersion);
      });
    }

    return uninstallStrings;
  }

  /**
   * Uninstall server in quiet mode.
   */
  public Result uninstallServer(LinuxHelper.LinuxDistribution linuxDistribution, boolean fastUninstall) {
    return uninstallServer(null, linuxDistribution, false, fastUninstall);
  }

  /**
   * Uninstall server in quiet mode.
   */
  public Result uninstallServer(List<String> uninstallFlags, LinuxHelper.LinuxDistribution linuxDistribution, boolean skipMostRecentVersion, boolean fastUninstall) {
    Result overallResult = null;
    Result lastRunResult = null;
    boolean linux = (linuxDistribution != null);
    try {
      List<String> uninstallerStrings = new ArrayList<>();

      if (!linux) {
        ServerWindowsRegistryHelper serverRegistryHelper = new ServerWindowsRegistryHelper(m_host);
        uninstallerStrings = serverRegistryHelper.getQuietUninstallStrings(skipMostRecentVersion);
      } else {
        // Without skipping, one wildcard erase removes every server package at once, and no
        // per-version loop is needed.
        if (!skipMostRecentVersion) {
          return uninstallServerOnLinux(linuxDistribution, null);
        } else {
          uninstallerStrings = getInstalledLinuxServerVersions(linuxDistribution, skipMostRecentVersion);
        }
      }

      if (uninstallerStrings.size() == 0) {
        // An empty list counts as success with exit code 0, so callers can tell "nothing to
        // remove" only from the message.
        return new Result(0 /* exit code */, String.format("%s", NO_UNINSTALLERS_MESSAGE), new ArrayList());
      }

      for (String uninstallerString : uninstallerStrings) {
        lastRunResult =
          linux ? uninstallServerOnLinux(linuxDistribution, uninstallerString) : uninstallServerOnWindows(uninstallerString, uninstallFlags, fastUninstall);
        // Success on a later run does not clear an earlier failure; any failure makes the combined
        // failure result the return value.
        if (lastRunResult.exitValue == 0 ) {
          if (linux) {
            // For Linux, wait a while after each successful uninstall
            Thread.sleep(LINUX_POST_UNINSTALLER_WAITTIME);
          }
          continue;
        }
        // Uninstall fail, added to the overall result
        overallResult = appendFailedResult(overallResult, lastRunResult.exitValue,
          String.format("Uninstall using %s failed: %s", uninstallerString, lastRunResult.output));
      }
    } catch (InterruptedException ex) {
      throw new RunException("Error running uninstaller: " + ex.getMessage(), ex);
    }

    if (overallResult != null) {
      return overallResult;
    }

    return lastRunResult;
  }

  /**
   * Uninstall server on the Linux target machine.
   */
  public Result uninstallServerOnLinux(LinuxHelper.LinuxDistribution linuxDistribution, String serverVersion) {
    if (Strings.isNullOrEmpty(serverVersion)) {
      serverVersion = "tableau-server*";
    }
    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();

      if (linuxDistribution.getDistributionType().equals("rpm")) {
        args.add("yum");
        args.add("erase");
        args.add(serverVersion);
        args.add("-y");
      } else if (linuxDistribution.getDistributionType().equals("deb")){
        args.add("apt-get");
        args.add("purge");
        args.add(serverVersion);
        args.add("-y");
      } else {
        throw new IBaseProcessRunner.RunException("SetupServer tool doesn't support this distribution");
      }

      s_logger.info(String.format("Uninstall Linux Server on the node '%s': %s", m_host, printArgs(args)));
      return runner.runProcess(args, UNINSTALLER_TIMEOUT);
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error uninstall Linux Server on the node '%s', error message : '%s', distribution : '%s'", m_host, ex.getMessage(), linuxDistribution.getName()));
    }
  }

  /**
   * Runs the uninstaller
   *
   * @param uninstallerString     uninstaller path with args
   * @param uninstallFlags        flags
   * @return                      result running uninstall
   */
  private Result uninstallServerOnWindows(String uninstallerString, List<String> uninstallFlags, boolean fastUninstall) {
    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();
      // Uninstaller string can have quotes, so need to handle that
      args.addAll(new StringTokenizer(uninstallerString).
            setQuoteMatcher(StringMatcherFactory.INSTANCE.quoteMatcher()).getTokenList());
      if (uninstallFlags!= null) {
        args.addAll(uninstallFlags);
      }

      s_logger.info("Uninstalling on '" + m_host + "': " + printArgs(args));
      // A non-fast uninstall gets the longer six-hour limit instead of one hour.
      return runner.runProcess(args, fastUninstall ? UNINSTALLER_TIMEOUT : LEGACY_UNINSTALLER_TIMEOUT);
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException("Error running uninstaller: " + ex.getMessage(), ex);
    }
  }

  /**
   * Obliterate Tableau Server on Linux.
   * @param tsmVersion format is like "2019.1.1". passed in for builds that have a scripts.<version> dir
   */
  public Result obliterateServerOnLinux(String tsmVersion) {
    ArrayList<String> args = new ArrayList();
    String versionedPath = null;

    // Runs: tableau-server-obliterate -y -y -y -l
    if (Strings.isNullOrEmpty(tsmVersion)) {
      // Without a version, use the obliterate script in /var/tmp
      versionedPath = new RemoteLinuxFile(OBLITERATE_PATH_IN_TMP, m_host).getAbsolutePath();
    } else {
      String unversionedPath = "/tableau-server-obliterate";
      // Check under scripts.X.Y.Z first, then look for it in /var/tmp
      List<RemoteLinuxFile> possibleDirsForObliterate = Arrays.asList(
          new RemoteLinuxFile(OBLITERATE_BASE_PATH_IN_INSTALL + tsmVersion + unversionedPath, m_host),
          new RemoteLinuxFile(OBLITERATE_PATH_IN_TMP, m_host));

      Optional<RemoteLinuxFile> oneOfTheseExistsAsAFile = possibleDirsForObliterate.stream()
          .filter(s -> s.exists())
          .findFirst();

      // If neither location exists, get() throws NoSuchElementException rather than returning a
      // path.
      versionedPath = oneOfTheseExistsAsAFile.get().getAbsolutePath();
    }

    // The script is run with three "-y" and "-l", matching the command shown above.
    args.add("-y");
    args.add("-y");
    args.add("-y");
    args.add("-l");

    return executeTSMScriptOnLinux(versionedPath, args);
  }

  /**
   * Clean up files and directories left over after the uninstall.
   *
   * TODO: Cleanup left over requirements, i.e. nodejs and Tableau PGSSQL
   *
   */
  public void cleanupUninstall() {
    cleanupUninstall(null);
  }

  /**
   * Clean up files and directories left over after the uninstall and additional specified uninstall location
   *
   * TODO: Cleanup left over requirements, i.e. nodejs and Tableau PGSSQL
   *
   * @param installPath Specific server install location
   */
  public void cleanupUninstall(String installPath) {
    List<String> installFolders = getServerRoots(installPath);

    for (String installFolder : installFolders) {
      s_logger.info("Cleaning up '" + m_host + "': \"" + installFolder + "\"");

      Result res;

      try {
        res = new ServerProcessRunner(m_host).runProcess(Arrays.asList("cmd", "/c", "RD", "/S", "/Q", installFolder), (int)TimeUnit.MINUTES.toMillis(3));
      } catch (IOException | InterruptedException e) {
        throw new RuntimeException(e);
      }

      // RD exit codes 2 and 3 are treated as a missing path or folder and ignored; any other
      // nonzero code stops the cleanup of later folders.
      switch (res.exitValue) {
        case 0:
          // do nothing
          break;
        case 2:
          s_logger.debug("Server root path not found, nothing to clean.");
          break;
        case 3:
          s_logger.debug("Server root dir not found, nothing to clean.");
          break;
        default:
          throw new RuntimeException("Unable to delete \"" + installFolder + "\" on '" + m_host + "', rmdir failed with exit code " + res.exitValue + " and output: '" + res.output + "'");
      }
    }
  }

  /**
   * Cleanup the specified files at the Linux target Node.
   *
   * @TODO: Write a sanity test to ensure we do not delete any incorrect files / directory.
   */
  //TODO: What if we just delete from /tmp every .rpm or .deb file? And run this at the end of our tests?
  //Distribution info will be needed, and software/commands used created methods. Installation should go first on this TODO
  //TODO: Create assertion helper methods which will perform this validation.
  public Result cleanupFileOnLinux(List<String> files) {
    if (CollectionUtils.isEmpty(files)) {
      throw new IllegalArgumentException("No files to be cleanup");
    }

    try {
      ServerProcessRunner runner = new ServerProcessRunner(m_host);
      ArrayList<String> args = new ArrayList<>();

      for (String file : files) {
        args.add("sudo");
        args.add("rm");
        args.add("-f");
        args.add("/tmp/"+file);
        args.add("&&");
      }

      // The loop appends a trailing "&&" after every file; dropping the last one leaves the chain
      // well formed. For two files, "sudo rm -f /tmp/a && sudo rm -f /tmp/b &&" becomes "rm -f
      // /tmp/a && sudo rm -f /tmp/b" once the leading "sudo" is also removed.
      args.remove(args.size() - 1);
      // Removes only the very first "sudo", so the first rm runs without it while every later one
      // keeps it.
      args.remove(0);

      s_logger.info(String.format("cleanup files on the node '%s': %s", m_host, printArgs(args)));
      return runner.runProcess(args, (int)TimeUnit.MINUTES.toMillis(5));
    } catch (IOException | InterruptedException ex) {
      throw new IBaseProcessRunner.RunException(String.format("Error cleanup files on '%s', error message: %s", m_host, ex.getMessage()));
    }
  }

  /**
   * Perform the uninstall on required ODBCs.
   *
   * TODO: Implement
   */
  public Result uninstallOdbcs() {
    throw new NotImplementedException();
  }

  /**
   * Kill Tableau Server processes using the default path.
   *
   * TODO: Implement
   *
   */
  public Result killTabProcesses() {
    return killTabProcesses(null);
  }

  /**
   * Kill Tableau Server processes using provided install path.
   *
   * TODO: Implement
   *
   * @param installDir path to tableau server
   */
  public Result killTabProcesses(String installDir) {
    throw new NotImplementedException();
  }

  /**
   * Delete tabsvc service and stop if necessary.
   */
  public Result deleteTabsvc() {
    return deleteService("tabsvc");
  }

  /**
   * Stop service if necessary, then delete.
   */
  public Result deleteService(String service) {
    Result returnResult = new Result(0, "", Arrays.asList("InstallHelper.java", "kill" + service));
    ServiceController sc = new ServiceController(m_host, service);
    ServiceController.Status initialStatus = sc.getStatus();

    // Only a service that is known and not already stopped is stopped, so an absent service is
    // neither stopped nor deleted.
    if (initialStatus != ServiceController.Status.UNKNOWN && initialStatus != ServiceController.Status.STOPPED) {
      Result res = sc.stopAndWait();
      returnResult = appendFailedResult(returnResult, res.exitValue, res.output);
    }

    // Status is read again after stopping, so deletion depends on the current state, not the
    // initial one.
    if (sc.getStatus() != ServiceController.Status.UNKNOWN) {
      Result res = sc.deleteAndWait();
      returnResult = appendFailedResult(returnResult, res.exitValue, res.output);
    }

    return returnResult;
  }

  private File createWorkerInstallBatchFile(String installerPathOnTestHost, List<String> installFlags) {
    File bat;

    try {
      bat = Files.createTempFile("installWorker", ".bat").toFile();
      bat.deleteOnExit();
      s_logger.debug("Created the temp file which will help install the worker: " + bat.getPath());
    } catch (IOException e) {
      throw new RunException("Failed to create temp file which will help install the worker: ", e);
    }

    // Edit environment file
    try (FileOutputStream fos = new FileOutputStream(bat);
        DataOutputStream dos = new DataOutputStream(fos)) {

      dos.writeBytes("@echo off\n");

      // set each name/value argument pair as a variable, shifting past both before looping again
      dos.writeBytes(":loop\n");
      // Each pass sets the variable named by the first argument to the value of the second;
      // shifting twice moves to the next pair, so arguments must come in name/value pairs.
      dos.writeBytes("SET %1=%2\n");
      dos.writeBytes("shift\n");
      dos.writeBytes("shift\n");
      // Stops when no name is left; an empty name ends the loop early and skips any pairs after
      // it.
      dos.writeBytes("if not \"%~1\"==\"\" goto loop\n");

      String installerPathOnTargetHost = installerPathOnTestHost;

      // The installer command is written with no trailing newline, so it is the last line of the
      // batch file and runs after all variables are set.
      dos.writeBytes(installerPathOnTargetHost);

      for (String flag : installFlags) {
        dos.writeBytes(" " + flag);
      }
    } catch (IOException e) {
      throw new RunException("Failed to generate the batch file which will install the TSM Worker", e);
    }
    return bat;
  }

  private void copyFilesToLinuxHost(List<String> files, String targetFilePath, boolean isS3, String bucketName, boolean fileLocal) {
    List<String> filesToBeCopiedLocally = new ArrayList<String>();
    for(String srcFilePath : files) {
      try {
        String destFilePath = targetFilePath+S3Helper.getFileName(srcFilePath);
        // A direct copy to the host is tried first; any exception falls back to the copy paths
        // below.
        CommonInstallHelper.s3RemoteCopy(m_host, srcFilePath, destFilePath, bucketName, isS3, true);
      } catch(Exception ex) {
        s_logger.info("Failed attempt to copy file from S3 bucket directly to "+m_host+", will do normal copy according to s3 flag.\n"+ex.getMessage());

        // Relative paths with the S3 flag set are treated as bucket keys and are staged through a
        // local temporary file.
        if(!srcFilePath.startsWith("/") && isS3) {
          File localPath = new File(RemoteUtils.getTempDirOnHost("localhost"), S3Helper.getFileName(srcFilePath));
          s_logger.info("Copying "+srcFilePath+" from S3 bucket "+bucketName+" to localhost");
          S3Helper.copyObject(bucketName, srcFilePath, localPath);

          if (!ServerRemoteUtils.isHostLocal(m_host)) {
            s_logger.info("Copying "+localPath.toString()+" from localhost to "+m_host);
            ServerRemoteUtils.copyFilesToRemoteHost(Arrays.asList(localPath.toString()), "localhost", m_host, targetFilePath);
            s_logger.debug("Deleting local file "+localPath.toString());

            // The staged file is deleted only after it has been copied to a remote host; a local
            // host keeps it in the temp directory.
            if(!localPath.delete())
              s_logger.warn("Error deleting local file "+localPath.toString());
          }
        } else {
          filesToBeCopiedLocally.add(srcFilePath);
        }
      }
    }

    if (!filesToBeCopiedLocally.isEmpty()) {
      // fileLocal chooses whether the files are copied from this machine or from paths that
      // already exist on the target host.
      if(fileLocal) {
        ServerRemoteUtils.copyFilesToRemoteHost(filesToBeCopiedLocally, "localhost", m_host, targetFilePath);
      } else {
        ServerRemoteUtils.copyFilesToRemoteHost(filesToBeCopiedLocally, m_host, m_host, targetFilePath);
      }
    } else {
      s_logger.debug("(Devbuilds and/or private location) or " +
              "(S3 with some files from file share) was chosen to pick installers/config files, " +
              "however the list of files to be copied to " + m_host + "was empty...");
    }
  }

  private Result appendFailedResult(Result res, Integer newExitValue, String output) {
    if (res == null) {
      // If newExitValue is null, assume general failure.
      return new Result(newExitValue != null ? newExitValue : 1, output, new ArrayList());
    }

    // The newest exit code wins, and its output is placed before the earlier output, separated by
    // "; ".
    return new Result(newExitValue != null ? newExitValue : res.exitValue,
      String.format("%s; %s", output, res.output), res.args, res.redactList);
  }

  //! Returns a list of server folders for the host we are on
  private List<String> getServerRoots(String specificServerRoot) {
    List<String> retVal = new ArrayList<>();

    for (String sr : TabAdmin.DEFAULT_SERVER_ROOTS) {
      // Roots are lowercased so the contains checks below skip duplicates that differ only in
      // case.
      retVal.add(sr.toLowerCase());
    }

    if (!Strings.isNullOrEmpty(specificServerRoot) && !retVal.contains(specificServerRoot.toLowerCase())) {
      retVal.add(specificServerRoot.toLowerCase());
    }

    String configInstallPathDir = ServerTestConfig.getInstance().getServerInstallPath();

    if (!Strings.isNullOrEmpty(configInstallPathDir) && !retVal.contains(configInstallPathDir.toLowerCase())) {
      retVal.add(configInstallPathDir.toLowerCase());
    }

    return retVal;
  }

  //! pretty prints command line args
  private String printArgs(List<String> args) {
    return String.join(" ", args);
  }

  //! pretty prints command line args
  private String printArgs(List<String> args, List<String> redactList) {
    String printStr = "";
    boolean shouldRedact;

    for (String arg : args) {
      shouldRedact = redactList.contains(arg);

      // A value is masked only when it matches a redacted entry exactly and the config turns
      // redaction on.
      if (shouldRedact && CommonTestConfig.getInstance().getRedactForLogging()) {
        printStr += "[redacted] ";
      } else {
        printStr += arg + " ";
      }
    }

    return  printStr;
  }


  //TODO: I think we should store this in some utility?
  private String getbranchNameAndBuildNumberFromServerPackageFilePath(String serverPackageFilePath) {
    // Turns a package path into the part after "tableau-server-"; for example
    // "/x/tableau-server-main-1.2.x86_64.rpm" gives "main-1.2".
    return serverPackageFilePath.substring(serverPackageFilePath.
                  lastIndexOf("/") + 1).
            replace("tableau-server-","").
            replace(".x86_64.rpm", "").
            replace("_amd64.deb", "");
  }
}
