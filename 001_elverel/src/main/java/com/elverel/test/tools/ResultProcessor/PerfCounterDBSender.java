/*
 * Takes counters off the queue shared by every PerfCounterFileParser and writes them for this run,
 * 500 at a time. It ends only once all parsers are finished and the queue is empty, then flushes
 * the remainder.
 */
package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.tools.ResultProcessor.Models.CounterInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Drains the queue filled by the perf counter file parsers and writes the counters to the DB in
 * batches of 500.
 */
class PerfCounterDBSender extends AbstractDBSender {
    private static Logger s_logger = Logger.getLogger(PerfCounterDBSender.class);

    PerfCounterDBSender(int runId) throws SQLException {
        super(runId);
    }

    @Override
    public void run() {
        BlockingQueue<CounterInfo> queue = PerfCounterFileParser.getQueue();
        List<CounterInfo> counters = new ArrayList<>();
        // A counter queued before the last parser finished is still drained, because the loop also
        // runs while the queue is not empty.
        while (!PerfCounterFileParser.isFinished() || queue.size() > 0) {
            CounterInfo counter;
            try {
                // The one-second timeout lets the loop recheck whether the parsers are done
                // instead of blocking forever.
                counter = queue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                continue;
            }
            if (counter == null) {
                continue;
            }
            counters.add(counter);
            if (counters.size() == 500) {
                insertCountersToDB(counters);
            }
        }
        // Flushes the last partial batch. If nothing is left, this is an empty insert.
        insertCountersToDB(counters);
        s_logger.info("Finished processing all perf counters.");
    }

    private void insertCountersToDB(List<CounterInfo> counters) {
        try {
            m_dbHelper.insertPerfCounterData(m_runId, counters);
        } catch (SQLException e) {
            s_logger.error("unable to save perf counters due to SQL exception.", e);
        }
        // The list is cleared whether or not the insert succeeded, so a failed batch is only
        // logged and is not retried.
        counters.clear();
    }
}
