package com.elverel.test.shared.commonutils;

import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.RunException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Pattern;

/*
 * Example output of the sc qc command:
 *
 * C:\> sc qc "<ServiceName>"
 * [SC] QueryServiceConfig SUCCESS
 *
 * SERVICE_NAME: <ServiceName>
 *         TYPE               : 10  WIN32_OWN_PROCESS
 *         START_TYPE         : 4   DISABLED
 *         ERROR_CONTROL      : 1   NORMAL
 *         BINARY_PATH_NAME   : "<path to binary>"
 *         LOAD_ORDER_GROUP   :
 *         TAG                : 0
 *         DISPLAY_NAME       : <Service display name>
 *         DEPENDENCIES       :
 *         SERVICE_START_NAME : LocalSystem
 *
 * C:\>
 */

/**
 * A class for controlling a Windows or Linux service on localhost or a remote host.
 */
public class ServiceController {

    private static final long TIMEOUT_IN_MS = 120000L;
    private static final String CMD_BUFFER_SIZE = "5000";
    private static final String DEFAULT_SC_PATH = "c:\\Windows\\system32\\sc";
    private static final String SYSTEMCTL = "systemctl";

    private final String m_hostName;
    private final String m_serviceName;
    private final boolean m_isLinux;

    public enum Status {
        STOPPED,
        RUNNING,
        STOP_PENDING,
        START_PENDING,
        CONTINUE_PENDING,
        PAUSED,
        PAUSE_PENDING,
        UNKNOWN
    }

    /**
     * Class constructor.
     *
     * @param serviceName The name of the service for which this object will retrieve and/or set state
     * or for which operations will be performed on (e.g. start, stop, config, etc.)
     */
    public ServiceController(String serviceName) {
        this("localhost", serviceName);
    }

