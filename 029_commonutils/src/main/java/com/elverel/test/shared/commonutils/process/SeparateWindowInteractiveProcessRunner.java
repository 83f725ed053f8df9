package com.elverel.test.shared.commonutils.process;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Interactive process runner that runs a process on a remote host in a separate window and reads its output and the
 * PsExec output from log files.
 * 
 */
public class SeparateWindowInteractiveProcessRunner implements IInteractiveProcessRunner {

    // Max number of lines read from a log file even if more are present in it.
    private static final int MAX_LINES = 9999;

    /**
     * Instance of the BaseProcessRunner
     */
    private BaseProcessRunner m_baseProcessRunner = null;

    /**
     * Logging mechanism
     */
    final Logger m_logger = Logger.getLogger(this.getClass());

    @Override
    public void setBaseProcessRunner(BaseProcessRunner baseProcessRunner) {
        m_baseProcessRunner = baseProcessRunner;
    }

    @Override
    public IBaseProcessRunner.Result runInteractiveProcess(List<String> args, Map<String, String> env,
                                        List<String> cmds, long timeoutInMs,
                                        List<String> redactList,
                                        boolean uacPermission) throws IOException,
            InterruptedException, IBaseProcessRunner.RetryableException {
        return runProcessSeparateWindow(args, env, timeoutInMs, redactList, uacPermission);
    }

