package com.elverel.test.shared.commonutils.process;

import com.elverel.test.server.configuration.CommonTestConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * IBaseProcessRunner assists with creating, running and cleaning up a new process. It is capable
 * of running both local and remote processes. It doesn't know anything about the role of the
 * process it's running, but instead just follows the orders from who requests it.
 */
public interface IBaseProcessRunner {

    /** Provide a way of shortcutting a timeout in ms for a particular execution */
    long DEFAULT_SSH_TIMEOUT_IN_MS = 300000;

    /**
     * @return The expected path of PsExec on the host machine.
     */
    Path getPsExecPath();

    /**
     * Simply used to set the username and password the BaseProcessRunner should
     * use when creating the PsExec process on Windows.
     *
     * @param username
     *            The username that should be used when running the PsExec process.
     * @param password
     *            The password that should be used with the given username.
     */
    void setRunAsUserInfo(String username, String password);

    /**
     * Simply used to set the username and group that the BaseProcessRunner should sudo to when
     * running on Unix.
     *
     * @param username
     *            The username that should be sudoed to.
     * @param groupname
     *            The group that should be sudoed to.
     */
    void setSudoUserAndGroup(String username, String groupname);

    /**
     * If the configuration is running processes on local Linux, pass sudo arguments to the
     * process to run as an alternate user.
     * <p/>
     * If the configuration is running processes on remote Linux, add the sudo command after the
     * ssh arguments to run the process as an alternate user.
     *
     * @param addSudoArguments
     *            Set whether to add sudo arguments.
     */
    void setAddSudoArguments(boolean addSudoArguments);

    /**
     * If the configuration is running docker exec commands, pass the -u root arguments to force the
     * command to run as the root user irrespective of the user Id configured for the container.
     *
     * @param rootContainerUser
     *            Set whether to add root container.
     */
    void setRootContainerUser(boolean rootContainerUser);

    /**
     * Set whether or not the runner should try to log the output of the process it's running. When
     * true, the runner will log the process's output in its entirety upon completion (when the
     * process has ended). When false, the process's output won't be logged, but will be collected
     * and provided back to the caller upon completion.
     *
     * @param logOutput
     *            True if the process's output should be automatically logged, false if output
     *            should be obtainable only by looking at the Result object returned from runProcess
     *            after completion.
     */
    void setLogOutput(boolean logOutput);

    /**
     * @return The IP or FQDN of the host the IBaseProcessRunner is running for by default.
     */
    String getHost();

    /**
     * The value reaches the ssh command line through the runner's m_sshVerbosity; when none is
     * set, the ssh builders fall back to LogLevel=QUIET.
     */
    public void setSshVerbosity(int verboseLevel);

    /**
     * Run the process with the given arguments.
     *
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     * @param args Array of arguments to pass to the process
     *
     * @return A result object describing the exit value and output
     */
    Result runProcess(long timeoutInMs, String... args) throws IOException, InterruptedException;

    /**
     * Run the process with the given arguments.
     *
     * @param args List of arguments to pass to the process
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     *
     * @return A result object describing the exit value and output
     */
    Result runProcess(List<String> args, long timeoutInMs)
            throws IOException, InterruptedException;

    /**
     * Run the process with the given arguments.
     *
     * @param args List of arguments to pass to the process
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     * @param privCheckDisabledOnRemoteHost Flag to disable privilege check for listener sent to remote host
     *
     * @return A result object describing the exit value and output
     */
    Result runProcess(List<String> args, long timeoutInMs, boolean privCheckDisabledOnRemoteHost)
            throws IOException, InterruptedException;

    /**
     * Run the process with the given arguments.
     *
     * @param args List of arguments to pass to the process.
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     * @param redactList List of arguments to be redacted in logs
     *
     * @return A result object describing the exit value and output
     */
    Result runProcess(List<String> args, long timeoutInMs, List<String> redactList)
            throws IOException, InterruptedException;

    /**
     * Run the process with the given arguments.
     *
     * @param args List of arguments to pass to the process.
     * @param env Map of environment variables to include in the process's environment.
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     *
     * @return A result object describing the exit value and output
     */
    Result runProcess(List<String> args, Map<String, String> env, long timeoutInMs)
            throws IOException, InterruptedException;

    /**
     * Run the process with the given arguments.
     *
     * @param args List of arguments to pass to the process.
     * @param env Map of environment variables to include in the process's environment.
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     * @param redactList List of arguments to be redacted in logs
     *
     * @return A result object describing the exit value and output
     */
    Result runProcess(List<String> args, Map<String, String> env, long timeoutInMs,
            List<String> redactList) throws IOException, InterruptedException;

