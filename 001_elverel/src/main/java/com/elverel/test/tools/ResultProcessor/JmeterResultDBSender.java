/*
 * Drains the queue shared by the JMeter result file parsers and writes the samples to the database
 * in batches of 500, using the inherited DB helper and run id. It keeps looping until every
 * registered parser reports finished and the queue is empty, then writes whatever is left. If the
 * parsers flagged the run invalid, it also marks the run invalid in the database.
 */
package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.tools.ResultProcessor.Models.JmeterSampleInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

class JmeterResultDBSender extends AbstractDBSender {
    private final BlockingQueue<JmeterSampleInfo> m_inputQueue;
    private static Logger s_logger = Logger.getLogger(PerfCounterDBSender.class);

    JmeterResultDBSender(int runId) throws SQLException {
        super(runId);
        m_inputQueue = JmeterResultFileParser.getQueue();
    }

    @Override
    public void run() {
        // Starts at 1 and is incremented after each sample is added, so the batch check fires when
        // the list holds exactly 500 samples.
        int sampleCount = 1;
        List<JmeterSampleInfo> samples = new ArrayList<>();

        // Send all the rows into DB using bulk insert.
        while (!JmeterResultFileParser.isFinished() || m_inputQueue.size() > 0) {
            JmeterSampleInfo sample;
            try {
                // The one-second timeout lets the loop re-check whether all parsers have finished
                // instead of blocking forever on an empty queue.
                sample = m_inputQueue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                continue;
            }

            if (sample == null) {
                continue;
            }

            samples.add(sample);

            if (sampleCount % 500 == 0) {
                DateTime start = DateTime.now();
                // Checked only at batch boundaries: on an invalid run the queue is emptied and the
                // loop ends without inserting this batch.
                if(JmeterResultFileParser.isRunInvalid()){
                    m_inputQueue.clear();
                    break;
                }
                insertSampleToDB(samples);
                DateTime end = DateTime.now();
                s_logger.debug(String.format("Inserted 500 samples in: %s millis", end.getMillis() - start.getMillis()));
            }

            if (sampleCount % 10000 == 0) {
                s_logger.info(String.format("Processed %s Jmeter perf result samples.", sampleCount));
            }

            sampleCount++;
        }

        if (JmeterResultFileParser.isRunInvalid()) {
            try {
                m_dbHelper.markRunAsInvalid(m_runId);
            } catch (SQLException e) {
                s_logger.error("unable to mark run as invalid due to SQL exception.", e);
            }
        }

        if (samples.size() > 0) {
            insertSampleToDB(samples);
        }

        s_logger.info(String.format("Finish processeing all Jmeter perf result samples."));
    }

    private void insertSampleToDB(List<JmeterSampleInfo> samples) {
        try {
            m_dbHelper.insertJmeterSampleData(m_runId, samples);
        } catch (SQLException e) {
            s_logger.error("unable to save jmeter result due to SQL exception.", e);
        }
        // The list is cleared even after a logged SQLException, so a failed batch is discarded
        // rather than retried, and the caller's list is reused for the next batch.
        samples.clear();
    }
}
