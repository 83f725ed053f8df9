package com.elverel.test.server.serverRestApi;

/**
 * 
 * ExcelExportParameters sets the parameters for Excel data export in 'Download With Options' test cases.
 *
 */
public class ExcelExportParameters {
    private Integer m_maxAge = null;

    /**
     * Not used by toUrlParameter, which writes the key inline.
     */
    protected static final String MAXAGE_KEY = "maxAge";
    public ExcelExportParameters() {   
    }
    
    public ExcelExportParameters(Integer maxAge) {
        this.m_maxAge = maxAge;
    }

    public Integer getMaxAge() {
        return m_maxAge;
    }

    public void setMaxAge(Integer value) {
        m_maxAge = value;
    }
    /**
     * Create data export parameters string.
     *
     */
    public String toUrlParameter() {
        // Writes only maxAge with no trailing '&', unlike DataExportParameters: 30 gives
        // "maxAge=30" and null gives "".
        if (m_maxAge != null) {
            return String.format("maxAge=%s", m_maxAge);
        }
        return "";
    }
}
