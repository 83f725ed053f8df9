/*
 * Builds argument lists for the docker CLI, or for commands run inside the container, and runs
 * them on a named host through ServerProcessRunner. Most operations go through executeCmd, whose
 * flags choose sudo, host versus container, and the container root user; it logs the output and
 * turns a nonzero exit into a RunException, except for a few tolerated commands. On top of it sit
 * helpers that find an image tag with a search image, pull images, copy files, adjust accounts,
 * ownership and time zone inside the container, and print logs for investigation.
 * isHumpbackRunning and addRunAsUserIntoDockerGroup call the runner directly with their own error
 * handling.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.log4j.Logger;

public class DockerHelper {

    private static Logger s_logger = Logger.getLogger(DockerHelper.class);
    private static final String DOCKER = "/usr/bin/docker";
    private static final String ARTIFACTORY_REPO = "registry.example:6555/scp/server-cloud";
    private static final String ARTIFACTORY_DOCKER_SEARCH = "artifactory-docker-search:1.3.0";
    private static final String RUN_TABLEAU_SERVER_LOG = "/var/opt/tableau/tableau_server/supervisord/run-tableau-server.log";
    // this script is used to determine if a humpback image container inside the docker is already running or not
    private static final String SERVER_READY_CHECK = "/docker/server-ready-check";
    /**
     * Image pulls and file operations may run for 30 minutes and all other commands for 5; callers
     * pass these as milliseconds.
     */
    private static final Duration IMAGE_DOWNLOAD_TIMEOUT = Duration.ofMinutes(30);
    private static final Duration FILE_TRANSFER_TIMEOUT = Duration.ofMinutes(30);
    private static final Duration SHORT_COMMAND_TIMEOUT = Duration.ofMinutes(5);

    /**
     * timeOut is in milliseconds. accessContainer makes the runner target the container, and
     * useRootContainerUser runs the command there as root.
     */
    public static IBaseProcessRunner.Result executeCmd(List<String> cmds,
            String hostname,
            long timeOut,
            boolean useSudo,
            boolean accessContainer,
            boolean useRootContainerUser) {
        final ServerProcessRunner runner = new ServerProcessRunner(hostname, accessContainer);

        // Remove sudo if useSudo is false
        if (!useSudo) {
            runner.setAddSudoArguments(false);
        }
        if (useRootContainerUser) {
            runner.setRootContainerUser(true);
        }

        // Only the first argument is logged as the command, so later arguments such as passwords
        // do not appear in the execution line; an empty list logs "".
        String command = cmds.isEmpty() ? "" : cmds.get(0);
        IBaseProcessRunner.Result res;
        try {
            s_logger.info(String.format("Executing commands: %s ", command));
            res = runner.runProcess(cmds, timeOut);
        } catch (IOException | InterruptedException ex) {
            throw new IBaseProcessRunner.RunException(
                    String.format("Error executing commands: %s on node '%s', error message : '%s'",
                            command, hostname, ex.getMessage()));
        }
        s_logger.info(String.format("Result after running commands: '%s' ", res.output));

        // A nonzero exit throws unless it is one of the tolerated commands below, in which case it
        // is only logged at debug level.
        if (res.exitValue != 0) {
            String message = String.format("Failed to execute commands %s on node %s, details: %s",
                    command, hostname, res.toString());

            // If the command contains rm, stop, rmi or cat and fails,
            // we log it and keep the test run going
            if (cmds.contains("rm") || cmds.contains("stop") || cmds.contains("rmi") || cmds.contains("cat")) {
                s_logger.debug(message);
            } else {
                throw new IBaseProcessRunner.RunException(message);
            }
        }
        return res;
    }

    /**
     * Execute the bash command inside the docker container
     */
    public static IBaseProcessRunner.Result executeDockerBashCmd(String bashCmd, String hostname, long timeOut) {
        List<String> args = new ArrayList<>();
        args.add("bash");
        args.add("-c");
        // If host is local, do not wrap the command in quotes
        if (RemoteUtils.isHostLocal(hostname)) {
            args.add(bashCmd);
        } else {
            args.add("'" + bashCmd + "'");
        }

        // Bash commands always run inside the container as root, without sudo.
        return DockerHelper.executeCmd(args, hostname, SHORT_COMMAND_TIMEOUT.toMillis(), false, true, true);
    }

    public static String searchHumpbackImage(String hostname, String username, String password, String branch,
            String version) {

        String artifactorySearchImage = String.format("%s/%s", ARTIFACTORY_REPO, ARTIFACTORY_DOCKER_SEARCH);
        // The search image must be present before docker run, so it is pulled first; this pull
        // runs for up to 30 minutes.
        DockerHelper.pullDockerImage(hostname, artifactorySearchImage);

        List<String> args = new ArrayList<>();
        args.add(DOCKER);
        args.add("run");
        args.add("-i");
        args.add(artifactorySearchImage);
        args.add("-u");
        args.add(username);
        args.add("-p");
        args.add(password);
        args.add("-s");
        args.add("humpback");
        args.add("-b");
        args.add(branch);

        // Example: branch "main" with version "123" adds "--version main.123"; a null version
        // omits the option and leaves the tag choice to the search image.
        if (version != null) {
            args.add("--version");
            args.add(String.format("%s.%s", branch, version));
        }

        IBaseProcessRunner.Result res = DockerHelper.executeCmd(args, hostname, SHORT_COMMAND_TIMEOUT.toMillis(), false, false, false);
        // The tag is the search output with every CR and LF removed; it is appended after the
        // repository, "humpback" and the branch to form the image reference.
        String imageVersion = res.output.replace("\n", "").replace("\r", "");
        s_logger.info(String.format("ImageVersion: '%s' ", imageVersion));
        return String.format("%s/humpback/%s:%s", ARTIFACTORY_REPO, branch, imageVersion);
    }

    // Create TSM admin user account inside the container
    public static void createHumpbackTSMAdminAccount(String hostname, String username, String password,
            String privilegedGroupName, Integer uid) {
        // Creates a system account with the given uid and primary group, no home directory and
        // /bin/true as its shell; a null uid throws before anything runs.
        List<String> args = new ArrayList<>();
        args.add("useradd");
        args.add("--system");
        args.add("-u");
        args.add(uid.toString());
        args.add("-M");
        args.add("--shell");
        args.add("/bin/true");
        args.add("-g");
        args.add(privilegedGroupName);
        args.add(username);

        DockerHelper.executeCmd(args, hostname,
                SHORT_COMMAND_TIMEOUT.toMillis(),
                false,
                true,
                true);
        // The account must exist before this step. The password plus newline is base64-encoded so
        // the shell line holds only base64 characters whatever the password contains, and it is
        // decoded inside the container for passwd --stdin. Example: "pw" becomes "cHcK".
        DockerHelper.executeDockerBashCmd(
                String.format("echo %s | base64 -d | passwd --stdin %s",
                        Base64.getEncoder().encodeToString((password + "\n").getBytes(StandardCharsets.UTF_8)),
                        username),
                hostname,
                SHORT_COMMAND_TIMEOUT.toMillis());
    }

    public static void pullDockerImage(String hostname, String imageName) {
        List<String> args = new ArrayList<>();
        args.add(DOCKER);
        args.add("pull");
        args.add(imageName);
        // Runs on the host without sudo; a failed pull throws, because "pull" is not a tolerated
        // command.
        DockerHelper.executeCmd(args, hostname, IMAGE_DOWNLOAD_TIMEOUT.toMillis(), false, false, false);
    }

    public static void copyFilesFromHostToContainer(List<String> files, String hostname, String containerName) {
        // The same path is used on both sides, so "/tmp/a.txt" is copied to "c1:/tmp/a.txt". Null
        // entries are skipped, and a failed copy throws and stops the remaining files.
        for (String filePath : files) {
            if (filePath == null) {
                // Skip null files otherwise will get error in the next command
                continue;
            }
            final List<String> args = new ArrayList<>();
            args.add(DOCKER);
            args.add("cp");
            args.add(filePath);
            args.add(String.format("%s:%s", containerName, filePath));
            DockerHelper.executeCmd(args, hostname,
                    FILE_TRANSFER_TIMEOUT.toMillis(),
                    false,
                    false,
                    false);
        }
    }

    public static void copyFilesFromContainerToHost(List<String> files, String hostname, String containerName) {
        // Mirror of copyFilesFromHostToContainer: "c1:/tmp/a.txt" is copied back to "/tmp/a.txt"
        // on the host, with the same null skipping and stop-on-failure.
        for (String filePath : files) {
            if (filePath == null) {
                // Skip null files otherwise will get error in the next command
                continue;
            }
            final List<String> args = new ArrayList<>();
            args.add(DOCKER);
            args.add("cp");
            args.add(String.format("%s:%s", containerName, filePath));
            args.add(filePath);
            DockerHelper.executeCmd(args, hostname,
                    FILE_TRANSFER_TIMEOUT.toMillis(),
                    false,
                    false,
                    false);
        }
    }

    // Output the humpback docker container log for investigation
    public static void logDockerContainerDeploymentInfo(String hostname, String containerName) {
        final List<String> args = new ArrayList<>();
        args.add(DOCKER);
        args.add("logs");
        args.add(containerName);

        s_logger.info(String.format("Output %s container log for investigation: ", containerName));
        // The container log reaches the test log through executeCmd's result logging; a failing
        // docker logs throws, because "logs" is not tolerated.
        DockerHelper.executeCmd(args, hostname, SHORT_COMMAND_TIMEOUT.toMillis(), false, false, false);
    }

    // Output the run tableau server log from inside the container for investigation
    public static void logDockerContainerRuntimeInfo(String hostname, String containerName) {
        final List<String> args = new ArrayList<>();
        args.add("cat");
        args.add(RUN_TABLEAU_SERVER_LOG);

        s_logger.info(
                String.format("Output %s container run tableau server log for investigation: ", containerName));
        // Runs cat inside the container as the non-root user; a missing log file is only logged,
        // because "cat" is a tolerated argument.
        DockerHelper.executeCmd(args, hostname, SHORT_COMMAND_TIMEOUT.toMillis(), false, true, false);
    }

    public static boolean isHumpbackRunning(String hostname) {
        final ServerProcessRunner runner = new ServerProcessRunner(hostname, true);
        // The ready-check script runs inside the container without sudo; a nonzero exit means not
        // ready and throws nothing.
        runner.setAddSudoArguments(false);
        ArrayList<String> serverStatusArgs = new ArrayList<>();
        serverStatusArgs.add(SERVER_READY_CHECK);
        IBaseProcessRunner.Result res;
        try {
            res = runner.runProcess(serverStatusArgs, SHORT_COMMAND_TIMEOUT.toMillis());
        } catch (IOException | InterruptedException ex) {
            // No need to throw exception if server is not running.
            s_logger.debug(
                    String.format("Error executing commands: %s on node '%s', error message : '%s'",
                            String.join(" ", serverStatusArgs), hostname, ex.getMessage()));
            return false;
        }
        return res.exitValue == 0;
    }

    public static void addRunAsUserIntoDockerGroup(String hostname) {
        // Add the remote linux user into the docker group
        String username = CommonTestConfig.getInstance().getRemoteUsername();
        s_logger.info(String.format("Adding remote linux runas user into docker group"));
        final ServerProcessRunner runner = new ServerProcessRunner(hostname);
        ArrayList<String> addDockerRunasUserArgs = new ArrayList<>();
        addDockerRunasUserArgs.add("usermod");
        // The -a flag appends docker to the user's groups without removing the existing ones.
        addDockerRunasUserArgs.add("-a");
        addDockerRunasUserArgs.add("-G");
        addDockerRunasUserArgs.add("docker");
        addDockerRunasUserArgs.add(username);

        try {
            // The exit value is not examined here; only I/O errors or interruption raise
            // RunException.
            runner.runProcess(addDockerRunasUserArgs, SHORT_COMMAND_TIMEOUT.toMillis());
        } catch (IOException | InterruptedException ex) {
            throw new IBaseProcessRunner.RunException(String.format(
                    "Fail to add your currently running user into the docker group, error message : '%s'",
                    ex.getMessage()));
        }
    }

    /**
     * Each non-null path is changed one at a time, inside the container as root; the first failure
     * throws and the remaining files are left unchanged.
     */
    public static void changeFilesGroupPermissionInsideContainer(List<String> files, String hostname, String groupName) {
        for (String filePath : files) {
            // Skip null files otherwise will get error in the next command
            if (filePath == null) {
                continue;
            }

            final List<String> args = new ArrayList<>();
            args.add("chgrp");
            args.add(groupName);
            args.add(filePath);
            DockerHelper.executeCmd(args, hostname,
                    FILE_TRANSFER_TIMEOUT.toMillis(),
                    false,
                    true,
                    true);
        }
    }

    /**
     * Same per-file, root-in-container pattern as changeFilesGroupPermissionInsideContainer, using
     * chown with the given owner.
     */
    public static void changeFilesOwnerInsideContainer(List<String> files, String hostname, String ownerName) {
        for (String filePath : files) {
            // Skip null files otherwise will get error in the next command
            if (filePath == null) {
                continue;
            }

            final List<String> args = new ArrayList<>();
            args.add("chown");
            args.add(ownerName);
            args.add(filePath);
            DockerHelper.executeCmd(args, hostname,
                    FILE_TRANSFER_TIMEOUT.toMillis(),
                    false,
                    true,
                    true);
        }
    }

    /**
     * Copies each file into dir inside the container as the non-root user; "cp" is not tolerated,
     * so a failed copy throws and stops the loop.
     */
    public static void copyFilesInContainer(List<String> files, String hostname, String dir) {
        for (String filePath : files) {
            // Skip null files otherwise will get error in the next command
            if (filePath == null) {
                continue;
            }

            final List<String> args = new ArrayList<>();
            args.add("cp");
            args.add(filePath);
            args.add(dir);
            DockerHelper.executeCmd(args, hostname,
                    FILE_TRANSFER_TIMEOUT.toMillis(),
                    false,
                    true,
                    false);
        }
    }

    // Link the container's /etc/localtime to the time zone file the host's /etc/localtime points to
    public static void changeLocalTimeZone(String hostname) {
        String timeZonePath;
        List<String> args = new ArrayList<>();
        args.add("readlink");
        args.add("-f");
        args.add("/etc/localtime");

        // Runs on the host; readlink -f resolves the whole symlink chain, and trim drops the
        // trailing newline before the path is reused.
        timeZonePath = DockerHelper.executeCmd(args, hostname,
                SHORT_COMMAND_TIMEOUT.toMillis(),
                false,
                false,
                false).output.trim();

        args = new ArrayList<>();
        args.add("ln");
        args.add("-snf");
        args.add(timeZonePath);
        args.add("/etc/localtime");
        // Runs in the container as root; -n replaces an existing /etc/localtime symlink rather
        // than following it, -f overwrites it, and the link works only if the same zone file path
        // exists inside the container.
        DockerHelper.executeCmd(args, hostname, SHORT_COMMAND_TIMEOUT.toMillis(), false, true, true);
    }
}
