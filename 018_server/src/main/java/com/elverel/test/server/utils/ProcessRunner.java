package com.elverel.test.server.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
 * Utility class for running processes in the correct environment, based on the {@link
 * ServerTestConfig} settings. Processes on a remote host are run through PSExec.
 */
public class ProcessRunner {
    /**
     * Wait this long [in ms] for the output from a process.
     */
    private static final long OUTPUT_TIMEOUT_IN_MS = 5000L;

    private static final String EXE_NAME = "PsExec.exe";

    /**
     * The share that PSExec is copied from when processes must be run on a remote host.
     */
    private static final Path PSEXEC_PATH_ON_SHARE =
            Paths.get("\\\\fileserver.example\\Development\\SAMM", EXE_NAME);

    /* ---------------- Instance data ---------------- */
    private String m_psexecOutputHeader = String.format("Mark Russinovich%sSysinternals - www.sysinternals.com%s%s",
            "\r\n", "\r\n", "\r\n");
    /**
     * Holds four %s placeholders, which the constructor fills with the host for remote runs only.
     */
    private String m_psexecOutputFooter =
            "Connecting to %s...\r\r\rStarting PSEXESVC service on %s...\r\r\rConnecting with PsExec service on %s...\r\r\rStarting cmd on %s...\r\r\r\r\n";
    private final Logger m_logger = Logger.getLogger(getClass());
    private String m_host = null; // if set, then we need to use psexec to run the process
    private String m_username = null; // if set, run this process as another user

    private String m_password = null;

    private Path m_psexecPath = null;

    /* ---------------- methods ---------------- */

    /**
     * Uses the target host specified by the {@link ServerTestConfig}.
     */
    public ProcessRunner() {
        this(ServerTestConfig.getInstance().getHost());
    }

    /**
     * @param host the hostname where processes should be run
     */
    public ProcessRunner(String host) {
        if (Strings.isNullOrEmpty(host)) throw new IllegalArgumentException("host is null or empty");

        // Online SKUs never use PSExec; the host is then left null, so every command runs locally.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE && !RemoteUtils.isHostLocal(host)) {
            m_logger.debug(String.format("Host \"%s\" is remote, copying PSExec from a share to run remote commands", host));
            // If the host isn't local, we need to copy PSExec locally, so we can spawn processes on remote hosts
            m_psexecPath = Paths.get(System.getProperty("java.io.tmpdir"), EXE_NAME);
            m_host = host;

            // Fills all four placeholders with the host; done once, so the template is lost after
            // this.
            m_psexecOutputFooter = String.format(m_psexecOutputFooter, m_host, m_host, m_host, m_host);

            // An existing copy in the temp directory is reused and never refreshed from the share.
            if(!m_psexecPath.toFile().exists()) {
                try {
                    Files.copy( PSEXEC_PATH_ON_SHARE, m_psexecPath );
                } catch (IOException e) {
                    throw new RuntimeException(
                            "Failed to copy PSExec from '" + PSEXEC_PATH_ON_SHARE + "' to '" + m_psexecPath +
                                    "', so we can't run commands against the remote Server. Error message: " +
                                    e.getMessage(), e );
                }
            }
        }

