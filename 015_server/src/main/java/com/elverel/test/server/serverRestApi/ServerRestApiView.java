package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "view")
public class ServerRestApiView extends TabRestEntity
{
    @XmlAttribute(name = "id")
    private String m_id;

    @XmlAttribute(name = "name")
    private String m_name;

    @XmlAttribute(name = "contentUrl")
    private String m_contentUrl;

    @XmlAttribute(name = "updatedAt")
    private String m_updatedAt;

    @XmlAttribute(name = "createdAt")
    private String m_createdAt;

    @XmlAttribute(name = "hidden")
    private Boolean m_hidden = Boolean.FALSE;

    @XmlElement(name = "owner")
    private Owner m_owner;

    @XmlElement(name = "workbook")
    private ServerRestApiWorkbook m_workbook;

    @XmlElement(name = "project")
    private ServerRestApiProject m_project;

    @XmlElement(name = "usage")
    private Usage m_usage;

    @XmlElement(name = "location")
    private Location m_location;

    /**
     * Transient fields below are never marshalled; they only drive the URLs this class builds.
     */
    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private String m_workbookId;

    @XmlTransient
    private String m_includeUsageStatistics;

    @XmlTransient
    private String m_pageSize;

    @XmlTransient
    private String m_pageNumber;

    @XmlTransient
    private Boolean m_previewImage = Boolean.FALSE;
    
    @XmlTransient
    private SortClauseList m_sortClauses;
    
    @XmlTransient
    private FilterClauseList m_filterClauses;
    
    @XmlTransient
    private Boolean m_exportView = Boolean.FALSE;
    
    @XmlTransient
    private ImageExportParameters m_imageExportParams;
    
    @XmlTransient
    private PdfExportParameters m_pdfExportParams;

    
    @XmlTransient
    private DataExportParameters m_dataExportParams;

    @XmlTransient
    private ExcelExportParameters m_excelExportParams;
    
    /**
     * Sent as an attribute and defaults to FALSE; only setIsRecent sets it to TRUE.
     */
    @XmlAttribute(name = "recentlyViewed")
    private Boolean m_recent = Boolean.FALSE;

    /**
     * Every constructor records the concrete class with the base entity.
     */
    public ServerRestApiView()
    {
        this.setClassType(this.getClass());
    }

    public ServerRestApiView(String siteId, String workbookId)
    {
        this.setSiteId(siteId);
        this.setWorkbookId(workbookId);
        this.setClassType(this.getClass());
    }

    public ServerRestApiView(String siteId)
    {
        this.setSiteId(siteId);
        this.setClassType(this.getClass());
    }

    public String getId()
    {
        return m_id;
    }

