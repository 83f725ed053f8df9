/*
 * Reads JMeter .jtl XML result files line by line, rebuilds each top-level sample element,
 * unmarshals it with JAXB and puts it on a bounded queue that the DB sender consumes. Each
 * instance keeps its own partial XML buffer, engine id and UberResult skip flag. The queue, the
 * parser registry, the test-name id cache, the error counters and the invalid-run flag are static
 * and shared by all instances. Before a sample is queued it gets test, thread group and engine
 * ids. When failures exceed the configured limits the run is flagged invalid, which stops every
 * parser and empties the queue.
 */
package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.tools.ResultProcessor.Models.HttpSampleInfo;
import com.elverel.test.tools.ResultProcessor.Models.JmeterSampleInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

public class JmeterResultFileParser extends AbstractFileParser {
    private static Logger s_logger = Logger.getLogger(JmeterResultFileParser.class);

    /**
     * Maps "label|1" and "label|0" test keys, and also bare thread group names, to DB ids. It is
     * loaded by the first constructor whose fetch succeeds and grows on every cache miss.
     */
    private static HashMap<String, Integer> s_testNameIdMap = null; // test name to test id map.

    /**
     * Bounded at 10000: put blocks a parser when the DB sender falls behind, and setInvalidRun
     * clears the queue.
     */
    private static BlockingQueue<JmeterSampleInfo> s_queue = new ArrayBlockingQueue<>(10000);
    private static List<JmeterResultFileParser> s_fileParsers = new ArrayList<>();
    private static HashMap<String, Class> s_sampleTags = new HashMap<>();
    /**
     * Holds the lines of the sample being assembled. Only lines recognised as sample tags are
     * appended, so other elements on their own lines are left out of the XML.
     */
    private StringBuffer m_jmxTestXml = new StringBuffer();
    /**
     * Set once a parent's opening tag or a child line is buffered, so later self-closing sample
     * lines are treated as children rather than as complete samples.
     */
    private boolean m_jmxTestcontainsChildren = false;
    private int m_engineId = 0; // some default value.

    /**
     * Volatile because the DB sender reads it from its own thread. Every parser loop also checks
     * it so it can stop early.
     */
    private static volatile boolean s_isInvalidRun = false;
    private static boolean s_invalidateRunAfterMaxErrors;
    private static boolean s_insertOnlyParentSamples;
    private static int s_errorCount;
    private static int s_maxErrorCount;
    private static int s_maxConsecutiveErrorCount;
    private static int s_consecutiveErrorCount;

    private static final String UBER_RESULT = "\"UberResult\"";
    private boolean m_currentlyInsideUberResultNode = false;

    static {
        s_sampleTags.put("sample", JmeterSampleInfo.class);
        s_sampleTags.put("httpSample", HttpSampleInfo.class);
        s_maxErrorCount = PerfTestConfig.getInstance().getMaximumErrorsInvalidRun();
        s_maxConsecutiveErrorCount = PerfTestConfig.getInstance().getConsecutiveErrorsInvalidRun();
        s_invalidateRunAfterMaxErrors = PerfTestConfig.getInstance().invalidateRunAfterMaxErrors();
        s_insertOnlyParentSamples = PerfTestConfig.getInstance().getInsertOnlyParentSamples();
    }

    /**
     * Registers the parser so isFinished waits for it. The engine id comes from the digits just
     * before .jtl: "results12.jtl" gives 12, while "results.jtl" captures an empty group and keeps
     * 0.
     */
    JmeterResultFileParser(String filePath) throws SQLException {
        super(filePath);
        if (s_testNameIdMap == null) {
            try {
                s_testNameIdMap = m_dbHelper.getTestNameIdMap();
            } catch (SQLException e) {
                s_logger.error("Unable to fetch test name id map information from DB", e);
            }
        }
        s_fileParsers.add(this);

        File file = new File(filePath);
        Pattern pattern = Pattern.compile(".*?(\\d*)\\.jtl");
        Matcher matcher = pattern.matcher(file.getName());
        if (matcher.find() && !StringUtils.isBlank(matcher.group(1))) {
            m_engineId = Integer.parseInt(matcher.group(1));
        } else {
            s_logger.info(String.format(
                    "Could not determine jmeter engineId because result file name %s did not match " +
                            " this pattern %s", file.getName(), pattern));
        }
    }

