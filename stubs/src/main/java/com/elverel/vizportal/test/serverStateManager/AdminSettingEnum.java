// Stands in for the product's portal client library: server settings an administrator reads.
package com.elverel.vizportal.test.serverStateManager;

public enum AdminSettingEnum
{
    DEFAULT_LANGUAGE("defaultLanguage"),
    DEFAULT_LOCALE("defaultLocale");

    private final String m_apiName;

    AdminSettingEnum(String apiName)
    {
        m_apiName = apiName;
    }

    public String apiName()
    {
        return m_apiName;
    }
}