    /**
     * Class constructor.
     *
     * @param hostName The name of the host for which this object will retrieve and/or set state
     * or for which operations will be performed on (e.g. start, stop, config, etc.)
     * @param serviceName The name of the service for which this object will retrieve and/or set state
     * or for which operations will be performed on (e.g. start, stop, config, etc.)
     */
    public ServiceController(String hostName, String serviceName) {
        // The OS is decided once here from the host; every later command picks sc or systemctl
        // from this flag, so a host whose OS changes needs a new controller.
        m_isLinux = OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(hostName));
        m_hostName = hostName;
        m_serviceName = serviceName;
    }

    /**
     * Start the service.
     *
     * @return The result of the operation.
     */
    public Result start() {
        return runService("start");
    }

    /**
     * Stop the service.
     *
     * @return The result of the operation.
     */
    public Result stop() {
        return runService("stop");
    }

    /**
     * Delete the service.
     *
     * @return The result of the operation.
     */
    public Result delete() {
        return runService(m_isLinux ? "disable" : "delete");
    }

    /**
     * Get the current status of the service.
     *
     * @return The status of the service.
     */
    public Status getStatus() {
        String queryKey = m_isLinux ? "is-active" : "query";
        Result result = runService(queryKey);

        // on Windows a non-zero exit code (e.g. the service does not exist)
        // is considered status Unknown.
        if (!m_isLinux && (result.exitValue != 0)) {
            return Status.UNKNOWN;
        }

        // Any output no pattern recognises, including an empty string, comes back as UNKNOWN.
        return parseStatus(result.output);
    }

    /**
     * Get the configuration of the service.
     *
     * @return The configuration state of the service.
     */
    public Result getConfig() {
        // With no arguments given, the buffer size is passed on as an extra argument after the
        // service name on Windows; on Linux no extra argument is passed.
        return m_isLinux ? getConfig(new String[0]) : getConfig(CMD_BUFFER_SIZE);
    }

    /**
     * Get the configuration of the service.
     *
     * @param arguments Optional arguments.
     *
     * @return The configuration state of the service.
     */
    public Result getConfig(String... arguments) {
        String configKey = m_isLinux ? "show" : "qc";
        // The list is fixed-size and backed by the array; runService only reads it.
        List<String> args = Arrays.asList(arguments);
        return runService(configKey, args);
    }

    /**
     * Start the service and wait until it is running (or the operation times out).
     *
     * @return The result of the operation.
     */
    public Result startAndWait() {
        return startAndWait(TIMEOUT_IN_MS);
    }

    /**
     * Start the service and wait until it is running (or the operation times out).
     *
     * @param timeoutInMilliseconds The timeout period.
     *
     * @return The result of the operation.
     */
    public Result startAndWait( final long timeoutInMilliseconds) {
        Result result = start();
        // Waiting only happens when the command itself succeeded; a failed start returns at once
        // with its result and no wait.
        if (result.exitValue == 0) {
            waitForStatus(timeoutInMilliseconds, Status.RUNNING);
        }
        return result;
    }

    /**
     * Stop the service and wait until it is stopped (or the operation times out).
     *
     * @return The result of the operation.
     */
    public Result stopAndWait() {
        return stopAndWait(TIMEOUT_IN_MS);
    }

    /**
     * Stop the service and wait until it is stopped (or the operation times out).
     *
     * @param timeoutInMilliseconds The timeout period.
     *
     * @return The result of the operation.
     */
    public Result stopAndWait(final long timeoutInMilliseconds) {
        Result result = stop();
        if (result.exitValue == 0) {
            waitForStatus(timeoutInMilliseconds, Status.STOPPED);
        }
        return result;
    }

    /**
     * Delete the service and wait until the status is unknown (or the operation times out).
     *
     * @return The result of the operation.
     */
    public Result deleteAndWait() {
        return deleteAndWait(TIMEOUT_IN_MS);
    }

    /**
     * Delete the service and wait until the status is unknown (or the operation times out).
     *
     * @param timeoutInMilliseconds The timeout period.
     *
     * @return The result of the operation.
     */
    public Result deleteAndWait(final long timeoutInMilliseconds) {
        Result result = delete();
        if (result.exitValue == 0 && !m_isLinux) {
            // On Linux delete only disables the unit, and is-active can still report a recognised
            // state, so no wait is done there.
            waitForStatus(timeoutInMilliseconds, Status.UNKNOWN);
        }
        return result;
    }

    /**
     * Wait for the service to reach a desired status (NOTE: this method will throw an exception
     * if the service does not exist).
     *
     * @param timeoutInMilliseconds The timeout period.
     * @param targetStatus The status to wait for.
     */
    public void waitForStatus(final long timeoutInMilliseconds, final Status targetStatus) {
        long startTime = System.currentTimeMillis();
        while (true) {
            // Each pass runs a full sc or systemctl process, bounded by TIMEOUT_IN_MS, so one pass
            // can take longer than the whole wait timeout.
            Status status = getStatus();

            // The target check comes before the UNKNOWN check so that waiting for UNKNOWN, as
            // deleteAndWait does, returns instead of throwing.
            if (isTargetStatusReached(targetStatus, status)) {
                return;
            }

            // if the service is not available and we did not expect for it to not
            // exist, throw an exception.
            if (status == Status.UNKNOWN) {
                throw new IllegalStateException("service is not available");
            }

            // The timeout is checked only between polls, so the real wait can exceed it by up to
            // one query plus one second of sleep.
            if (System.currentTimeMillis() - startTime > timeoutInMilliseconds) {
                throw new RuntimeException(String.format(
                        "timed out waiting for service %s on host %s to be in %s mode",
                        m_serviceName,
                        m_hostName,
                        targetStatus));
            }

            try {
                // Polls once per second; an interrupt is swallowed and polling goes on, so the
                // interrupt flag is lost.
                Thread.sleep(1000L);
            }
            catch ( InterruptedException ex) {
            }
        }
    }

    /**
     * Check if the status is reached.
     *
     * @param target The target status.
     * @param current The current status.
     *
     * @return True if the status is reached, false otherwise.
     */
    private boolean isTargetStatusReached(final Status target, final Status current) {
        // A pending target also counts as reached once the service has gone past it, e.g. waiting
        // for START_PENDING accepts RUNNING.
        return target == current ||
               (target == Status.START_PENDING && current == Status.RUNNING) ||
               (target == Status.STOP_PENDING && current == Status.STOPPED);
    }

    /** Regex pattern to search for service in STOPPED state (Windows). */
    private static final Pattern STOPPED_PATTERN_W = Pattern.compile("\\s+STATE\\s+:\\s+1\\s+STOPPED\\s+");

    /** Regex pattern to search for service in STOPPED state (Linux). */
    private static final Pattern STOPPED_PATTERN_L = Pattern.compile("\\s+Active:\\s+inactive\\s+\\(dead\\)\\s+\\w+");

    /** Regex pattern to search for service in START_PENDING state (Windows). */
    private static final Pattern START_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+2\\s+START_PENDING\\s+");

    /** Regex pattern to search for service in STOP_PENDING state (Windows). */
    private static final Pattern STOP_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+3\\s+STOP_PENDING\\s+");

    /** Regex pattern to search for service in RUNNING state (Windows).*/
    private static final Pattern RUNNING_PATTERN_W = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+RUNNING\\s+");

    /** Regex pattern to search for service in RUNNING state (Linux). */
    private static final Pattern RUNNING_PATTERN_L = Pattern.compile("\\s+Active:\\s+active\\s+\\(running\\)\\s+\\w+");

    /** Regex pattern to search for service in CONTINUE_PENDING state. */
    private static final Pattern CONTINUE_PENDING_PATTERN =
        Pattern.compile("\\s+STATE\\s+:\\s+4\\s+CONTINUE_PENDING\\s+");

    /** Regex pattern to search for service in PAUSED state. */
    private static final Pattern PAUSED_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+PAUSED\\s+");

    /** Regex pattern to search for service in PAUSE_PENDING state. */
    private static final Pattern PAUSE_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+PAUSE_PENDING\\s+");

    /** Search string to look for service running in Linux environment. */
    private static final String LINUX_RUNNING = "active";

    /** Search string for service not running in Linux environment. */
    private static final String LINUX_STOPPED = "inactive";

    /**
     * Parse the status from the sc.exe query or systemctl is-active output.
     *
     * @param output The string output of the query command.
     *
     * @return The status most accurately reflected in the given output.
     */
    private Status parseStatus(final String output) {
        // Linux output is matched exactly after trimming; any other state such as "activating" or
        // "failed" falls through to UNKNOWN.
        if (m_isLinux) {
            // systemctl is-active prints the bare state name
            if (output.trim().equalsIgnoreCase(LINUX_RUNNING)) {
                return Status.RUNNING;
            }
            else if (output.trim().equalsIgnoreCase(LINUX_STOPPED)) {
                return Status.STOPPED;
            }
        }
        else {
            // Order matters: pending states are tested before RUNNING, and the first pattern that
            // matches wins.
            if (STOPPED_PATTERN_W.matcher(output).find() ||
                STOPPED_PATTERN_L.matcher(output).find()) {
                return Status.STOPPED;
            }
            else if (START_PENDING_PATTERN.matcher(output).find()) {
                return Status.START_PENDING;
            }
            else if (STOP_PENDING_PATTERN.matcher(output).find()) {
                return Status.STOP_PENDING;
            }
            else if (RUNNING_PATTERN_W.matcher(output).find() ||
                     RUNNING_PATTERN_L.matcher(output).find()) {
                return Status.RUNNING;
            }
            else if (CONTINUE_PENDING_PATTERN.matcher(output).find()) {
                return Status.CONTINUE_PENDING;
            }
            else if (PAUSED_PATTERN.matcher(output).find()) {
                return Status.PAUSED;
            }
            else if (PAUSE_PENDING_PATTERN.matcher(output).find()) {
                return Status.PAUSE_PENDING;
            }
        }
        return Status.UNKNOWN;
    }

    /**
     * Run a service command (sc or systemctl).
     *
     * @param command The service command.
     *
     * @return The result of the operation.
     */
    private Result runService(final String command) {
        return runService(command, new ArrayList<String>());
    }

    /**
     * Run a service command (sc or systemctl).
     *
     * @param command The service command.
     * @param options Optional arguments.
     *
     * @return The result of the operation.
     */
    private Result runService(final String command, final List<String> options) {

        try {
            List<String> args = new ArrayList<>();
            String processRunnerHost;
            if (m_isLinux) {
                processRunnerHost = m_hostName;

                // Run the systemctl command as the tableau user via su -l -c;
                // for remote hosts the command is passed in quotes
                StringJoiner cmd = new StringJoiner(" ");
                cmd.add(SYSTEMCTL);
                cmd.add("--user");
                cmd.add(command);
                cmd.add(m_serviceName);
                for (String option : options) {
                    cmd.add(option);
                }
                // The whole systemctl line must be a single argument to su -c, which is why it is
                // joined with spaces rather than added word by word.
                args.add("su");
                args.add("-l");
                args.add("tableau");
                args.add("-c");
                if(RemoteUtils.isHostLocal(m_hostName)) {
                    args.add(cmd.toString());
                } else {
                    // For a remote host the line goes through another shell, so the quotes keep it
                    // as one argument there.
                    args.add("\"" + cmd.toString() + "\"");
                }
            }
            else {
                args.add(DEFAULT_SC_PATH);
                // sc always runs on the local machine and reaches a remote host through the \\host
                // argument.
                processRunnerHost = "localhost";
                // This compares references, not contents, so a hostName that equals "localhost"
                // but is a different String object still gets the \\ prefix added.
                if (m_hostName != "localhost") {
                    args.add("\\\\" + m_hostName);
                }
                args.add(command);
                args.add(m_serviceName);
                for (String option : options) {
                    args.add(option);
                }
            }

            // TIMEOUT_IN_MS is also applied to each single command run here, not just to the wait
            // loops.
            return BaseProcessRunnerFactory
                    .createBaseProcessRunner(processRunnerHost)
                            .runProcess(args, TIMEOUT_IN_MS);

        }
        catch ( IOException | InterruptedException ex) {
            throw new RunException("Error running service: " + ex.getMessage(), ex);
        }
    }
}