    static BlockingQueue<JmeterSampleInfo> getQueue() {
        return s_queue;
    }

    /**
     * True only when every registered parser reports finished. With no parsers registered it
     * returns true.
     */
    static boolean isFinished() {
        for (JmeterResultFileParser fileParser : s_fileParsers) {
            if (!fileParser.isParserFinished()) {
                return false;
            }
        }

        return true;
    }

    public static boolean isRunInvalid() {
        return s_isInvalidRun;
    }

    /**
     * Clearing the queue drops samples not yet written and frees any parser blocked in put.
     */
    private static void setInvalidRun() {
        s_isInvalidRun = true;
        s_queue.clear();
    }

    @Override
    protected void parseFile() {
        String curLine = null;
        // Counts every line read, including blank ones, and is used only in parse error messages.
        int lineCount = 1;
        try {
            // readLine gives null only once the run is signalled complete and the file is read.
            while (!s_isInvalidRun && (curLine = readLine()) != null) {
                processLine(curLine, lineCount);      // Over here, we will figure out the parsing.

                // Limits must be exceeded strictly: with a maximum of 100 errors, the run turns
                // invalid on the 101st failed sample. The counters are shared, so failures from
                // all files add up.
                if (s_invalidateRunAfterMaxErrors && (s_errorCount > s_maxErrorCount
                        || s_consecutiveErrorCount > s_maxConsecutiveErrorCount)) {
                    setInvalidRun();
                    return;     // Ok. Found an invalid run; we are done here.
                }
                lineCount++;
            }
        } catch (IOException ioex) {
            s_logger.error("Unable to read line.", ioex);
        }
    }

    private void processLine(String currentLine, int lineCount) {
        if (StringUtils.isEmpty(currentLine)) {
            return;
        }
        try {
            currentLine = currentLine.strip();
            // The pair holds whether the line is a sample tag and the class to unmarshal once the
            // element is complete. A null class means keep buffering, and false means the line is
            // ignored.
            Pair<Boolean, Class> sampleType = isLastSampleLine(currentLine.trim(), m_jmxTestcontainsChildren);

            if (sampleType.getLeft() && sampleType.getRight() != null) {
                // Found the end of a sample.
                JAXBContext jaxbContext = JAXBContext.newInstance(sampleType.getRight());
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                // After a skipped UberResult opening line, completed samples with an empty buffer
                // are dropped until its closing tag, which resets the flag.
                if (m_jmxTestXml.length() == 0 && m_currentlyInsideUberResultNode) {
                    // Check for samples associated with UberResult node. We need to ignore such samples.
                    if (currentLine.startsWith("</")) {
                        m_currentlyInsideUberResultNode = false;
                    }
                    return;
                }
                // The closing or self-closing line completes the element, so the buffer now holds
                // one whole sample document.
                m_jmxTestXml.append(currentLine); // Add last line to string builder for parsing.
                byte[] xmlBytes = m_jmxTestXml.toString().getBytes("UTF-8");
                JmeterSampleInfo sample = (JmeterSampleInfo) unmarshaller.unmarshal(
                        new ByteArrayInputStream(xmlBytes));

                // The parent and its subsamples are looked up under different keys, so one label
                // can map to two test ids.
                updateTestId(sample, true);
                sample.setEngineId(m_engineId);
                updateThreadInfo(sample);
                // This queue if for Jmeter samples only.

                if (!s_insertOnlyParentSamples) {
                    for (JmeterSampleInfo subsample : sample.getSubsamples()) {
                        updateTestId(subsample, false);
                        subsample.setEngineId(m_engineId);
                        updateThreadInfo(subsample);
                    }
                }
                // Blocks while the queue is full, which slows reading to the DB sender's pace.
                s_queue.put(sample);

                m_jmxTestXml = new StringBuffer();
                m_jmxTestcontainsChildren = false;

                // update invalid count

                if (!sample.getIsSuccess()) {
                    // A failure raises both counts. A success only resets the consecutive count,
                    // so the total keeps growing.
                    s_errorCount++;
                    s_consecutiveErrorCount++;
                } else if (s_consecutiveErrorCount > 0) {
                    // success after consecutive errors
                    s_consecutiveErrorCount = 0;
                }
            } else if (sampleType.getLeft()) {
                m_jmxTestcontainsChildren = true;
                m_jmxTestXml.append(currentLine);
            }
        } catch (Exception e) {
            s_logger.error(String.format("Unable to parse line \"%s\" line number %d", currentLine, lineCount), e);
            // The buffer is discarded after any failure (bad XML, DB error, malformed thread
            // name), so the partial sample is lost and the next sample tag starts fresh.
            m_jmxTestXml = new StringBuffer(); // Ignore this line and continue over next set of lines.
        }
    }

