package com.elverel.test.server.serverSetup;

import com.google.common.base.Strings;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ProcessRunner;
import com.elverel.test.server.utils.ProcessRunner.Result;
import com.elverel.test.server.utils.ProcessRunner.RunException;
import com.elverel.test.server.utils.RemoteUtils;
import com.elverel.test.server.utils.ServiceController;
import com.elverel.test.server.utils.ServiceController.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;

/**
 * Helper class that enables a user to install Tableau Server via command line.
 */
public class InstallHelper {

    // We need to find the uninstaller that the installer extracts, and the pattern is:
    // The extract directory has files like unins000.dat, unins000.exe, etc. with the numbers increasing.
    private static final Pattern DEFAULT_UNINSTALLER_FORMAT = Pattern.compile("unins\\d{3}\\.exe");
    public static final List<String> DEFAULT_INSTALLER_FLAGS = Arrays.asList("/silent", "/suppressmsgboxes");

    /**
     * 60 * 60 * 1000 ms, i.e. one hour.
     */
    private static final int INSTALLER_TIMEOUT = 60 * 60 * 1000;

    private static final int UNINSTALLER_TIMEOUT = 60 * 60 * 1000;
    /**
     * 5 * 60 * 1000 ms, i.e. five minutes. The deletion wait below is polled in 1000 ms steps, so
     * there are at most 20 checks.
     */
    private static final int CLEANUP_TIMEOUT = 5 * 60 * 1000;
    private static final int UNINSTALLER_DELETION_TIMEOUT = 20 * 1000;

    public static final String NO_UNINSTALLERS_MESSAGE = "No uninstallers found in Server directory(ies):";

    private String m_host = null;
    private static Logger s_logger = Logger.getLogger(InstallHelper.class);

    /** Default Constructor, using the 'host' value from the Server Configuration */
    public InstallHelper() {
        this(ServerTestConfig.getInstance().getHost());
    }

    /**
     *  Constructor that accepts the host value.
     *
     * @param host  Name of the server
     */
    public InstallHelper(String host) {
        if (Strings.isNullOrEmpty(host)) {
            throw new IllegalArgumentException("host is null or empty");
        }
        m_host = host;
    }

    /**
     * Installs silently using default flags
     *
     * @param installerPath     Path of installer file
     * @return  Result object
     */
    public ProcessRunner.Result installServer(String installerPath) {
        return installServer(installerPath, null, DEFAULT_INSTALLER_FLAGS, INSTALLER_TIMEOUT);
    }

    /**
     * Installs silently using default flags
     *
     * @param installerPath     Path of installer file
     * @param installDir    Installation directory, null to use default location
     * @return  Result object
     */
    public ProcessRunner.Result installServer(String installerPath, String installDir) {
        return installServer(installerPath, installDir, DEFAULT_INSTALLER_FLAGS, INSTALLER_TIMEOUT);
    }

    /**
     * Installs silently
     *
     * @param installerPath     Path of installer file
     * @param flags     Flags to use for the install (if null, defaults to silent)
     * @return  Result object
     */
    public ProcessRunner.Result installServer(String installerPath, List<String> flags) {
        return installServer(installerPath, null, flags, INSTALLER_TIMEOUT);
    }

    /**
     * Installs silently
     *
     * @param installerPath     Path of installer file
     * @param installDir    Installation directory, null to use default location
     * @param flags     Flags to use for the install (if null, defaults to silent)
     * @return  Result object
     */
    public ProcessRunner.Result installServer(String installerPath, String installDir, List<String> flags) {
        return installServer(installerPath, installDir, flags, INSTALLER_TIMEOUT);
    }
    /**
     * Copies the given installer to the host and runs it there.
     *
     * @param installerPath     Path of installer file
     * @param installDir    Installation directory, null to use default location
     * @param flags     Flags to use for the install (if null, defaults to silent)
     * @param installerTimeOut  Timeout for the installer process
     * @return  Result object
     */
    public ProcessRunner.Result installServer(String installerPath, String installDir, List<String> flags, int installerTimeOut) {
        File installer = new File(installerPath);
        if (!installer.exists()) {
            throw new IllegalArgumentException("Installer path does not exist: " + installerPath);
        }

        // DEFAULT_INSTALLER_FLAGS is only read here, never appended to; it comes from
        // Arrays.asList and is fixed-size.
        if (flags == null) {
            flags = DEFAULT_INSTALLER_FLAGS;
        }

        try {
            ProcessRunner runner = new ProcessRunner(m_host);

            // Copy the installer over to the host

            String tempDirOnTarget = RemoteUtils.getTempDirOnHost(m_host);
            String installerName = Paths.get(installerPath).getFileName().toString();
            // The copy goes through the host path mapped for local access, while the command below
            // uses tempDirOnTarget directly because the process runs on m_host.
            Path installerOnTarget = RemoteUtils.getPathOnHost(m_host, tempDirOnTarget).toPath().resolve(installerName);
            installerOnTarget.toFile().deleteOnExit(); // attempt to cleanup installer on tear-down

            s_logger.info("Copying '" + installerName + "' to '" + m_host + "'");
            s_logger.debug("Copying from \"" + installerPath + "\" to \"" + installerOnTarget.getParent().toString() + "\"");
            Files.copy(Paths.get(installerPath), installerOnTarget, StandardCopyOption.REPLACE_EXISTING);

            ArrayList<String> installArgs = new ArrayList<>();
            installArgs.add(Paths.get(tempDirOnTarget, installerName).toString());
            installArgs.addAll(flags);

            // /DIR= is appended after the caller's flags, so the argument order is executable,
            // flags, then directory.
            if (installDir != null) {
                installArgs.add(String.format("/DIR=%s", installDir));
            }

            s_logger.info("Installing on '" + m_host + "': " + printArgs(installArgs));

            return runner.runProcess(installArgs, installerTimeOut);
        } catch (IOException | InterruptedException ex) {
            throw new RunException("Error running installer \"" + installerPath + "\" : " + ex.getMessage(), ex);
        }
    }

