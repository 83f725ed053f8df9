package com.elverel.test.server.publicObjects;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

/**
 * A page of the public site: loading it fetches the page and keeps the response code and size.
 */
public abstract class AbstractPublicBaseObject {
    protected final String m_hostUrl;
    private final String m_profileName;
    private final String m_workbookName;
    private final String m_vizName;
    /**
     * Null until load has run; the HTTP code as text, e.g. "200".
     */
    private String m_responseCode;
    /**
     * The content's length, 0 before load or when there is no content.
     */
    private int m_responseSize;

    protected AbstractPublicBaseObject(String hostUrl, String profileName, String workbookName, String vizName) {
        m_hostUrl = hostUrl;
        m_profileName = profileName;
        m_workbookName = workbookName;
        m_vizName = vizName;
    }

    /**
     * The URL of the page.
     */
    protected abstract String getUrl();

    /**
     * The path with the crawler's form of a "#!" part when there is a SEO flag: "#!/x" becomes
     * "?_escaped_fragment_=/x" for the flag "_escaped_fragment_".
     */
    protected static String withFragment(String path, String fragment, String seoFlag) {
        // Null and empty flags both give the "#!" form. The fragment is appended as is, without
        // URL encoding.
        return seoFlag == null || seoFlag.isEmpty() ? path + "#!" + fragment : path + "?" + seoFlag + "=" + fragment;
    }

    public void load() throws Exception {
        // If the request throws, the code and size of any earlier load stay.
        TabHttpResponse response = TabHttpRequest.get(getUrl());
        m_responseCode = String.valueOf(response.getResponseCodeInt());
        m_responseSize = response.getContent() == null ? 0 : response.getContent().length();
    }

    public String getProfileName() {
        return m_profileName;
    }

    public String getWorkbookName() {
        return m_workbookName;
    }

    public String getVizName() {
        return m_vizName;
    }

    public String getResponseCode() {
        return m_responseCode;
    }

    public int getResponseSize() {
        return m_responseSize;
    }
}