    public void setId(String id)
    {
        m_id = id;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * @return the contentUrl
     */
    public String getContentUrl()
    {
        return m_contentUrl;
    }

    /**
     * @param contentUrl
     *            the contentUrl to set
     */
    public void setContentUrl(String contentUrl)
    {
        m_contentUrl = contentUrl;
    }

    /**
     * @return the createdAt
     */
    public String getCreatedAt()
    {
        return m_createdAt;
    }

    /**
     * @param createdAt
     *            the createdAt to set
     */
    public void setCreatedAt(String createdAt)
    {
        m_createdAt = createdAt;
    }

    /**
     * @return the updatedAt
     */
    public String getUpdatedAt()
    {
        return m_updatedAt;
    }

    /**
     * @param updatedAt
     *            the updatedAt to set
     */
    public void setUpdatedAt(String updatedAt)
    {
        m_updatedAt = updatedAt;
    }

    /**
     * @return the previewImage
     */
    public Boolean getPreviewImage()
    {
        return m_previewImage;
    }

    /**
     * @param previewImage
     *            the previewImage to set
     */
    public void setPreviewImage(Boolean previewImage)
    {
        m_previewImage = previewImage;
    }

    /**
     * @return the owner
     */
    public Owner getOwner()
    {
        return m_owner;
    }

    /**
     * @param owner
     *            the owner to set
     */
    public void setOwner(Owner owner)
    {
        m_owner = owner;
    }

    /**
     * @return the workbook
     */
    public ServerRestApiWorkbook getWorkbook()
    {
        return m_workbook;
    }

    /**
     * @param workbook
     *            the workbook to set
     */
    public void setWorkbook(ServerRestApiWorkbook workbook)
    {
        m_workbook = workbook;
    }

    /**
     * @return the project
     */
    public ServerRestApiProject getProject()
    {
        return m_project;
    }

    /**
     * @param project
     *            the project to set
     */
    public void setProject(ServerRestApiProject project)
    {
        m_project = project;
    }

    /**
     * @return the usage
     */
    public Usage getUsage()
    {
        return m_usage;
    }

    /**
     * @param usage
     *            the usage to set
     */
    public void setUsage(Usage usage)
    {
        m_usage = usage;
    }

    /**
     * @return the location
     */
    public Location getLocation()
    {
        return m_location;
    }

    /**
     * @param location
     *            the location to set
     */
    public void setLocation(Location location)
    {
        m_location = location;
    }    
    
    public String getSiteId()
    {
        return m_siteId;
    }

    public void setSiteId(String siteId)
    {
        this.m_siteId = siteId;
    }
    
    public String getWorkbookId()
    {
        return m_workbookId;
    }

    public void setWorkbookId(String workbookId)
    {
        this.m_workbookId = workbookId;
    }    

    public String getIncludeUsageStatistics()
    {
        return m_includeUsageStatistics;
    }

    public void setIncludeUsageStatistics(String includeUsageStatistics)
    {
        this.m_includeUsageStatistics = includeUsageStatistics;
    }

    public Boolean getExportView()
    {
        return m_exportView;
    }

    public void setExportView(Boolean exportView)
    {
        this.m_exportView = exportView;
    }
    
    public ImageExportParameters getImageExportParameters()
    {
        return m_imageExportParams;
    }

    public void setImageExportParameters(ImageExportParameters params)
    {
        this.m_imageExportParams = params;
    }

    public PdfExportParameters getPdfExportParameters()
    {
        return m_pdfExportParams;
    }

    public void setPdfExportParameters(PdfExportParameters params)
    {
        this.m_pdfExportParams = params;
    }

    public void setDataExportParameters(DataExportParameters params)
    {
        this.m_dataExportParams = params;
    }

    public DataExportParameters getDataExportParameters()
    {
        return this.m_dataExportParams;
    }

    public void setExcelExportParameters(ExcelExportParameters params)
    {
        this.m_excelExportParams = params;
    }

    public ExcelExportParameters getExcelExportParameters()
    {
        return this.m_excelExportParams;
    }
    
    public Boolean isHidden()
    {
        return m_hidden;
    }

    public void setHidden(Boolean hidden)
    {
        this.m_hidden = hidden;
    }

    /**
     * Query the views on a workbook
     * 
     * @param workbookId - workbook ID
     * @return list of views on the given workbook
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForWorkbook(String siteId, String workbookId) throws TabRestException
    {
        return queryViewsForWorkbook(siteId, workbookId, null);
    }

    /**
     * Query the views on a workbook
     * 
     * @param workbookId - workbook ID
     * @param includeUsageStatistics 
     * @return list of views on the given workbook
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForWorkbook(String siteId, String workbookId, String includeUsageStatistics) throws TabRestException
    {
        // Check for null or empty siteId
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for null or empty workbook ID
        if (StringUtils.isBlank(workbookId))
            throw new TabRestException("No workbook ID found.");

        ServerRestApiView view = new ServerRestApiView(siteId, workbookId);
        // Set directly on the field; a null value leaves the usage parameter out of the URL
        // entirely.
        view.m_includeUsageStatistics = includeUsageStatistics;
        
        QueryCollection viewQueryCollection = new QueryCollection();
        // The returned object replaces the empty collection passed in, so only the handler's
        // result is read.
        viewQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(view, viewQueryCollection);
        return viewQueryCollection.getViewPayloadList();
    }
    
    /**
     * Query the views on a workbook for the given API
     * 
     * @param workbookId - workbook ID
     * @param apiVersion - API Version
     * @param includeUsageStatistics 
     * @return list of views on the given workbook
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForWorkbook(String siteId, String workbookId, String apiVersion, String includeUsageStatistics) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");

        // Check for blank or empty workbook ID
        if (StringUtils.isBlank(workbookId))
            throw new TabRestException("No workbook ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId, workbookId);
        view.m_includeUsageStatistics = includeUsageStatistics;
        
        // Create new query collection
        QueryCollection viewQueryCollection = new QueryCollection();
        
        // Keep base URL
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        
        // Make the call
        try
        {
            // The handler's base URL is shared state, so it is switched to "api/" plus the version
            // only for this call; for version "3.5" the base becomes "api/3.5".
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            viewQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(view, viewQueryCollection);
        }
        
        finally
        {
            // Restored in finally so a failed request does not leave later calls on the caller's
            // handler pointed at the overridden API version.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        
        return viewQueryCollection.getViewPayloadList();
    }

    /**
     * Query the views on a site
     * 
     * @param siteId - site ID
     * @return list of views on the given site
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForSite(String siteId, String includeUsageStatistics, SortClauseList sortClauses, FilterClauseList filterClauses) throws TabRestException
    {
        // Check for null or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        // Sort and filter may be null, in which case they add nothing to the query string.
        view.m_includeUsageStatistics = includeUsageStatistics;
        view.m_sortClauses = sortClauses;
        view.m_filterClauses = filterClauses;
        
        // Create new query collection
        QueryCollection viewQueryCollection = new QueryCollection();
        viewQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(view, viewQueryCollection);
        return viewQueryCollection.getViewPayloadList();
    }

    /**
     * Query the views described by the given view for the given API
     * 
     * @param view - view holding the query settings
     * @param apiVersion - API Version
     * @return list of views
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForSite(ServerRestApiView view, String apiVersion) throws TabRestException
    {
        // Keep base URL
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();

        // Create new query collection
        QueryCollection viewQueryCollection = new QueryCollection();

        // Make the call
        try
        {
            // The view passed in supplies site, paging, sort and filter settings; no blank-ID
            // check is done here, so the caller must set them.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            viewQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(view, viewQueryCollection);
        }

        finally
        {
            // Restored even on failure so the temporary version does not leak into later requests
            // on the same handler.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        
        return viewQueryCollection.getViewPayloadList();
    }
    
    /**
     * Query single view by ID
     * 
     * @param siteId
     * @param luid
     * @return the view
     * @throws TabRestException
     */
    public static ServerRestApiView queryViewByID(String siteId, String luid) throws TabRestException
    {
        // Check for null or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No Site ID found");

        // Check for null or empty view LUID
        if (StringUtils.isBlank(luid))
            throw new TabRestException("No View LUID found");
        
        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        // With an ID and no workbook, the URL becomes "sites/<site>/views/<id>" for a single-view
        // GET.
        view.setId(luid);
        
        return ServerRestApiHost.getCurrentUserHandler().get(view);
    }
    
    /**
     * 
     * @param siteId
     * @param includeUsageStatistics
     * @return list of views on the given site
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForSite(String siteId, String includeUsageStatistics) throws TabRestException
    {
        return queryViewsForSite(siteId, includeUsageStatistics, null, null);
    }

    /**
     * Instance form that writes paging and usage settings into this object, so they persist on it
     * and affect later URL builds from the same view.
     */
    public QueryCollection queryViewsForSite(String includeUsageStatistics, String pageNumber, String pageSize) throws TabRestException
    {
        // Check for null or empty site ID
        if (StringUtils.isBlank(m_siteId))
            throw new TabRestException("No site ID found");

        m_pageNumber = pageNumber;
        m_pageSize = pageSize;
        m_includeUsageStatistics = includeUsageStatistics;
        
        // Create new query collection
        QueryCollection viewsQueryCollection = new QueryCollection();        
        viewsQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, viewsQueryCollection);
        return viewsQueryCollection;
    }

