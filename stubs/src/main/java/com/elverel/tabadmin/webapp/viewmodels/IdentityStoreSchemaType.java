// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class IdentityStoreSchemaType {
    private String m_distinguishedNameAttribute;
    private String m_GUID;
    private String m_groupBaseFilter;
    private String m_groupDescription;
    private String m_groupEmail;
    private String m_groupName;
    private String m_member;
    private String m_memberOf;
    private String m_rangeRetrieval;
    private String m_serverSideSorting;
    private String m_userBaseFilter;
    private String m_userCertificate;
    private String m_userDisplayName;
    private String m_userEmail;
    private String m_userJpegPhoto;
    private String m_userThumbnail;
    private String m_userUsername;

    public String getDistinguishedNameAttribute() {
        return m_distinguishedNameAttribute;
    }

    public String getGUID() {
        return m_GUID;
    }

    public String getGroupBaseFilter() {
        return m_groupBaseFilter;
    }

    public String getGroupDescription() {
        return m_groupDescription;
    }

    public String getGroupEmail() {
        return m_groupEmail;
    }

    public String getGroupName() {
        return m_groupName;
    }

    public String getMember() {
        return m_member;
    }

    public String getMemberOf() {
        return m_memberOf;
    }

    public String getRangeRetrieval() {
        return m_rangeRetrieval;
    }

    public String getServerSideSorting() {
        return m_serverSideSorting;
    }

    public String getUserBaseFilter() {
        return m_userBaseFilter;
    }

    public String getUserCertificate() {
        return m_userCertificate;
    }

    public String getUserDisplayName() {
        return m_userDisplayName;
    }

    public String getUserEmail() {
        return m_userEmail;
    }

    public String getUserJpegPhoto() {
        return m_userJpegPhoto;
    }

    public String getUserThumbnail() {
        return m_userThumbnail;
    }

    public String getUserUsername() {
        return m_userUsername;
    }
}
