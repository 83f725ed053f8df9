/*
 * Moves every log4j file appender on the root logger to a per-test-class file while a JUnit run is
 * active, and can copy the logs elsewhere when the JVM exits. The constructor records each
 * appender with its original file, builds a name prefix from the run id, branch and build, and
 * registers a shutdown hook when a log directory is given. testRunStarted points each appender at
 * a new file named after the test class and records that path; testRunFinished logs a results
 * summary and switches the appenders back. The summary counts come from the TabResultsRunListener
 * singleton. The list of class log files, the log directory and the S3 bucket are static, so every
 * instance shares them, and the last constructor to run sets the directory and bucket.
 */
package com.elverel.test.shared.testreporting.RunListeners;

import com.elverel.test.shared.testreporting.RunListeners.Utils.TestResultsUtils;
import com.elverel.test.shared.testreporting.Utils.S3Helper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Ignore;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class LoggerRunListener extends TabRunListener {

    private static Logger s_logger = Logger.getLogger(LoggerRunListener.class);

    /**
     * Example: run id "r1", branch "main" and build "7" give "r1_main.7_". The build part is used
     * only when both branch and build are present, and the prefix is "" when nothing is given.
     */
    private String m_logNamePrefix = "";
    /**
     * Maps each file appender to its original file, which is restored at run end and copied by
     * copyBaseLogs. HashMap iteration order is not fixed.
     */
    private Map<FileAppender, Path> m_fileAppendersOrigFiles = new HashMap<>();
    /**
     * Static and only ever added to, so it collects the class log files of every run in the JVM
     * for the shutdown hook to copy.
     */
    private static List<Path> s_logFiles = new ArrayList<>();
    private static String s_logDir;
    private static String s_s3Bucket;

    public LoggerRunListener(Optional<String> logDir, Optional<String> runCorrId,
            Optional<String> branch, Optional<String> buildNumber, Optional<String> s3Bucket) {

        // Remember the current file appenders and their files; the log file is switched
        // once the test runner knows the test class
        super(branch,  buildNumber);
        // getAllAppenders returns a raw Enumeration, hence the cast. Only FileAppender instances
        // are kept; other appenders are never redirected.
        Collections.list((Enumeration<Appender>) LogManager.getRootLogger().getAllAppenders()).stream()
        .filter(app -> app instanceof FileAppender)
        .map(app -> (FileAppender)app)
        .forEach(app -> m_fileAppendersOrigFiles.put(app, Paths.get(app.getFile())));

        // Nothing to do without file appenders
        if(m_fileAppendersOrigFiles.isEmpty()){
            s_logger.warn("No log4j FileAppender's found, nothing will be logged to file.");
            // Returning here leaves s_logDir and s_s3Bucket untouched and registers no shutdown
            // hook.
            return;
        }

        // Set optional to arg if provided, otherwise set to empty string
        Optional<String> build = (branch.isPresent() && buildNumber.isPresent())
                ? Optional.of(String.format("%s.%s", branch.get(), buildNumber.get()))
                : Optional.empty();
        m_logNamePrefix = ((runCorrId.isPresent())
                ? runCorrId.get() : "") + ((runCorrId.isPresent()) ? "_" : "")
                + ((build.isPresent()) ? build.get() : "") + ((build.isPresent()) ? "_" : "");

        // Since we're not trying to hardcode an output dir, get log4j logs current location
        final String origLogDir = m_fileAppendersOrigFiles.values().stream().findAny().get().toAbsolutePath().getParent().toString();
        // With several appenders, findAny takes the directory of whichever one the map yields
        // first.
        s_logDir = logDir.orElse(origLogDir);
        s_logger.info(String.format("Logs will be saved to '%s'", s_logDir));

        // Checks for logDir and copies logs to destination
        if (logDir.isPresent()) {
            File logDirFile = new File(logDir.get());
            // A directory is created only when it is missing. If creation fails, no shutdown hook
            // is registered, so nothing is copied at exit.
            if (!logDirFile.exists() && !logDirFile.mkdirs()) {
                s_logger.error(String.format("Log location '%s' doesn't exist. Logs will be saved to '%s'",
                               logDir.get(), origLogDir));
            } else {
                // Copy the logs at JVM shutdown
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    public void run() {
                        // Class logs are copied before the base logs. The hook runs at JVM exit,
                        // normally after testRunFinished has restored the appenders.
                        copyTestLogs(logDir.get());
                        copyBaseLogs(logDir.get());
                    }
                }));
            }
        }

        // An empty bucket name means the copy methods write to the local filesystem; any other
        // value sends the files through S3Helper.
        s_s3Bucket = s3Bucket.orElse("");
    }

    @Override
    public void testRunStarted(Description description) {
        super.testRunStarted(description);
        // Null when the description has no test class; the new log name then has no class segment.
        String className = description.getTestClass() == null ? null : description.getTestClass().getSimpleName();

        for (FileAppender app : m_fileAppendersOrigFiles.keySet()) {
            String logFileName = generateLogFileName(m_fileAppendersOrigFiles.get(app).getFileName().toString(),
                    Optional.ofNullable(className));
            s_logger.info(String.format("Beginning to log to '%s'", logFileName));

            // The new file sits in the original file's directory. activateOptions makes the
            // appender reopen on the new path, and every run adds another entry to s_logFiles.
            Path logFile = m_fileAppendersOrigFiles.get(app).toAbsolutePath().getParent().resolve(logFileName);
            app.setFile(logFile.toString());
            app.activateOptions();
            s_logFiles.add(logFile);
        }

        s_logger.info("Starting test class '" + className + "' (" + description.getDisplayName() + ")");
        s_logger.info("Number of testcases to execute : " + description.testCount());
        s_logger.info("Test cases to execute:");

        for(Description testDes : description.getChildren()) {
            // StringUtils.isEmpty treats both null and "" as empty.
            if (!StringUtils.isEmpty(testDes.getMethodName())) {
                s_logger.info("  " + testDes.getMethodName());
            } else {
                // The child is not a real test method; display it with its display name
                // rather than a null method name.
                s_logger.info("  " + testDes.getDisplayName());
            }
        }
    }

    @Override
    public void testRunFinished(Result result) {
        super.testRunFinished(result);
        // Summarises the current run only, at debug level.
        summarizeResults(true, false);

        for (FileAppender app : m_fileAppendersOrigFiles.keySet()) {
            String logFile = Paths.get(app.getFile()).getFileName().toString();
            // Set back to original file
            app.setFile(m_fileAppendersOrigFiles.get(app).toString());
            // setFile alone does not reopen the file; activateOptions switches the appender back
            // to the original path.
            app.activateOptions();
            s_logger.info(String.format("Completed logging to '%s'", logFile));
        }
    }

    @Override
    public void testStarted(Description description) {
        s_logger.info("Test starting: " + description.getDisplayName());
    }

    @Override
    public void testFinished(Description description) {
        s_logger.info("Test finished: " + description.getDisplayName());
    }

    @Override
    public void testFailure(Failure failure) {
        s_logger.info("Test failed: " +getTestHeader(failure));
        s_logger.info("Failure message: " + failure.getMessage());
        s_logger.info("Stack Trace:\n" +failure.getTrace());

    }

    @Override
    public void testIgnored(Description description)
    {
        s_logger.info("Test ignored: " + description.getDisplayName());

        // getDeclaredMethod finds only a no-argument method declared on the class itself. A
        // missing method throws NoSuchMethodException, and a method without @Ignore makes value()
        // throw a NullPointerException; both are swallowed.
        try {
            // Print out the reason why the test was ignored.
            s_logger.info("Ignore message: " +
                          description.getTestClass()
                                     .getDeclaredMethod(description.getMethodName())
                                     .getAnnotation(Ignore.class)
                                     .value());
        } catch(NoSuchMethodException | SecurityException | NullPointerException e) {
            // No ignore message available, just continue on.
        }
    }

    @Override
    public void testAssumptionFailure(Failure failure) {
        s_logger.info("Test failed Assumption: " + getTestHeader(failure));
        s_logger.info("Failed Assumption message: " + failure.getMessage());
    }

    /**
     * The per-method hooks of the base class do nothing in this listener.
     */
    @Override
    public void testPassedMethod(Description description ) {
    }

    @Override
    public void testIgnoredMethod(Description description) {
    }

    @Override
    public void testFailureMethod(Failure failure) {
    }

    @Override
    public void testAssumptionFailureMethod(Failure failure ) {
    }

    /* Logs the summary of all test runs at info level */
    public void summarizeResults(){
        // Summarises all runs so far, at info level.
        summarizeResults(false, true);
    }

    /**
     * currentRun picks between the current run and all runs for both the run time and the
     * counters.
     */
    private void summarizeResults(boolean currentRun, boolean asInfo) {
        // Run time of the current run or of all runs
        long runtime = getRunTime(currentRun);

        TabResultsRunListener tabRL = TabResultsRunListener.getInstance();

        int runCount = tabRL.getRunCount(currentRun);
        int failureCount = tabRL.getFailCount(currentRun);
        int ignoreCount = tabRL.getSkipCount(currentRun);
        List<Failure> failures = tabRL.getFailures(currentRun);

        log(asInfo, "*****************************");
        log(asInfo, "*** Begin Results Summary ***");
        log(asInfo, "*****************************");
        String message = currentRun ? "Finished test run in " : "Finished all test runs in ";
        // runtime is in milliseconds. For example, 3,723,000 ms gives 3723 s, which prints as "1h
        // 2m 3s".
        log(asInfo, message + runtime / 1000 / 60 / 60 + "h " +
               runtime / 1000 / 60 % 60 + "m " +
               runtime / 1000 % 60 + "s");
        log(asInfo, "Test cases executed: " + runCount + ", failed: " + failureCount
                + ", ignored: " + ignoreCount);

        if(runCount > 0) {
            // The guard avoids division by zero. The float result is truncated: 7 run with 1
            // failed gives 85.71, printed as 85%.
            log(asInfo, String.format("Success rate: %d%%", (int) (100.0f * (runCount - failureCount) / runCount)));
        }

        if(failureCount > 0) {
            log(asInfo, "Failed tests:");
        }

        for(Failure failure : failures) {
            log(asInfo, "  " +getTestHeader(failure));
            log(asInfo, "    " +failure.getTrace());
        }
        log(asInfo, "*****************************");
        log(asInfo, "***  End Results Summary  ***");
        log(asInfo, "*****************************");
    }

    private static void log(boolean asInfo, String message) {
        if(asInfo){
            s_logger.info(message);
        } else {
            s_logger.debug(message);
        }
    }

    /*
     * Copies the test class log files to the log dir.
     * Invoked through the JVM shutdown hook registered in the constructor.
     */
    private void copyTestLogs(String logLocation) {
        if(s_s3Bucket.isEmpty()){
            s_logger.info(String.format("Copying logs to '%s'", logLocation));
        } else {
            s_logger.debug(String.format("Copying logs to '%s' on S3 bucket '%s'", logLocation, s_s3Bucket));
        }
        s_logger.info(String.format("Copying logs to '%s'", logLocation));

        // Every file in the class log's directory whose name starts with the class log's name is
        // copied, so "x.log" also picks up files such as "x.log.1".
        for(Path logFile : s_logFiles){
            // All files whose name starts with the log name are copied
            String logName = logFile.getFileName().toString();
            try {
                for(Path log : Files.list(logFile.getParent()).collect(Collectors.toSet())){
                    if(log.getFileName().toString().startsWith(logName)){
                        s_logger.info("Copying " + log.getFileName());
                        if(s_s3Bucket.isEmpty()){
                            // Files.copy without REPLACE_EXISTING throws if the target already
                            // exists; that lands in the catch below.
                            Files.copy(log, Paths.get(logLocation).resolve(log.getFileName()));
                        } else {
                            S3Helper.copyFile(log, s_s3Bucket, Paths.get(logLocation).resolve(log.getFileName()));
                        }
                    }
                }
            } catch (IOException e) {
                // One IOException ends the copying for this class log only, and the loop moves on
                // to the next recorded file.
                s_logger.error(
                        String.format("Error trying to copy '%s' to '%s', file is available at '%s'",
                                logName, logLocation, logFile.toAbsolutePath().toString()));
                s_logger.debug("Exception details:", e);
            }
        }
    }

    /*
     * Copies the base test log files to the log dir.
     * Invoked through the JVM shutdown hook registered in the constructor, after copying the test logs
     */
    private void copyBaseLogs(String logLocation){
        for(Path origLogFile : m_fileAppendersOrigFiles.values()){
            // Base logs get the prefix and a fresh timestamp but no class segment. The timestamp
            // is taken at copy time, not at run start.
            String logName = generateLogFileName(origLogFile.getFileName().toString(), Optional.empty());
            try {
                if(s_s3Bucket.isEmpty()){
                    s_logger.debug(String.format("Copying '%s' to '%s'", logName, logLocation));
                    Files.copy(origLogFile, Paths.get(logLocation).resolve(logName));
                } else {
                    s_logger.debug(String.format("Copying '%s' to '%s' on S3 bucket '%s'", logName, logLocation, s_s3Bucket));
                    S3Helper.copyFile(origLogFile, s_s3Bucket, Paths.get(logLocation).resolve(logName));
                }
            } catch (IOException e) {
                s_logger.error(
                        String.format("Error trying to copy '%s' to '%s', file is available at '%s'",
                                logName, logLocation, origLogFile.toAbsolutePath().toString()));
                s_logger.debug("Exception details:", e);
            }
        }
    }


    private static String getTestHeader(Failure failure) {
        // When the failure has no method name and is not the test mechanism, the header is rebuilt
        // as "method(Class)", or "UnknownMethod(Class)" when no method can be found.
        if ((failure.getDescription().getMethodName() == null) &&
            !(failure.getTestHeader().contains(Description.TEST_MECHANISM.getDisplayName()))) {
            return TestResultsUtils.getMethodFromFailure(failure).orElse("UnknownMethod") +
                   "(" + failure.getDescription().getClassName() + ")";
        }

        return failure.getTestHeader();
    }

    /* Adds class name, date and runCorrId to log names, for greater specificity*/
    private String generateLogFileName(String logName, Optional<String> className) {
        // logName must contain a dot; otherwise lastIndexOf returns -1 and substring throws.
        String baseName = logName.substring(0, logName.lastIndexOf('.'));
        String ext = logName.substring(logName.lastIndexOf('.'), logName.length());
        StringBuilder fullLogName = new StringBuilder();

        // The name is the prefix, then the class and "_", then the base name, "_", the time as
        // yy.MMdd.HHmm and the extension. Example: prefix "r1_", class "FooTest" and "test.log"
        // give "r1_FooTest_test_<yy.MMdd.HHmm>.log". Because the time has minute resolution, two
        // calls in the same minute produce the same name.
        fullLogName.append(m_logNamePrefix)
           .append(className.orElse("")).append(className.isPresent() ? "_" : "")
           .append(baseName).append("_")
           .append(new SimpleDateFormat("yy.MMdd.HHmm").format(new Date()))
           .append(ext);

        return fullLogName.toString();
    }

    public String getLogDir(){
        // Returns the shared static value, so it reflects the most recent constructor that set it.
        // It is null if no constructor has got past the appender check.
        return s_logDir;
    }
}