    /**
     * Method for running a process on a separate window using the "start" command and reading its output from log files.
     * 
     * @param args String list of arguments for the process
     * @param timeoutInMs Timeout in milliseconds; if we detect that there is a timeout, we will destroy the original process.
     * @param redactList
     * @param uacPermission
     * @return The exit code and output from the running process.
     * @throws IOException
     * @throws InterruptedException
     */
    private IBaseProcessRunner.Result runProcessSeparateWindow(List<String> args, Map<String, String> env, long timeoutInMs,
                                            List<String> redactList, boolean uacPermission)
            throws IOException, InterruptedException {
        final StringBuffer outputBuffer = new StringBuffer();
        IBaseProcessRunner.LogFileManager logFileManager = new IBaseProcessRunner.LogFileManager(m_logger);

        ProcessBuilder processBuilder = getProcessSeparateWindowBuilder(args, env, redactList,
                                                                        logFileManager, uacPermission);

        final Process process = processBuilder.start();
        InputStream stdOutStream = null;
        OutputStream stdInStream = null;
        Future<Void> gatherStdOutFuture = null;
        Future<Integer> exitValueFuture = null;
        Integer exitValue = null;

        // Boolean flags to track what should be worked on with the finally block
        boolean checkImmediateOutput = true;
        boolean checkPsExecOutput = true;

        String psExecOutput = "";
        try {
            stdOutStream = process.getInputStream();
            gatherStdOutFuture = gatherStream(stdOutStream, outputBuffer);

            stdInStream = process.getOutputStream();
            // The process is given no input. Closing stdin right away keeps it from waiting on
            // input that never arrives.
            stdInStream.close();

            exitValueFuture = waitForProcess(process, timeoutInMs);

            // wait a bounded time for there to be a response, avoids infinite wait if the other
            // process acts up
            try {
                // The unit is milliseconds, so this allows up to five seconds. On
                // timeout the run goes on and the output is read from the log files anyway.
                gatherStdOutFuture.get(BaseProcessRunner.OUTPUT_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw new RuntimeException("caught exception while getting process output", e);
            } catch (TimeoutException e) {
                m_logger.info("caught timeoutexception while waiting for output from process");
            }

            String resultOutput = getProcessOutput(logFileManager);
            psExecOutput = getPsExecOutput(logFileManager);

            try {
                // The exit code reported in the PsExec log takes priority. -1 means none was
                // found, and only then is the local process exit value used.
                exitValue = getExitCode(psExecOutput);
                // Fall back to the exit value of the local process if no exit code was found in the
                // PsExec output
                if (exitValue == -1) {
                    // This blocks until the waiter future finishes. If waitForProcess timed out,
                    // the future is cancelled and get() throws CancellationException.
                    exitValue = exitValueFuture.get();
                }
            } catch (CancellationException e) {
                throw new RuntimeException(String.format("timed out waiting for process. Output was: %s", resultOutput));
            } catch (Exception e) {
                throw new RuntimeException(String.format("caught exception running process. Output was: %s", resultOutput),
                                           e);
            }

            /************************************* Validations *******************************************/
            // Run post-processing validations and change the flag to reflect if this was done. This is used in the
            // finally block to not repeat the post-processing validations
            checkImmediateOutput = false;
            // Under "start" the real output goes to a log file, so anything on the local stdout
            // means the command was not run as intended.
            if (outputBuffer.length() > 0) {
                throw new RuntimeException(
                        String.format("Immediate output for a process running \"start\" should be empty. Output was: %s",
                                      outputBuffer));
            }

            checkPsExecOutput = false;

            // Line endings in the footer are normalized to "\n" because the PsExec log is rebuilt
            // line by line with "\n" joins, so a "\r\n" footer would never match.
            int footerStart = psExecOutput.indexOf(m_baseProcessRunner.m_psexecOutputFooter.replace("\r\n", "\n").replace("\r",
                                                                                                                          "\n"));
            if (footerStart == -1) {
                throw new RuntimeException(
                        "Failed to find expected footer in PSExec output which is unexpected and could indicate an error:\n" +
                                psExecOutput);
            }

            m_logger.debug(String.format("the process '%s' finished with exit code %d. Process output was:\n%s\nPsExec output was:\n%s",
                                         BaseProcessRunner.calculateCommandString(processBuilder, redactList), exitValue,
                                         resultOutput, psExecOutput));

            return new IBaseProcessRunner.Result(exitValue, resultOutput, args, redactList);

        } finally {
            // The post-processing validations are only run here if the flags below are true (meaning that
            // we haven't done them yet).
            if (checkImmediateOutput && outputBuffer.length() > 0) {
                m_logger.error(String.format("Immediate output for a process running \"start\" should be empty. Output was: %s",
                                             outputBuffer));
            }

            if (checkPsExecOutput) {
                // Check that the psexec footer is in the output.
                int footerStart = psExecOutput.indexOf(m_baseProcessRunner.m_psexecOutputFooter);
                if (footerStart == -1) {
                    m_logger.error(String.format("Failed to find expected footer in PSExec output which is unexpected and could indicate an error:\n%s",
                                                         psExecOutput));
                }
            }

            try {
                // Logs are deleted on every path, including failures, after their contents have
                // been read above.
                logFileManager.deleteLogsIfExist();
            } catch (IOException e) {
                String message = String.format("Log file deletion failed %s", e.getMessage());
                m_logger.error(message, e);
            }

            // The exitValue will be null only when something has gone wrong and the process has to be shut down.
            if (exitValue == null && process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    m_logger.warn(String.format("caught exception (%s) while destroying process (%s)",
                                                e.getMessage(),
                                                BaseProcessRunner.calculateCommandString(processBuilder, redactList)));
                }
            }

            // Cancelling with interrupt stops any worker still blocked on the stream or on waitFor
            // after an early return or a throw.
            if (gatherStdOutFuture != null) {
                gatherStdOutFuture.cancel(true);
            }
            if (exitValueFuture != null) {
                exitValueFuture.cancel(true);
            }

            if (stdOutStream != null) {
                try {
                    stdOutStream.close();
                } catch (IOException e) {
                    m_logger.warn(String.format("caught exception (%s) while closing stdout for process (%s)",
                                                e.getMessage(),
                                                BaseProcessRunner.calculateCommandString(processBuilder, redactList)));
                }
            }

            if (stdInStream != null) {
                try {
                    stdInStream.close();
                } catch (IOException e) {
                    m_logger.warn(String.format("caught exception (%s) while closing stdin for process (%s)",
                                                e.getMessage(),
                                                BaseProcessRunner.calculateCommandString(processBuilder, redactList)));
                }
            }
        }
    }