    /**
     * Run the process with the given arguments.
     *
     * @param args List of arguments to pass to the process.
     * @param env Map of environment variables to include in the process's environment.
     * @param redactList List of String where arguments to be redacted in logs
     * @param timeoutInMs The time, in milliseconds, to wait for the process to exit.
     * @return A result object describing the exit value and output
     */
    Result runProcess(List<String> args, Map<String, String> env, List<String> redactList,
            long timeoutInMs) throws IOException, InterruptedException;

    /**
     * extraFiles is passed through to the interactive runner.
     */
    Result runProcess(List<String> args, Map<String, String> env, List<String> redactList,
            long timeoutInMs, List<String> extraFiles)
            throws IOException, InterruptedException;

    /**
     * The most complete overload; privCheckDisabledOnRemoteHost is forwarded down to the arguments
     * builder.
     */
    Result runProcess(List<String> args, Map<String, String> env, List<String> redactList,
            long timeoutInMs, List<String> extraFiles, boolean privCheckDisabledOnRemoteHost)
            throws IOException, InterruptedException;

    /**
     * Start a new process with the indicated parameters and get a Process object back
     * This allows the caller to interact directly with the stdout and stderr streams and to
     * send input using the stdin stream of the process.  It is the caller's responsibility to
     * read those streams as necessary to prevent the process from blocking.
     *
     * Note: The returned object is java.lang.Process but while using streams from that object,
     * it is recommended that you use the try-with-resources statement. For example,
     *
     * \code{.java}
     *        ...
     *        IBaseProcessRunner m_baseProcessRunner = ...
     *        ...
     *        final java.lang.Process childProcess = m_baseProcessRunner.startProcess(args);
     *
     *        // Send input to process via stdin
     *        Writer writer =
     *                new BufferedWriter(new OutputStreamWriter(childProcess.getOutputStream(), StandardCharsets.UTF_8));
     *        writer.write("some command text to send to the child process \n");
     *
     *        ...
     *
     *        try (final BufferedReader stdOutReader =
     *                new BufferedReader(new InputStreamReader(childProcess.getInputStream()));
     *
     *                final BufferedReader stdErrReader =
     *                new BufferedReader(new InputStreamReader(childProcess.getErrorStream()))) {
     *
     *           while (someCondition()) {
     *               final boolean stdOutReady = stdOutReader.ready();
     *               if (stdOutReady) {
     *                  // process data in stdOutput
     *               }
     *
     *               final boolean stdErrReady = stdErrReader.ready();
     *               if (stdErrReady) {
     *                  // process data in stdErrput
     *               }
     *           }
     *
     *           ...
     *         }
     *
     * \endcode
     *
     * @param args
     *            Command string to be passed to builder
     * @return Process object created by the start() method of ProcessBuilder
     *
     * @throws IOException
     *             if an I/O error occurs
     */
    Process startProcess(List<String> args)
            throws IOException;

    /**
     * Using the IP address, and the username/password, convert a native command to one that will
     * run on a remote machine (Automatically detects the OS type).
     *
     * @param args
     *            Command string to be passed to builder
     * @param redactList
     *            List of arguments to be redacted in logs
     *
     * @return An altered command string suitable for a remote host command.
     */
    List<String> addArgsForRemoteHost(List<String> args, List<String> redactList);

    /**
     * Using the IP address, and the username/password, convert a native command to one that will
     * run on a remote machine (Automatically detects the OS type).
     *
     * @param args
     *            Command string to be passed to builder
     * @param redactList
     *            List of arguments to be redacted in logs
     * @param logFileManager
     *            LogFileManager object which contains paths to each log file
     *
     * @return An altered command string suitable for a remote host command.
     */
    List<String> addArgsForRemoteHost(List<String> args, List<String> redactList, LogFileManager logFileManager);

    /**
     * Using the IP address, and the username/password, convert a native command to one that will
     * run on a remote machine (Automatically detects the OS type).
     *
     * @param args
     *            Command string to be passed to builder
     * @param redactList
     *            List of arguments to be redacted in logs
     * @param logFileManager
     *            LogFileManager object which contains paths to each log file
     * @param privCheckDisabledOnRemoteHost
     *            Flag to disable privilege check for listener sent to remote host
     *
     * @return An altered command string suitable for a remote host command.
     */
    List<String> addArgsForRemoteHost(List<String> args, List<String> redactList,
            LogFileManager logFileManager, boolean privCheckDisabledOnRemoteHost);

    /**
     * Log a warning message that includes the command line and the output of a failed Result
     */
    void logWarning(final Result result);

    /**
     * POJO which represents the results of a process.
     */
    public static class Result {
        /**
         * Only 0 counts as success; any other value, including negative ones, makes isFailed()
         * true.
         */
        public final int exitValue;
        public final String output;
        /**
         * A defensive, unmodifiable copy, so later changes to the caller's list don't alter what
         * this result reports or logs.
         */
        public final List<String> args;
        public static final int S_SUCCESS_VALUE = 0;
        /**
         * The four-argument constructor keeps the caller's list as is rather than copying it, so
         * later changes to that list affect what toString() redacts.
         */
        public final List<String> redactList;

