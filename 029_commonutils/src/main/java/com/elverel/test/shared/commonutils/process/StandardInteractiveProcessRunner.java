/*
 * Runs a process through the builder that BaseProcessRunner supplies, feeds it the given commands
 * on stdin, and collects its stdout on a worker thread while a second thread waits for it to exit
 * within a timeout. For a remote Windows host run through PsExec, the PsExec header and footer are
 * cut from the output before a Result is returned. The finally block kills the process whenever no
 * exit value was obtained, and it stops both worker threads.
 */
package com.elverel.test.shared.commonutils.process;

import com.google.common.collect.Lists;
import com.elverel.test.shared.commonutils.OSUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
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

import org.apache.log4j.Logger;

/**
 * Interactive process runner that uses a standard java process to run a process but allows interact with the process via stdin and capture its stdout.
 * 
 */
public class StandardInteractiveProcessRunner implements IInteractiveProcessRunner {

    /**
     * Instance of the BaseProcessRunner
     */
    private BaseProcessRunner m_baseProcessRunner = null;

    /**
     * Logging mechanism
     */
    final Logger m_logger = Logger.getLogger(this.getClass());

    /**
     * Must be called before runInteractiveProcess, which dereferences m_baseProcessRunner to build
     * the process and read its config.
     */
    @Override
    public void setBaseProcessRunner(BaseProcessRunner baseProcessRunner) {
        m_baseProcessRunner = baseProcessRunner;
    }

