/*
 * Detects failures whose message carries the initialization-request error code and maps them to a
 * nested InvalidInitializationRequestError subtype. The type is chosen by which reason string from
 * TabAdminRestApiStrings also appears in the message. The code check gates every reason test, and
 * the reason tests run in a fixed order.
 */
package com.elverel.test.serveradministration.disambiguation;

import com.elverel.tabadmin.webapp.RestApiErrorResponseCode;
import com.elverel.test.server.TabAdminRestApiStrings;
import com.elverel.test.serveradministration.disambiguation.errors.InvalidInitializationRequestError;

import java.util.Optional;

public class InvalidInitializationRequestErrorCheck implements IErrorCheck
{
    @Override
    public Optional<Error> checkForMatchingError(AssertionError error)
    {
        // The numeric code is matched as text, so a code of 123 would also match "4123" or "1234"
        // anywhere in the message.
        Integer invalidInitRequestResponseCode = RestApiErrorResponseCode.INITIALIZATION_REQUEST_ERROR.getValue();

        if (!error.getMessage().contains(invalidInitRequestResponseCode.toString()))
        {
            return Optional.empty();
        }

        // Branches are tested top-down and the first substring found wins, so a message containing
        // several reason strings maps to the earliest one here.
        if (error.getMessage().contains(TabAdminRestApiStrings.INVALID_INTIALIZATION_REQUEST_LICENSING))
        {
            return Optional.of(new InvalidInitializationRequestError.UnlicensedServerError(error));
        }
        else if (error.getMessage().contains(TabAdminRestApiStrings.INVALID_INITIALIZATION_REQUEST_REGISTRATION))
        {
            return Optional.of(new InvalidInitializationRequestError.UnregisteredServerError(error));
        }
        else if (error.getMessage().contains(TabAdminRestApiStrings.INVALID_INITIALIZATION_REQUEST_FULL_ROLE_LICENSE))
        {
            return Optional.of(new InvalidInitializationRequestError.InsufficientRoleLicenseServerError(error));
        }
        else if (error.getMessage().contains(TabAdminRestApiStrings.INVALID_INITIALIZATION_REQUEST_FULL_CORE_LICENSE))
        {
            return Optional.of(new InvalidInitializationRequestError.InsufficientCoreLicenseServerError(error));
        }
        else if (error.getMessage().contains(TabAdminRestApiStrings.INVALID_INITIALIZATION_REQUEST_CONFIGURATION))
        {
            return Optional.of(new InvalidInitializationRequestError.UnconfiguredServerError(error));
        }

        // The message carries the error code but none of the five known reasons, so this check
        // declines and leaves it to others.
        return Optional.empty();
    }
}
