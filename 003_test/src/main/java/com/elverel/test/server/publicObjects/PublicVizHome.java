package com.elverel.test.server.publicObjects;

/**
 * The page of one viz of an author on the public site: /profile/name#!/vizhome/workbook/view.
 */
public class PublicVizHome extends AbstractPublicBaseObject {
    private final String m_seoFlag;

    public PublicVizHome(String hostUrl, String profileName, String workbookName, String vizName, String seoFlag) {
        super(hostUrl, profileName, workbookName, vizName);
        m_seoFlag = seoFlag;
    }

    @Override
    protected String getUrl() {
        // e.g. host/profile/p#!/vizhome/wb/view, or with the flag
        // host/profile/p?_escaped_fragment_=/vizhome/wb/view.
        return withFragment(String.format("%s/profile/%s", m_hostUrl, getProfileName()),
                String.format("/vizhome/%s/%s", getWorkbookName(), getVizName()), m_seoFlag);
    }
}
