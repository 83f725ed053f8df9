/*
 * Each parser thread follows one counter file through readLine and turns every non-blank line into
 * a CounterInfo on a queue shared by every parser. PerfCounterDBSender drains that queue. Every
 * parser built registers itself in a static list, and the sender uses that list through isFinished
 * to know when no more counters can come.
 */
package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.tools.ResultProcessor.Models.CounterInfo;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.log4j.Logger;

/**
 * Reads a perf counter CSV file of the data retrievers and feeds the queue read by
 * PerfCounterDBSender. One sample per line: timestamp (epoch milliseconds), host, counter group,
 * counter, instance, value; e.g. 1700000000000,node1,MachineStatusLinux,% Processor Time,_Total,12.5
 */
class PerfCounterFileParser extends AbstractFileParser {
    private static Logger s_logger = Logger.getLogger(PerfCounterFileParser.class);

    /**
     * The queue is bounded, so put blocks the parsers whenever 10000 counters are waiting. This
     * keeps parsing in step with the sender.
     */
    private static BlockingQueue<CounterInfo> s_queue = new ArrayBlockingQueue<>(10000);
    private static List<PerfCounterFileParser> s_fileParsers = new ArrayList<>();

    PerfCounterFileParser(String filePath) throws SQLException {
        super(filePath);
        s_fileParsers.add(this);
    }

    static BlockingQueue<CounterInfo> getQueue() {
        return s_queue;
    }

    /**
     * Returns true only when every registered parser's thread has ended. With no parser registered
     * yet it is already true.
     */
    static boolean isFinished() {
        for (PerfCounterFileParser fileParser : s_fileParsers) {
            if (!fileParser.isParserFinished()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void parseFile() {
        String curLine = null;
        try {
            while ((curLine = readLine()) != null) {
                if (curLine == null || curLine.isBlank()) {
                    continue;
                }
                try {
                    // Each line is parsed as CSV on its own, so a quoted field may hold commas.
                    // For example, "a,b" is read as the one field a,b.
                    CSVRecord record = CSVParser.parse(curLine, CSVFormat.DEFAULT).getRecords().get(0);
                    CounterInfo counter = new CounterInfo();
                    counter.setTimestamp(Long.parseLong(record.get(0).trim()));
                    counter.setHostName(record.get(1));
                    counter.setCounterGroup(record.get(2));
                    counter.setCounterName(record.get(3));
                    counter.setInstance(record.get(4));
                    counter.setValue(Double.parseDouble(record.get(5).trim()));
                    s_queue.put(counter);
                } catch (IOException | RuntimeException e) {
                    s_logger.error(String.format("Unable to parse perf counter line \"%s\"", curLine), e);
                }
            }
        } catch (IOException | InterruptedException e) {
            s_logger.error("Unable to read perf counters.", e);
        }
    }
}
