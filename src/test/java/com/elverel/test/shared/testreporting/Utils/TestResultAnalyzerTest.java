/*
 * Checks that TestResultAnalyzer retries a failure only when its exception matches the
 * infrastructure errors listed in the shipped YAML config: a refused connection qualifies, a
 * failed assertion does not.
 */
package com.elverel.test.shared.testreporting.Utils;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.notification.Failure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Retry decision from the shipped config/InfrastructureRetriableErrors.yaml.
 */
public class TestResultAnalyzerTest
{
    @Test
    public void retriesOnlyAFailureWhoseTraceNamesAnInfrastructureError()
    {
        Description test = Description.createTestDescription(TestResultAnalyzerTest.class, "someTest");
        TestResultAnalyzer analyzer = new TestResultAnalyzer();

        // Both calls pass true as the second argument, so only the exception differs between them.
        assertTrue(analyzer.shouldTestRetry(new Failure(test, new ConnectException("Connection refused")), true));
        assertFalse(analyzer.shouldTestRetry(new Failure(test, new AssertionError("expected:<3> but was:<2>")), true));
    }
}
