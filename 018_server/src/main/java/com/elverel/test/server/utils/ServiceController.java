/*
 * Drives a Windows service on a configured or given host by running the sc command-line tool as a
 * child process and reading its exit code and text output. Each public action goes through runSc,
 * which builds the arguments "sc \\host verb service [extras]" and hands them to a ProcessRunner.
 * getStatus runs a query and maps the STATE line of the output to a Status through regular
 * expressions, falling back to UNKNOWN. The *AndWait variants run an action and, only when sc
 * exits with 0, poll getStatus once per second until the expected state appears, the service
 * becomes unavailable or the timeout passes.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ProcessRunner.Result;
import com.elverel.test.server.utils.ProcessRunner.RunException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ServiceController {

    /**
     * Service states read from sc query output; UNKNOWN also covers a failed query or output that
     * matches no pattern.
     */
    public static enum Status {
        STOPPED,
        RUNNING,
        STOP_PENDING,
        START_PENDING,
        CONTINUE_PENDING,
        PAUSED,
        PAUSE_PENDING,
        UNKNOWN
    }

    private static final String DEFAULT_SC_PATH = "c:\\Windows\\system32\\sc";
    /**
     * Equals 120000 ms and serves both as the default wait and as the process limit for every
     * single sc call.
     */
    private static final long TIMEOUT_IN_MS = 2 * 60 * 1000; // two minutes

    private static final String CMD_BUFFER_SIZE = "5000";

    private final String m_hostName;
    private final String m_serviceName;
    private final ProcessRunner m_processRunner;

    /**
     * Takes the host from the shared ServerTestConfig instance.
     */
    public ServiceController(String serviceName) {
        this(ServerTestConfig.getInstance().getHost(), serviceName);
    }

    public ServiceController(String hostName, String serviceName) {
        m_hostName = hostName;
        m_serviceName = serviceName;
        m_processRunner = new ProcessRunner();
    }

    public Result start() {
        return runSc("start");
    }

    public Result stop() {
        return runSc("stop");
    }

    public Result delete() {
        return runSc("delete");
    }

    /**
     * A non-zero sc exit, as for a service that no longer exists, yields UNKNOWN without parsing
     * the output.
     */
    public Status getStatus() {
        Result scQueryResult = runSc("query");
        if (scQueryResult.exitValue != 0)
            return Status.UNKNOWN;
        return parseStatus(scQueryResult.output);
    }

    /**
     * Runs "sc \\host qc service 5000", with the buffer size appended after the service name.
     */
    public Result getConfig() {
        return runSc("qc", Arrays.asList(new String[] {CMD_BUFFER_SIZE}));
    }

    public Result startAndWait() {
        return startAndWait(TIMEOUT_IN_MS);
    }

    /**
     * The returned Result is that of the start command alone; a failed wait surfaces as an
     * exception, not in it.
     */
    public Result startAndWait(long timeoutInMilliseconds) {
        Result startResult = start();
        if (startResult.exitValue == 0)
            waitForStatus(timeoutInMilliseconds, Status.RUNNING);
        return startResult;
    }

    public Result stopAndWait() {
        return stopAndWait(TIMEOUT_IN_MS);
    }

    public Result stopAndWait(long timeoutInMilliseconds) {
        Result stopResult = stop();
        if (stopResult.exitValue == 0)
            waitForStatus(timeoutInMilliseconds, Status.STOPPED);
        return stopResult;
    }

    public Result deleteAndWait() {
        return deleteAndWait(TIMEOUT_IN_MS);
    }

    /**
     * Waits for UNKNOWN, which waitForStatus accepts as soon as the query stops succeeding.
     */
    public Result deleteAndWait(long timeoutInMilliseconds) {
        Result deleteSuccessful = delete();
        if (deleteSuccessful.exitValue == 0)
            waitForStatus(timeoutInMilliseconds, Status.UNKNOWN);
        return deleteSuccessful;
    }

    /**
     * Each poll can itself take up to TIMEOUT_IN_MS, so the elapsed time can overshoot the given
     * timeout.
     */
    public void waitForStatus(long timeoutInMilliseconds, Status targetStatus) {
        long startTime = System.currentTimeMillis();
        while (true) {
            Status serviceStatus = getStatus();
            // Checked before the UNKNOWN test so that a wait for UNKNOWN, as in deleteAndWait,
            // returns instead of throwing.
            if (areRelatedStatus(targetStatus, serviceStatus))
                return;
            if (serviceStatus == Status.UNKNOWN)
                throw new IllegalStateException("service is not available");
            // Tested after a status check, so even a zero timeout queries once before failing.
            if (System.currentTimeMillis() - startTime > timeoutInMilliseconds)
                throw new RuntimeException(String.format("timed out waiting for service %s on host %s to be in %s mode",
                                                         m_serviceName,
                                                         m_hostName,
                                                         targetStatus));
            try {
                // An interruption is swallowed and polling continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    /*
     * check if the returned status from the server is as expected or will become the same value
     * some time later.
     */
    private boolean areRelatedStatus(Status targetStatus, Status anotherStatus) {
        // For example, waiting for START_PENDING returns once the service is already RUNNING,
        // since it has moved past that state.
        return (targetStatus == anotherStatus)
               || ((targetStatus == Status.START_PENDING) && (anotherStatus == Status.RUNNING))
               || ((targetStatus == Status.STOP_PENDING) && (anotherStatus == Status.STOPPED));
    }

    /**
     * Each pattern needs whitespace on both sides of the STATE line, so "  STATE : 1 STOPPED "
     * matches only STOPPED_PATTERN.
     */
    private static final Pattern STOPPED_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+1\\s+STOPPED\\s+");
    private static final Pattern START_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+2\\s+START_PENDING\\s+");
    private static final Pattern STOP_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+3\\s+STOP_PENDING\\s+");
    private static final Pattern RUNNING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+RUNNING\\s+");
    private static final Pattern CONTINUE_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+CONTINUE_PENDING\\s+");
    private static final Pattern PAUSED_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+PAUSED\\s+");
    private static final Pattern PAUSE_PENDING_PATTERN = Pattern.compile("\\s+STATE\\s+:\\s+4\\s+PAUSE_PENDING\\s+");

    /**
     * Tries the patterns in order with find, which searches anywhere in the output, and returns
     * the first that matches.
     */
    private Status parseStatus(String sctest) {
        if (STOPPED_PATTERN.matcher(sctest).find()) {
            return Status.STOPPED;
        } else if (START_PENDING_PATTERN.matcher(sctest).find()) {
            return Status.START_PENDING;
        } else if (STOP_PENDING_PATTERN.matcher(sctest).find()) {
            return Status.STOP_PENDING;
        } else if (RUNNING_PATTERN.matcher(sctest).find()) {
            return Status.RUNNING;
        } else if (CONTINUE_PENDING_PATTERN.matcher(sctest).find()) {
            return Status.CONTINUE_PENDING;
        } else if (PAUSED_PATTERN.matcher(sctest).find()) {
            return Status.PAUSED;
        } else if (PAUSE_PENDING_PATTERN.matcher(sctest).find()) {
            return Status.PAUSE_PENDING;
        } else {
            return Status.UNKNOWN;
        }
    }

    private Result runSc (String verb) {
        return runSc(verb, new ArrayList<String>());
    }

    /**
     * For host "h", verb "stop" and service "svc" the arguments are the sc path, \\h, stop, svc,
     * then any extras in their given order.
     */
    private Result runSc(String verb, List<String> otherParameters) {
        try {
            List<String> args = new ArrayList<String>();
            args.add(DEFAULT_SC_PATH);
            // The Java literal yields two backslashes before the host name.
            args.add("\\\\" + m_hostName);
            args.add(verb);
            args.add(m_serviceName);
            for (String p : otherParameters) {
                args.add(p);
            }
            return m_processRunner.runProcess(args, TIMEOUT_IN_MS);
        } catch (IOException | InterruptedException e) {
            // IO and interruption failures are rethrown as RunException; a non-zero exit is not
            // treated as an error here and is left to callers.
            throw new RunException("Error running SC (service controller): " + e.getMessage(), e);
        }
    }

}
