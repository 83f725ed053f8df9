package com.elverel.test.server.logs;

import com.elverel.test.server.utils.HostedUtilsException;
import com.elverel.test.server.utils.Waiter;
import com.elverel.test.serveradministration.ServerAdministrationConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Utility for reading server logs.
 *
 * Example usage:
 * <code>
 *    // Using try-with-resources
 *    try (ServerLogParser vizqlLog = new
 *            ServerLogParser(ServerLogComponent.VIZQLSERVER)) {
 *      // Seek to end of log
 *      vizqlLog.readToEndOfLog();
 *
 *      // Trigger action that will spawn server operation
 *      doSomething();
 *
 *      // Wait until VizQL is running
 *      vizqlLog.searchForString("VizQL is running");
 *   }
 * </code>
 */

public final class ServerLogParser implements AutoCloseable {
    protected static Logger s_logger = Logger.getLogger(ServerLogParser.class);

    private File m_logFile;
    private BufferedReader m_logReader;
    private String m_prevLogText;
    private Matcher m_matcher;
    /**
     * mark() permits up to 128 KiB (131072 chars) of reading before reset() may fail with an
     * invalid-mark IOException.
     */
    private static final int READ_AHEAD_LIMIT = 128 * 1024;

    /**
     * Server components whose log files can be located and parsed.
     */
    public enum ServerLogComponent {
        /**
         * The log directories are resolved from ServerAdministrationConfig when the enum class
         * first loads.
         */
        VIZPORTAL(Paths.get(dataLogsPath(),"vizportal"), "vizportal_node*.log"),
        VIZQLSERVER(Paths.get(dataLogsPath(),"vizqlserver"), "vizqlserver_node*.log"),
        VIZQLSERVER_JSON(Paths.get(dataLogsPath(),"vizqlserver"), "nativeapi_vizqlserver_*.txt");

        private File m_basename;
        private String m_filename;

        private ServerLogComponent(Path basename, String filename) {
            m_basename = basename.toFile();
            m_filename = filename;
        }

        private static String dataLogsPath() {
            return ServerAdministrationConfig.getInstance().getDataLogsDir();
        }

        /**
         * Returns the log file. The function will skip the backup log files as it matches files with the glob provided as an argument to the enum.
         */
        public File getLogFile() throws FileNotFoundException {
            FileFilter fileFilter = new WildcardFileFilter(m_filename);
            File[] allMatches = m_basename.listFiles(fileFilter);
            if (allMatches == null || allMatches.length == 0) {
                throw new FileNotFoundException("Found no files matching <"+m_filename+"> in <"+m_basename.toString()+">");
            }

            // We should not be matching with the backup log files. The backup files have the following regex matching pattern.
            Pattern pattern = Pattern.compile("_bk\\.(log|txt)$");
            List<? extends File> matches = Arrays.stream(allMatches)
                    .filter(f -> !pattern.matcher(f.getName()).find())
                    .collect(Collectors.toList());
            if (matches.isEmpty()) {
                throw new FileNotFoundException("Found no non-backup files matching <"+m_filename+">");
            }

            // Sorting is by path name, so with several plain log files the lexically first is
            // returned, not the newest.
            Collections.sort(matches);
            for (File match: matches) {
                s_logger.debug("Match: " + match + " last modified: " + match.lastModified());
            }

            if (m_filename.contains("nativeapi") && matches.size() > 1) {
                // For vizqlserver native api logs there can be several files. We restrict the logs being matched
                // by the node id and instance id of the first file - this identifies a 'service registration' in
                // vizportal parlance - and take the last of those files.
                s_logger.debug("Multiple native api logs found.");
                // The first "digits-digits" run in the lexically first file name is taken as the
                // registration id, e.g. "nativeapi_vizqlserver_3-1_x.txt" gives "3-1".
                Matcher matcher = Pattern.compile("\\d+-\\d+").matcher(matches.get(0).getName());
                boolean found = matcher.find();
                if (!found) {
                    throw new FileNotFoundException("Couldn't find the <node id>-<instance id> in the native api log file name. The server log file name pattern has been" +
                            "changed.");
                }

                String minServiceRegId = matcher.group();
                s_logger.debug("Service registration id found: " + minServiceRegId);

                // The list cannot be empty, because the file the id was taken from contains it;
                // the last one in name order is returned.
                List<?extends File> matchesWithRegId = matches.stream().filter(f -> f.getName().contains(minServiceRegId)).collect(Collectors.toList());
                File ret = matchesWithRegId.get(matchesWithRegId.size() - 1);
                s_logger.debug("Log file found: " + ret);
                return ret;
            }

            File ret = matches.get(0);
            s_logger.debug("Log file found: " + ret);
            return ret;
        }
    }