    /**
     * Installs a worker node
     *
     * @param installerPath     Path of installer file
     * @param primaryNode   Name/IP of primary node to connect to
     * @return  Result object
     */
    public ProcessRunner.Result installWorker(String installerPath, String primaryNode) {
        return installWorker(installerPath, primaryNode, null, DEFAULT_INSTALLER_FLAGS);
    }

    /**
     * Installs a worker node
     *
     * @param installerPath     Path of installer file
     * @param primaryNode   Name/IP of primary node to connect to
     * @param installDir    Installation directory, null to use default location
     * @return  Result object
     */
    public ProcessRunner.Result installWorker(String installerPath, String primaryNode, String installDir) {
        return installWorker(installerPath, primaryNode, installDir, DEFAULT_INSTALLER_FLAGS);
    }

    /**
     * Installs a worker node
     *
     * @param installerPath     Path of installer file
     * @param primaryNode   Name/IP of primary node to connect to
     * @param flags     Flags to use for the install (if null, defaults to silent)
     * @return  Result object
     */
    public ProcessRunner.Result installWorker(String installerPath, String primaryNode, List<String> flags) {
        return installWorker(installerPath, primaryNode, null, flags);
    }

    /**
     * Installs a worker node
     *
     * @param installerPath     Path of installer file
     * @param primaryNode   Name/IP of primary node to connect to
     * @param installDir    Installation directory, null to use default location
     * @param flags     Flags to use for the install (if null, defaults to silent)
     * @return  Result object
     */
    public ProcessRunner.Result installWorker(String installerPath, String primaryNode, String installDir, List<String> flags) {

        // Flags are copied into a new list so that neither the caller's list nor the fixed-size
        // defaults are modified when /PRIMARYIP is added.
        List<String> installFlags = new ArrayList<>();
        if (flags == null) {
            installFlags.addAll(DEFAULT_INSTALLER_FLAGS);
        } else {
            installFlags.addAll(flags);
        }
        installFlags.add(String.format("/PRIMARYIP=%s", primaryNode));

        return installServer(installerPath, installDir, installFlags);
    }

    /**
     * Uninstalls server
     *
     * @return  Result object
     */
    public ProcessRunner.Result uninstallServer() {
        return uninstallServer(null, null);
    }

    /**
     * Uninstalls server
     *
     * @param uninstallDir      Uninstall directory, null to use default location
     * @return  Result object
     */
    public ProcessRunner.Result uninstallServer(String uninstallDir) {
        return uninstallServer(uninstallDir, null);
    }

