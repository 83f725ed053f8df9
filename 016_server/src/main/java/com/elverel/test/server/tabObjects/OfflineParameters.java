package com.elverel.test.server.tabObjects;

/**
 * @brief structure to hold parameters necessary to retrieve offline Viz
 */
public class OfflineParameters
{
    /**
     * These defaults favour a high-density mobile app view with debug output on; callers override
     * fields directly.
     */
    public int width = 1000;
    public int height = 1000;
    public float pixelRatio = 2.0f;
    /**
     * Left null, no render override parameter is sent.
     */
    public String renderOverride;
    public boolean debugMode = true;
    public boolean isMobile = true;
    public boolean isApp = true;
}
