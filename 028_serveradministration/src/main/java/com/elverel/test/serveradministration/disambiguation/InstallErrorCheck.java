/*
 * Recognises a fixed install-failure phrase in the assertion message and wraps the original error
 * in an InstallError. Anything else yields empty.
 */
package com.elverel.test.serveradministration.disambiguation;

import com.elverel.test.serveradministration.disambiguation.errors.InstallError;

import java.util.Optional;

/**
 * Checks for a TSM installation failure.
 */
public class InstallErrorCheck implements IErrorCheck
{
    @Override
    public Optional<Error> checkForMatchingError(AssertionError error)
    {
        // The match is a plain substring test, and it is case-sensitive.
        if (error.getMessage().contains("TSM failed to install"))
        {
            return Optional.of(new InstallError(error));
        }
        return Optional.empty();
    }
}