        public Result(int exitValue, String output, List<String> args) {
            this.exitValue = exitValue;
            this.output = output;
            // Copying throws NullPointerException if args is null.
            this.args = Collections.unmodifiableList(new ArrayList<String>(args));
            // With no redact list nothing is ever hidden, even when redaction is turned on.
            redactList = new ArrayList<String>();
        }

        public Result(int exitValue, String output, List<String> args, List<String> redactList) {
            this.exitValue = exitValue;
            this.output = output;
            this.args = Collections.unmodifiableList(new ArrayList<String>(args));
            // No null check here, so a null redactList makes toString() throw once redaction is
            // enabled.
            this.redactList = redactList;

        }

        public boolean isSuccess() {
            return exitValue == S_SUCCESS_VALUE;
        }

        public boolean isFailed() {
            return !isSuccess();
        }

        // Throws without logging; the given message is prefixed to the description of this result.
        public void throwIfFailed(String subscriberErrorMessage) {
            if (isFailed()) {
                throw new RuntimeException(subscriberErrorMessage + ". " + toString());
            }
        }

        /**
         * Outputs the args and output of this process's execution. If CommonTestConfig is
         * configured to redact sensitive test information, any args from redactList will be
         * replaced with "[redacted]".
         *
         * @return formatted string
         */
        @Override
        public String toString() {
            List<String> argsForLogging;
            // Redaction is a global switch read at every call, so the same Result may print
            // differently if the configuration changes.
            if (!CommonTestConfig.getInstance().getRedactForLogging()) {
                argsForLogging = args;
            } else {
                argsForLogging = new ArrayList<String>();
                for (String arg : args) {
                    // Matching uses whole-argument equality: an argument that merely contains a
                    // secret, such as "--pass=x" when "x" is listed, is printed in full.
                    if (redactList.contains(arg)) {
                        argsForLogging.add("[redacted]");
                    } else {
                        argsForLogging.add(arg);
                    }
                }
            }
            return this.getClass().getSimpleName() + "{"
                    + "args=" + argsForLogging
                    + ", exitValue=" + exitValue
                    + ", output=\n===== Output Starts\n" + output
                    + "\n===== Output Ends\n"
                    + "} // Result";
        }
    }

    /**
     * Exception class indicating the need for a retry
     */
    public static class RetryableException extends RunException {
        public RetryableException(final String message) {
            super(message);
        }

        public RetryableException(final String message, final Throwable throwable) {
            super(message, throwable);
        }
    }

    /**
     * Generic error while running a process
     */
    public static class RunException extends RuntimeException {
        public RunException(final String message) {
            super(message);
        }

        public RunException(final String message, final Throwable throwable) {
            super(message, throwable);
        }
    }

    /**
     * Help creating and finding the output files for a process loaded by BaseProcessRunner.
     */
    public static class LogFileManager {

        // Fields:
        private final Logger m_logger;
        /**
         * Eight lowercase hex digits from a random int; for example, -1 formats as "ffffffff". The
         * two paths share it so the output and PsExec logs of one run can be paired.
         */
        private final String m_pathId;
        private final Path m_logOutputPath;
        private final Path m_logPsExecPath;

        /**
         * Creates a new LogFileManager with the given logger. Automatically creates a path ID for
         * an identical set of log paths in the temp directory.
         *
         * @param logger
         *            The log4j logger to use for logging when there's an error with removing or
         *            reading a file.
         */
        public LogFileManager(Logger logger) {
            m_logger = logger;
            Random rand = new Random();
            // Random ids can collide, so two managers may get the same paths, and the later
            // deletion of one would remove the other's files.
            m_pathId = String.format("%08x", rand.nextInt());
            m_logOutputPath = Paths.get(System.getProperty("java.io.tmpdir"),
                    String.format("log_BaseProcessRunner_output_%s.txt", m_pathId));
            m_logPsExecPath = Paths.get(System.getProperty("java.io.tmpdir"),
                    String.format("log_BaseProcessRunner_psexec_%s.txt", m_pathId));
        }

        /**
         * Delete the log files used by the current instance of LogFileManager (if there were any).
         *
         * @return True if both log files existed and were deleted, false otherwise.
         *
         * @throws IOException
         *             if there was an error deleting the file
         */
        public boolean deleteLogsIfExist() throws IOException {
            // Both deletions always run; && is applied only afterwards, so a missing PsExec log
            // does not skip deleting the output log.
            boolean logPsExecDeleted = deleteLogPsExecIfExists();
            boolean logOutputDeleted = deleteLogOutputIfExists();

            return logPsExecDeleted && logOutputDeleted;
        }

