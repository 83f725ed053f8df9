/*
 * Holds optional PDF export settings for type and orientation and turns those that are set into
 * URL query text.
 */
package com.elverel.test.server.serverRestApi;

import org.apache.commons.lang.StringUtils;

public class PdfExportParameters {
    private String m_type;
    private String m_orientation;

    @SuppressWarnings("unused")
    protected static final String TYPE_KEY = "type";
    @SuppressWarnings("unused")
    protected static final String ORIENTATION_KEY = "orientation";
  
    public String getType() {
        return m_type;
    }
    
    public void setType(String type) {
        m_type = type;
    }
 
    public String getOrientation() {
        return m_orientation;
    }
    
    public void setOrientation(String orientation) {
        m_orientation = orientation;
    }

    /**
     * Type comes before orientation, and each is followed by "&". Type A4 with orientation
     * Landscape gives "type=A4&orientation=Landscape&", while nothing set gives the empty string.
     * Values are inserted as given, without URL encoding.
     */
    public String toUrlParameter() {
        StringBuilder urlParameter = new StringBuilder();
        if (!StringUtils.isEmpty(m_type)) {
            urlParameter.append(String.format("type=%s", m_type));
            urlParameter.append("&");
        } 
        if (!StringUtils.isEmpty(m_orientation)) {
            urlParameter.append(String.format("orientation=%s", m_orientation));
            urlParameter.append("&");
        } 
        return (urlParameter.length() > 0 ? urlParameter.toString() : "");
    }
}
