package com.elverel.test.server.vizportalUILib.enums;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.Platform;

/**
 * Defines an enumeration of platform types, each wrapping a standard Selenium platform
 */
public enum PlatformType
{
    WINDOWS(Platform.WINDOWS),
    WIN8(Platform.WIN8),
    VISTA(Platform.VISTA),
    XP(Platform.XP),
    MAC(Platform.MAC),
    LINUX(Platform.LINUX),
    ANY(Platform.ANY);

    /**
     * Set once by the enum constructor; each constant wraps exactly one Selenium Platform.
     */
    private Platform m_platform;

    /**
     * Creates a PlatformType enum value which wraps the given platform
     *
     * @param platform the standard Selenium platform
     */
    private PlatformType(Platform platform)
    {
        m_platform = platform;
    }

    /**
     * @return the native Selenium Platform used by this PlatformType
     */
    public Platform getPlatform()
    {
        return m_platform;
    }

    /**
     * Converts a string representation of a platform into a PlatformType object
     *
     * @param platformStr the string representation of the platform, case-insensitive
     * @return a matching PlatformType object, or null if there was no matching platform type object
     */
    public static PlatformType fromString(String platformStr)
    {
        // Null and empty input both skip the loop and yield null, so callers must handle a null
        // result.
        if (StringUtils.isNotEmpty(platformStr))
        {
            for (PlatformType platformType : PlatformType.values())
            {
                // Matches against the enum constant name, not the wrapped Platform, so "win8"
                // matches but other Selenium platform spellings do not.
                if (platformStr.equalsIgnoreCase(platformType.name()))
                {
                    return platformType;
                }
            }
        }
        return null;
    }

    /**
     * Returns the constant name so that fromString(toString()) round-trips to the same value.
     */
    @Override
    public String toString()
    {
        return name();
    }
}
