package com.elverel.test.server.publicObjects;

/**
 * The profile page of an author on the public site: /profile/name#!/.
 */
public class PublicProfile extends AbstractPublicBaseObject {
    private final String m_seoFlag;

    public PublicProfile(String hostUrl, String profileName, String seoFlag) {
        super(hostUrl, profileName, null, null);
        m_seoFlag = seoFlag;
    }

    @Override
    protected String getUrl() {
        // The fragment is "/", e.g. host/profile/p#!/ or host/profile/p?_escaped_fragment_=/.
        return withFragment(String.format("%s/profile/%s", m_hostUrl, getProfileName()), "/", m_seoFlag);
    }
}
