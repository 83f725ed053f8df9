/*
 * Holds an optional maximum age for PPTX export, either as a number or as raw text, and turns it
 * into a maxAge query parameter.
 */
package com.elverel.test.server.serverRestApi;

public class PptxExportParameters {
    private Integer m_maxAge        = null;
    private String  m_maxAgeString  = null; // Takes precedence over m_maxAge; allows passing raw or invalid values

    @SuppressWarnings("unused")
    protected static final String MAXAGE_KEY = "maxAge";
  
    public Integer getMaxAge() {
        return m_maxAge;
    }
    
    public void setMaxAge(Integer value) {
        m_maxAge = value;
    }
    
    public String getMaxAgeString() {
        return m_maxAgeString;
    }
    
    public void setMaxAgeString(String value) {
        m_maxAgeString = value;
    }
    
    /**
     * The string form is used whenever it is non-null, even when it is empty. maxAgeString ""
     * gives "maxAge=&", maxAge 5 alone gives "maxAge=5&", and neither set gives the empty string.
     */
    public String toUrlParameter() {
        StringBuilder urlParameter = new StringBuilder();
        if (m_maxAgeString != null) {
            urlParameter.append(String.format("maxAge=%s", m_maxAgeString));
            urlParameter.append("&");
        } else if (m_maxAge != null) {
            urlParameter.append(String.format("maxAge=%s", m_maxAge));
            urlParameter.append("&");
        } 
        return (urlParameter.length() > 0 ? urlParameter.toString() : "");
    }
}