    @Override
    public IBaseProcessRunner.Result runInteractiveProcess(List<String> args, Map<String, String> env, List<String> cmds,
                                        long timeoutInMs,
                                        List<String> redactList, boolean uacPermission) throws IOException,
            InterruptedException, IBaseProcessRunner.RetryableException {
        // These start as null so the finally block can tell whether the process and its streams
        // were ever created; a null exitValue there marks a failed or timed-out run.
        InputStream in = null;
        OutputStream out = null;
        StringBuffer output = new StringBuffer();
        // One executor drains the output and the other waits for the exit; each runs a single task
        // and is shut down in the finally block.
        ExecutorService outExecutor = Executors.newSingleThreadExecutor();
        ExecutorService pExecutor = Executors.newSingleThreadExecutor();
        Integer exitValue = null;
        Process process = null;

        ProcessBuilder pb = m_baseProcessRunner.getProcessBuilder(args, env, redactList, uacPermission);
        try {
            // Set just before start, so the logged call duration covers the process start as well.
            m_baseProcessRunner.m_startTime = System.currentTimeMillis();
            process = pb.start();
            final Process finalProcess = process;
            in = process.getInputStream();
            out = process.getOutputStream();
            // Bytes are decoded as US-ASCII, so any non-ASCII output arrives as replacement
            // characters.
            final Reader finalIn = new BufferedReader(new InputStreamReader(in, Charset.forName("US-ASCII")));
            Callable<Object> outputGatherer = new Callable<Object>() {
                @Override
                public String call() throws Exception {
                    int bufferSize = 1024;
                    char[] buffer = new char[bufferSize];

                    while (true) {
                        // Blocks until data arrives, and returns -1 once the process closes its
                        // stdout, which ends the gatherer.
                        int read = finalIn.read(buffer, 0, bufferSize);
                        if (read == -1) {
                            return null;
                        }
                        output.append(buffer, 0, read);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            Callable<Integer> p = new Callable<Integer>() {
                @Override
                public Integer call() {
                    try {
                        // An interrupted wait yields null, which leaves exitValue null, so the
                        // finally block destroys the process.
                        return finalProcess.waitFor();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            };

            // The gatherer starts before any command is written, so output is drained while stdin
            // is fed and the process cannot stall on a full output pipe.
            final Future<Object> outFuture = outExecutor.submit(outputGatherer);
            if (cmds != null) {
                for (int i = 0; i < cmds.size(); i++) {
                    // Each command's bytes are written as given with no separator, so callers must
                    // include their own line endings.
                    out.write(cmds.get(i).getBytes(Charset.forName("US-ASCII")));
                }
            }
            // Closing stdin signals end of input, letting a process that reads until EOF finish.
            out.close();
            // invokeAll blocks until the waiter returns or timeoutInMs passes; on timeout the task
            // is cancelled. For example, a 30000 ms limit and a 40 s process give a cancelled
            // future after 30 s.
            final Future<Integer> pFuture = pExecutor.invokeAll(
                                                                Lists.newArrayList(p),
                                                                timeoutInMs,
                                                                TimeUnit.MILLISECONDS).get(0);

            // A timeout here is only logged; whatever output has been gathered so far is used.
            try {
                // wait up to five seconds for there to be a response, avoids infinite wait if the other
                // process acts up
                outFuture.get(BaseProcessRunner.OUTPUT_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw new RuntimeException("caught exception while getting process output", e);
            } catch (TimeoutException e) {
                m_logger.info("caught timeoutexception while waiting for output from process");
            }
            try {
                // CancellationException, the timeout case, is caught before the general Exception
                // so its message can say the run timed out.
                exitValue = pFuture.get();
            } catch (CancellationException e) {
                throw new RuntimeException("timed out waiting for process. Output was: " + output.toString());
            } catch (Exception e) {
                throw new RuntimeException("caught exception running process. Output was: " +
                        output.toString(), e);
            }

            String resultOutput = output.toString();
            // Trimming applies only when a remote host is set, remote runs are allowed, and the
            // configured OS is Windows.
            if (m_baseProcessRunner.m_config.m_host != null && !m_baseProcessRunner.m_hostIsLocal &&
                    !m_baseProcessRunner.m_config.m_noRemoteRun &&
                    m_baseProcessRunner.m_config.m_os.equals(OSUtils.OSType.WINDOWS)) {
                // Remove psexec stuff from the output.
                int headerStart = resultOutput.indexOf(m_baseProcessRunner.m_psexecOutputHeader);
                int footerStart = resultOutput.indexOf(m_baseProcessRunner.m_psexecOutputFooter);
                // If either marker is missing, a retryable exception is thrown when the host's OS
                // is known, and a plain RuntimeException otherwise.
                if (headerStart == -1 || footerStart == -1) {
                    String message = "Failed to trim PSExec output from process output, which is unexpected and could indicate an error: " +
                            resultOutput;
                    // If the host's OS is known, throw a retryable exception
                    if (OSUtils.isHostOSKnown(m_baseProcessRunner.m_config.m_host).isPresent()) {
                        throw new IBaseProcessRunner.RetryableException(message);
                    }
                    throw new RuntimeException(message);
                }

                // Keeps only the text between the end of the header and the start of the footer.
                // For example, a 5-character header at index 10 and a footer at index 40 keep
                // characters 15 to 39.
                resultOutput = resultOutput.substring(headerStart + m_baseProcessRunner.m_psexecOutputHeader.length(),
                                                      footerStart);
            }

            // If we're running ssh or psexec and just checking to see if the command exists
            // don't log the result
            if ((args.get(0).toLowerCase().contains("psexec.exe") || args.get(0).toLowerCase().contains("ssh")) &&
                    (args.get(1) != null) && (!args.get(1).equals("/?"))) {
            } else {
                // Reached when the first argument contains neither psexec.exe nor ssh, or when the
                // second argument is "/?".
                m_logger.debug(String.format("the process '%s' finished with exit code %d.",
                                             BaseProcessRunner.calculateCommandString(pb, redactList), exitValue));

                // Log the call duration
                m_logger.debug("Call duration: " +
                        BaseProcessRunner.formatTimeDuration(m_baseProcessRunner.m_startTime,
                                           System.currentTimeMillis()));

                // The full output is logged only when m_logOutput is set.
                if (m_baseProcessRunner.m_logOutput) {
                    m_logger.debug(String.format("Output was:\n%s", resultOutput));
                }
            }

            return new IBaseProcessRunner.Result(exitValue, resultOutput, args, redactList);
        } finally {
            // Any exception or timeout leaves exitValue null, so the process is still running or
            // unknown and is destroyed here.
            if (exitValue == null && process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    m_logger.warn(String.format("caught exception (%s) while destroying process (%s)",
                                                e.getMessage(),
                                                BaseProcessRunner.calculateCommandString(pb, redactList)));
                }
            }
            // shutdownNow interrupts any worker still running, such as a gatherer that is still
            // reading or a waiter that is still waiting.
            outExecutor.shutdownNow();
            pExecutor.shutdownNow();
            if (in != null) {
                in.close();
            }
        }
    }

}
