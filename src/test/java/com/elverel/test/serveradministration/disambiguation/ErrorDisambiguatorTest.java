/*
 * Checks that ErrorDisambiguator.disambiguate turns a raw AssertionError from the initial setup
 * into a typed Error. The type is chosen from the failure's text and, for a failed job, from that
 * job's progress notes. In the second test the call happens inside the try-with-resources, while
 * the MockTsmApi primed with job 7's notes is open.
 */
package com.elverel.test.serveradministration.disambiguation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteType;
import com.elverel.test.serveradministration.client.MockTsmApi;
import com.elverel.test.serveradministration.disambiguation.errors.InitializeServerJobError;
import com.elverel.test.serveradministration.disambiguation.errors.LoginError;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The initial-setup failure classifier on failure texts as the setup's assertions word them.
 */
public class ErrorDisambiguatorTest {
    @Test
    public void aRefusedLoginIsALoginError() {
        // A 401 response code in the login message is the case the test expects to be classed as a
        // LoginError; the result's message is checked only for the phrase 'failed to login', not
        // for the whole text.
        AssertionError failure = new AssertionError("Failed to authenticate with user: admin. Response code: 401");

        Error error = ErrorDisambiguator.disambiguate(failure);

        assertSame(LoginError.class, error.getClass());
        assertTrue(error.getMessage().contains("failed to login"));
    }

    @Test
    public void aJobFailingWhileGeneratingPasswordsIsASecretsError() throws Exception {
        AssertionError failure = new AssertionError("InitializeServerJob id 7 failed at step: GeneratePasswords");
        // The Running note is stamped five seconds before the Failed one, so the two notes of the
        // same step are in time order.
        Date started = new Date(System.currentTimeMillis() - 5000);
        try (MockTsmApi mock = MockTsmApi.getInitialized()) {
            // The job id 7 and the job type match the id and job name in the failure text; the
            // last note, Failed at GeneratePasswords, is the step the test expects to map to the
            // secrets error.
            mock.asyncJobsError(7, MockTsmApi.JobType.InitializeServerJob, "failed", Arrays.asList(
                new ProgressNoteType().setStep("GeneratePasswords").setStatus(ProgressNoteStatusType.Running).setTimestamp(started),
                new ProgressNoteType().setStep("GeneratePasswords").setStatus(ProgressNoteStatusType.Failed).setTimestamp(new Date())));

            Error error = ErrorDisambiguator.disambiguate(failure);

            assertSame(InitializeServerJobError.GeneratingSecretsError.class, error.getClass());
            // The original assertion must come back as the cause, so its message and stack trace
            // stay reachable from the typed error.
            assertEquals(failure, error.getCause());
        }
    }
}