    // Overload for method above, using Integer types
    public QueryCollection queryViewsForSite(String includeUsageStatistics, Integer pageNumber, Integer pageSize) throws TabRestException
    {
        // Integer.toString on a null Integer unboxes it and throws a NullPointerException, so
        // callers wanting to omit a value must use the String overload with null.
        return queryViewsForSite(includeUsageStatistics, 
                                 Integer.toString(pageNumber),
                                 Integer.toString(pageSize));
    }

    // Overload with String pageNumber and Integer pageSize
    public QueryCollection queryViewsForSite(String includeUsageStatistics, String pageNumber, Integer pageSize) throws TabRestException
    {
        // A null pageSize throws here for the same unboxing reason; a null String pageNumber is
        // passed through and simply omitted from the URL.
        return queryViewsForSite(includeUsageStatistics, pageNumber, Integer.toString(pageSize));
    }

    // Overload with Integer pageNumber and String pageSize
    public QueryCollection queryViewsForSite(String includeUsageStatistics, Integer pageNumber, String pageSize) throws TabRestException
    {
        // A null pageNumber throws on unboxing; a null String pageSize is omitted from the URL.
        return queryViewsForSite(includeUsageStatistics, Integer.toString(pageNumber), pageSize);
    }
    
    /**
     * 
     * @param siteId
     * @return list of views on the given site
     * @throws TabRestException
     */
    public static List<ServerRestApiView> queryViewsForSite(String siteId) throws TabRestException
    {
        // Off to the alternate method
        return queryViewsForSite(siteId, null);
    }

