/*
 * Runs two nested test classes with a RetryRule through JUnitCore and counts their attempts in the
 * static s_runs, which each outer test resets first. FailsOnce fails its first attempt and passes
 * its second; AlwaysFails throws on every attempt and must be reported with the failure of its
 * last one.
 */
package com.elverel.test.server.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Retries a test that fails on its first runs.
 */
public class RetryRuleTest
{
    /**
     * Static, so the count survives across the retried attempts and the inner runs.
     */
    private static int s_runs;

    public static class FailsOnce
    {
        @Rule
        public RetryRule m_retry = new RetryRule(3);

        @Test
        public void flaky()
        {
            s_runs++;
            // Attempt 1 sees s_runs 1 and fails; attempt 2 sees 2 and passes.
            assertTrue("first run fails", s_runs > 1);
        }
    }

    public static class AlwaysFails
    {
        @Rule
        public RetryRule m_retry = new RetryRule(2);

        @Test
        public void broken()
        {
            s_runs++;
            throw new IllegalStateException("run " + s_runs);
        }
    }

    @Test
    public void testThatFailsOnceThenPassesSucceeds()
    {
        s_runs = 0;
        Result result = JUnitCore.runClasses(FailsOnce.class);

        assertTrue(result.wasSuccessful());
        // The rule allows 3 tries but stops after the passing second one.
        assertEquals(2, s_runs);
    }

    @Test
    public void givesUpAfterTheLastTryWithItsFailure()
    {
        s_runs = 0;
        Result result = JUnitCore.runClasses(AlwaysFails.class);

        assertEquals(2, s_runs);
        assertEquals(1, result.getFailureCount());
        // The reported failure is that of the last attempt, run 2, not of the first.
        assertEquals("run 2", result.getFailures().get(0).getMessage());
    }
}
