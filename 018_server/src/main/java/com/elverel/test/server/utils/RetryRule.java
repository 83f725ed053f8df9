/*
 * Wraps each JUnit test so it is rerun until one attempt passes or m_retryCount attempts have
 * failed, logging every failed run by its display name.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.testBasics.TestBase;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RetryRule extends TestBase implements TestRule
{
    private int m_retryCount;

    public RetryRule(int retryCount) {
        m_retryCount = retryCount;
    }

    public Statement apply(Statement base, Description description) {
        return statement(base, description);
    }

    private Statement statement(final Statement base, final Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Throwable caughtThrowable = null;

                // Run the test up to m_retryCount times, stopping at the first success
                for (int i = 0; i < m_retryCount; i++) {
                    try {
                        base.evaluate();
                        // The first passing run ends the statement, so later attempts never start.
                        return;
                    } catch (Throwable t) {
                        caughtThrowable = t;
                        s_logger.error(description.getDisplayName() + ": run " + (i+1) + " failed.");
                    }
                }
                s_logger.error(description.getDisplayName() + ": giving up after " + m_retryCount + " failures.");
                // Only the last failure is rethrown. With a retry count of zero or less the loop
                // never runs and caughtThrowable stays null, so throwing it raises a
                // NullPointerException.
                throw caughtThrowable;
            }
        };
    }
}
