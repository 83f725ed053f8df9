/*
 * Models a site as an XML entity whose root element is "site": scalar settings are carried as text
 * attributes and usage figures as a nested "usage" element. Static methods build a payload
 * instance and hand it to the current user handler's post, get, put or delete. The getRelative*Url
 * methods build the request path from whichever identifying or paging field is set on that
 * instance. Several methods temporarily switch the handler's shared base URL part to an API
 * version and restore it in a finally block, so any other call on the same handler meanwhile sees
 * the switched version.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.UnsupportedCharsetException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Holds data for the server rest api site object.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "site")
public class ServerRestApiSite extends TabRestEntity {

    /**
     * One logger shared by all static helpers; it records created site names, request payload text
     * and each restore of the base URL part.
     */
    private static Logger s_logger = Logger.getLogger(ServerRestApiSite.class);

    /**
     * Nested entity bound to the "usage" child element of a site; it holds the user count and
     * storage figures as text, as the server returns them.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    @XmlRootElement(name = "usage")
    public static class Usage extends TabRestEntity {

        @XmlAttribute(name = "numUsers")
        private String m_numUsers ;
        @XmlAttribute(name = "storage")
        private String m_storage;

        /**
         * The no-argument constructor lets JAXB create the instance while unmarshalling; it then
         * records this class as the entity's class type on the base entity.
         */
        public Usage() {
            super();
            setClassType(this.getClass());
        }

        public String getNumUsers() {
            return m_numUsers;
        }

        public void setNumUsers(String numUsers) {
            this.m_numUsers = numUsers;
        }

        public String getStorage() {
            return m_storage;
        }

        public void setStorage(String storage) {
            this.m_storage = storage;
        }
    }

    /**
     * Every attribute field below is a String, so Boolean settings travel as "true" or "false".
     * JAXB leaves out attributes whose field is null, which is how the builders below omit
     * settings they were not given.
     */
    @XmlAttribute(name = "id")
    private String m_id ;
    @XmlAttribute(name = "name")
    private String m_name;
    @XmlAttribute(name = "contentUrl")
    private String m_contentUrl;
    @XmlAttribute(name = "adminMode")
    private String m_adminMode;
    @XmlAttribute(name = "userQuota")
    private String m_userQuota;
    @XmlAttribute(name = "state")
    private String m_state;
    @XmlAttribute(name = "statusReason")
    private String m_statusReason;
    @XmlAttribute(name = "storageQuota")
    private String m_storageQuota;
    @XmlAttribute(name = "disableSubscriptions")
    private String m_disableSubscriptions;

    @XmlAttribute(name = "dataAlertsEnabled")
    private String m_dataAlertsEnabled;

    /**
     * Child element rather than an attribute; it is only filled from a response, since no builder
     * in this class sets it.
     */
    @XmlElement(name = "usage")
    private Usage m_usage;

    // new site features
    @XmlAttribute(name = "revisionHistoryEnabled")
    private String m_revisionHistoryEnabled;
    @XmlAttribute(name = "revisionLimit")
    private String m_revisionLimit;
    @XmlAttribute(name = "subscribeOthersEnabled")
    private String m_subscribeOthersEnabled;
    @XmlAttribute(name = "allowSubscriptionAttachments")
    private String m_allowSubscriptionAttachments;
    @XmlAttribute(name = "commentingEnabled")
    private String m_commentingEnabled;
    @XmlAttribute(name = "tierExplorerCapacity")
    private String m_tierExplorerCapacity;
    @XmlAttribute(name = "tierViewerCapacity")
    private String m_tierViewerCapacity;
    @XmlAttribute(name = "tierCreatorCapacity")
    private String m_tierCreatorCapacity;

    @XmlAttribute(name = "extractEncryptionMode")
    private String m_extractEncryptionMode;

    @XmlAttribute(name = "metricsContentTypeEnabled")
    private String m_metricsContentTypeEnabled;

    @XmlAttribute(name = "cacheWarmupEnabled")
    private String m_cacheWarmupEnabled;

    // site settings
    @XmlAttribute(name = "guestAccessEnabled")
    private String m_guestAccessEnabled;
    @XmlAttribute(name = "userVisibilityMode")
    private String m_userVisibilityMode;

    @XmlAttribute(name = "requestAccessEnabled")
    private String m_requestAccessEnabled;
    @XmlAttribute(name = "personalSpaceEnabled")
    private String m_personalSpaceEnabled;
    @XmlAttribute(name = "personalSpaceStorageQuota")
    private String m_personalSpaceStorageQuota;

    // query related info
    @XmlTransient
    private String m_pageSize;
    /**
     * Paging fields and m_includeUsage are XmlTransient, so they never appear in the XML body;
     * their only use is shaping the query string in getRelativeGetUrl.
     */
    @XmlTransient
    private String m_pageNumber;
    /**
     * Defaults to FALSE because getRelativeGetUrl unboxes this value in an if, so it must be
     * non-null; a fresh instance therefore falls through to the plain "sites" path.
     */
    @XmlTransient
    private Boolean m_pageRequired = Boolean.FALSE;
    /**
     * Assigned directly by the query-by-key methods; null means no includeUsage parameter is
     * added, and any other value is copied verbatim into the URL, e.g. "true" gives
     * includeUsage=true.
     */
    @XmlTransient
    private String m_includeUsage;

    /**
     * Default constructor
     */
    public ServerRestApiSite() {
        // Records the runtime class on the base entity, so subclasses register their own type
        // rather than this one.
        super();
        setClassType(this.getClass());
    }

    /**
     * Fill the given object with given params.
     */
    public ServerRestApiSite(String name, String contentUrl, String adminMode, String userQuota,
        String storageQuota, Boolean disableSubscriptions) {
        // Copies the values through the same setters as the builders; disableSubscriptions must be
        // non-null because toString is called on it.
        super();
        setName(name);
        setContentUrl(contentUrl);
        setAdminMode(adminMode);
        setUserQuota(userQuota);
        setStorageQuota(storageQuota);
        setDisableSubscriptions(disableSubscriptions.toString());
    }

    /**
     * Creates a new site, unwraps server response and returns it.
     *
     * @param name
     * @param contentUrl
     * @param adminMode
     * @param userQuota
     * @param storageQuota
     * @param disableSubscriptions
     * @return The created ServerRestApiSite object.
     * @throws TabRestException
     * @throws SAXException
     * @throws TransformerException
     * @throws UnsupportedCharsetException
     * @throws IOException
     * @throws URISyntaxException
     */
    public static ServerRestApiSite createSite(String name, String contentUrl, String adminMode,
        String userQuota, String storageQuota, Boolean disableSubscriptions)
            throws TabRestException, SAXException, TransformerException, UnsupportedCharsetException,
            IOException, URISyntaxException {
        // Delegates with null for all three tier capacities; those fields stay null and their
        // attributes are left out of the request.
        return createSite(name, contentUrl, adminMode, userQuota, storageQuota, disableSubscriptions, null, null, null);
    }

    /**
     * Creates a new site, unwraps server response and returns it.
     *
     * @param name
     * @param contentUrl
     * @param adminMode
     * @param userQuota
     * @param storageQuota
     * @param disableSubscriptions
     * @param tierExplorerCapacity
     * @param tierViewerCapacity
     * @param tierCreatorCapacity
     * @return The created ServerRestApiSite object.
     * @throws TabRestException
     * @throws SAXException
     * @throws TransformerException
     * @throws UnsupportedCharsetException
     * @throws IOException
     * @throws URISyntaxException
     */
    public static ServerRestApiSite createSite(String name, String contentUrl, String adminMode,
        String userQuota, String storageQuota, Boolean disableSubscriptions, String tierExplorerCapacity, String tierViewerCapacity, String tierCreatorCapacity)
            throws TabRestException, SAXException, TransformerException, UnsupportedCharsetException,
            IOException, URISyntaxException {

        // Every site created through this overload gets revision history enabled with a limit of
        // "10"; callers cannot change either value here.
        Boolean revisionHistoryEnabled = true;
        String revisionLimit = "10";
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setName(name);
        sitePayload.setContentUrl(contentUrl);
        sitePayload.setAdminMode(adminMode);
        sitePayload.setUserQuota(userQuota);
        sitePayload.setStorageQuota(storageQuota);
        // disableSubscriptions must be non-null, since toString is called on it unconditionally.
        sitePayload.setDisableSubscriptions(disableSubscriptions.toString());
        sitePayload.setRevisionHistoryEnabled(revisionHistoryEnabled.toString());
        sitePayload.setRevisionLimit(revisionLimit);
        sitePayload.setTierExplorerCapacity(tierExplorerCapacity);
        sitePayload.setTierViewerCapacity(tierViewerCapacity);
        sitePayload.setTierCreatorCapacity(tierCreatorCapacity);

        s_logger.info(String.format("Creating site with name %s, url %s", name, contentUrl));

        // This wrapped text and the prefixed form below are only written to the log; the request
        // itself is sent from the sitePayload object.
        String requestPayload = ServerRestApiHelpers.wrapTsRequestToRequestEntity(sitePayload);
        s_logger.info(requestPayload);

        String prefixedPayload = ServerRestApiHelpers.addNamespacePrefixToXmlString(requestPayload);
        s_logger.info(prefixedPayload);

        // The handler's base URL part is shared state, so it is read before being switched and
        // written back in the finally block below.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();

        try
        {
            //Set the api version for this request.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/3.7");
            // The object returned by post replaces the local payload, so the caller gets the
            // server's copy of the site, not the request object.
            sitePayload = ServerRestApiHost.getCurrentUserHandler().post(sitePayload);
        }
        finally {
            // Runs whether or not post throws; without it, later requests on the same handler
            // would keep going to api/3.7.
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        return sitePayload;

    }

    /**
     * Creates a site against api/3.5 with the revision, subscription and commenting settings
     * filled in. disableSubscriptions, revisionHistoryEnabled, subscribeOthersEnabled and
     * commentingEnabled must be non-null because toString is called on them; only
     * allowSubscriptionAttachments may be null.
     */
    public static ServerRestApiSite createApiVersionTwoDotThreeAndAboveSite(String name,
        String contentUrl, String adminMode, String userQuota, String storageQuota,
        Boolean disableSubscriptions, Boolean revisionHistoryEnabled, int revisionLimit,
        Boolean subscribeOthersEnabled, Boolean allowSubscriptionAttachments, Boolean commentingEnabled)
            throws TabRestException {

        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setName(name);
        sitePayload.setContentUrl(contentUrl);
        sitePayload.setAdminMode(adminMode);
        sitePayload.setUserQuota(userQuota);
        sitePayload.setStorageQuota(storageQuota);
        sitePayload.setDisableSubscriptions(disableSubscriptions.toString());
        sitePayload.setRevisionHistoryEnabled(revisionHistoryEnabled.toString());
        // The int limit is turned into attribute text, e.g. 25 becomes "25".
        sitePayload.setRevisionLimit(Integer.toString(revisionLimit));
        sitePayload.setSubscribeOthersEnabled(subscribeOthersEnabled.toString());
        if (allowSubscriptionAttachments != null)
            sitePayload.setAllowSubscriptionAttachments(allowSubscriptionAttachments.toString());
        sitePayload.setCommentingEnabled(commentingEnabled.toString());

        s_logger.info(String.format("Creating site with name %s, url %s", name, contentUrl));


        // Same save, switch and restore pattern as createSite, here with version 3.5.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();

        try
        {
            //Set the api version for this request.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/3.5");
            sitePayload = ServerRestApiHost.getCurrentUserHandler().post(sitePayload);
        }
        finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        return sitePayload;

    }

    /**
     * Unlike the other create methods, this posts to whatever base URL part the handler already
     * has. Quotas and subscription settings stay null and are therefore left out of the XML.
     */
    public static ServerRestApiSite createSiteWithEncryption(String name,
        String contentUrl, String adminMode, String encryptionMode)
        throws TabRestException {

        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setName(name);
        sitePayload.setContentUrl(contentUrl);
        sitePayload.setAdminMode(adminMode);
        sitePayload.setExtractEncryptionMode(encryptionMode);

        s_logger.info(String.format("Creating site with name %s, url %s", name, contentUrl));

        sitePayload = ServerRestApiHost.getCurrentUserHandler().post(sitePayload);

        return sitePayload;

    }

    /**
     * Create a site from given parameters.
     */
    public static ServerRestApiSite createSite(ServerRestApiSite sitePayload, String apiVersion) {
        // Lets the caller send a fully prepared payload to a chosen version; for example
        // apiVersion "3.9" produces the base URL part "api/3.9".
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        // Declared outside the try so it can be returned after the finally block has restored the
        // old base URL part.
        ServerRestApiSite resultSite;

        try
        {
            //Set the api version for this request.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);

            resultSite = ServerRestApiHost.getCurrentUserHandler().post(sitePayload);
        }
        finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        return resultSite;
    }

    /**
     * Update a site with the given parameters.
     * @throws TabRestException
     */
    public static ServerRestApiSite updateSite(String id, String name, String contentUrl, String adminMode, String userQuota,
        String state, String statusReason, String storageQuota, Boolean disableSubscriptions)
            throws TabRestException {
        // Passes -1 as revisionLimit and null for every newer setting. The full overload then
        // leaves revisionLimit out.
        return updateSite(id, name, contentUrl, adminMode, userQuota, state, statusReason, storageQuota, disableSubscriptions,
            null, -1, null, null, null, null);
    }

    /**
     * Tier capacities are passed on in the same creator, explorer, viewer order this overload
     * receives them. Revision settings get null and -1, so they are omitted, and data alerts get
     * null.
     */
    public static ServerRestApiSite updateSite(String id, String name, String contentUrl, String adminMode, String userQuota,
        String state, String statusReason, String storageQuota, Boolean disableSubscriptions, String tierCreatorCapacity,
        String tierExplorerCapacity, String tierViewerCapacity) {
        return updateSite(id, name, contentUrl, adminMode, userQuota, state, statusReason, storageQuota, disableSubscriptions,
                null, -1, null, null, null, tierCreatorCapacity, tierExplorerCapacity, tierViewerCapacity, null);
    }

    /**
     * Update a site with the given parameters.
     * @throws TabRestException
     */
    public static ServerRestApiSite updateSite(String id, String name, String contentUrl, String adminMode, String userQuota,
        String state, String statusReason, String storageQuota, Boolean disableSubscriptions, Boolean revisionHistoryEnabled,
        int revisionLimit, Boolean subscribeOthersEnabled, Boolean allowSubscriptionAttachments,
        Boolean commentingEnabled, Boolean isDataAlertsEnabled)
            throws TabRestException {
        // Forwards to the full overload with null tier capacities, so those attributes are omitted
        // from the update.
        return updateSite(id, name, contentUrl, adminMode, userQuota, state, statusReason, storageQuota, disableSubscriptions,
            revisionHistoryEnabled, revisionLimit, subscribeOthersEnabled, allowSubscriptionAttachments, commentingEnabled,
            null, null, null, isDataAlertsEnabled);
    }

    /**
     * Only data alerts are set beyond the basic fields; this goes through the fifteen-argument
     * overload, which in turn adds null tier capacities.
     */
    public static ServerRestApiSite updateSite(String id, String name, String contentUrl, String adminMode, String userQuota,
        String state, String statusReason, String storageQuota, Boolean disableSubscriptions, Boolean isDataAlertsEnabled)
            throws TabRestException {
        // The -1 and null values here make the full overload leave out every revision,
        // subscription and commenting setting.
        return updateSite(id, name, contentUrl, adminMode, userQuota, state, statusReason, storageQuota, disableSubscriptions,
            null, -1, null, null, null, isDataAlertsEnabled);
    }

    /**
     * Update a site with the given parameters.
     * @throws TabRestException
     */
    public static ServerRestApiSite updateSite(String id, String name, String contentUrl, String adminMode, String userQuota,
        String state, String statusReason, String storageQuota, Boolean disableSubscriptions, Boolean revisionHistoryEnabled,
        int revisionLimit, Boolean subscribeOthersEnabled, Boolean allowSubscriptionAttachments,
        Boolean commentingEnabled, String tierCreatorCapacity, String tierExplorerCapacity, String tierViewerCapacity,
        Boolean isDataAlertsEnabled)
            throws TabRestException
    {

        // A blank id is rejected before any request is built, because getRelativePutUrl forms the
        // path from m_id alone as "sites/{id}".
        if(StringUtils.isBlank(id)) {
            throw new TabRestException("No site ID to update site.");
        }

        // A new payload is built rather than fetching the current site, so only the non-null
        // arguments end up as attributes in the PUT body.
        ServerRestApiSite sitePayload = new ServerRestApiSite();

        sitePayload.setId(id);
        sitePayload.setName(name);
        sitePayload.setContentUrl(contentUrl);
        sitePayload.setAdminMode(adminMode);
        sitePayload.setUserQuota(userQuota);
        sitePayload.setState(state);
        sitePayload.setStatusReason(statusReason);
        sitePayload.setStorageQuota(storageQuota);
        sitePayload.setTierCreatorCapacity(tierCreatorCapacity);
        sitePayload.setTierExplorerCapacity(tierExplorerCapacity);
        sitePayload.setTierViewerCapacity(tierViewerCapacity);

        // A null Boolean stays null instead of becoming text, so JAXB omits that attribute from
        // the request.
        sitePayload.setDisableSubscriptions(disableSubscriptions != null ? disableSubscriptions.toString() : null);
        sitePayload.setDataAlertsEnabled(isDataAlertsEnabled != null ? isDataAlertsEnabled.toString() : null);

        // When revisionHistoryEnabled is TRUE and revisionLimit is -1, the attribute "true" is
        // sent and revisionLimit is still sent as "-1", because the check below only needs one of
        // the two conditions.
        if (revisionHistoryEnabled != null)
            sitePayload.setRevisionHistoryEnabled(revisionHistoryEnabled.toString());
        // An int cannot be null, so revisionLimit is left out only when it is -1 and
        // revisionHistoryEnabled is null, as the shorter overloads pass.
        if (revisionHistoryEnabled != null || revisionLimit != -1)
            sitePayload.setRevisionLimit(Integer.toString(revisionLimit));
        if (subscribeOthersEnabled != null)
            sitePayload.setSubscribeOthersEnabled(subscribeOthersEnabled.toString());
        if (allowSubscriptionAttachments != null)
            sitePayload.setAllowSubscriptionAttachments(allowSubscriptionAttachments.toString());
        if (commentingEnabled != null)
            sitePayload.setCommentingEnabled(commentingEnabled.toString());

        // The server's reply replaces the local payload and is what the caller receives.
        sitePayload = ServerRestApiHost.getCurrentUserHandler().put(sitePayload);

        return sitePayload;
    }

    /**
     * Mutates and sends the caller's own object, so it must be non-null, and every non-null
     * attribute it already holds, its id included, goes into the PUT at the handler's current base
     * URL part.
     */
    public static ServerRestApiSite updateSiteWithEncryption(
        ServerRestApiSite site, String encryptionMode) {

        site.setExtractEncryptionMode(encryptionMode);

        return ServerRestApiHost.getCurrentUserHandler().put(site);
    }

    /**
     * Update a site with the given parameters. In this function, apiVersion specifies that what version the put request should be sent to.
     */
    public static ServerRestApiSite updateSite(ServerRestApiSite sitePayload, String apiVersion) {
        // Same save, switch and restore of the handler's base URL part as the versioned
        // createSite, but for a PUT.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        ServerRestApiSite resultSite;

        try
        {
            //Set the api version for this request.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);

            resultSite = ServerRestApiHost.getCurrentUserHandler().put(sitePayload);
        }
        finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        return resultSite;
    }

    /**
     * Query all sites and return collection of all sites.
     */
    public static QueryCollection querySites() throws TabRestException {
        // With no id, name or contentUrl set and paging off, getRelativeGetUrl yields plain
        // "sites".
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setPageRequired(Boolean.FALSE);
        QueryCollection collection = new QueryCollection();

        // The empty collection is passed in and then replaced by whatever the handler returns.
        collection = ServerRestApiHost.getCurrentUserHandler().get(sitePayload, collection);

        return collection;
    }

    /**
     * Query all sites with given api version, and return collection of all sites.
     */
    public static QueryCollection querySites(String apiVersion) throws TabRestException {
        // The return inside the try is evaluated first and the finally block runs afterwards, so
        // the old base URL part is restored only after the get has finished or thrown.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();

        try
        {
            ServerRestApiSite sitePayload = new ServerRestApiSite();
            sitePayload.setPageRequired(Boolean.FALSE);
            QueryCollection collection = new QueryCollection();

            //Set the api version for this request.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            collection = ServerRestApiHost.getCurrentUserHandler().get(sitePayload, collection);

            return collection;
        }
        finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
    }

    /**
     * Query all sites and return collection of all sites.
     */
    public static QueryCollection querySites(String pageSize, String pageNumber) throws TabRestException {
        // Paging on: for instance pageSize "100" and pageNumber "2" give
        // "sites?pageSize=100&pageNumber=2", while a null pageSize gives "sites?pageNumber=2".
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setPageRequired(Boolean.TRUE);
        sitePayload.setPageNumber(pageNumber);
        sitePayload.setPageSize(pageSize);
        QueryCollection collection = new QueryCollection();

        collection = ServerRestApiHost.getCurrentUserHandler().get(sitePayload, collection);

        return collection;
    }

    /**
     * Delete a site by given parameters.
     * @throws TabRestException
     */
    public static HttpResponse deleteSiteBySiteId(String siteId) throws TabRestException {
        // A blank id is rejected here; with only the id set, getRelativeDeleteUrl yields
        // "sites/{id}".
        if(StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID to delete site.");
        }
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        HttpResponse response = null;
        sitePayload.setId(siteId);
        response = ServerRestApiHost.getCurrentUserHandler().delete(sitePayload);

        return response;
    }

    /**
     * Delete a site by given parameters.
     * @throws TabRestException
     */
    public static HttpResponse deleteSiteBySiteName(String siteName) throws TabRestException {
        // With only the name set, getRelativeDeleteUrl chooses the "?key=name" form of the path.
        if(StringUtils.isBlank(siteName)) {
            throw new TabRestException("No site Name to delete site.");
        }
        s_logger.info("Deleting site " + siteName);
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        HttpResponse response = null;
        sitePayload.setName(siteName);
        response = ServerRestApiHost.getCurrentUserHandler().delete(sitePayload);

        return response;
    }

    /**
     * Delete a site by given parameters.
     * @throws TabRestException
     */
    public static HttpResponse deleteSiteBySiteContentUrl(String contentUrl) throws TabRestException {
        // Only contentUrl is set, so getRelativeDeleteUrl reaches its third branch and appends
        // "?key=contentUrl".
        if(StringUtils.isBlank(contentUrl)) {
            throw new TabRestException("No site contentUrl to delete site.");
        }
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        HttpResponse response = null;
        sitePayload.setContentUrl(contentUrl);
        response = ServerRestApiHost.getCurrentUserHandler().delete(sitePayload);

        return response;
    }

    /**
     * Query site by given site name.
     * @param name
     * @return site
     * @throws TabRestException
     */
    public static ServerRestApiSite querySiteByName(String name) throws TabRestException {
        // A null includeUsage means the query string carries only key=name.
        return querySiteByName(name, null);
    }

    /**
     * Query site by given site name and optionally if usage stats are wanted for the site.
     * @param name
     * @param includeUsage
     * @return site
     * @throws TabRestException
     */
    public static ServerRestApiSite querySiteByName(String name, String includeUsage) throws TabRestException {
        // Rejected when blank, because a blank name would send getRelativeGetUrl past the name
        // branch to the plain "sites" list path.
        if(StringUtils.isBlank(name)) {
            throw new TabRestException("No site name to query site.");
        }
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setName(name);
        // Written to the field directly, since there is no setter for it. For instance name
        // "Finance" with includeUsage "true" gives "sites/Finance?key=name&includeUsage=true".
        sitePayload.m_includeUsage = includeUsage;
        sitePayload = ServerRestApiHost.getCurrentUserHandler().get(sitePayload);

        return sitePayload;
    }

    /**
     * Query site by given site id.
     * @param id
     * @return site
     * @throws TabRestException
     */
    public static ServerRestApiSite querySiteById(String id) throws TabRestException {
        // Delegates with no includeUsage, so the path is just "sites/{id}".
        return querySiteById(id, null);
    }

    /**
     * Wraps querySiteById in the same save, switch and restore pattern, so the lookup by id goes
     * to the given version and the blank-id check still applies.
     */
    public static ServerRestApiSite querySiteByIdWithApiVersion(String id, String apiVersion) throws TabRestException {
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();

        try
        {
            //Set the api version for this request.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);

            // The returned value is computed before the finally block runs, so the lookup uses the
            // switched version.
            return querySiteById(id, null);
        }
        finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
    }

    /**
     * Query site by given site id,and optionally if usage stats are wanted for the site.
     * @param id
     * @param includeUsage
     * @return site
     * @throws TabRestException
     */
    public static ServerRestApiSite querySiteById(String id, String includeUsage) throws TabRestException {
        // Checked because an id-less payload would make getRelativeGetUrl skip the id branch and
        // return a different path.
        if(StringUtils.isBlank(id)) {
            throw new TabRestException("No site ID to query site.");
        }
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setId(id);
        // For instance id "abc" with includeUsage "true" gives "sites/abc?includeUsage=true"; null
        // leaves the parameter off.
        sitePayload.m_includeUsage = includeUsage;
        sitePayload = ServerRestApiHost.getCurrentUserHandler().get(sitePayload);

        return sitePayload;
    }

    /**
     * Query site by given site content url.
     * @param contentUrl
     * @return site
     * @throws TabRestException
     */
    public static ServerRestApiSite querySiteByContentUrl(String contentUrl) throws TabRestException {
        return querySiteByContentUrl(contentUrl , null);
    }

    /**
     * Query site by given site content url, and optionally if usage stats are wanted for the site.
     * @param contentUrl
     * @param includeUsage
     * @return site
     * @throws TabRestException
     */
    public static ServerRestApiSite querySiteByContentUrl(String contentUrl, String includeUsage) throws TabRestException {
        // A blank content URL would fall through to the list path, so it is rejected here.
        if(StringUtils.isBlank(contentUrl)) {
            throw new TabRestException("No site contentUrl to query site.");
        }
        ServerRestApiSite sitePayload = new ServerRestApiSite();
        sitePayload.setContentUrl(contentUrl);
        // With id and name unset, the contentUrl branch is the one getRelativeGetUrl takes, adding
        // key=contentUrl and, when non-null, includeUsage.
        sitePayload.m_includeUsage = includeUsage;
        sitePayload = ServerRestApiHost.getCurrentUserHandler().get(sitePayload);

        return sitePayload;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String value) {
        m_id = value;
    }

    public String getPageSize() {
        return m_pageSize;
    }

    public void setPageSize(String pageSize) {
        m_pageSize = pageSize;
    }

    public String getPageNumber() {
        return m_pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        m_pageNumber = pageNumber;
    }

    /**
     * Read by getRelativeGetUrl to decide between paged and unpaged listing.
     */
    public Boolean getPageRequired() {
        return m_pageRequired;
    }

    /**
     * Keep this non-null: getRelativeGetUrl unboxes it directly in an if condition.
     */
    public void setPageRequired(Boolean pageRequired) {
        m_pageRequired = pageRequired;
    }

    /**
     * Returns the same field as getuserQuota further down.
     */
    public String getUserQuota() {
        return m_userQuota;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String value) {
        m_name = value;
    }

    public String getContentUrl() {
        return m_contentUrl;
    }

    public void setContentUrl(String value) {
        m_contentUrl = value;
    }

    public String getAdminMode() {
        return m_adminMode;
    }

    public void setAdminMode(String value) {
        m_adminMode = value;
    }

    /**
     * Same value as getUserQuota; both names read m_userQuota.
     */
    public String getuserQuota() {
        return m_userQuota;
    }

    public void setUserQuota(String value) {
        m_userQuota = value;
    }

    public String getStorageQuota() {
        return m_storageQuota;
    }

    public void setStorageQuota(String value) {
        m_storageQuota = value;
    }

    public String getDisableSubscriptions() {
        return m_disableSubscriptions;
    }

    public void setDisableSubscriptions(String value) {
        m_disableSubscriptions = value;
    }

    /**
     * Holds "true", "false" or null; the full updateSite sets null when no data-alerts value was
     * given, so the attribute is omitted.
     */
    public void setDataAlertsEnabled(String value) {
        m_dataAlertsEnabled = value;
    }

    public String getDataAlertsEnabled() {
        return this.m_dataAlertsEnabled;
    }

    public String getState() {
        return m_state;
    }

    public void setState(String value) {
        m_state = value;
    }

    public String getStatusReason() {
        return m_statusReason;
    }

    public void setStatusReason(String value) {
        m_statusReason = value;
    }

    /**
     * Filled only when the server returns a usage element, as when a query asked for includeUsage.
     */
    public Usage getUsage() {
        return m_usage;
    }

    public void setUsage(Usage usage) {
        this.m_usage = usage;
    }

    public void setRevisionHistoryEnabled(String revisionHistoryEnabled) {
        this.m_revisionHistoryEnabled = revisionHistoryEnabled;
    }

    public String getRevisionHistoryEnabled() {
        return m_revisionHistoryEnabled;
    }

    /**
     * The text form of the limit; builders convert ints such as 10 to "10" before calling this.
     */
    public void setRevisionLimit(String revisionLimit) {
        this.m_revisionLimit = revisionLimit;
    }

    public String getRevisionLimit() {
        return m_revisionLimit;
    }

    public void setSubscribeOthersEnabled(String subscribeOthersEnabled) {
        this.m_subscribeOthersEnabled = subscribeOthersEnabled;
    }

    public String getSubscribeOthersEnabled() {
        return m_subscribeOthersEnabled;
    }

    public void setAllowSubscriptionAttachments(String allowSubscriptionAttachments) {
        this.m_allowSubscriptionAttachments = allowSubscriptionAttachments;
    }

    public String getAllowSubscriptionAttachments() {
        return m_allowSubscriptionAttachments;
    }

    public void setCommentingEnabled(String commentingEnabled) {
        this.m_commentingEnabled = commentingEnabled;
    }

    public String getCommentingEnabled() {
        return m_commentingEnabled;
    }

    public String getTierExplorerCapacity() {
        return this.m_tierExplorerCapacity;
    }

    public void setTierExplorerCapacity(String tierExplorerCapacity) {
        this.m_tierExplorerCapacity = tierExplorerCapacity;
    }

    public String getTierViewerCapacity() {
        return this.m_tierViewerCapacity;
    }

    public void setTierViewerCapacity(String tierViewerCapacity) {
        this.m_tierViewerCapacity = tierViewerCapacity;
    }

    public String getTierCreatorCapacity() {
        return this.m_tierCreatorCapacity;
    }

    public void setTierCreatorCapacity(String tierCreatorCapacity) {
        this.m_tierCreatorCapacity = tierCreatorCapacity;
    }

    public String getExtractEncryptionMode() {
        return this.m_extractEncryptionMode;
    }

    /**
     * Set by the encryption create and update helpers; when null the attribute is omitted from the
     * XML.
     */
    public void setExtractEncryptionMode(String extractEncryptionMode) {
        this.m_extractEncryptionMode = extractEncryptionMode;
    }

    public void setMetricsContentTypeEnabled(String metricsContentTypeEnabled) {
        this.m_metricsContentTypeEnabled = metricsContentTypeEnabled;
    }

    public String getMetricsContentTypeEnabled() {
        return m_metricsContentTypeEnabled;
    }

    public void setCacheWarmupEnabled(String cacheWarmupEnabled) {
        this.m_cacheWarmupEnabled = cacheWarmupEnabled;
    }

    public String getCacheWarmupEnabled() {
        return m_cacheWarmupEnabled;
    }
    public void setGuestAccessEnabled(String guestAccessEnabled) {
        this.m_guestAccessEnabled = guestAccessEnabled;
    }

    public String getGuestAccessEnabled() {
        return m_guestAccessEnabled;
    }

    public void setRequestAccessEnabled(String requestAccessEnabled) {
        this.m_requestAccessEnabled = requestAccessEnabled;
    }

    public String getRequestAccessEnabled() {
        return m_requestAccessEnabled;
    }

    public void setUserVisibilityMode(String userVisibilityMode) {
        this.m_userVisibilityMode = userVisibilityMode;
    }

    public String getUserVisibilityMode() {
        return m_userVisibilityMode;
    }
    public void setPersonalSpaceEnabled(String personalSpaceEnabled) {
        this.m_personalSpaceEnabled = personalSpaceEnabled;
    }

    public String getPersonalSpaceEnabled() {
        return m_personalSpaceEnabled;
    }

    public void setPersonalSpaceStorageQuota(String personalSpaceStorageQuota) {
        this.m_personalSpaceStorageQuota = personalSpaceStorageQuota;
    }

    public String getPersonalSpaceStorageQuota() {
        return m_personalSpaceStorageQuota;
    }

    /**
     * For site query we can get list of all sites, or specific ones based on site id, site name or content url.
     */
    @Override
    public String getRelativeGetUrl() {

        // Precedence is id, then name, then contentUrl, then paging, then the plain list. For
        // example, with both id "abc" and name "X" set, the result is "sites/abc" and the name is
        // ignored.
        if (!StringUtils.isBlank(m_id)) {
            if (m_includeUsage != null) {
                return String.format("sites/%s?includeUsage=%s", m_id, m_includeUsage);
            }
            else {
                return String.format("sites/%s", m_id);
            }
        }
        // A name lookup goes through the same "sites/{value}" path as an id, with key=name telling
        // which kind of value it is.
        if (!StringUtils.isBlank(m_name)) {
            if (m_includeUsage != null) {
                return String.format("sites/%s?key=name&includeUsage=%s", m_name, m_includeUsage);
            }
            return String.format("sites/%s?key=name", m_name);
        }
        if (!StringUtils.isBlank(m_contentUrl)) {
            if (m_includeUsage != null) {
                return String.format("sites/%s?key=contentUrl&includeUsage=%s", m_contentUrl, m_includeUsage);
            }
            return String.format("sites/%s?key=contentUrl", m_contentUrl);
        }
        // Reached only when no identifying field is set; the paging fields are consulted only if
        // m_pageRequired is TRUE.
        if (m_pageRequired) {
            // Both values present give both parameters; otherwise whichever one is non-null is
            // used alone.
            if (m_pageSize!= null && m_pageNumber != null) {
                return String.format("sites?pageSize=%s&pageNumber=%s", m_pageSize, m_pageNumber);
            }
            else if (m_pageSize == null) {
                return String.format("sites?pageNumber=%s", m_pageNumber);
            }
            return String.format("sites?pageSize=%s", m_pageSize);
        }
        // The default with nothing set, as querySites builds its payload.
        return "sites";
    }

    /**
     * For site update we can update site based on site id.
     */
    public String getRelativePutUrl() {
        // Built from m_id alone; the updateSite overloads that take separate arguments reject a
        // blank id before reaching this point.
        return String.format("sites/%s", m_id);
    }

    /**
     * For site delete we can delete site based on siteID, siteName or site contentUrl.
     */
    public String getRelativeDeleteUrl() {
        // Same precedence as getRelativeGetUrl but with no paging or includeUsage; it stays empty
        // when id, name and contentUrl are all blank.
        String sitesUrl = "";
        if (!StringUtils.isBlank(m_id)) {
            sitesUrl = String.format("sites/%s", m_id);
        }
        else if (!StringUtils.isBlank(m_name)) {
            sitesUrl = String.format("sites/%s?key=name", m_name);
        }
        else if (!StringUtils.isBlank(m_contentUrl)) {
            sitesUrl = String.format("sites/%s?key=contentUrl", m_contentUrl);
        }

        return sitesUrl;
    }

    /**
     * For site creation
     */
    public String getRelativePostUrl() {
        // Creation always posts to the collection path; the API version comes only from the
        // handler's base URL part.
        return "sites";
    }
}
