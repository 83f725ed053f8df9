/*
 * Enumerates supported browser kinds, each carrying the lowercase name that toString returns.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.apache.commons.lang3.StringUtils;

public enum BrowserType {
    Chrome("chrome"),
    Firefox("firefox"),
    Local_Ie("local_ie"),
    Edge("edge"),
    Local_Safari("local_safari"),
    Browserstack_Safari("browserstack_safari"),
    Chrome_emu("chrome_emu"),
    Opera("opera"),
    QWebEngine("qwebengine"),
    Electron("electron"),
    Browser_Stack("browser_stack"),
    Web_Engine ("web_engine");

    private String m_browserName;
    BrowserType(String browserName) {
        m_browserName = browserName;
    }

    /**
     * Matches the constant name case-insensitively, so "CHROME" and "chrome" both give Chrome.
     * Since each stored name is the constant name lowercased, toString output parses back. Null,
     * empty or unknown input returns null.
     */
    public static BrowserType fromString(String browserStr) {
        if (StringUtils.isNotEmpty(browserStr)) {
            for (BrowserType browserType : BrowserType.values()) {
                if (browserStr.equalsIgnoreCase(browserType.name())) {
                   return browserType;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return m_browserName;
    }
}