    /**
     * Uninstalls the server silently. If multiple uninstallers are found, will attempt uninstall for all.
     *
     * @param uninstallDir      Uninstall directory, null to use default location(s)
     * @param flags     Flags to use for the uninstall (if null, defaults to silent)
     *
     * @return a ProcessRunner Result object
     */
    public Result uninstallServer(String uninstallDir, List<String> flags) {
        List<String> serverRoots = getServerRoots(uninstallDir);

        if (flags == null) {
            flags = DEFAULT_INSTALLER_FLAGS;
        }

        Result result;
        Result failedResult;

        try {
            // Find all uninstallers matching the format
            ArrayList<File> uninstallers = new ArrayList<>();
            for (String serverRoot : serverRoots) {
                File serverRootDir = RemoteUtils.getPathOnHost(m_host, serverRoot);

                // Find all the unins *.exe's in install dir roots
                if (serverRootDir.list() == null) {
                    continue; // no uninstaller present for this root
                }
                for (String rootDirFile : serverRootDir.list()) {
                    if (DEFAULT_UNINSTALLER_FORMAT.matcher(rootDirFile).matches()) {
                        // The path is built from serverRoot as seen by the host, because the
                        // uninstaller is run there.
                        uninstallers.add(Paths.get(serverRoot).resolve(rootDirFile).toFile());
                    }
                }
            }

            // If there aren't any uninstallers, return a valid (zero) exit code
            if (uninstallers.size() == 0) {
                // No uninstallers counts as success, so uninstalling an absent server does not
                // fail.
                return new Result(0, String.format("%s %s", NO_UNINSTALLERS_MESSAGE, serverRoots), new ArrayList<String>());
            }

            // Kick off an uninstall for each matching uninstaller
            ProcessRunner runner = new ProcessRunner(m_host);
            failedResult = null;
            result = null;
            for (File uninstaller : uninstallers) {
                ArrayList<String> uninsArgs = new ArrayList<>();
                uninsArgs.add(uninstaller.getPath());
                uninsArgs.addAll(flags);

                s_logger.info("Uninstalling on '" + m_host + "': " + printArgs(uninsArgs));

                // Run the uninstall command and get that result object
                result = runner.runProcess(uninsArgs, UNINSTALLER_TIMEOUT);

                // If the process exited with an error, maintain the result and continue
                if (result.exitValue != 0) {
                    failedResult = appendFailedResult(failedResult, result.exitValue, String.format("Uninstall using %s failed: %s", uninstaller.getPath(),
                                                                                                    result.output));
                    continue;
                }

                // for successful exit codes, ensure the exe is actually deleted
                File uninstallerOnHost = RemoteUtils.getPathOnHost(m_host, uninstaller.getPath());
                for (int i = 0; i < UNINSTALLER_DELETION_TIMEOUT && uninstallerOnHost.exists(); i += 1000) {
                    Thread.sleep(1000);
                }
                if (uninstallerOnHost.exists()) {
                    // A null exit value keeps the earlier failure's code, or uses 1 when this is
                    // the first failure.
                    failedResult = appendFailedResult(failedResult, null, String.format("Uninstaller was not deleted in a timely manner: %s",
                                                                                        uninstaller.getPath()));
                }
            }
        } catch (IOException | InterruptedException ex) {
            throw new RunException("Error running uninstaller: " + ex.getMessage(), ex);
        }

        // Any recorded failure outranks success. Otherwise the last uninstaller's result is
        // returned.
        return failedResult != null ? failedResult : result;
    }

    /**
     * Cleans up leftover files and directories under the default server root(s) after uninstalling server.
     *
     * @return a ProcessRunner Result object
     */
    public Result cleanupUninstall() {
        return cleanupUninstall(null);
    }

    /**
     * Cleans up leftover files and directories after uninstalling server.
     *
     * @param uninstallDir Uninstall directory, null to use default location(s)
     * @return a ProcessRunner Result object
     */
    public Result cleanupUninstall(String uninstallDir) {
        List<String> serverRoots = getServerRoots(uninstallDir);

        try {
            ProcessRunner runner = new ProcessRunner(m_host);

            // If the root doesn't exist, that's okay, skip it.
            // If we can't delete the root after waiting for some time, report a failure
            boolean success = true;
            String output = "";
            for (String serverRoot : serverRoots) {
                File serverRootDir = RemoteUtils.getPathOnHost(m_host, serverRoot);
                if (serverRootDir.exists()) {
                    // Create arguments and run command
                    ArrayList<String> args = new ArrayList<>();
                    // rmdir is a cmd built-in, so it runs through "cmd /c". /s removes the tree
                    // and /q suppresses the prompt.
                    args.add("cmd");
                    args.add("/c");
                    args.add("rmdir");
                    args.add("/q");
                    args.add("/s");
                    args.add(serverRoot);

                    s_logger.info("Cleaning up '" + m_host + "': rmdir /q /s \"" + serverRoot + "\"");
                    Result res = runner.runProcess(args, CLEANUP_TIMEOUT);

                    // Ensure the filesystem has caught up and no longer exists
                    for (int i = 0; i < UNINSTALLER_DELETION_TIMEOUT && serverRootDir.exists(); i += 1000) {
                        Thread.sleep(1000);
                    }

                    // Make sure the server root was removed java.io-wise
                    if (serverRootDir.exists()) {
                        success = false;
                        output += String.format("Server root was not deleted (cleaned) in a timely manner: %s\n", serverRoot);
                        continue;
                    }

                    output += res.output;
                }
            }
            // The exit value is 1 if any existing root survived, and 0 otherwise, including when
            // no root existed.
            return new Result((success ? 0 : 1), output, new ArrayList<String>());
        } catch (IOException | InterruptedException ex) {
            throw new RunException("Error cleaning up after uninstall: " + ex.getMessage(), ex);
        }
    }