    /**
     * Helper function for getting a ProcessBuilder for the garage command that should be run on a separate window
     * on a remote host
     * 
     * @param args String list of arguments for the process
     * @param redactList
     * @param logFileManager
     * @return The process builder.
     */
    public ProcessBuilder getProcessSeparateWindowBuilder(List<String> args, Map<String, String> env,
                                                          List<String> redactList,
                                                          IBaseProcessRunner.LogFileManager logFileManager) {
        return getProcessSeparateWindowBuilder(args, env, redactList, logFileManager, true);
    }

    /**
     * Helper function for getting a ProcessBuilder for the garage command that should be run on a separate window
     * on a remote host
     * 
     * @param args String list of arguments for the process
     * @param redactList
     * @param logFileManager
     * @param uacPermission
     * @return The process builder.
     */
    public ProcessBuilder getProcessSeparateWindowBuilder(List<String> args, Map<String, String> env,
                                                          List<String> redactList,
                                                          IBaseProcessRunner.LogFileManager logFileManager, boolean uacPermission) {
        if (m_baseProcessRunner.m_config.m_host == null) {
            throw new RuntimeException("Host was null!");
        }

        if (m_baseProcessRunner.m_hostIsLocal) {
            throw new RuntimeException(String.format("Start process should only be used for remote hosts! Host: %s.",
                                                     m_baseProcessRunner.m_config.m_host));
        }

        if (m_baseProcessRunner.m_config.m_noRemoteRun) {
            throw new RuntimeException("Start process should not be used for Online SKUs!");
        }

        // The host may not be null or local and may not be marked no-remote-run. Only then are the
        // arguments rewritten for the remote run, and the rewrite also registers the log files
        // with logFileManager.
        args = m_baseProcessRunner.addArgsForRemoteHost(args, redactList, logFileManager, uacPermission);

        ProcessBuilder pb = new ProcessBuilder(args);

        // stderr is merged into stdout, so the single gatherer sees both streams and the
        // immediate-output check covers errors too.
        pb.redirectErrorStream(true);

        if (env != null) {
            pb.environment().putAll(env);
        }

        m_baseProcessRunner.logStart(pb, redactList);
        return pb;
    }

