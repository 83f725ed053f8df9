package com.elverel.test.server.webclientUILib.common;

import java.util.Optional;

/**
 * System properties that a run may or may not set.
 */
public final class OptionalProperty
{
    private OptionalProperty()
    {
    }

    /**
     * Empty when the property is not set.
     */
    public static Optional<String> getProperty(final String key)
    {
        // A null key throws NullPointerException from System.getProperty.
        return Optional.ofNullable(System.getProperty(key));
    }
}
