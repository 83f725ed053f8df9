package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestApiHandler;
import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.springframework.util.Assert;

/**
 * JAXB entity for one recent-content entry, which holds a view or a workbook. The site and item ID
 * are not serialized and are used only for URLs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "recent")
public class ServerRestApiRecent extends TabRestEntity {

    @XmlElement(name="view")
    private ServerRestApiView m_view;

    @XmlElement(name="workbook")
    private ServerRestApiWorkbook m_workbook;

    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private String m_itemId;

    /**
     * Default constructor.
     */
    public ServerRestApiRecent() {
        setClassType(getClass());
    }

    public ServerRestApiRecent(String siteId, String itemId) {
        setSiteId(siteId);
        setItemId(itemId);
        setClassType(getClass());
    }

    /**
     * The userId is stored as the item ID, but the GET URL uses only the site. Fails with an
     * assertion that carries the last response body if the handler returns null.
     */
    public static List<ServerRestApiRecent> queryRecentsForUser(String siteId, String userId) {
        ServerRestApiRecent recent = new ServerRestApiRecent(siteId, userId);
        TabRestApiHandler currentUserHandler = ServerRestApiHost.getCurrentUserHandler();
        QueryCollection recentQueryCollection = new QueryCollection();
        recentQueryCollection = currentUserHandler.get(recent,recentQueryCollection);
        Assert.notNull(recentQueryCollection, "list should not be null - "+currentUserHandler.getLastTabHttpResponse().getContent());
        return recentQueryCollection.getRecentPayloadList();
    }

    /**
     * Get Site ID
     *
     * @return           The site ID
     */
    public String getSiteId() {
        return m_siteId;
    }

    /**
     * Set Site ID
     *
     * @param siteId    The site ID
     */
    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    /**
     * Get item ID
     *
     * @return           The item ID
     */
    public String getItemId() {
        return m_itemId;
    }

    /**
     * Set item ID
     *
     * @param  userId    The item ID
     */
    public void setItemId(String userId) {
        m_itemId = userId;
    }

    /**
     * Get Workbook
     *
     * @return           The ServerRestApiWorkbook
     */
    public ServerRestApiWorkbook getWorkbook() {
        return m_workbook;
    }

    /**
     * Set Workbook
     *
     * @param  workbook    The ServerRestApiWorkbook
     */
    public void setWorkbook(ServerRestApiWorkbook workbook) {
        m_workbook = workbook;
    }

    /**
     * Get View
     *
     * @return           The ServerRestApiView
     */
    public ServerRestApiView getView() {
        return m_view;
    }

    /**
     * Set View
     *
     * @param  view    The ServerRestApiView
     */
    public void setView(ServerRestApiView view) {
        m_view = view;
    }

    /**
     * Return relative url for recent Api using GET.
     *
     * @return The relative url for GET api
     */
    @Override
    public String getRelativeGetUrl() {
        // Same path as getRelativeCollectionUrl, so single and collection gets hit one endpoint.
        return String.format("sites/%s/content/recent", m_siteId);
    }

    /**
     * Return the URL to get all
     *
     * @return            URL to get all recent content
     */
    public String getRelativeCollectionUrl() {
        return String.format("sites/%s/%s", m_siteId, "content/recent");
    }
}
