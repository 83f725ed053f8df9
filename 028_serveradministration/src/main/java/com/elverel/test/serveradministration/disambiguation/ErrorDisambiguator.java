package com.elverel.test.serveradministration.disambiguation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.elverel.test.serveradministration.disambiguation.errors.UnknownSetupError;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to support debugging of failures in integration tests through {@link Error}s.
 */
public class ErrorDisambiguator
{
    /**
     * Checks run in this order and the first one returning a present error wins, so a message
     * matching several checks is classified by the earliest.
     */
    private static final List<IErrorCheck> ERROR_CHECKS =
        ImmutableList.of(new InstallErrorCheck(), new LoginErrorCheck(), new InvalidInitializationRequestErrorCheck(),
                         new JobStepErrorCheck());
    private static Logger s_logger = Logger.getLogger(ErrorDisambiguator.class);

    /**
     * Takes in a runtime {@link AssertionError} and checks for various subclasses with more information based on the cause of the
     * assertion failure. If none are found, the original error is still returned in an {@link Error}.
     */
    public static Error disambiguate(AssertionError asssertionError)
    {
        Preconditions.checkNotNull(asssertionError);
        s_logger.info("Test failed with " + asssertionError.getMessage());

        for (IErrorCheck errorCheck : ERROR_CHECKS)
        {
            s_logger.info("Performing " + errorCheck.getClass().getSimpleName());
            // A check that throws is logged and skipped rather than masking the original assertion
            // failure, so later checks still get a chance.
            try
            {
                Optional<Error> possibleDisambiguatedError = errorCheck.checkForMatchingError(asssertionError);
                if (!possibleDisambiguatedError.isPresent())
                {
                    continue;
                }
                return possibleDisambiguatedError.get();
            }
            catch (Exception e)
            {
                s_logger.warn("Failed to run disambiguator: ", e);
            }
        }

        // Reached when every check returned empty or threw, so callers always receive a non-null
        // Error wrapping the assertion.
        return new UnknownSetupError(asssertionError);
    }
}
