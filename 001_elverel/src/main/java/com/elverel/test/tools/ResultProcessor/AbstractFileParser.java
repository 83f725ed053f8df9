package com.elverel.test.tools.ResultProcessor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Follows a result file while the run writes it, on a thread of its own: parseFile reads it line
 * by line through readLine until readLine gives null, once the run is signalled complete and the
 * file is read to its end.
 */
abstract class AbstractFileParser extends Thread {
    private static Logger s_logger = Logger.getLogger(AbstractFileParser.class);

    /**
     * Milliseconds to wait for more output when the file has none yet.
     */
    private static final int POLL_INTERVAL_MS = 500;

    // One signal for every parser of every kind.
    private static volatile boolean s_runCompleted = false;

    protected IDBHelper m_dbHelper;
    private final File m_file;
    private InputStream m_input;
    /**
     * Holds the bytes of a line whose line end is not written yet. It is kept across calls, so a
     * line the run is still writing is joined with the rest of it.
     */
    private final ByteArrayOutputStream m_partialLine = new ByteArrayOutputStream();
    private volatile boolean m_isFinished = false;
    /**
     * Written on the parser thread. The join in waitForProcessingToComplete makes it visible to a
     * thread that calls logException after that.
     */
    private Throwable m_exception;

    AbstractFileParser(String filePath) throws SQLException {
        m_file = new File(filePath);
        m_dbHelper = DBHelperFactory.getDBHelperInstance();
    }

    protected abstract void parseFile();

    @Override
    public void run() {
        try {
            parseFile();
        } catch (Throwable e) {
            m_exception = e;
        } finally {
            // Set even after a failure. Otherwise a sender that waits for every parser to be
            // finished would never end.
            m_isFinished = true;
        }
    }

    /**
     * The next whole line, waiting for the run to write it; null once the run is signalled
     * complete and the file is read to its end (the last line may lack its line end). The file
     * may not exist before the run writes it.
     */
    protected String readLine() throws IOException {
        while (true) {
            // Read the flag before reading, so that all output written before the signal is read
            // before null is returned.
            boolean runCompleted = isRunCompleted();
            // Opened only once the file exists, and never reopened. Later reads go on from where
            // the last one stopped.
            if (m_input == null && m_file.exists()) {
                m_input = new BufferedInputStream(new FileInputStream(m_file));
            }
            if (m_input != null) {
                int b;
                while ((b = m_input.read()) >= 0) {
                    // Only '\n' ends a line, so a '\r' before it stays in the line. Bytes become
                    // UTF-8 text only once the line is whole, so a character split between two
                    // reads stays intact.
                    if (b == '\n') {
                        return takePartialLine();
                    }
                    m_partialLine.write(b);
                }
            }
            if (runCompleted) {
                if (m_partialLine.size() > 0) {
                    return takePartialLine();
                }
                if (m_input != null) {
                    m_input.close();
                }
                return null;
            }
            // No whole line yet. Wait, then read on; once the run has written more, the stream
            // gives the new bytes.
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt ends reading with an exception, never with null.
                throw new IOException("Interrupted while waiting for " + m_file, e);
            }
        }
    }

    private String takePartialLine() {
        String line = new String(m_partialLine.toByteArray(), StandardCharsets.UTF_8);
        m_partialLine.reset();
        return line;
    }

    protected boolean isRunCompleted() {
        return s_runCompleted;
    }

    boolean isParserFinished() {
        return m_isFinished;
    }

    void startProcessing() {
        start();
    }

    void waitForProcessingToComplete() throws InterruptedException {
        join();
    }

    void logException() {
        if (m_exception != null) {
            s_logger.error("Parsing " + m_file + " failed", m_exception);
        }
    }

    static void signalRunCompleted() {
        s_runCompleted = true;
    }
}