    /**
     * Create a ServerLogParser for an arbitrary file
     *
     */
    public ServerLogParser (File logfile) throws FileNotFoundException {
        m_logFile = logfile;
        m_prevLogText = "";
        // The reader opens at the start of the file; call readToEndOfLog() to ignore existing
        // content.
        m_logReader = new BufferedReader(new FileReader(m_logFile));
    }

    /**
     * Create a ServerLogParser for the given server log
     *
     */
    public ServerLogParser(ServerLogComponent logComponent) throws FileNotFoundException{
        this(logComponent.getLogFile());
    }


    /**
     * Read to the end of the log skipping over all the lines
     * in the log. This should be the starting point of log analysis
     * tests when only current logs should be inspected.
     *
     */
    public void readToEndOfLog() throws IOException {
        // Scan to end of log, skipping over all contents
        // so that analysis starts at the present
        long logFileSize = m_logFile.length();
        // Skipping by the byte length treats bytes as chars; skip() stops at end of file, and
        // lines written after this call remain to be read.
        m_logReader.skip(logFileSize);
    }

    /**
     * Set a marker in the ServerLog file to reset to.
     *
     * This is useful in combination with searchForPattern, when
     * searchForPattern traverses the file looking for a pattern .
     * and you decide later you want to start at a certain point
     * again.
     *
     */
    public void mark() throws IOException {
        m_logReader.mark(READ_AHEAD_LIMIT);
    }

    /**
     * Resume reading from the ServerLog file from the location
     * specified in mark
     *
     */
    public void reset() throws IOException {
        m_logReader.reset();
        // The carried-over text is dropped so nothing read after the mark is searched twice.
        m_prevLogText = "";
    }

    /**
     * Read the server log until the specified string is found by polling over a set duration.
     *
     * @return true if the string is found within the period the method polls the server for
     *
     */
    public boolean pollForString(String string, Duration waitTime) {
            Waiter waiter = new Waiter().pollingEvery(Duration.ofSeconds(1)).withTimeout(waitTime).withMessage("Failed to find pattern <"+ string + " in log file <"+
                                                                                                  m_logFile+ ">");
            // If the string is not found before the timeout, the Waiter decides the outcome;
            // unlike pollForPattern, no exception is caught here.
            return waiter.until(() -> pollForStringHelper(string));


    }

