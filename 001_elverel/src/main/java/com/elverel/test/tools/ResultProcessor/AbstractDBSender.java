package com.elverel.test.tools.ResultProcessor;

import java.sql.SQLException;

/**
 * Writes what the parsers of one kind queue to the results database, on a thread of its own,
 * until they are finished and the queue is empty.
 */
abstract class AbstractDBSender extends Thread {
    protected IDBHelper m_dbHelper;
    protected int m_runId;

    AbstractDBSender(int runId) throws SQLException {
        m_runId = runId;
        m_dbHelper = DBHelperFactory.getDBHelperInstance();
    }

    @Override
    public abstract void run();

    /**
     * Starts run on a thread of its own. A Thread can be started only once, so a sender can be
     * started only once.
     */
    void startProcessing() {
        start();
    }

    /**
     * Returns only after run has returned and its last write is done.
     */
    void waitForProcessingToComplete() throws InterruptedException {
        join();
    }
}
