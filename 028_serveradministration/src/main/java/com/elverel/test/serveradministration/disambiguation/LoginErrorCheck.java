/*
 * Maps two known login failure texts in the assertion message to a LoginError with a fixed hint. A
 * null message, or one with neither text, yields empty.
 */
package com.elverel.test.serveradministration.disambiguation;

import com.elverel.test.serveradministration.disambiguation.errors.LoginError;

import java.util.Optional;

public class LoginErrorCheck implements IErrorCheck
{
    @Override
    public Optional<Error> checkForMatchingError(AssertionError error)
    {
        String msg = error.getMessage();
        // The authentication phrase is tested first, so a message with both phrases is reported as
        // the administrator case.
        if (msg != null && msg.contains("Failed to authenticate with user: "))
        {
            // Only this fixed text goes into LoginError. The original assertion error and its
            // message are not passed on.
            return Optional.of(new LoginError("testTsmSetUp failed to login, likely because the user " + " is not an administrator on this machine."));
        }

        if (msg != null && msg.contains("Read timed out trying to login."))
        {
            return Optional.of(new LoginError("testTsmSetup login attempt timed out. Is the connection to ActiveDirectory stable?"));
        }

        return Optional.empty();
    }
}
