/*
 * Holds optional image export settings, a resolution and a raw query fragment, and turns those
 * that are set into URL query text.
 */
package com.elverel.test.server.serverRestApi;

import org.apache.commons.lang.StringUtils;

public class ImageExportParameters {
    private String m_resolution;
    /**
     * Defaults to empty so that toUrlParameter skips it until a query is set. The string is
     * appended as given, without a key.
     */
    private String m_showCommandsQueryStr = "";

    @SuppressWarnings("unused")
    protected static final String RESOLUTION_KEY = "resolution";

    public ImageExportParameters() {
    }
    
    public ImageExportParameters(String resolution) {
        m_resolution = resolution;
    }
    
    public String getResolution() {
        return m_resolution;
    }
    
    public void setResolution(String resolution) {
        m_resolution = resolution;
    }
      
    public String getShowCommands() {
        return m_showCommandsQueryStr;
    }
    
    public void setShowCommands(String query) {
        m_showCommandsQueryStr = query;
    }

    /**
     * Each non-empty setting is added followed by "&", so the result keeps a trailing ampersand.
     * Resolution "high" alone gives "resolution=high&", and nothing set gives the empty string.
     */
    public String toUrlParameter() {
        StringBuilder urlParameter = new StringBuilder();
        if (!StringUtils.isEmpty(m_resolution)) {
            urlParameter.append(String.format("resolution=%s", m_resolution));
            urlParameter.append("&");
        }
        if (!StringUtils.isEmpty(m_showCommandsQueryStr)) {
            urlParameter.append(m_showCommandsQueryStr);
            urlParameter.append("&");
        }
        return (urlParameter.length() > 0 ? urlParameter.toString() : "");
    }
}