        // Credentials are read for local runs too, but only the remote branch passes them on, and
        // masking also uses them.
        ServerTestConfig config = ServerTestConfig.getInstance();
        m_username = config.getRunAsUserName();
        m_password = config.getRunAsPassword();
    }

    /**
     * Executes the given process, returning once the given timeout has expired.
     *
     * @param timeoutInMs the number of milliseconds to wait for the process to complete before timing out
     * @param args the full process name and any arguments to the process
     * @return the result of running the command
     * @throws IOException If an I/O error occurs or the process interruption is interrupted
     */
    public Result runProcess(long timeoutInMs, String... args) throws IOException, InterruptedException {
        return runProcess(Arrays.asList(args), timeoutInMs);
    }

    /**
     * Executes the given process, returning once the given timeout has expired.
     *
     * @param args the full process name and any arguments to the process
     * @param timeoutInMs the number of milliseconds to wait for the process to complete before timing out
     * @return the result of running the command
     * @throws IOException If an I/O error occurs or the process interruption is interrupted
     */
    public Result runProcess(List<String> args, long timeoutInMs) throws IOException, InterruptedException {
        return runInteractiveProcess(args, null, null, timeoutInMs);
    }

    /**
     * Executes the given process, returning once the given timeout has expired.
     * @param args the full process name and any arguments to the process
     * @param timeoutInMs the number of milliseconds to wait for the process to complete before timing out
     * @param env this the environment variable map to use, i.e. PATH, temp dirs, etc.
     * @return the result of running the command
     * @throws IOException If an I/O error occurs or the process interruption is interrupted
     */
    public Result runProcess(List<String> args, long timeoutInMs, Map<String, String> env) throws IOException, InterruptedException {
        return runInteractiveProcess(args, env, null, timeoutInMs);
    }

    /**
     * Executes the given process, returning once the given timeout has expired. The process outputs will be gathered and
     * the specified commands are sequentially send to the process.
     * 
     * @param args the full process name and any arguments to the process
     * @param env the environment variable map to use, i.e. PATH, temp dirs, etc.
     * @param cmds the commands to send to the process.
     * @param timeoutInMs the number of milliseconds to wait for the process to complete before timing out
     * @return the result of running the command
     * @throws IOException If an I/O error occurs or the process interruption is interrupted
     */
    public Result runInteractiveProcess(List<String> args, Map<String, String> env, List<String> cmds, long timeoutInMs)
            throws IOException, InterruptedException {
        // Remote runs wrap the command in PSExec, so the PSExec banner must be stripped from the
        // output later.
        if (m_host != null && !RemoteUtils.isHostLocal(m_host)) {
            List<String> remoteArgs = new ArrayList<>();
            remoteArgs.add(m_psexecPath.toString());
            remoteArgs.add("\\\\" + m_host);

            // If no username has been specified, or it is NetworkService, run as the system account
            if (Strings.isNullOrEmpty(m_username) || m_username.equalsIgnoreCase("NT AUTHORITY\\NetworkService")) {
                remoteArgs.add("-s");
            } else {
                remoteArgs.add("-u");
                remoteArgs.add(m_username);
                remoteArgs.add("-p");
                remoteArgs.add(m_password);
            }

            remoteArgs.add("-h");
            remoteArgs.add("-accepteula");
            remoteArgs.add("cmd");
            remoteArgs.add("/c");
            // The caller's arguments go after "cmd /c", so they are run by the remote shell.
            remoteArgs.addAll(args);
            args = remoteArgs;
        }

        ProcessBuilder pb = new ProcessBuilder(args);
        pb.redirectErrorStream(true); // send both stdout & stderr to the returned stream

        if (env != null) pb.environment().putAll(env);

        InputStream in = null;
        OutputStream out = null;

        final StringBuffer output = new StringBuffer();

        // Output is drained on its own thread so a full pipe buffer cannot stall the child while
        // waitFor blocks.
        final ExecutorService outExecutor = Executors.newSingleThreadExecutor(); // used for fetching process output on another thread
        final ExecutorService pExecutor = Executors.newSingleThreadExecutor(); // used for handling process waiting on another thread

        logStart(pb);

        Integer exitValue = null;
        Process process = null;
        try {
            process = pb.start();

            final Process finalProcess = process;

            in = process.getInputStream();
            out = process.getOutputStream();

            // Output is decoded as US-ASCII, so non-ASCII bytes are not kept as written.
            final Reader finalIn = new BufferedReader(new InputStreamReader(in, Charset.forName("US-ASCII")));

            // callable for reading the process output on a separate thread so it unblocks the process
            Callable<Object> outputGatherer = new Callable<Object>() {
                @Override
                public String call() throws Exception {
                    final int bufferSize = 1024;
                    final char[] buffer = new char[bufferSize];
                    int read;
                    // Reads until end of stream, which comes only after the child and any
                    // inheriting processes close stdout.
                    while ((read = finalIn.read(buffer, 0, bufferSize)) != -1) {
                        output.append(buffer, 0, read);
                        // sleep between reads so the spawn process has a chance to work
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            // nothing
                        }
                    }
                    // this callable returns nothing - if it ends, the process stream has ended
                    return null;
                }
            };

            // callable for waiting on the process to end
            Callable<Integer> waitForProcess = new Callable<Integer>() {
                @Override
                public Integer call() {
                    try {
                        // A null result means the wait was interrupted, which happens when
                        // invokeAll cancels it on timeout.
                        return finalProcess.waitFor();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            };

            Future<Object> outFuture = outExecutor.submit(outputGatherer);
            
            if(cmds != null){
                for (int i = 0; i < cmds.size(); i++) {
                    // Commands are written as given, with no newline added, so callers must
                    // include their own line endings.
                    out.write(cmds.get(i).getBytes(Charset.forName("US-ASCII")));
                }
            }
            // Closing stdin signals end of input, so children that read stdin do not wait forever.
            out.close();

            List<Future<Integer>> futures = pExecutor.invokeAll(Lists.newArrayList(waitForProcess), timeoutInMs, TimeUnit.MILLISECONDS);
            // If the timeout expired, invokeAll has already cancelled this future, and get throws
            // CancellationException.
            Future<Integer> pFuture = futures.get(0); // Submitted only 1 callable above, so there is only one future

            // block here for only a little while (otherwise this could block forever if process hangs after closing its output)
            // and try to collect as much output out of it as it is going to give up
            try {
                // Waits at most five seconds more for output after the process wait, so output may
                // be incomplete.
                outFuture.get(OUTPUT_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw new RuntimeException("caught exception while getting process output", e);
            } catch (TimeoutException e) {
                // this needs to be included in the execution flow - non-obvious, but timeout exception is expected here
                m_logger.info("caught timeoutexception while waiting for output from process");
            }

            try {
                exitValue = pFuture.get();
            } catch (CancellationException e) {
                throw new RuntimeException("timed out waiting for process. Output was: " + output.toString());
            } catch (Exception e) {
                throw new RuntimeException("caught exception running process. Output was: " + output.toString(), e);
            }

            String resultOutput = output.toString();
            if (m_host != null && !RemoteUtils.isHostLocal(m_host)) {
                int headerStart = resultOutput.indexOf(m_psexecOutputHeader);
                int footerStart = resultOutput.indexOf(m_psexecOutputFooter);

                // A missing banner is treated as failure, so a PSExec output format change breaks
                // every remote call.
                if (headerStart == -1 || footerStart == -1) {
                    throw new RuntimeException("Failed to trim PSExec output from process output, which is unexpected " +
                            "and could indicate an error: " + resultOutput);
                }

                // Keeps only the text between the PSExec header and the footer.
                resultOutput = resultOutput.substring(headerStart + m_psexecOutputHeader.length(), footerStart);
            }

            // If the process is psexec.exe and its second argument is '/?', don't print a debug message
                if (!(args.get(0).toLowerCase().contains(EXE_NAME.toLowerCase()) &&
                        (args.size() > 1 && args.get(1) != null && args.get(1).equals("/?")))) {
                    m_logger.debug(String.format("the process '%s' finished with exit code %d. Output was:\n%s",
                            Joiner.on(" ").join(maskCredentials(args)), exitValue, resultOutput));
                }

            // If exitValue is null here, unboxing into Result throws NullPointerException.
            return new Result(exitValue, resultOutput, args);
        } finally {
            // before we go, lets make sure that any process resources we created are cleaned up
            if (exitValue == null && process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    m_logger.warn(String.format("caught exception (%s) while destroying process (%s)", e.getMessage(), calculateCommandString(pb)));
                }
            }
            // shutdownNow interrupts the reader and waiter threads so they do not outlive this
            // call.
            outExecutor.shutdownNow();
            pExecutor.shutdownNow();

            if (in != null) in.close();
        }
    }

    private void logStart(ProcessBuilder pb) {
        if (m_logger.isDebugEnabled()) {
            String processString = calculateCommandString(pb);

            m_logger.debug("starting the process: " + processString);
        }
    }

    private String calculateCommandString(ProcessBuilder pb) {
        StringBuilder sb = new StringBuilder();
        for (String arg: maskCredentials(pb.command())) {
            // Each argument is quoted, so arguments containing spaces stay readable in the log.
            sb.append("\"").append(arg).append("\" "); // quoted with spaces in it are very annoying I have found
        }
        return sb.toString();
    }

    // replaces the run-as password with a mask so it never reaches the log
    private List<String> maskCredentials(List<String> args) {
        List<String> masked = new ArrayList<>(args);
        if (!Strings.isNullOrEmpty(m_password)) {
            // Only arguments exactly equal to the password are masked; a password embedded in a
            // longer argument stays visible.
            Collections.replaceAll(masked, m_password, "********");
        }
        return masked;
    }

    public void logWarning(Result result) {
        m_logger.warn(String.format(" the command '%s' failed with exit code %d. Output was '%s'",
                Joiner.on(" ").join(maskCredentials(result.args)), result.exitValue, result.output));
    }

    /* ---------------- Inner classes ---------------- */

    /**
     * A value class capturing the result of a process execution.
     */
    public static class Result {
        public final int exitValue;
        public static final int S_SUCCESS_VALUE = 0;
        public final String output;
        public final List<String> args;

        public Result(int exitValue, String output, List<String> args) {
            this.exitValue = exitValue;
            this.output = output;
            // Takes a copy and makes it read-only, so later changes to the caller's list are not
            // seen.
            this.args = Collections.unmodifiableList(new ArrayList<String>(args));
        }
    }

    /** An exception type that is thrown when any unrecoverable errors occur in {@link ProcessRunner}. */
    public static class RunException extends RuntimeException {
        public RunException(String message) {
            super(message);
        }

        public RunException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }
}
