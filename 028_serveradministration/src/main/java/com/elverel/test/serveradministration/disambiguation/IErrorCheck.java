/*
 * Contract for one check that turns an assertion failure into a more specific Error, or returns
 * empty when it does not apply.
 */
package com.elverel.test.serveradministration.disambiguation;

import java.util.Optional;

public interface IErrorCheck
{
    Optional<Error> checkForMatchingError(AssertionError error);
}
