package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestApiHandler;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.log4j.Logger;

/**
 * Workbook entity for the REST API. It serializes to a <workbook> element, and it also carries the
 * state used to build request URLs. The field-access annotation means JAXB reads the m_ fields
 * directly, not the getters. Instance methods change this object's fields, and those fields are
 * not reset afterwards. On a reused instance, flags set by an earlier call still shape the URL of
 * the next call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "workbook")
public class ServerRestApiWorkbook extends TabRestEntity {
    /**
     * One logger is shared by every instance and by the static helpers.
     */
    private static Logger s_logger = Logger.getLogger(ServerRestApiWorkbook.class);

    @XmlAttribute(name = "id")
    private String m_id;

    @XmlAttribute(name = "name")
    private String m_name;

    /**
     * Kept as a String so the exact text passed in is sent. The boolean publish overloads turn
     * true or false into "true" or "false".
     */
    @XmlAttribute(name = "showTabs")
    private String m_showTabs;

    /**
     * Its accessors are named getGenerateThumbnailsAsUser and setGenerateThumbnailsAsUser, not
     * after this field.
     */
    @XmlAttribute(name = "thumbnailsUserId")
    private String m_thumbnailsUserId;

    @XmlAttribute(name = "size")
    private String m_size;

    @XmlAttribute(name = "contentUrl")
    private String m_contentUrl;

    @XmlAttribute(name = "updatedAt")
    private String m_updatedAt;

    @XmlAttribute(name = "createdAt")
    private String m_createdAt;

    @XmlElement(name = "project")
    private ServerRestApiProject m_projectPayload;

    /**
     * The wrapper element makes the list appear as <tags><tag/>...</tags>. A non-null list also
     * makes getRelativePutUrl first choose the tags path.
     */
    @XmlElementWrapper(name = "tags")
    @XmlElement(name = "tag")
    private List<TagPayload> m_listOfTags;

    @XmlElementWrapper(name = "views")
    @XmlElement(name = "view")
    private List<ServerRestApiView> m_listOfViews;

    @XmlElement(name = "owner")
    private Owner m_owner;

    @XmlElement(name = "connectionCredentials")
    private ConnectionCredentials m_connectionCredentials;

    @XmlElement(name = "connections")
    private ConnectionList m_connectionList;

    @XmlElement(name = "location")
    private Location m_location;

    /**
     * A Boolean, so a null value leaves the attribute out of the XML rather than sending false.
     */
    @XmlAttribute(name = "encryptExtracts")
    private Boolean m_encryptExtracts;

    /**
     * The site id fills the first path segment of every relative URL. When it is null,
     * String.format writes the text "null" into the URL. Most entry points reject a blank site id
     * first, but the upload-session publish methods do not.
     */
    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private String m_connectionId;

    /**
     * When set and m_id is blank, the GET URL goes to sites/{site}/users/{user}/workbooks rather
     * than the site-wide list.
     */
    @XmlTransient
    private String m_userId; // get

    /**
     * A non-null value switches the DELETE URL to the tag path. It is never cleared, so a later
     * delete on the same instance also targets the tag.
     */
    @XmlTransient
    private String m_tag; // delete

    /**
     * This is unboxed in getRelativeGetUrl, so it must never be set to null. Paging parameters are
     * added only when this is TRUE.
     */
    @XmlTransient
    private Boolean m_pageRequired = Boolean.FALSE;

    @XmlTransient
    private String m_pageSize;

    @XmlTransient
    private String m_pageNumber;

    @XmlTransient
    private String m_ownedBy; // get

    /**
     * This flag and the other Boolean flags below are unboxed in getRelativeGetUrl. Setting any of
     * them to null causes a NullPointerException when a GET URL is built.
     */
    @XmlTransient
    private Boolean m_download = Boolean.FALSE; // get

    @XmlTransient
    private Boolean m_connections = Boolean.FALSE; // get

    @XmlTransient
    private Boolean m_previewImage = Boolean.FALSE; // get

    /**
     * Only read when m_download is TRUE. A FALSE value adds includeExtract=false; a TRUE value
     * adds nothing.
     */
    @XmlTransient
    private Boolean m_includeExtracts = Boolean.FALSE; // get

    @XmlTransient
    private String m_asJob;

    @XmlTransient
    private FilterClauseList m_filterClauses;

    @XmlTransient
    private JobPayload m_jobPayload;

    /**
     * When true, getRelativePostUrl adds "/{id}/refresh" to the POST path.
     */
    @XmlTransient
    private boolean m_refreshWorkbook;

    @XmlTransient
    private PdfExportParameters m_pdfExportParams;

    @XmlTransient
    private PptxExportParameters m_pptxExportParams;

    @XmlTransient
    private Boolean m_downgradeInfo = Boolean.FALSE;

    @XmlTransient
    private String m_productVersion;

    /**
     * This is serialized even though it defaults to FALSE. JAXB writes recentlyViewed="false" on
     * every marshalled workbook unless the field is null.
     */
    @XmlAttribute(name = "recentlyViewed")
    private Boolean
            m_recent = Boolean.FALSE;

    @XmlElement(name = "dataAccelerationConfig")
    private ServerRestApiDataAccelerationConfig m_dataAccelerationConfig;

    /**
     * The name of the multipart part that holds the XML request payload in publish requests.
     */
    private static final String PUBLISH_XML_BODY_NAME = "request_payload";
    /**
     * The name of the multipart part that holds the workbook file.
     */
    private static final String PUBLISH_FILE_BODY_NAME = "tableau_workbook";
    /**
     * Query parameter names used when publishing from an upload session rather than from a local
     * file.
     */
    private static final String FILE_UPLOAD_SESSION_ID_NAME = "uploadSessionId";
    private static final String FILE_UPLOAD_WORKBOOK_TYPE_NAME = "workbookType";
    /**
     * Adding asJob=true makes the server answer with a job payload instead of a workbook.
     */
    private static final String QUERY_PARAM_ASYNC_JOB_NAME = "asJob";

    // Constructor
    public ServerRestApiWorkbook() {
        // The class type is recorded so the handler can unmarshal responses into this class.
        setClassType(getClass());
    }

    public ServerRestApiWorkbook(String siteId) {
        setSiteId(siteId);
        setClassType(getClass());
    }

    public ServerRestApiWorkbook(ServerRestApiSite site) {
        // Throws a NullPointerException if site is null, because getId() is called on it.
        this(site.getId());
    }

    // SEC - query on userId - get
    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param userId
     *            - user id in String format
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId) throws TabRestException {
        // Rejects the call before any network traffic. A blank site id would otherwise produce a
        // "sites/null/..." URL.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        // Setting the user id while m_id is still blank routes the GET to the per-user list. If
        // this instance already has an id, the item URL is built instead and the user id is
        // ignored.
        setUserId(userId);
        // Paging is turned off so that page values left over from an earlier paged call on this
        // instance are not sent.
        m_pageRequired = Boolean.FALSE;

        QueryCollection workbookQueryCollection = new QueryCollection();
        // The handler fills the collection that is passed in and returns it. The new
        // QueryCollection only gives it a target type.
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(this, workbookQueryCollection);

        return workbookQueryCollection;

    }

    // SEC - query workbooks on site - get
    /**
     * The following does query site workbooks. <i>GET
     * /api/api_version/sites/site_id/workbooks</i>
     * 
     *
     * @return QueryCollection Object
     * @throws TabRestException
     *             - throws exception
     */
    public static QueryCollection queryWorkbooks(String siteId, FilterClauseList filterClauses) throws TabRestException {

        // Builds a fresh instance, so no flags from other calls leak into this query.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setPageRequired(Boolean.FALSE);
        // A null filter list adds no filter parameter. Otherwise the URL gets filter= followed by
        // the clauses' URL form.
        workbook.setFilterClauses(filterClauses);
        QueryCollection workbookQueryCollection = new QueryCollection();

        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(workbook, workbookQueryCollection);

        return workbookQueryCollection;
    }

    // SEC - query workbooks on site - get
    /**
     * The following does query workbooks on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks</i>
     * 
     * @param siteId
     *            - site id
     * @return QueryCollection Object
     * @throws TabRestException
     *             - throws exception
     */
    public static QueryCollection queryWorkbooks(String siteId) throws TabRestException {
        // The cast to String selects the (siteId, userId) overload. Without it, a bare null would
        // match both that overload and the FilterClauseList one, and the call would be ambiguous.
        return queryWorkbooks(siteId, (String) null);
    }

    /**
     * The following does query workbooks on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks</i>
     * 
     * @param siteId
     *            - site id
     * @param userId
     *            - optional user id; when given, the user's workbooks are queried
     * @return QueryCollection Object
     * @throws TabRestException
     *             - throws exception
     */
    public static QueryCollection queryWorkbooks(String siteId, String userId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        // A blank user id means the site-wide list is queried rather than a user's list.
        if (!StringUtils.isBlank(userId)) {
            workbook.setUserId(userId);
        }
        workbook.setPageRequired(Boolean.FALSE);
        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(workbook, workbookQueryCollection);
        return workbookQueryCollection;
    }

    /**
     * Queries the workbooks using a specific API version, so a URL shaped as
     * "api/{apiVersion}/...". The caller must prepare the workbook object; its fields decide which
     * GET URL is used.
     */
    public static QueryCollection queryWorkbooksWithVersion(ServerRestApiWorkbook workbook, String apiVersion)
            throws TabRestException {
        // The handler is shared, so its base URL is saved here and restored afterwards.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        QueryCollection workbookQueryCollection = new QueryCollection();
        try {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                    .get(workbook, workbookQueryCollection);

        } finally {
            // The restore runs inside finally, so later calls go back to the default version even
            // when the GET throws.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        return workbookQueryCollection;
    }

    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param userId
     *            - user id in String format
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, String ownedBy) throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        setUserId(userId);
        // Throws after the user id has already been set on this instance, so a failed call still
        // leaves the user id in place.
        if (StringUtils.isBlank(ownedBy)) {
            throw new TabRestException("Parameter owned by cannot null or empty.");
        }
        setOwnedBy(ownedBy);
        m_pageRequired = Boolean.FALSE;

        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(this, workbookQueryCollection);

        return workbookQueryCollection;

    }

    /**
     * Static form of the owned-by query. It uses a fresh instance, so paging is off and no earlier
     * state carries over.
     */
    public static QueryCollection queryWorkbooksOwnedBy(String siteId, String userId, String ownedBy)
            throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setUserId(userId);
        if (StringUtils.isBlank(ownedBy)) {
            throw new TabRestException("Parameter owned by cannot null or empty.");
        }
        workbook.setOwnedBy(ownedBy);
        workbook.setPageRequired(Boolean.FALSE);

        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(workbook, workbookQueryCollection);

        return workbookQueryCollection;

    }

    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, String pageNumber, String pageSize)
            throws TabRestException {
        // Paged form. The page values are sent exactly as given, and a blank value is left out of
        // the URL.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        setUserId(userId);
        setPageSize(pageSize);
        setPageNumber(pageNumber);
        // Paging must be switched on, or getRelativeGetUrl ignores both page values.
        m_pageRequired = Boolean.TRUE;
        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(this, workbookQueryCollection);

        return workbookQueryCollection;

    }

    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, Integer pageNumber, String pageSize)
            throws TabRestException {
        // Integer.toString on a null Integer throws a NullPointerException when unboxed. This also
        // applies to the other Integer overloads below.
        return queryWorkbooksForUser(userId, Integer.toString(pageNumber), pageSize);
    }

    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, String pageNumber, Integer pageSize)
            throws TabRestException {
        return queryWorkbooksForUser(userId, pageNumber, Integer.toString(pageSize));
    }

    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, Integer pageNumber, Integer pageSize)
            throws TabRestException {
        return queryWorkbooksForUser(userId, Integer.toString(pageNumber), Integer.toString(pageSize));
    }

    /**
     * The following does QUERY user workbooks. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks</i>
     *
     * @param siteId
     *            the site id
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public static QueryCollection queryWorkbooks(String siteId, String userId, String pageNumber, String pageSize)
            throws TabRestException {
        // Unlike the non-paged static overload, this one requires a user id.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        workbook.setUserId(userId);
        workbook.setPageSize(pageSize);
        workbook.setPageNumber(pageNumber);
        // Sets the field directly; this has the same effect as calling
        // setPageRequired(Boolean.TRUE).
        workbook.m_pageRequired = Boolean.TRUE;
        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(workbook, workbookQueryCollection);

        return workbookQueryCollection;

    }

    /**
     * The following does QUERY user workbooks owned by user. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks?ownedBy=ownedBy_userid</i>
     *
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @param ownedBy
     *            - name the filter applied in query
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, String ownedBy, String pageSize, String pageNumber)
            throws TabRestException {
        // Note the parameter order here: pageSize comes before pageNumber, the reverse of the
        // overloads above.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        setUserId(userId);
        if (StringUtils.isBlank(ownedBy)) {
            throw new TabRestException("Parameter owned by cannot null or empty.");
        }
        setOwnedBy(ownedBy);
        setPageSize(pageSize);
        setPageNumber(pageNumber);
        m_pageRequired = Boolean.TRUE;
        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(this, workbookQueryCollection);
        return workbookQueryCollection;
    }

    /**
     * The following does QUERY user workbooks owned by user. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks?ownedBy=ownedBy_userid</i>
     *
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @param ownedBy
     *            - name the filter applied in query
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public QueryCollection queryWorkbooksForUser(String userId, String ownedBy, Integer pageSize, Integer pageNumber)
            throws TabRestException {
        // Forwards pageSize and pageNumber in the same positions. For example, (u, o, 100, 2)
        // sends pageSize=100 and pageNumber=2.
        return queryWorkbooksForUser(userId, ownedBy, Integer.toString(pageSize), Integer.toString(pageNumber));
    }

    /**
     * The following does QUERY user workbooks owned by user. <i>GET
     * /api/api_version/sites/site_id/users/user_id/workbooks?ownedBy=ownedBy_userid</i>
     *
     * @param siteId
     *            the site id
     * @param userId
     *            - user id in String format
     * @param pageNumber
     *            - part of paging
     * @param pageSize
     *            - part of paging
     * @param ownedBy
     *            - name the filter applied in query
     * @return QueryCollection Object
     * @throws TabRestException
     */
    public static QueryCollection queryworkbooksOwnedBy(String siteId, String userId, String ownedBy, String pageSize,
            String pageNumber) throws TabRestException {
        // Static owned-by query with paging. pageSize comes before pageNumber, as in the instance
        // form.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(userId)) {
            throw new TabRestException("No user ID to query workbooks.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setUserId(userId);
        if (StringUtils.isBlank(ownedBy)) {
            throw new TabRestException("Parameter owned by cannot null or empty.");
        }
        workbook.setOwnedBy(ownedBy);
        workbook.setPageSize(pageSize);
        workbook.setPageNumber(pageNumber);
        workbook.m_pageRequired = Boolean.TRUE;
        QueryCollection workbookQueryCollection = new QueryCollection();
        workbookQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(workbook, workbookQueryCollection);

        return workbookQueryCollection;

    }

    // SEC - query workbook by id on site - get
    /**
     * The following does QUERY workbook on a site. <i>GET /api/api_version/sites/site_id/workbooks/workbook_id
     * </i>
     *
     * @param workbookId
     *            - target workbook id
     * @return ServerRestApiWorkbook Object
     * @throws TabRestException
     *             - throws exception
     */
    public ServerRestApiWorkbook queryWorkbookByID(String workbookId) throws TabRestException {
        // Queries a single workbook. Setting m_id makes the GET use the item path.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        // This placeholder is always replaced by the handler's return value.
        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No Workbook ID to query workbook.");
        }

        // The id stays on this instance afterwards. Any later list query on this object will build
        // the single-workbook URL instead.
        setId(workbookId);
        // Any /connections, /content or similar flag still set on this instance takes priority
        // over the plain item URL.
        workbookPayload = ServerRestApiHost.getCurrentUserHandler().get(this);

        return workbookPayload;
    }

    // SEC - query workbook by id on site - get
    /**
     * The following does QUERY workbook on a site. <i>GET /api/api_version/sites/site_id/workbooks/workbook_id
     * </i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @return ServerRestApiWorkbook Object
     * @throws TabRestException
     *             - throws exception
     */
    public static ServerRestApiWorkbook queryWorkbookByID(String siteId, String workbookId) throws TabRestException {
        // Static form. It uses a fresh instance, so the plain item URL is always built.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No Workbook ID to query workbook.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbookPayload = ServerRestApiHost.getCurrentUserHandler().get(workbook);
        return workbookPayload;
    }

    // SEC - add tag (or list of tags) to workbook - tags - put
    /**
     * The following does ADD tags to workbook on a site. <i>PUT
     * /api/api_version/sites/site_id/workbooks/workbook_id/tags</i>
     *
     * @param workbookId
     *            - target workbook id
     * @param tagsList
     *            - tags to add
     * @return TagsWrapper Object
     * @throws TabRestException
     *             - throws exception
     */
    public TagsWrapper addTagsToWorkbook(String workbookId, List<String> tagsList) throws TabRestException {
        // Adds tags. The PUT is sent with a TagsWrapper, not with this workbook, so the URL comes
        // from the wrapper and not from getRelativePutUrl.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        TagsWrapper responseTags = new TagsWrapper();

        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to add tags.");
        }

        // Only records the id on this instance; the request uses tagsObject.
        setId(workbookId);

        TagsWrapper tagsObject = new TagsWrapper(getSiteId(), workbookId);
        List<TagPayload> tagsPayloadList = new ArrayList<TagPayload>();
        // Each string becomes one TagPayload with that label, in list order. A null tagsList
        // throws a NullPointerException; an empty list sends an empty tag set.
        for (Iterator<String> iterator = tagsList.iterator(); iterator.hasNext();) {
            TagPayload tagPayload = new TagPayload();
            tagPayload.setLabel(iterator.next());
            tagsPayloadList.add(tagPayload);
        }
        tagsObject.setListOfTags(tagsPayloadList);
        responseTags = ServerRestApiHost.getCurrentUserHandler().put(tagsObject);

        return responseTags;
    }

    // SEC - add tag (or list of tags) to workbook - tags - put
    /**
     * The following does ADD tags to workbook on a site. <i>PUT
     * /api/api_version/sites/site_id/workbooks/workbook_id/tags</i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @param tagsList
     *            - tags to add
     * @return TagsWrapper Object
     * @throws TabRestException
     *             - throws exception
     */
    public static TagsWrapper addTagsToWorkbook(String siteId, String workbookId, List<String> tagsList)
            throws TabRestException {
        // Static form of adding tags. The workbook built below is not part of the request; only
        // the wrapper is sent.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        TagsWrapper responseTags = new TagsWrapper();
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to add tags.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);

        TagsWrapper tagsObject = new TagsWrapper(siteId, workbookId);
        List<TagPayload> tagsPayloadList = new ArrayList<TagPayload>();
        for (Iterator<String> iterator = tagsList.iterator(); iterator.hasNext();) {
            TagPayload tagPayload = new TagPayload();
            tagPayload.setLabel(iterator.next());
            tagsPayloadList.add(tagPayload);
        }
        tagsObject.setListOfTags(tagsPayloadList);
        responseTags = ServerRestApiHost.getCurrentUserHandler().put(tagsObject);

        return responseTags;
    }

    /**
     * The following does ADD workbook to the favorites of a user.
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @param userId
     *            the target user
     * @param label
     *            the label
     * @return List of ServerRestApiFavorite Objects
     * @throws TabRestException
     *             - throws exception
     */
    public static List<ServerRestApiFavorite> addWorkbookToFavorites(String siteId, String workbookId,
            String userId, String label) throws TabRestException {
        // Adds to favorites. The favorite object carries the workbook reference and the label. The
        // user id is not checked here.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to add to favorites.");
        }
        QueryCollection queryCollection = new QueryCollection();
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        ServerRestApiFavorite fav = new ServerRestApiFavorite(siteId, userId);
        fav.setWorkbook(workbook);
        fav.setLabel(label);
        // The response is unmarshalled without the standard response wrapper. The favorites list
        // is read from the returned collection.
        queryCollection = ServerRestApiHost.getCurrentUserHandler().putNoTsResponseUnMarshal(fav,
                queryCollection);

        return queryCollection.getFavoritePayloadList();
    }

    /**
     * Marks a workbook as recently viewed by sending a PUT on the workbook itself with
     * recentlyViewed="true".
     */
    public static void addWorkbookToRecents(String siteId, String workbookId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to add to favorites.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        // This is the only code path that sets the recent flag to TRUE. On every other marshalled
        // workbook it stays FALSE.
        workbook.setIsRecent();
        // Because both the site id and the id are set and no tags are attached, the PUT goes to
        // sites/{site}/workbooks/{id}.
        ServerRestApiHost.getCurrentUserHandler().put(workbook);
    }

    private void setIsRecent() {
        this.m_recent = Boolean.TRUE;
    }

    // SEC - delete workbook from favorites - delete
    /**
     * The following does DELETE workbook from the favorites of a user.
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @param userId
     *            the target user
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse deleteWorkbookFromFavorites(String siteId, String workbookId, String userId)
            throws TabRestException {
        // Deletes from favorites. The URL comes from the favorite object, not from this class.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to delete from favorites.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        ServerRestApiFavorite fav = new ServerRestApiFavorite(siteId, userId);
        fav.setWorkbook(workbook);
        return ServerRestApiHost.getCurrentUserHandler().delete(fav);
    }

    // SEC - update workbook - put
    /**
     * The following does UPDATE workbook on a site. <i>PUT
     * /api/api_version/sites/site_id/workbooks/workbook_id</i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @param newWorkbookName
     *            - new workbook name
     * @return ServerRestApiWorkbook Object
     * @throws TabRestException
     *             - throws exception
     */
    public static ServerRestApiWorkbook updateWorkbook(String siteId, String workbookId, String projectId,
            String ownerId, String newWorkbookName) throws TabRestException {
        // Update. Name, project and owner are sent even when they are null. Null fields and child
        // ids are left out of the XML, so only the values actually given should change.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbook.setName(newWorkbookName);
        // A project and an owner element are always attached, even when projectId or ownerId is
        // null; in that case the elements are empty.
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        workbook.setProjectPayload(project);
        Owner owner = new Owner();
        owner.setId(ownerId);
        workbook.setOwner(owner);

        return ServerRestApiHost.getCurrentUserHandler()
                .put(workbook);
    }

    /**
     * The same pattern as queryWorkbooksWithVersion: the version is switched for one PUT, and the
     * previous base URL is restored in finally.
     */
    public static ServerRestApiWorkbook updateWorkbook(ServerRestApiWorkbook workbookPayload, String apiVersion)
            throws TabRestException {
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        ServerRestApiWorkbook resultWorkbook = null;
        try {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            resultWorkbook = ServerRestApiHost.getCurrentUserHandler()
                    .put(workbookPayload);
        } finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        return resultWorkbook;
    }

    /**
     * Updates only the extract-encryption setting. A null encryptExtracts leaves the attribute out
     * of the request.
     */
    public static ServerRestApiWorkbook updateWorkbookEncryption(
            String siteId,
            String workbookId,
            String projectId,
            Boolean encryptExtracts) throws TabRestException {

        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        workbook.setProjectPayload(project);
        workbook.setEncryptExtracts(encryptExtracts);

        return ServerRestApiHost.getCurrentUserHandler()
                .put(workbook);
    }

    /**
     * Sends a dataAccelerationConfig element holding the two flags, along with the project
     * reference.
     */
    public static ServerRestApiWorkbook updateWorkbookDataAccelerationConfig(
            String siteId,
            String workbookId,
            String projectId,
            Boolean accelerationEnabled,
            Boolean accelerateNow) throws TabRestException {

        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        workbook.setProjectPayload(project);
        ServerRestApiDataAccelerationConfig dataAccelerationConfig = new ServerRestApiDataAccelerationConfig();
        dataAccelerationConfig.setAccelerationEnabled(accelerationEnabled);
        dataAccelerationConfig.setAccelerateNow(accelerateNow);
        workbook.setDataAccelerationConfig(dataAccelerationConfig);

        return ServerRestApiHost.getCurrentUserHandler()
                .put(workbook);
    }

    // SEC - delete tag from workbook - delete
    /**
     * The following does DELETE tag from workbook on a site. <i>DELETE
     * /api/api_version/sites/site_id/workbooks/workbook_id/tags/tag</i>
     *
     * @param workbookId
     *            - target workbook id
     * @param tag
     *            - specific tag
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public HttpResponse deleteTagFromWorkbook(String workbookId, String tag) throws TabRestException {
        // Deletes a tag. Setting m_tag switches the DELETE URL to .../tags/{tag}. The tag stays on
        // this instance, so a later delete here also removes a tag rather than the workbook.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        HttpResponse response = null;
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to delete tag.");
        }
        if (StringUtils.isBlank(tag)) {
            throw new TabRestException("No tag available to delete.");
        }
        setId(workbookId);
        setTag(tag);
        response = ServerRestApiHost.getCurrentUserHandler().delete(this);

        return response;
    }

    // SEC - delete tag from workbook - delete
    /**
     * The following does DELETE tag from workbook on a site. <i>DELETE
     * /api/api_version/sites/site_id/workbooks/workbook_id/tags/tag</i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @param tag
     *            - specific tag
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse deleteTagFromWorkbook(String siteId, String workbookId, String tag)
            throws TabRestException {
        // Static form. It uses a fresh instance, so the tag only affects this single request.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        HttpResponse response = null;
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to delete tag.");
        }
        if (StringUtils.isBlank(tag)) {
            throw new TabRestException("No tag available to delete.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbook.setTag(tag);
        response = ServerRestApiHost.getCurrentUserHandler().delete(workbook);

        return response;
    }

    // SEC - publish workbook - post
    /**
     * The following does PUBLISH workbook on a site. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public ServerRestApiWorkbook publishWorkbook(String name, String filepath, String projectId,
            Map<String, String> queryParams) throws TabRestException {
        // Publishes from a local file as one multipart request. This instance's fields become the
        // XML part, so any earlier state on it is sent as well.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        // Replaced by the handler's result. A null result is reported through handleFailure, which
        // always throws.
        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        // The path is not checked here. A missing file shows up only when the multipart body is
        // written.
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        // A null map selects the overload without query parameters. A non-null map is passed on as
        // it is.
        if (queryParams == null) {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        if (workbookPayload == null) {
            // handleFailure always throws, so this method never returns null.
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    // SEC - publish workbook - post
    /**
     * The following does PUBLISH workbook on a site. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            Name of the workbook
     * @param filepath
     *            The path of the workbook file
     * @param projectId
     *            The project to publish to
     * @param queryParams
     *            The query parameters to use
     * @param showTabs
     *            Whether or not to show tabs
     * @return The new workbook
     * @throws TabRestException
     *             - thrown if issue is encountered
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            String showTabs) throws TabRestException {

        // Like the overload above, but it also sends showTabs and resolves the file path first.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);
        setShowTabs(showTabs);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filepath);
        try {
            // Canonicalizing resolves "." and ".." so the log shows the real path. An IOException
            // here is rethrown as a TabRestException.
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access workbook file on local disk to publish", e);
        }
        s_logger.info(String.format("Publishing workbook %s", testFile.getPath()));

        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        if (queryParams == null) {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                    PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                    PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        if (workbookPayload == null) {
            // This overload throws a plain message and does not include the response details that
            // handleFailure adds.
            throw new TabRestException("Workbook failed to publish.");
        }
        return workbookPayload;
    }

    public ServerRestApiWorkbook publishWorkbook(String name, String filepath, String projectId,
            Map<String, String> queryParams, boolean showTabs) throws TabRestException {
        // Converts the flag to "true" or "false" and delegates to the String overload.
        return publishWorkbook(name, filepath, projectId, queryParams, String.valueOf(showTabs));
    }

    /**
     * Asynchronous publish from a local file. The returned object is a fresh workbook holding only
     * the job payload, not the published workbook.
     */
    public ServerRestApiWorkbook publishWorkbookAsync(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            String showTabs) throws TabRestException {

        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);
        setShowTabs(showTabs);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filepath);
        try {
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access workbook file on local disk to publish", e);
        }
        s_logger.info(String.format("Publishing workbook %s", testFile.getPath()));

        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        if (queryParams == null) {
            // A null map is replaced with a new map. A map passed in by the caller is modified:
            // asJob=true is added to it.
            queryParams = new HashMap<String, String>();
        }
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        // Passing a JobPayload as the target makes the handler parse the response as a job.
        JobPayload job = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                PUBLISH_XML_BODY_NAME, queryParams,
                bodyParts, new JobPayload());

        // A job without an id counts as a failure, the same as no job at all.
        if (job != null && job.getId() != null) {
            workbookPayload.setJobPayload(job);
        } else {
            s_logger.error("Async job failed to create.");
            // Throws a NullPointerException instead of the TabRestException below if the handler
            // has no last response recorded.
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Async job failed to create.");
        }
        return workbookPayload;
    }

    public ServerRestApiWorkbook publishWorkbookAsync(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            boolean showTabs) throws TabRestException {
        // Converts the flag to "true" or "false" and delegates to the String overload.
        return publishWorkbookAsync(name, filepath, projectId, queryParams, String.valueOf(showTabs));
    }

    // SEC - publish workbook - post
    /**
     * The following does PUBLISH workbook on a site as an asynchronous job. <i>POST
     * /api/api_version/sites/site_id/workbooks?asJob=true</i>
     *
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public ServerRestApiWorkbook publishWorkbookAsync(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams) throws TabRestException {
        // Asynchronous publish without showTabs. Unlike the overload above, the file path is not
        // canonicalized, so the path in the request is used as given.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        JobPayload job = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                PUBLISH_XML_BODY_NAME, queryParams,
                bodyParts, new JobPayload());

        if (job != null && job.getId() != null) {
            workbookPayload.setJobPayload(job);
        } else {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Async job failed to create.");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site as an asynchronous job.
     * 
     * Similar to <i>POST /api/api_version/sites/site_id/workbooks</i>
     * 
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbookAsync(String name, String fileUploadSessionId, String projectId,
            String workbookFileType, Map<String, String> queryParams) throws TabRestException {
        // Asynchronous publish from an upload session. No file part is sent, and the site id is
        // not checked here.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        // Stays empty. The workbook content comes from the upload session named in the query
        // parameters, so only the XML part is posted.
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        // These are written into the caller's map, replacing any values it already had under the
        // same keys.
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        JobPayload job = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                PUBLISH_XML_BODY_NAME, queryParams,
                bodyParts, new JobPayload());

        if (job != null && job.getId() != null)
            workbookPayload.setJobPayload(job);
        else {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Async job failed to create.");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site as an asynchronous job.
     * 
     * Similar to <i>POST /api/api_version/sites/site_id/workbooks</i>
     * 
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbookAsync(String name, String fileUploadSessionId, String projectId,
            String workbookFileType, Map<String, String> queryParams, String dbUserName, String dbPassword,
            String embedPassword) throws TabRestException {

        // Like the session-based asynchronous publish above, but with connection credentials added
        // to the XML payload.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        // The credentials are attached to this instance, so they stay on it for later requests
        // made with the same object.
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        setConnectionCredentials(connCredentials);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        JobPayload job = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                PUBLISH_XML_BODY_NAME, queryParams,
                bodyParts, new JobPayload());

        if (job != null && job.getId() != null) {
            workbookPayload.setJobPayload(job);
        } else {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Async job failed to create.");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site as an asynchronous job, with embedded credentials. <i>POST
     * /api/api_version/sites/site_id/workbooks?asJob=true</i>
     *
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public ServerRestApiWorkbook publishWorkbookAsync(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            String dbUserName,
            String dbPassword,
            String embedPassword) throws TabRestException {

        // Asynchronous publish from a local file with embedded credentials. It checks the site id
        // and canonicalizes the path, unlike the session-based forms.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        setConnectionCredentials(connCredentials);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filepath);
        try {
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access workbook file on local disk to publish", e);
        }
        s_logger.info(String.format("Publishing workbook %s", testFile.getPath()));

        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        // asJob=true is added to the caller's map, or to a new map if none was given.
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        JobPayload job = ServerRestApiHost.getCurrentUserHandler().postMultipart(this,
                PUBLISH_XML_BODY_NAME, queryParams,
                bodyParts, new JobPayload());

        if (job != null && job.getId() != null)
            workbookPayload.setJobPayload(job);
        else {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Async job failed to create.");
        }
        return workbookPayload;
    }

    // SEC - publish workbook on site - post
    /**
     * The following does PUBLISH workbook on a site. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param siteId
     *            the site id
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public static ServerRestApiWorkbook publish(String siteId, String name, String filepath, String projectId,
            Map<String, String> queryParams) throws TabRestException {
        // Static publish. It builds its own payload object, so the caller's instances are not
        // modified.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        workbookPayload.setSiteId(siteId);
        workbookPayload.setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        workbookPayload.setProjectPayload(serverRestApiProject);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        if (queryParams == null) {
            // The payload variable is reused to hold the result, so after this line it refers to
            // the server's workbook and not the request.
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(workbookPayload, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(workbookPayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    // SEC - publish workbook - post
    /**
     * The following does PUBLISH workbook on a site with embedded credentials. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            String dbUserName,
            String dbPassword,
            String embedPassword) throws TabRestException {

        // Synchronous publish from a local file with a credentials block.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        setConnectionCredentials(connCredentials);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filepath);
        try {
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access workbook file on local disk to publish", e);
        }
        s_logger.info(String.format("Publishing workbook %s", testFile.getPath()));

        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        if (queryParams == null) {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME,
                            bodyParts);
        } else {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME,
                            queryParams, bodyParts);
        }
        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    // SEC - publish workbook - post
    /**
     * The following does PUBLISH workbook on a site with the given connections. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @param connections
     *            - connections to publish with the workbook
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            ConnectionList connections) throws TabRestException {
        // Publish with explicit connections in place of a single credentials block.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        setConnectionList(connections);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filepath);

        try {
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access workbook file on local disk to publish", e);
        }
        s_logger.info(String.format("Publishing workbook %s", testFile.getPath()));

        // This overload builds the file part with the binary content type and a different FileBody
        // constructor from the others.
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, ContentType.DEFAULT_BINARY, testFile.getName()));
        // queryParams is passed on without a null check, unlike the other file-based publish
        // overloads. Whether a null map is accepted depends on the handler's four-argument
        // postMultipart.
        workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);

        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site with embedded credentials. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param filepath
     *            - path to workbook at local disk
     * @param projectId
     *            - project id to save workbook
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @param oAuth
     *            - type true for oAuth publish
     * @return
     * @throws TabRestException
     *             ServerRestApiWorkbook Object - throws exception
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String filepath,
            String projectId,
            Map<String, String> queryParams,
            String dbUserName,
            String dbPassword,
            String embedPassword,
            String oAuth,
            String showTabs) throws TabRestException {

        // Full form: credentials, OAuth flag and showTabs. The file path is used as given, without
        // canonicalizing.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);
        setShowTabs(showTabs);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        // Passed as a String, so the payload carries the exact text given.
        connCredentials.setoAuth(oAuth);
        setConnectionCredentials(connCredentials);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME,
                new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        if (queryParams == null) {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME,
                            bodyParts);
        } else {
            workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME,
                            queryParams, bodyParts);
        }
        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site from a file upload session. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbook(String name, String fileUploadSessionId, String projectId,
            String workbookFileType, Map<String, String> queryParams) throws TabRestException {

        // Synchronous publish from an upload session. It has no asJob parameter, so the server
        // replies with the workbook.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);

        // Empty on purpose: the content is identified by the upload session id in the query
        // string.
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this,
                        PUBLISH_XML_BODY_NAME, queryParams, bodyParts);

        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site from a file upload session. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @param showTabs
     *            - whether or not to show the view tabs which appear underneath the workbook
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String fileUploadSessionId,
            String projectId,
            String workbookFileType,
            Map<String, String> queryParams,
            String showTabs) throws TabRestException {
        // Like the session publish above, with showTabs added.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);
        setShowTabs(showTabs);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this,
                        PUBLISH_XML_BODY_NAME, queryParams, bodyParts);

        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site from a file upload session. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String fileUploadSessionId,
            String projectId,
            String workbookFileType,
            Map<String, String> queryParams,
            String dbUserName,
            String dbPassword,
            String embedPassword) throws TabRestException {
        // Session publish with a credentials block.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        setConnectionCredentials(connCredentials);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this,
                        PUBLISH_XML_BODY_NAME, queryParams, bodyParts);

        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site from a file upload session. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @param showTabs
     *            - whether or not to show the view tabs which appear underneath the workbook
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String fileUploadSessionId,
            String projectId,
            String workbookFileType,
            Map<String, String> queryParams,
            String dbUserName,
            String dbPassword,
            String embedPassword,
            String showTabs) throws TabRestException {
        // Session publish with credentials and showTabs.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);
        setShowTabs(showTabs);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        setConnectionCredentials(connCredentials);
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this,
                        PUBLISH_XML_BODY_NAME, queryParams, bodyParts);

        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    /**
     * The following does PUBLISH workbook on a site from a file upload session. <i>POST
     * /api/api_version/sites/site_id/workbooks</i>
     *
     * @param name
     *            - new workbook name
     * @param fileUploadSessionId
     *            - guid from upload session to be used in publish call
     * @param projectId
     *            - project id to save workbook
     * @param workbookFileType
     *            - the file extension, e.g. ".twb" or ".twbx"
     * @param queryParams
     *            - query parameters to be passed
     * @param dbUserName
     *            - user name on the database
     * @param dbPassword
     *            - password for the database
     * @param embedPassword
     *            - type true to embed password
     * @param oAuth
     *            - type true for oAuth publish
     * @return ServerRestApiWorkbook Object - throws exception
     * @throws TabRestException
     */
    public ServerRestApiWorkbook publishWorkbook(
            String name,
            String fileUploadSessionId,
            String projectId,
            String workbookFileType,
            Map<String, String> queryParams,
            String dbUserName,
            String dbPassword,
            String embedPassword,
            String oAuth,
            String showTabs) throws TabRestException {
        // Session publish with credentials, the OAuth flag and showTabs.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }

        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        setName(name);
        setShowTabs(showTabs);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        setProjectPayload(serverRestApiProject);
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        connCredentials.setoAuth(oAuth);
        setConnectionCredentials(connCredentials);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_WORKBOOK_TYPE_NAME, workbookFileType);
        workbookPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this,
                        PUBLISH_XML_BODY_NAME, queryParams, bodyParts);

        if (workbookPayload == null) {
            handleFailure(ServerRestApiHost.getCurrentUserHandler(), "publish");
        }
        return workbookPayload;
    }

    // SEC - download workbook - get
    /**
     * The following does DOWNLOAD workbook on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/content</i>
     *
     * @param workbookId
     *            - workbook id
     * @param includeExtracts
     *            - an optional boolean parameter "includeExtract"
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public HttpResponse downloadWorkbook(String workbookId, Boolean includeExtracts) throws TabRestException {
        // Downloads a workbook. Setting the download flag makes the GET URL end in /content,
        // unless the connections flag is already TRUE on this instance, because that flag is
        // checked first.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }

        this.setId(workbookId);
        this.setDownload(Boolean.TRUE);
        // Must be non-null: FALSE adds includeExtract=false and TRUE adds nothing. A null value
        // causes a NullPointerException when the URL is built.
        this.setIncludeExtracts(includeExtracts);
        ServerRestApiHost.getCurrentUserHandler().getContent(this);
        // Returns the raw HTTP response recorded by the handler, so the caller can read the file
        // body from it.
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Requests the downgrade features for a target product version. This path is chosen only if
     * none of the connections, download, preview, PDF or PPTX settings are active on this
     * instance.
     */
    public List<DowngradeInfo> getWorkbookDowngradeInfo(String workbookId, String productVersion)
            throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }

        this.setId(workbookId);
        this.setDowngradeInfo(Boolean.TRUE);
        // Inserted into the query as productVersion=...; a null value produces the text "null".
        this.setProductVersion(productVersion);
        QueryCollection downgradeQueryCollection = new QueryCollection();
        downgradeQueryCollection = ServerRestApiHost.getCurrentUserHandler()
                .get(this, downgradeQueryCollection);
        return downgradeQueryCollection.getListOfDowngradeFeatures();
    }

    // SEC - download workbook - get
    /**
     * The following does DOWNLOAD workbook on a site, including extracts. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/content</i>
     *
     * @param workbookId
     *            - workbook id
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public HttpResponse downloadWorkbook(String workbookId) throws TabRestException {
        // Includes extracts by default, which means no includeExtract parameter is sent.
        return downloadWorkbook(workbookId, Boolean.TRUE);
    }

    // SEC - download workbook - get

    /**
     * The following does DOWNLOAD workbook on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/content</i>
     *
     * @param siteId
     * @param workbookId
     * @param includeExtracts
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse downloadWorkbook(String siteId, String workbookId, Boolean includeExtracts)
            throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        // Uses the no-argument constructor and then sets the site id, which has the same result as
        // the site-id constructor.
        ServerRestApiWorkbook workbookPayload = new ServerRestApiWorkbook();
        workbookPayload.setSiteId(siteId);
        workbookPayload.setId(workbookId);
        workbookPayload.setDownload(Boolean.TRUE);
        workbookPayload.setIncludeExtracts(includeExtracts);
        ServerRestApiHost.getCurrentUserHandler().getContent(workbookPayload);
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    // SEC - download workbook - get
    /**
     * The following does DOWNLOAD workbook on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/content</i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - workbook id
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse downloadWorkbook(String siteId, String workbookId) throws TabRestException {
        // Includes extracts by default.
        return downloadWorkbook(siteId, workbookId, Boolean.TRUE);
    }

    // FT - query workbook preview image - get
    /**
     * The following does QUERY workbook preview image on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/previewImage</i>
     *
     * @param siteId
     * @param workbookId
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse queryWorkbookPreviewImage(String siteId, String workbookId) throws TabRestException {
        // Gets the preview image. The image bytes are in the returned raw response.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbook.setPreviewImage(Boolean.TRUE);
        ServerRestApiHost.getCurrentUserHandler().getContent(workbook);
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    // FT - query workbook preview image - get
    /**
     * The following does QUERY workbook preview image on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/previewImage</i>
     *
     * @param siteId
     * @param workbookId
     * @param apiVersion
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse queryWorkbookPreviewImage(String siteId, String workbookId, String apiVersion)
            throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbook.setPreviewImage(Boolean.TRUE);
        // The version is switched only around the content request. The last response is read after
        // the restore, which works because the base URL change does not clear it.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        try {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            ServerRestApiHost.getCurrentUserHandler().getContent(workbook);
        } finally {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    // SEC - query workbook connections on site - get
    /**
     * The following does QUERY workbook connections on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/connections</i>
     *
     * @param workbookId
     *            - workbook id
     * @return List of Connection Objects
     * @throws TabRestException
     *             - throws exception
     */
    public List<Connection> queryWorkbookConnections(String workbookId) throws TabRestException {
        // Queries the connections. The connections flag takes priority over every other GET
        // sub-resource flag.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        this.setId(workbookId);
        // This flag stays TRUE on this instance. Every later GET with an id from this object
        // returns connections.
        this.setConnections(Boolean.TRUE);
        QueryCollection queryCollection = new QueryCollection();
        queryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, queryCollection);

        return queryCollection.getListOfConnections();
    }

    // SEC - query workbook connections on site - get
    /**
     * The following does QUERY workbook connections on a site. <i>GET
     * /api/api_version/sites/site_id/workbooks/workbook_id/connections</i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - workbook id
     * @return List of Connection Objects
     * @throws TabRestException
     *             - throws exception
     */
    public static List<Connection> queryWorkbookConnections(String siteId, String workbookId) throws TabRestException {
        // Static form. It uses a fresh instance, so the flag ends with this call.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbook.setConnections(Boolean.TRUE);
        QueryCollection queryCollection = new QueryCollection();
        queryCollection = ServerRestApiHost.getCurrentUserHandler().get(workbook, queryCollection);

        return queryCollection.getListOfConnections();
    }

    // SEC - update workbook connection - put
    /**
     * The following does UPDATE Workbook connection from workbook on a site. <i>PUT
     * /api/api_version/sites/site_id/workbooks/workbook_id/connections/connection_id</i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - target workbook id
     * @param connectionId
     *            - connection_id
     * @param serverAddress
     *            - server address
     * @param serverPort
     *            - server port
     * @param username
     *            - username
     * @param password
     *            - password
     * @return Connection Object
     * @throws TabRestException
     *             - throws exception
     */
    public static Connection updateWorkbookConnection(String siteId, String workbookId, String connectionId,
            String serverAddress, String serverPort, String username, String password) throws TabRestException {
        // Updates a connection. The connection entity builds its own URL from the site id,
        // workbook id and connection id, which is why all three are required.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        if (StringUtils.isBlank(connectionId)) {
            throw new TabRestException("No connection ID found.");
        }
        Connection connection = new Connection(siteId);
        connection.setId(connectionId);
        connection.setWorkbookId(workbookId);
        connection.setServerAddress(serverAddress);
        connection.setServerPort(serverPort);
        connection.setUserName(username);
        connection.setPassword(password);
        return ServerRestApiHost.getCurrentUserHandler().put(connection);
    }

    // SEC - delete workbook from site - delete
    /**
     * The following does DELETE workbook from a site. <i>DELETE /api/api_version/sites/site_id/workbooks/workbook_id
     * </i>
     *
     * @param siteId
     *            the site id
     * @param workbookId
     *            - workbook id
     * @return HttpResponse Object
     * @throws TabRestException
     *             - throws exception
     */
    public static HttpResponse deleteWorkbook(String siteId, String workbookId) throws TabRestException {
        // Deletes a workbook. m_tag is null on this fresh instance, so the DELETE goes to the
        // workbook path and not to a tag path.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        HttpResponse response = null;
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID to delete.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        response = ServerRestApiHost.getCurrentUserHandler().delete(workbook);
        return response;

    }

    /**
     * Refreshes the workbook, schedule an extract refresh job for the workbook.
     *
     * @param siteId
     * @param workbookId
     * @return
     */
    public static JobPayload refreshWorkbook(String siteId, String workbookId) {
        // Starts an extract refresh and returns the server's job. This method does not declare
        // TabRestException, so the thrown exceptions are unchecked.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        // Adds "/{id}/refresh" to the POST path, which gives sites/{site}/workbooks/{id}/refresh.
        workbook.setRefreshWorkbook(true);
        JobPayload response = ServerRestApiHost.getCurrentUserHandler().post(workbook, new JobPayload());
        // A reply without a job id counts as a failure, the same as no reply.
        if (response == null || response.getId() == null) {
            throw new TabRestException("Failed to get a job response back from server when refreshing workbook.");
        }

        return response;
    }

    /**
     * Refresh using a specific API version. The base URL is restored before the job is checked, so
     * a failure leaves the handler at its previous version.
     */
    public static JobPayload refreshWorkbook(String siteId, String workbookId, String apiVersion) {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        workbook.setRefreshWorkbook(true);

        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        JobPayload response = null;
        try {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            response = ServerRestApiHost.getCurrentUserHandler().post(workbook, new JobPayload());
        } finally {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        if (response == null || response.getId() == null) {
            throw new TabRestException("Failed to get a job response back from server when refreshing workbook.");
        }

        return response;
    }

    /**
     * Generates a PDF representation of the workbook.
     *
     * @param siteId
     *            The siteId to interact with
     * @param workbookId
     *            The workbook to export as PDF
     * @param pdfOptions
     *            The additional options to pass when exporting the PDF
     * @return The HttpResponse of the request
     */
    public static HttpResponse queryWorkbookPdf(
            String siteId, String workbookId,
            PdfExportParameters pdfOptions) {
        // Exports the workbook as a PDF. The options object is turned into the query string of the
        // /pdf URL, and the PDF bytes are in the raw response.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        // Must be non-null for the /pdf path to be chosen; with null, the plain item URL is
        // requested instead. The PDF is also ignored if the connections, download or preview flags
        // are set.
        workbook.setPdfExportParams(pdfOptions);
        ServerRestApiHost.getCurrentUserHandler().getContent(workbook);
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Generates a PPTX representation of the workbook.
     *
     * @param siteId
     *            The siteId to interact with
     * @param workbookId
     *            The workbook to export as PPTX
     * @param pptxOptions
     *            The additional options to pass when exporting the PPTX
     * @return The HttpResponse of the request
     */
    public static HttpResponse queryWorkbookPptx(
            String siteId, String workbookId,
            PptxExportParameters pptxOptions) {
        // Exports the workbook as PPTX, following the same pattern as the PDF export but with the
        // /powerpoint path.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(workbookId)) {
            throw new TabRestException("No workbook ID found.");
        }
        ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(siteId);
        workbook.setId(workbookId);
        // The PPTX path is used only if no PDF options are set, because the PDF check comes first.
        workbook.setPptxExportParams(pptxOptions);
        ServerRestApiHost.getCurrentUserHandler().getContent(workbook);
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    // Accessor Methods
    public String getOwnedBy() {
        return m_ownedBy;
    }

    public void setOwnedBy(String ownedBy) {
        m_ownedBy = ownedBy;
    }

    public String getContentUrl() {
        return m_contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        m_contentUrl = contentUrl;
    }

    public String getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        m_updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(String createdAt) {
        m_createdAt = createdAt;
    }

    public Boolean getConnections() {
        return m_connections;
    }

    public void setConnections(Boolean connections) {
        m_connections = connections;
    }

    public Owner getOwner() {
        return m_owner;
    }

    public void setOwner(Owner owner) {
        m_owner = owner;
    }

    public Location getLocation() {
        return m_location;
    }

    public void setLocation(Location location) {
        m_location = location;
    }

    public Boolean getPageRequired() {
        return m_pageRequired;
    }

    public void setPageRequired(Boolean pageRequired) {
        m_pageRequired = pageRequired;
    }

    public Boolean getDownload() {
        return m_download;
    }

    public void setDownload(Boolean download) {
        m_download = download;
    }

    public void setDowngradeInfo(Boolean downgradeInfo) {
        m_downgradeInfo = downgradeInfo;
    }

    public void setProductVersion(String productVersion) {
        m_productVersion = productVersion;
    }

    public List<ServerRestApiView> getListOfViews() {
        return m_listOfViews;
    }

    public String getTag() {
        return m_tag;
    }

    public void setListOfTags(List<TagPayload> listOfTags) {
        m_listOfTags = listOfTags;
    }

    public void setListOfViews(List<ServerRestApiView> listOfViews) {
        m_listOfViews = listOfViews;
    }

    public ConnectionCredentials getConnectionCredentials() {
        return m_connectionCredentials;
    }

    public void setConnectionCredentials(ConnectionCredentials connectionCredentials) {
        m_connectionCredentials = connectionCredentials;
    }

    public ConnectionList getConnectionList() {
        return m_connectionList;
    }

    public void setConnectionList(ConnectionList connectionList) {
        m_connectionList = connectionList;
    }

    public void setTag(String tag) {
        m_tag = tag;
    }

    public Boolean getPreviewImage() {
        return m_previewImage;
    }

    public void setPreviewImage(Boolean previewImage) {
        m_previewImage = previewImage;
    }

    public String getUserId() {
        return m_userId;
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

    public void setUserId(String userId) {
        m_userId = userId;
    }

    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    public String getConnectionId() {
        return m_connectionId;
    }

    public void setConnectionId(String connectionId) {
        m_connectionId = connectionId;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getShowTabs() {
        return m_showTabs;
    }

    public void setShowTabs(String showTabs) {
        this.m_showTabs = showTabs;
    }

    public String getSize() {
        return m_size;
    }

    public void setSize(String size) {
        m_size = size;
    }

    public Boolean getEncryptExtracts() {
        return m_encryptExtracts;
    }

    public void setEncryptExtracts(Boolean encryptExtracts) {
        this.m_encryptExtracts = encryptExtracts;
    }

    public ServerRestApiDataAccelerationConfig getDataAccelerationConfig() {
        return m_dataAccelerationConfig;
    }

    public void setDataAccelerationConfig(ServerRestApiDataAccelerationConfig dataAccelerationConfig) {
        this.m_dataAccelerationConfig = dataAccelerationConfig;
    }

    public ServerRestApiProject getProjectPayload() {
        return m_projectPayload;
    }

    public void setProjectPayload(ServerRestApiProject projectPayload) {
        m_projectPayload = projectPayload;
    }

    public List<TagPayload> getListOfTags() {
        return m_listOfTags;
    }

    /**
     * An ArrayList overload next to the List one. A call with an ArrayList argument picks this
     * one, and both store the list unchanged.
     */
    public void setListOfTags(ArrayList<TagPayload> listOfTags) {
        m_listOfTags = listOfTags;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String value) {
        m_id = value;
    }

    public Boolean getIncludeExtracts() {
        return m_includeExtracts;
    }

    public void setIncludeExtracts(Boolean value) {
        m_includeExtracts = value;
    }

    public FilterClauseList getFilterClauses() {
        return m_filterClauses;
    }

    public void setFilterClauses(FilterClauseList filterClauses) {
        m_filterClauses = filterClauses;
    }

    public String getAsJob() {
        return m_asJob;
    }

    public void setAsJob(String asJob) {
        this.m_asJob = asJob;
    }

    public JobPayload getJobPayload() {
        return m_jobPayload;
    }

    public void setJobPayload(JobPayload jobPayload) {
        m_jobPayload = jobPayload;
    }

    public String getGenerateThumbnailsAsUser() {
        return m_thumbnailsUserId;
    }

    public void setGenerateThumbnailsAsUser(String generateThumbnailsAsUser) {
        this.m_thumbnailsUserId = generateThumbnailsAsUser;
    }

    public void setRefreshWorkbook(boolean refreshWorkbook) {
        this.m_refreshWorkbook = refreshWorkbook;
    }

    public boolean getRefreshWorkbook() {
        return this.m_refreshWorkbook;
    }

    public void setPdfExportParams(PdfExportParameters params) {
        this.m_pdfExportParams = params;
    }

    public PdfExportParameters getPdfExportParams() {
        return this.m_pdfExportParams;
    }

    public void setPptxExportParams(PptxExportParameters params) {
        this.m_pptxExportParams = params;
    }

    public PptxExportParameters getPptxExportParams() {
        return this.m_pptxExportParams;
    }

    /**
     * Builds the GET path. A non-blank id selects the single-workbook form, where the first set
     * flag picks the sub-resource in this order: connections, download, preview, PDF, PPTX,
     * downgrade info. A blank id selects the per-user list when a user id is set, and otherwise
     * the site list. Paging applies only to the two list forms.
     */
    @Override
    public String getRelativeGetUrl() {
        StringBuilder relativeUrl = new StringBuilder();
        List<String> queryParams = new ArrayList<String>();

        // Example: site "s", id "w", with download TRUE and includeExtracts FALSE gives
        // "sites/s/workbooks/w/content?includeExtract=false".
        if (StringUtils.isNotBlank(m_id)) {
            relativeUrl.append(String.format("sites/%s/workbooks/%s", m_siteId, m_id));
            if (m_connections) {
                relativeUrl.append("/connections");
            } else if (m_download) {
                relativeUrl.append("/content");
                if (!m_includeExtracts) {
                    queryParams.add("includeExtract=false");
                }
            } else if (m_previewImage) {
                relativeUrl.append("/previewImage");
            } else if (m_pdfExportParams != null) {
                relativeUrl.append("/pdf");
                queryParams.add(m_pdfExportParams.toUrlParameter());
            } else if (m_pptxExportParams != null) {
                relativeUrl.append("/powerpoint");
                queryParams.add(m_pptxExportParams.toUrlParameter());
            } else if (m_downgradeInfo) {
                relativeUrl.append("/downgradeInfo");
                queryParams.add(String.format("productVersion=%s", m_productVersion));
            }

        } else {
            // Example: site "s", user "u", ownedBy "true", paging on with size 10 and number 2
            // gives "sites/s/users/u/workbooks?ownedBy=true&pageSize=10&pageNumber=2".
            if (StringUtils.isNotBlank(m_userId)) {
                relativeUrl.append(String.format("sites/%s/users/%s/workbooks", m_siteId, m_userId));
                if (StringUtils.isNotBlank(m_ownedBy)) {
                    queryParams.add(String.format("ownedBy=%s", m_ownedBy));
                }
            } else {
                relativeUrl.append(String.format("sites/%s/workbooks", m_siteId));
                // The filter parameter is only used on the site-wide list. On the per-user list a
                // filter is ignored.
                if (m_filterClauses != null) {
                    queryParams.add(String.format("filter=%s", m_filterClauses.toUrlParameters()));
                }
            }
            // Page values set while paging is FALSE are kept but not sent.
            if (m_pageRequired) {
                if (StringUtils.isNotBlank(m_pageSize)) {
                    queryParams.add(String.format("pageSize=%s", m_pageSize));
                }
                if (StringUtils.isNotBlank(m_pageNumber)) {
                    queryParams.add(String.format("pageNumber=%s", m_pageNumber));
                }
            }

        }
        // Parameters are joined in the order they were added. An empty list gives an empty string.
        String fullQueryParam = String.join("&", queryParams);
        // The "?" is always added, so a URL without parameters ends with a bare "?". For example,
        // "sites/s/workbooks/w?".
        relativeUrl.append(String.format("?%s", fullQueryParam));

        return (relativeUrl.toString());
    }

    /**
     * Builds the PUT path. The tags path is chosen first, but it is overwritten by the plain
     * workbook path whenever both the site id and the id are non-blank. The result is empty when
     * the site id is blank and there are no tags.
     */
    public String getRelativePutUrl() {
        String workbooksUrl = "";
        if (m_listOfTags != null) {
            workbooksUrl = String.format("sites/%s/workbooks/%s/tags", m_siteId, m_id);
        }
        if (!StringUtils.isBlank(m_siteId)) {
            if (!StringUtils.isBlank(m_id)) {
                workbooksUrl = String.format("sites/%s/workbooks/%s", m_siteId, m_id);
            }
        }

        return workbooksUrl;
    }

    /**
     * A non-null tag, even an empty one, selects the tag path. For example,
     * "sites/s/workbooks/w/tags/t".
     */
    public String getRelativeDeleteUrl() {
        if (m_tag != null) {
            return (String.format("sites/%s/workbooks/%s/tags/%s", m_siteId, m_id, m_tag));
        } else {
            return (String.format("sites/%s/workbooks/%s", m_siteId, m_id));
        }

    }

    /**
     * Builds the POST path. Without a site id the base is empty, so a refresh would produce
     * "/{id}/refresh" with no site part.
     */
    public String getRelativePostUrl() {
        String workbooksUrl = "";
        if (!StringUtils.isBlank(m_siteId)) {
            workbooksUrl = String.format("sites/%s/workbooks", m_siteId);
        }

        // Example: site "s", id "w" gives "sites/s/workbooks/w/refresh".
        if (m_refreshWorkbook) {
            workbooksUrl = String.format("%s/%s/refresh", workbooksUrl, m_id);
        }

        return (workbooksUrl);
    }
    // Internal Functions

    /**
     * The handleFailure is used to write out more information concerning the REST API call when problems with
     * the API call have occurred.
     *
     * @param handler
     *            - The TabRestApiHandler which has information which can be traced to help solve the problem.
     * @param call
     *            - The action upon the Workbook is being processed such as publish or update.
     */
    private static void handleFailure(TabRestApiHandler handler, String call) {
        // Always ends by throwing. The message is built from the last response, and when that is
        // missing only the call name is reported.
        String message = "";
        TabHttpResponse response = handler.getLastTabHttpResponse();
        if (response != null) {
            try {
                // A response without a status line makes this throw. The outer catch then keeps
                // the message built so far, which may still be empty.
                int statusCode = response.getResponse().getStatusLine().getStatusCode();
                message = String.format(" - statusCode: %d", statusCode);

                // Example: status 400 first gives " - statusCode: 400". If the error body cannot
                // be parsed, the message becomes ",  - statusCode: 400, content: <body>".
                String content = response.getContent();

                ErrorPayload error = null;
                try {
                    // When the body parses as an error payload, the server's error code and detail
                    // are added. When parsing fails, the raw content is used instead, if there is
                    // any.
                    error = (ErrorPayload) new ErrorPayload().fromContentString(content, handler.getContentType());
                    message = String.format(", %s, errorCode: %s, detail: %s", message, error.getStatusCode(),
                            error.getDetail());
                } catch (Exception e) {
                    if (content != null) {
                        message = String.format(", %s, content: %s", message, content);
                    }
                }
            } catch (Exception e) {
                // Do nothing, just let the message be the value set at the top of this method
            }
        }
        // For example, "Workbook publish failed ,  - statusCode: 400, errorCode: ..., detail:
        // ...".
        throw new TabRestException(String.format("Workbook %s failed %s", call, message));
    }
}