    /**
     * Starts a thread to asynchronously gather output from the provided stream via a buffered reader and append the results to the provided stringbuffer.
     * 
     * @param inputStream Stream to gather from
     * @param outputBuffer StringBuffer to which the output is appended
     * @return a Future which, when complete, will have all of the output that was written to the stream gathered in a buffered reader and appended to the
     *         stringbuffer.
     */
    private Future<Void> gatherStream(InputStream inputStream, final StringBuffer outputBuffer) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("US-ASCII")));
        Callable<Void> gatherer = new OutputGatherer(reader, outputBuffer);

        Future<Void> future = executor.submit(gatherer);
        // Let the worker thread end once the gatherer is done
        executor.shutdown();
        return future;
    }

    /**
     * Starts a new thread and waits a given number of milliseconds for the provided process to exit. If that doesn't happen, cancels waiting.
     * 
     * @param process Process to wait for
     * @param timeoutInMs how many milliseconds to wait.
     * @return A Future which, when complete, will have the exit value of the process, or is cancelled if the process did not exit in time.
     * @throws InterruptedException thrown by invokeAll if cancelled.
     */
    private Future<Integer> waitForProcess(final Process process, long timeoutInMs) throws InterruptedException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Callable<Integer> processWaiter = new ProcessWaiter(process);

        // invokeAll blocks the caller for up to timeoutInMs. When it returns, the future is either
        // done or cancelled, never still running.
        List<Future<Integer>> futureList = executor.invokeAll(Lists.newArrayList(processWaiter),
                                                              timeoutInMs, TimeUnit.MILLISECONDS);
        executor.shutdown();
        return futureList.get(0);
    }

    /**
     * Callable type to wait for a process to finish
     * 
     */
    private class ProcessWaiter implements Callable<Integer> {
        final Process m_finalProcess;

        public ProcessWaiter(Process process) {
            m_finalProcess = process;
        }

        @Override
        public Integer call() {
            try {
                return m_finalProcess.waitFor();
            } catch (InterruptedException e) {
                // A null result here turns into a null exitValue, which makes the finally block
                // destroy the process.
                return null;
            }
        }
    }

    /**
     * Returns a string containing a maximum of {@value #MAX_LINES} lines from the read file input.
     * 
     * @param logFileManager
     * @return The command output.
     * @throws IOException
     */
    private String getProcessOutput(IBaseProcessRunner.LogFileManager logFileManager) throws IOException {
        StringBuffer processOutput = new StringBuffer();

        List<String> logOutputLines = logFileManager.readLogOutputFile();
        Iterator<String> iteratorRead = logOutputLines.iterator();

        int lines = 0;
        // Only read up to MAX_LINES to not flood the log
        while (iteratorRead.hasNext() && lines < MAX_LINES) {
            processOutput.append(iteratorRead.next()).append("\n");
            lines++;
        }

        return processOutput.toString();
    }

    /**
     * Reads a maximum of {@value #MAX_LINES} lines from the PsExec log file.
     * 
     * @return The psexec output.
     * @throws IOException
     */
    private String getPsExecOutput(IBaseProcessRunner.LogFileManager logFileManager) throws IOException {
        StringBuffer psExecOutput = new StringBuffer();

        List<String> logPsExecLines = logFileManager.readLogPsExecFile();
        Iterator<String> iteratorRead = logPsExecLines.iterator();

        int lines = 0;
        // Only read up to MAX_LINES to not flood the log
        while (iteratorRead.hasNext() && lines < MAX_LINES) {
            psExecOutput.append(iteratorRead.next()).append("\n");
            lines++;
        }

        return psExecOutput.toString();
    }

    /**
     * Returns the exit code from the command that's stored in the output from PSExec.
     * 
     * @param output The PSExec output.
     * @return The exit code, or -1 if it could not be found or parsed.
     */
    private int getExitCode(String output) {
        try {
            // Search for the exit code which looks like:
            // cmd exited on <host> with error code <code>.
            Pattern p = Pattern.compile("cmd exited on .+ with error code (\\d+)");
            Matcher m = p.matcher(output);

            // Not found
            if (!m.find()) {
                return -1;
            }

            // Only digits are matched, so a negative exit code can never be read from the log and
            // the code falls back to the local exit value.
            return Integer.parseInt(m.group(1));
        } catch (Exception e) {
            // Something went wrong trying to get the exit code
            m_logger.warn("Error parsing exit code: " + e.toString());
            return -1;
        }
    }

    /**
     * Callable type to gather the output from a stream and append it to a provided stringbuffer
     * 
     */
    private class OutputGatherer implements Callable<Void> {
        private final Reader m_input;
        private final StringBuffer m_output;

        public OutputGatherer(Reader input, StringBuffer output) {
            m_input = input;
            m_output = output;
        }

        @Override
        public Void call() throws Exception {
            int bufferSize = 1024;
            char[] buffer = new char[bufferSize];

            while (true) {
                int read = m_input.read(buffer, 0, bufferSize);
                if (read == -1) {
                    return null;
                }
                m_output.append(buffer, 0, read);
                try {
                    // This short pause between reads paces the appends. An interrupt is swallowed,
                    // and cancel(true) does not stop a read that is blocked on the stream.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
