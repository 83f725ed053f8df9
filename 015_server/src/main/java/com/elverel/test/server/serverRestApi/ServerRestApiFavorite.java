/*
 * Represents a user's favorite on a site as a JAXB entity. Its label and a view, workbook or
 * datasource go into the XML, while the transient site and user ids only build URLs. PUT and GET
 * share the user's favorites path, and DELETE picks a path for whichever item is set.
 * queryFavoritesForUser fetches a user's favorites through the current user's handler.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "favorite")
public class ServerRestApiFavorite extends TabRestEntity {

    @XmlAttribute(name = "label")
    private String m_label;
    @XmlElement(name = "view")
    private ServerRestApiView m_view;
    @XmlElement(name = "workbook")
    private ServerRestApiWorkbook m_workbook;

    @XmlElement(name = "datasource")
    private ServerRestApiDatasource m_datasource;

    /**
     * Not marshalled; these ids are used only in URL paths.
     */
    @XmlTransient
    private String m_siteId;
    @XmlTransient
    private String m_userId;

    public ServerRestApiFavorite() {
        setClassType(this.getClass());
    }

    public ServerRestApiFavorite(final String siteId, final String userId) {
        this.setSiteId(siteId);
        setUserId(userId);
        setClassType(this.getClass());
    }

    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        this.m_siteId = siteId;
    }

    public String getUserId() {
        return m_userId;
    }

    public void setUserId(String userId) {
        this.m_userId = userId;
    }

    public ServerRestApiWorkbook getWorkbook() {
        return m_workbook;
    }

    public void setWorkbook(ServerRestApiWorkbook workbook) {
        this.m_workbook = workbook;
    }

    public ServerRestApiDatasource getDatasource() {
        return m_datasource;
    }

    public void setDatasource(ServerRestApiDatasource datasource) {
        this.m_datasource = datasource;
    }

    public String getLabel() {
        return m_label;
    }

    public void setLabel(String label) {
        this.m_label = label;
    }

    public ServerRestApiView getView() {
        return m_view;
    }

    public void setView(ServerRestApiView view) {
        this.m_view = view;
    }

    @Override
    public String getRelativePutUrl() {
        return String.format("sites/%s/favorites/%s", m_siteId, m_userId);
    }

    @Override
    public String getRelativeGetUrl() {
        return String.format("sites/%s/favorites/%s", m_siteId, m_userId);
    }

    /**
     * Checks the workbook first, then the datasource, then the view, so a favorite holding more
     * than one item is deleted by its workbook. With site s1, user u1 and workbook w9 the URL is
     * sites/s1/favorites/u1/workbooks/w9. When neither workbook nor datasource is set, m_view must
     * be non-null, or getId throws NullPointerException.
     */
    @Override
    public String getRelativeDeleteUrl() {
        if (m_workbook != null) {
            return String.format("sites/%s/favorites/%s/workbooks/%s", m_siteId, m_userId, m_workbook.getId());
        }
        if (m_datasource != null) {
            return String.format("sites/%s/favorites/%s/datasources/%s", m_siteId, m_userId, m_datasource.getId());
        }
        return String.format("sites/%s/favorites/%s/views/%s", m_siteId, m_userId, m_view.getId());
    }

    /**
     * Builds a favorite from the user's site and id only to supply the GET URL, and returns the
     * favorites list from the collection that comes back. user must be non-null because its
     * getters are called directly.
     */
    public static List<ServerRestApiFavorite> queryFavoritesForUser(ServerRestApiUser user) {
        QueryCollection queryCollection = new QueryCollection();
        ServerRestApiFavorite fav = new ServerRestApiFavorite(user.getSiteId(), user.getId());
        queryCollection = ServerRestApiHost.getCurrentUserHandler().get(fav, queryCollection);
        return queryCollection.getFavoritePayloadList();
    }

}