    /**
     * 
     * @return list of views on the site of this view
     * @throws TabRestException
     */
    public List<ServerRestApiView> queryViewsForSite() throws TabRestException
    {
        // Off to the static call
        return queryViewsForSite(m_siteId);
    }
    
    /**
     * 
     * @param siteId
     * @param viewId
     * @param label
     * @return list of favorites
     * @throws TabRestException
     */
    public static List<ServerRestApiFavorite> addViewToFavorites(String siteId, String viewId, String userId, String label) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");

        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID to add to favorites.");
        
        // Create new query collection
        QueryCollection queryCollection = new QueryCollection();
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);

        // A favorite is also required
        ServerRestApiFavorite fav = new ServerRestApiFavorite(siteId, userId);
        fav.setView(view);
        fav.setLabel(label);

        // The favorite, not the view, is what is sent, so the view needs only its ID set; a blank
        // userId is not checked here.
        queryCollection = ServerRestApiHost.getCurrentUserHandler().putNoTsResponseUnMarshal(fav, queryCollection);
        return queryCollection.getFavoritePayloadList();
    }

    /**
     * 
     * @param siteId
     * @param viewId
     * @return the HTTP response of the delete
     * @throws TabRestException
     */
    public static HttpResponse deleteViewFromFavorites(String siteId, String viewId, String userId) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");

        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID to delete from favorites.");

        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        
        // A favorite is also required
        ServerRestApiFavorite fav = new ServerRestApiFavorite(siteId, userId);
        fav.setView(view);
        
        // Off to the rest api
        return ServerRestApiHost.getCurrentUserHandler().delete(fav);
    }

    /**
     * Adds a view to recents
     * 
     * @param siteId
     * @param viewId
     * @throws TabRestException
     */
    public static void addViewToRecents(String siteId, String viewId) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");

        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID to add to recents.");
        
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        // Marks the view as recently viewed so the recentlyViewed attribute is sent as true in the
        // PUT body.
        view.setIsRecent();

        ServerRestApiHost.getCurrentUserHandler().put(view);
    }

    /**
     * PUT target is always the single view path, for example "sites/s1/views/v1"; it requires both
     * site ID and view ID to be set.
     */
    public String getRelativePutUrl()
    {
        return String.format("sites/%s/%s/%s", m_siteId, "views", m_id);
    }

    private void setIsRecent()
    {
        m_recent = Boolean.TRUE;
    }
    
    /**
     * Query the view preview image
     * 
     * @param workbookId - workbook ID
     * @return HTTP response holding the image
     * @throws TabRestException
     */
    public static HttpResponse queryViewPreviewImage(String siteId, String workbookId, String viewId) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // Check for blank or empty workbook ID
        if (StringUtils.isBlank(workbookId))
            throw new TabRestException("No workbook ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setWorkbookId(workbookId);
        // The preview flag only affects the URL when a workbook ID is set, which is why the
        // workbook ID is required here.
        view.setPreviewImage(Boolean.TRUE);
        
        // Get the image
        ServerRestApiHost.getCurrentUserHandler().getContent(view);
        
        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Query the view preview image for the given API
     * 
     * @param workbookId - workbook ID
     * @param apiVersion - API Version
     * @return HTTP response holding the image
     * @throws TabRestException
     */
    public static HttpResponse queryViewPreviewImage(String siteId, String workbookId, String viewId, String apiVersion) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // Check for blank or empty workbook ID
        if (StringUtils.isBlank(workbookId))
            throw new TabRestException("No workbook ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setWorkbookId(workbookId);
        view.setPreviewImage(Boolean.TRUE);
        
        // Keep base URL
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        
        // Make the call
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            ServerRestApiHost.getCurrentUserHandler().getContent(view);
        }
        
        finally
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }
    
    /**
     * Query the view as an image
     * 
     * @param siteId - site ID of the view
     * @param viewId - view ID
     * @param params - url query parameters
     * @return HTTP response holding the image
     * @throws TabRestException
     */

    public static HttpResponse queryViewImage(String siteId, String viewId, ImageExportParameters params) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        // The export flag makes getRelativeGetUrl append the image segment; the view must have no
        // workbook ID or the export branch is never reached.
        view.setExportView(Boolean.TRUE);
        view.setImageExportParameters(params);
        
        // Get the image
        ServerRestApiHost.getCurrentUserHandler().getContent(view);
        
        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Query the view as an image, given an API
     * 
     * @param siteId - site ID of the view
     * @param viewId - view ID
     * @param apiVersion - API Version
     * @param params - url query parameters
     * @return HTTP response holding the image
     * @throws TabRestException
     */

    public static HttpResponse queryViewImage(String siteId, String viewId, ImageExportParameters params, String apiVersion) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setExportView(Boolean.TRUE);
        view.setImageExportParameters(params);
        
        // Keep base URL
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        
        // Make the call
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            ServerRestApiHost.getCurrentUserHandler().getContent(view);
        }
        
        finally
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }
    
    /**
     * Query the view as a pdf
     * 
     * @param siteId - site ID of the view
     * @param viewId - view ID
     * @param params - url query parameters
     * @return HTTP response holding the pdf
     * @throws TabRestException
     */

    public static HttpResponse queryViewPdf(String siteId, String viewId, PdfExportParameters params) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setExportView(Boolean.TRUE);
        view.setPdfExportParameters(params);
        
        // Get the pdf
        ServerRestApiHost.getCurrentUserHandler().getContent(view);
        
        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }
    
    public static HttpResponse queryViewPdf(String siteId, String viewId, PdfExportParameters params, String apiVersion) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setExportView(Boolean.TRUE);
        view.setPdfExportParameters(params);
        
        // Keep base URL
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        
        // Make the call
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            ServerRestApiHost.getCurrentUserHandler().getContent(view);
        }
        
        finally
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        
        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Query the view as data
     * 
     * @param siteId - site ID of the view
     * @param viewId - view ID
     * @param params - url query parameters
     * @return HTTP response holding the data
     * @throws TabRestException
     */

    public static HttpResponse queryViewData(String siteId, String viewId, DataExportParameters params) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setExportView(Boolean.TRUE);
        view.setDataExportParameters(params);
        
        // Get the data
        ServerRestApiHost.getCurrentUserHandler().getContent(view);
        
        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    public static HttpResponse queryViewData(String siteId, String viewId, DataExportParameters params, String apiVersion) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setExportView(Boolean.TRUE);
        view.setDataExportParameters(params);
        
        // Keep base URL
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        
        // Make the call
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            ServerRestApiHost.getCurrentUserHandler().getContent(view);
        }
        
        finally
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Query the view as excel data
     * 
     * @param siteId - site ID of the view
     * @param viewId - view ID
     * @param params - url query parameters
     * @return HTTP response holding the Excel data
     * @throws TabRestException
     */

    public static HttpResponse queryViewExcel(String siteId, String viewId, ExcelExportParameters params) throws TabRestException
    {
        // Check for blank or empty site ID
        if (StringUtils.isBlank(siteId))
            throw new TabRestException("No site ID found.");
        
        // Check for blank or empty view ID
        if (StringUtils.isBlank(viewId))
            throw new TabRestException("No view ID found.");

        // New view
        ServerRestApiView view = new ServerRestApiView(siteId);
        view.setId(viewId);
        view.setExportView(Boolean.TRUE);
        view.setExcelExportParameters(params);
        
        // Get the data
        ServerRestApiHost.getCurrentUserHandler().getContent(view);
        
        // Return the response received
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    @Override
    public String getRelativeGetUrl()
    {
        // Picks the URL by which fields are set: a non-null workbook ID wins over everything else,
        // so export flags, paging, sort and filter are ignored whenever m_workbookId is set. For
        // example site "s1", workbook "w1", view "v1" with the preview flag gives
        // "sites/s1/workbooks/w1/views/v1/previewImage".
        if (m_workbookId != null)
        {
            // m_previewImage is unboxed here, so setting it to null through setPreviewImage makes
            // this line throw a NullPointerException; it starts as FALSE.
            if (m_previewImage)
            {
                return String.format("sites/%s/workbooks/%s/views/%s/previewImage", 
                                     m_siteId,
                                     m_workbookId,
                                     m_id);
            } else
            {
                if (m_includeUsageStatistics != null)
                {
                    return String.format("sites/%s/workbooks/%s/views?includeUsageStatistics=%s", m_siteId, m_workbookId, m_includeUsageStatistics);
                } else
                {
                    return String.format("sites/%s/workbooks/%s/views", m_siteId, m_workbookId);
                }
            }
        } else
        {
            StringBuilder relativeUrl = new StringBuilder();

            // With an ID the base is "sites/s1/views/v1" and export suffixes are appended to it;
            // without one the base already ends in "?" so query parameters can follow directly, as
            // in "sites/s1/views?pageNumber=2&pageSize=10&".
            String urlBase = StringUtils.isNotBlank(m_id) ? String.format("sites/%s/views/%s", m_siteId, m_id)
                                                          : String.format("sites/%s/views?", m_siteId);
            relativeUrl.append(urlBase);
            
            // equals is called on m_exportView, so it must not be null; it starts as FALSE and
            // only the export helpers set it to TRUE.
            if (m_exportView.equals(Boolean.TRUE))
            {
                // Each non-null export parameter object appends its own path segment, so only one
                // should be set per view; two would produce a path such as "/image?.../pdf?...".
                if (m_imageExportParams != null)
                {
                    relativeUrl.append(String.format("/image?"));
                    // The parameter text is appended as is, so any "%" it contains is copied
                    // literally.
                    relativeUrl.append(m_imageExportParams.toUrlParameter());
                }
                
                if (m_pdfExportParams != null)
                {
                    relativeUrl.append(String.format("/pdf?"));
                    relativeUrl.append(m_pdfExportParams.toUrlParameter());
                }

                if (m_dataExportParams != null)
                {
                    relativeUrl.append(String.format("/data?"));
                    relativeUrl.append(m_dataExportParams.toUrlParameter());
                }

                if (m_excelExportParams != null)
                {
                    relativeUrl.append(String.format("/crosstab/excel?"));
                    relativeUrl.append(m_excelExportParams.toUrlParameter());
                }
            }
            
            // Each query parameter ends with "&", so the finished URL may end in a trailing "&"
            // when no filter follows; with an ID and no export, these parameters are appended to a
            // path that has no "?".
            if (m_includeUsageStatistics != null)
            {
                relativeUrl.append(String.format("includeUsageStatistics=%s&", m_includeUsageStatistics));
            }
            if (m_pageNumber != null)
            {
                relativeUrl.append(String.format("pageNumber=%s&", m_pageNumber));
            }
            if (m_pageSize != null)
            {
                relativeUrl.append(String.format("pageSize=%s&", m_pageSize));
            }
            if (m_sortClauses != null)
            {
                relativeUrl.append(String.format("sort=%s&", m_sortClauses.toUrlParameter()));
            }
            if (m_filterClauses != null)
            {
                // The filter is appended last and without a trailing "&", so any new parameter
                // added after it needs its own separator.
                relativeUrl.append(String.format("filter=%s", m_filterClauses.toUrlParameters()));
            }
            return relativeUrl.toString();
        }
    }
}