    public Result uninstallOdbcs() {
        throw new NotImplementedException();
    }

    /**
     * Not implemented; always throws NotImplementedException.
     *
     * @return a ProcessRunner Result object
     */
    public Result killTabProcesses() {
        return killTabProcesses(null);
    }

    /**
     * Not implemented; always throws NotImplementedException.
     * @param installDir Uninstall directory, null to use default location(s)
     * @return a ProcessRunner Result object
     */
    public Result killTabProcesses(String installDir) {
        throw new NotImplementedException();
    }

    /**
     * Stops and removes the tabsvc service if it still exists.
     *
     * @return a ProcessRunner Result object
     */
    public Result deleteTabsvc() {
        // Step 1. Stop the service
        Result returnResult = new Result(0, "", Arrays.asList("InstallHelper.java", "killTabsvc"));
        ServiceController tabsvc = new ServiceController(m_host, "tabsvc");
        ServiceController.Status tabsvcStatus = tabsvc.getStatus();

        // UNKNOWN is treated as the service being absent, so stopping is skipped for it as well as
        // for STOPPED.
        if (tabsvcStatus != Status.UNKNOWN && tabsvcStatus != Status.STOPPED) {
            Result res = tabsvc.stopAndWait();

            // Each step's exit value replaces the previous one, so the final result carries the
            // last operation's code.
            returnResult = appendFailedResult(returnResult, res.exitValue, res.output);
        }

        // Step 2. Delete the service
        if (tabsvc.getStatus() != Status.UNKNOWN) { // If still exists after attempting to stop it above, delete it
            Result res = tabsvc.deleteAndWait();

            returnResult = appendFailedResult(returnResult, res.exitValue, res.output);
        }
        return returnResult;
    }

    /**
     * Creates or adds the given result to the passed-in res.
     * @param res result variable to propagate, or null to create a new one
     * @param exitValue exit value, or null to maintain previous exitValue (1 if res is null)
     * @param error Error string to prepend to result's output
     * @return the combined result
     */
    private Result appendFailedResult(Result res, Integer exitValue, String error) {
        // Newer messages are prepended, so the output reads newest first, joined by "; ".
        if (res == null) {
            return new Result(exitValue != null ? exitValue.intValue() : 1, error, new ArrayList<String>());
        } else {
            return new Result(exitValue != null ? exitValue.intValue() : res.exitValue, String.format("%s; %s", error, res.output), res.args);
        }
    }

    /**
     * Determines the Tableau Server installation root(s) to which uninstalls will be directed:
     * the DEFAULT_SERVER_ROOTS, the given directory and the config-supplied directory, lower-cased
     * and without duplicates.
     * @param uninstallDir uninstall directory to use (if any)
     * @return fileSystem Paths
     */
    private List<String> getServerRoots(String uninstallDir) {
        // All roots are lower-cased, so the duplicate checks below ignore case. The default roots
        // come first.
        List<String> serverRoots = new ArrayList<>();

        // Start with the default server roots
        for (String initialServerRoot : TabAdmin.DEFAULT_SERVER_ROOTS) {
            serverRoots.add(initialServerRoot.toLowerCase());
        }

        // Add the parameterized installation dir
        if (!Strings.isNullOrEmpty(uninstallDir) && !serverRoots.contains(uninstallDir.toLowerCase())) {
            serverRoots.add(uninstallDir.toLowerCase());
        }

        // Add the config-supplied value
        String configInstallDir = ServerTestConfig.getInstance().getServerInstallPath();
        if (!Strings.isNullOrEmpty(configInstallDir) && !serverRoots.contains(configInstallDir.toLowerCase())) {
            serverRoots.add(configInstallDir.toLowerCase());
        }

        return serverRoots;
    }

    /**
     * Formats the arguments for logging, showing only the file name of the executable.
     */
    private String printArgs(List<String> args) {
        StringBuilder sb = new StringBuilder();
        // The list must be non-empty. For example, ["/tmp/setup.exe", "/silent"] is logged as
        // "setup.exe /silent".
        sb.append(Paths.get(args.get(0)).getFileName().toString()).append(" ");
        for (int i = 1; i < args.size(); i++) {
            sb.append(args.get(i));
            if (i + 1 < args.size()) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }
}