    /**
     * A helper method to {@link #pollForString(String, Duration)}
     */
    private boolean pollForStringHelper(String string){
        try {
            return searchForString(string);
        } catch (IOException e) {
            // IOException is wrapped because the Waiter's lambda cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Read the server log until the specified string is found
     *
     * @return true if the string is found before end of log, false otherwise
     * @throws IOException if an error occurs reading the log
     *
     */
    public boolean searchForString(String string) throws IOException {
        int indexOfMatch = -1;

        String logText;
        // When leftover text from a previous match is longer than the target, it is searched first
        // so that several matches already read are found one call at a time.
        if (m_prevLogText.length() > string.length()) {
            // Search candidate we have is longer than the target string, so
            // search it before reading more of the log
            logText = m_prevLogText;
        } else {
            // Pull in more data from the log to check
            logText = m_prevLogText.concat(IOUtils.toString(m_logReader));
        }

        // IOUtils.toString reads everything currently available up to end of file, so each search
        // consumes the whole reader.
        indexOfMatch = logText.indexOf(string);
        if (indexOfMatch >= 0) {
            // Save off whatever amount of the string remains, and the rest will be consumed
            // in future searches
            m_prevLogText = logText.substring(indexOfMatch + string.length());
        } else {
            // Match not found, keep only a tail of the text so that a match
            // split across reads can still be found on the next iteration
            m_prevLogText = logText.substring(Math.max(0, logText.length() - string.length()));
        }


        return indexOfMatch != -1;

    }

    /*
     *  @param pattern The pattern whose presence will be found
     *  @param waitTime The polling duration for the server log
     *  Polls the log for the pattern; returns false if it is not found in time.
     */
    public boolean pollForPattern(Pattern pattern, Duration waitTime){
        Waiter waiter = new Waiter().pollingEvery(Duration.ofSeconds(1)).withTimeout(waitTime).withMessage("Failed to find pattern <"+ pattern
                                                                                                        + " in log file <"+ m_logFile+ ">");
        try {
            return waiter.until(() -> pollForPatternHelper(pattern));
        } catch (HostedUtilsException ex) {
            // A timeout is reported as false instead of being thrown.
            return  false;
        }
    }

    /**
     * A helper method to {@link #pollForPattern(Pattern, Duration)}
     */
    private boolean pollForPatternHelper(Pattern pattern){
        try {
            return searchForPattern(pattern);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Read the ServerLog until the specified Regex pattern is matched
     *
     * @return true if the pattern is found in the log
     * @throws IOException if an error occurs reading the log
     *
     * @see #group()
     * @see #group(int)
     * @see #group(String)
     *
     */
    public boolean searchForPattern(Pattern pattern) throws IOException {
        m_prevLogText = m_prevLogText.concat(IOUtils.toString(m_logReader));
        m_matcher = pattern.matcher(m_prevLogText);
        boolean patternFound = m_matcher.find();
        if (patternFound) {
            MatchResult result = m_matcher.toMatchResult();
            // Text up to the end of the match is dropped; m_matcher still refers to the old
            // string, so group() keeps working after this.
            m_prevLogText = m_prevLogText.substring(result.start() + result.group().length());
        }
        else {
            // On a miss all buffered text is dropped, so a match split across two reads is not
            // found.
            m_prevLogText = "";
        }

        return patternFound;
    }

    /**
     * Return the matched string
     *
     * @see #searchForPattern
     * @see java.util.regex.Matcher#group()
     *
     */
    public String group() {
         // Valid only after a successful searchForPattern; otherwise the matcher is null or has no
         // match and this throws.
         return m_matcher.group( );
    }
    public String group(int group) {
        return m_matcher.group(group);
   }
    public String group(String name) {
        return m_matcher.group(name);
   }

    /**
     * Close the log being parsed
     *
     */
    @Override
    public void close() throws Exception {
        m_logReader.close();
    }

    /**
     * Used for verifying that a pattern exists in a specific log file.
     * @param log       the server log component whose log file is searched
     * @param pattern   the pattern to find
     * @return true if the pattern was found, false if not
     */
    public static boolean verifyInLogFile (ServerLogComponent log, String pattern) {
        try {
            return verifyInLogFile(log.getLogFile().getPath(), pattern);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Actually performs the search to verify that the pattern exists in the log as described above.
     * @param logFilePath       the path name of the log file
     * @param pattern   the pattern to find
     * @return true if the pattern was found, false if not
     */
    private static boolean verifyInLogFile(String logFilePath, String pattern) {
        File logFile = new File(logFilePath);
        s_logger.info("Searching for \"" + pattern + "\" in " + logFile.getPath());

        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            String line;
            // The search is line by line, so a pattern spanning a line break is never found.
            while ((line = reader.readLine()) != null) {
                if (line.contains(pattern)) {
                    s_logger.info("Pattern exists in file");
                    return true;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return false;
    }

    /**
     * Verifies that a pattern exists in any log file (vizql, vizportal, etc.)
     * @param pattern   the pattern to find
     * @return true if the pattern was found, false if not
     */
    public static boolean verifyInAllLogFiles(String pattern) {
        String[] logFiles;
        try {
            logFiles = getAllLogFiles();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean patternExists = false;
        // Every file is scanned, even after a match, so each hit is logged.
        for (String file : logFiles) {
            if (verifyInLogFile(file, pattern)) {
                patternExists = true;
            }
        }
        return patternExists;
    }

    /**
     * Fetches all the local log files in the "logs" directory two levels above the data directory
     * and in the "logs" directory inside the data directory.
     * @return      an array of filepaths containing all local log files
     */
    private static String[] getAllLogFiles() throws IOException {
        String dataConfigPath = ServerAdministrationConfig.getInstance().getDataDir();
        // The path goes two levels above the data directory; Files.walk throws if either directory
        // is missing.
        Path logsDir = Paths.get(dataConfigPath, "..", "..", "logs");
        Path dataLogsDir = Paths.get(dataConfigPath, "logs");
        String[] logFiles = getAllFilesRecursively(logsDir);
        String[] dataLogFiles = getAllFilesRecursively(dataLogsDir);
        // The cast is needed because this commons-lang version's addAll returns Object[].
        String[] allLogs = (String[]) ArrayUtils.addAll(logFiles, dataLogFiles);
        return allLogs;
    }

    /**
     * Returns a list of all the files within a provided directory (recursive).
     * @param directory         the directory to traverse
     * @return                  an array of paths to all local files
     * @throws IOException      if the directory path is not found
     */
    private static String[] getAllFilesRecursively(Path directory) throws IOException {
        try (Stream<Path> stream = Files.walk(directory)) {
            return stream.filter(filepath -> Files.isRegularFile(filepath)).
                    map(filepath -> filepath.toString()).
                    toArray(String[]::new);
        }
    }

    /**
     * Split a session token from ".../sessions/verbose" and check if either the verbose session token or the plain session token can be found in any log.
     * If the session token is |a-b-c| then the verbose token should contain xxxx|a-b-c.
     * Check for a-b-c in all logs, including rotated logs, since verbose session tokens might be found in both.
     * @param sessionToken Session token from ".../sessions/verbose" endpoint
     * @return true if verbose session token can be found.
     */
    public static boolean verifySessionTokenSecretInAllLogFiles(String sessionToken) {
        // A token without '|' has only one part, so parts[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = sessionToken.split("\\|");
        String uuid = parts[0];
        String secret = parts[1];
        s_logger.info("UUID=" + uuid);
        // finds both verbose session tokens like ...|X-Y-Z and plain session token X-Y-Z
        return verifyInAllLogFiles(secret);
    }
}
