/*
 * Names the supported browsers and parses a configured browser name into one of them.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.apache.commons.lang3.StringUtils;

public enum BrowserType
{
    Ie,
    Firefox,
    Chrome,
    Safari;

    /**
     * Matching ignores case, so "chrome" gives Chrome; a null, empty or unknown name returns null.
     */
    public static BrowserType fromString(String browserType)
    {
        if(StringUtils.isNotEmpty(browserType))
        {
            for(BrowserType type : BrowserType.values())
            {
                if(browserType.equalsIgnoreCase(type.name()))
                {
                    return type;
                }
            }
        }
        return null;
    }
}