        public Path getLogOutputPath() {
            return m_logOutputPath;
        }

        public Path getLogPsExecPath() {
            return m_logPsExecPath;
        }

        /**
         * Get a list of Strings from a log output file.
         *
         * @return A list of strings from the currently-managed logOutputPath, or null if the file
         *         does not exist.
         *
         * @throws IOException
         *             if there is an issue reading the file
         */
        public List<String> readLogOutputFile() throws IOException {
            return readFile(getLogOutputPath(), "Log output");
        }

        /**
         * Get a list of Strings from a log PsExec file.
         *
         * @return A list of strings from the currently-managed logPsExecPath, or null if the file
         *         does not exist.
         *
         * @throws IOException
         *             if there is an issue reading the file
         */

        public List<String> readLogPsExecFile() throws IOException {
            return readFile(getLogPsExecPath(), "Log PsExec");
        }

        /**
         * Get a list of Strings from a file specified by filePath.
         * Returns null if the file cannot be found.
         *
         * @param filePath
         *            The path to the file to read
         * @param fileType
         *            The type of file being read, used in logging statements
         *
         * @return A list of strings from the given file.
         *
         * @throws IOException
         *             if there is an issue reading the file
         */
        public List<String> readFile(Path filePath, String fileType) throws IOException {
            String fileName = filePath.getFileName().toString();

            // A missing file is expected, not an error: it is logged as a warning and null is
            // returned instead of an empty list, so callers must check for null.
            if (!filePath.toFile().exists()) {
                m_logger.warn(String.format("%s file %s did not exist, skipping read.",
                        fileType, fileName));
                return null;
            }

            Reader fileReader = null;
            try {
                // Not using try-with-resources here because we must also handle the IOException
                // when closing the streams.
                fileReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(filePath.toFile()), "US-ASCII"));

                // Read as US-ASCII; the stream is fully collected before the reader is closed in
                // finally.
                return ((BufferedReader) fileReader).lines().collect(Collectors.toList());
            } catch (IOException e) {
                String message = String.format("%s file %s read failed %s",
                        fileType, fileName, e.getMessage());
                m_logger.error(message, e);
                // Rethrown after logging so the caller still sees the failure.
                throw e;
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        String message = String.format("%s file %s close failed %s",
                                fileType, fileName, e.getMessage());
                        m_logger.error(message, e);
                        // An exception thrown here replaces any exception already propagating from
                        // the try block.
                        throw e;
                    }
                }
            }
        }

        /**
         * If the log output file being managed by this instance still exists, attempt to perform a
         * deletion.
         *
         * @return True if the file existed and was deleted, false if it did not exist or could not
         *         be deleted.
         *
         * @throws IOException
         *             if the file deletion fails
         */
        public boolean deleteLogOutputIfExists() throws IOException {
            return deleteFileIfExists(getLogOutputPath(), "Log output");
        }

        /**
         * If the log PsExec file being managed by this instance still exists, attempt to perform a
         * deletion.
         *
         * @return True if the file existed and was deleted, false if it did not exist or could not
         *         be deleted.
         *
         * @throws IOException
         *             if the file deletion fails
         */
        public boolean deleteLogPsExecIfExists() throws IOException {
            return deleteFileIfExists(getLogPsExecPath(), "Log PsExec");
        }

        /**
         * If the given file still exists, attempt to perform a deletion.
         *
         * @param filePath
         *            The path to the file to delete
         * @param fileType
         *            The type of file being deleted, used in logging statements
         *
         * @return True if the file existed and was deleted, false if it did not exist or could not
         *         be deleted.
         *
         * @throws IOException
         *             if the file deletion fails
         */
        public boolean deleteFileIfExists(Path filePath, String fileType) throws IOException {
            String fileName = filePath.getFileName().toString();

            // Returns false without throwing when the file is absent, so cleanup may be called
            // more than once.
            if (!filePath.toFile().exists()) {
                m_logger.warn(String.format("%s file %s did not exist, skipping deletion.",
                        fileType, fileName));
                return false;
            }

            try {
                // The file existed just above, so this is either actually a 'delete the file'
                // or 'report that it was not possible':
                boolean fileWasDeleted = Files.deleteIfExists(filePath);

                // False here means the file disappeared between the existence check and the
                // delete.
                if (fileWasDeleted) {
                    m_logger.debug(String.format("%s file %s existed and was deleted.",
                            fileType, fileName));
                } else {
                    m_logger.error(String.format("%s file %s could not be deleted.",
                            fileType, fileName));
                }
                return fileWasDeleted;
            } catch (IOException e) {
                String message = String.format("%s file %s deletion failed %s",
                        fileType, fileName, e.getMessage());
                m_logger.error(message, e);
                throw e;
            }
        }
    }
}