    /**
     * Tries three anchored patterns in order: self-closing, opening and closing tag. A
     * self-closing sample completes itself unless a parent is open. An opening sample starts
     * buffering, unless its lb is UberResult, which sets the skip flag and returns false. A
     * closing sample tag completes the buffer. Other tags return (false, null).
     */
    private Pair<Boolean, Class> isLastSampleLine(
            String currentLine, boolean containsChildren) {
        // Check if this line is a sample.
        Pattern pattern = Pattern.compile("<(\\w+) .*/>");
        Matcher matcher = pattern.matcher(currentLine);

        if (matcher.matches() && matcher.groupCount() == 1 && s_sampleTags.containsKey(matcher.group(1))) {
            if (containsChildren) {
                return Pair.of(true, null);
            } else {
                return Pair.of(true, s_sampleTags.get(matcher.group(1)));
            }
        }

        pattern = Pattern.compile("<(\\w+) .*>");
        matcher = pattern.matcher(currentLine);
        if (matcher.matches() && matcher.groupCount() == 1 && s_sampleTags.containsKey(matcher.group(1))) {
            // Check if this is an "UberResult" node.
            pattern = Pattern.compile("<sample .* lb=(\\S+).*>");
            matcher = pattern.matcher(currentLine);
            if (matcher.matches() &&
                    matcher.groupCount() == 1 &&
                    matcher.group(1).equals(UBER_RESULT)) {
                m_currentlyInsideUberResultNode = true;
                return Pair.of(false, null);
            }
            return Pair.of(true, null);
        }

        pattern = Pattern.compile("</(\\w+)>");
        matcher = pattern.matcher(currentLine);
        if (matcher.matches() && matcher.groupCount() == 1 && s_sampleTags.containsKey(matcher.group(1))) {
            return Pair.of(true, s_sampleTags.get(matcher.group(1)));
        }

        return Pair.of(false, null);
    }

    private void updateTestId(JmeterSampleInfo sample, boolean isParent) throws SQLException {
        // Parents get suffix 1 and subsamples suffix 0, e.g. a parent labelled Login looks up
        // "Login|1". A miss inserts the name in the DB and caches the returned id.
        String name = String.format("%s|%s", sample.getLabel(), isParent ? 1 : 0);
        Integer testId = s_testNameIdMap.get(name);
        if (testId == null) {
            testId = m_dbHelper.insertTestName(sample.getLabel(), isParent);
            s_testNameIdMap.put(name, testId);
        }
        sample.setTestId(testId);
    }

    private void updateThreadInfo(JmeterSampleInfo sample) throws SQLException {
        // Splits at the last hyphen: "Checkout 1-7" gives group "Checkout 1" and thread number 7.
        // With no hyphen, substring throws; a non-numeric suffix makes parseInt throw. processLine
        // catches both and drops the sample.
        int lastHyphenIndex = sample.getThreadName().lastIndexOf("-");
        String threadGroupName = sample.getThreadName().substring(0, lastHyphenIndex);
        Integer threadGroupId = s_testNameIdMap.get(threadGroupName);
        if (threadGroupId == null) {
            threadGroupId = m_dbHelper.insertThreadGroup(threadGroupName);
            s_testNameIdMap.put(threadGroupName, threadGroupId);
        }
        sample.setThreadGroupId(threadGroupId);

        String threadNum = sample.getThreadName().substring(lastHyphenIndex + 1);
        sample.setThreadNum(Integer.parseInt(threadNum));
    }

}
