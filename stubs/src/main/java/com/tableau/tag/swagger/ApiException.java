// Stands in for the product's generated gateway API client: the error of a call, with the HTTP
// code, headers and body of the answer (code 0 when no answer came).
package com.tableau.tag.swagger;

import java.util.List;
import java.util.Map;

public class ApiException extends Exception {
    private int m_code = 0;
    private Map<String, List<String>> m_responseHeaders = null;
    private String m_responseBody = null;

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(String message, int code, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message);
        m_code = code;
        m_responseHeaders = responseHeaders;
        m_responseBody = responseBody;
    }

    public int getCode() {
        return m_code;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return m_responseHeaders;
    }

    public String getResponseBody() {
        return m_responseBody;
    }
}
