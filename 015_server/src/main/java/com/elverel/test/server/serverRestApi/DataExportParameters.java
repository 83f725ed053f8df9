/*
 * Builds a URL query fragment from an optional export type and format.
 */
package com.elverel.test.server.serverRestApi;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * DataExportParameters sets the parameters for data export in 'Download 
 * With Options' test cases.
 *
 */
public class DataExportParameters {

    /**
     * Null until set; toUrlParameter skips this key when it is null or empty.
     */
    private String m_type;
    private String m_format;
    protected static final String TYPE_KEY = "type";
    protected static final String FORMAT_KEY = "format";

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    public String getFormat() {
        return m_format;
    }

    public void setFormat(String format) {
        m_format = format;
    }

    /**
     * Create data export parameters string.
     *
     */
    public String toUrlParameter() {
        // Each non-empty value adds key=value followed by "&". Type "csv" with format "full" gives
        // "type=csv&format=full&", a format alone gives "format=full&", and two null or empty
        // values give an empty string.
        final StringBuilder urlParameter = new StringBuilder();
        if (!StringUtils.isEmpty(m_type)) {
            urlParameter.append(String.format("type=%s", m_type));
            urlParameter.append("&");
        }
        if (!StringUtils.isEmpty(m_format)) {
            urlParameter.append(String.format("format=%s", m_format));
            urlParameter.append("&");
        }

        return urlParameter.length() > 0 ? urlParameter.toString() : "";
    }
}
