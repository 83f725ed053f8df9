package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.log4j.Logger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "datasource")
public class ServerRestApiDatasource extends TabRestEntity {
    static private Logger s_logger = Logger.getLogger(ServerRestApiDatasource.class); 

    @XmlAttribute(name = "id")
    private String m_id;

    @XmlAttribute(name = "name")
    private String m_name;
    
    @XmlAttribute(name = "contentUrl")
    private String m_contentUrl;
    
    @XmlAttribute(name = "type")
    private String m_type;
    
    @XmlAttribute(name = "updatedAt")
    private String m_updatedAt;
    
    @XmlAttribute(name = "publisher")
    private String m_publisher;
    
    @XmlElement(name = "project")
    private ServerRestApiProject m_projectPayload;
    
    @XmlElement(name = "location")
    private Location m_location;
    
    @XmlAttribute(name = "createdAt")
    private String m_createdAt;
    
    @XmlElement(name = "owner")
    private Owner m_owner;
    
    @XmlElementWrapper(name = "tags")
    @XmlElement(name = "tag")
    private ArrayList<TagPayload> m_listOfTags;
    
    @XmlElement(name = "askData")
    private ServerRestApiAskData m_askData;
 
    @XmlElement(name="connectionCredentials")
    private ConnectionCredentials m_connectionCredentials;
   
    @XmlAttribute(name = "isCertified")
    private Boolean m_isCertified;
    
    @XmlAttribute (name="certificationNote")
    private String m_certificationNote;
    
    @XmlAttribute (name = "encryptExtracts")
    private Boolean m_encryptExtracts;
    
    /**
     * Transient fields are never marshalled; they only steer URL building and request options.
     */
    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private String m_connectionId;
    
    /**
     * Defaults: no download, include extracts, single-datasource URLs, no paging.
     * getRelativeGetUrl relies on these being non-null.
     */
    @XmlTransient
    private Boolean m_download = false;
    
    @XmlTransient
    private Boolean m_includeExtracts = true;
    
    @XmlTransient
    private Boolean m_hasMultipleConnections = false;
    
    @XmlTransient
    private Boolean m_pageRequired = false;
    
    @XmlTransient
    private String m_pageSize;
    
    @XmlTransient
    private String m_pageNumber;
    
    @XmlTransient 
    private SortClauseList m_sortClauses;
    
    @XmlTransient
    private FilterClauseList m_filterClauses;
    
    @XmlTransient
    private String m_asJob;
    
    @XmlTransient
    private JobPayload m_jobPayload;
    
    /**
     * The class type is registered with the base entity for the handler's use; every constructor
     * does this.
     */
    public ServerRestApiDatasource() {
        setClassType(getClass());
    }
    
    /**
     * Only the site ID is set; the ID and the other attributes remain null until they are
     * assigned.
     */
    public ServerRestApiDatasource(String siteId) {
        setSiteId(siteId);
        setClassType(getClass());
    }
    
    /**
     * Throws a TabRestException if the site ID or the datasource ID is blank.
     */
    private static void validateSiteIdAndDatasourceId(String siteId, String datasourceId) {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (StringUtils.isBlank(datasourceId)) {
            throw new TabRestException("No datasource ID found.");
        }
    }
    
    /**
     * Generate datasource payload with multi-connection flag
     * 
     * @param siteId
     * @param datasourceId
     * @param connectionFlag
     * @return A datasource payload
     */
    private static ServerRestApiDatasource generateDatasourcePayLoad(String siteId,String datasourceId, Boolean connectionFlag) {
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);
        datasourcePayload.setId(datasourceId);   
        datasourcePayload.setHasMultipleConnections(connectionFlag); 

        // The GET response replaces the request payload. The returned object is a new datasource
        // from the server, not the one built above. With connectionFlag true, getRelativeGetUrl
        // picks the connections endpoint.
        datasourcePayload = ServerRestApiHost.getCurrentUserHandler().get(datasourcePayload);
        return datasourcePayload;
    }
    
    /*
     * Queries all datasources for a site
     * Site ID must be set before this is run
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources
     */
    public QueryCollection queryDatasources() throws TabRestException {
        // Without a site ID, the GET URL would fall through to a path containing "null". The check
        // fails early instead.
        if (StringUtils.isBlank(this.getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        QueryCollection datasourceQueryCollection = new QueryCollection();
        // The collection passed in is the unmarshalling target; the handler's return value
        // replaces it.
        datasourceQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, datasourceQueryCollection);
        return datasourceQueryCollection;
    }
    
    /*
     * Queries all datasources for a site
     * Site ID must passed to the method
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources
     */
    public static QueryCollection queryDatasources(String siteId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        QueryCollection datasourceQueryCollection = new QueryCollection();
        datasourceQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(datasource, datasourceQueryCollection);
        return datasourceQueryCollection;
    }
    
    /*
     * Queries datasources for a site, allows for paging
     * Site ID must passed to the method
     * Method: GET
     * Endpoint: api/api-version/sites/site-id/datasources?pageSize=x&pageNumber=y
     */
    public static QueryCollection queryDatasources(String siteId, String pageSize, String pageNumber) 
            throws TabRestException {
        return queryDatasources(siteId, pageSize, pageNumber, null, null);
    }
    
    
    /*
     * Queries datasources for a site, allows for paging, sort and filtering
     * Site ID must passed to the method
     * Method: GET
     * Endpoint: api/api-version/sites/site-id/datasources?pageSize=x&pageNumber=y&sort=aaaa&filter=bbbbb
     */
    public static QueryCollection queryDatasources(String siteId, String pageSize, String pageNumber,
            FilterClauseList filterClauses, SortClauseList sortClauses) {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        // The paging flag must be set here; the setters alone do not make getRelativeGetUrl emit
        // pageSize or pageNumber.
        datasource.m_pageRequired = true;
        datasource.setPageNumber(pageNumber);
        datasource.setPageSize(pageSize);
        datasource.setFilterClauses(filterClauses);
        datasource.setSortClauses(sortClauses);

        QueryCollection datasourceQueryCollection = new QueryCollection();
        datasourceQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(datasource, datasourceQueryCollection);
        return datasourceQueryCollection;
    }
    
    public static QueryCollection queryDatasources(String siteId,
            FilterClauseList filterClauses, SortClauseList sortClauses) {
        // Null paging values with the flag set result in only the sort and filter parameters being
        // written.
        return queryDatasources(siteId, null, null, filterClauses, sortClauses);
    }

    /*
     * Queries datasources for a site, allows for paging
     * 
     * Method: GET
     * Endpoint: api/api-version/sites/site-id/datasources?pageSize=x&pageNumber=y
     */
    public static QueryCollection queryDatasources(String siteId, Integer pageSize, Integer pageNumber) 
            throws TabRestException {
        // Integer.toString on an unboxed null Integer throws NullPointerException. Callers that
        // want no paging use the String overloads with null.
        return queryDatasources(siteId, Integer.toString(pageSize), Integer.toString(pageNumber));
    }
    
    public static QueryCollection queryDatasources(String siteId, Integer pageSize, String pageNumber) 
            throws TabRestException {
        // pageSize must not be null here, for the same unboxing reason.
        return queryDatasources(siteId, Integer.toString(pageSize), pageNumber);
    }
    
    public static QueryCollection queryDatasources(String siteId, String pageSize, Integer pageNumber) 
            throws TabRestException {
        // pageNumber must not be null here, for the same unboxing reason.
        return queryDatasources(siteId, pageSize, Integer.toString(pageNumber));
    }
    
    /*
     * Queries connections information for a datasource, supports Extract-only and Live connections
     * Datasource payload must have site ID
     * 
     * Method: GET
     * Endpoint: api/api-version/sites/site-id/datasources/datasource-id/connections
     */
    public List<Connection> queryDatasourceConnections(String datasourceId) throws TabRestException {
        validateSiteIdAndDatasourceId(this.getSiteId(), datasourceId);
        this.setId(datasourceId);  
        // Setting the flag makes this object's later GET and PUT calls target the connections URLs
        // until it is reset. It affects any further use of this instance.
        this.setHasMultipleConnections(true);  

        QueryCollection queryCollection = new QueryCollection();
        queryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, queryCollection);
        // Only the connection list from the response is returned; the rest of the query collection
        // is discarded.
        return queryCollection.getListOfConnections();
    }
    
    /*
     * Queries connections information for a datasource, supports Extract-only and Live connections
     * Site ID must be passed to this method
     * 
     * Method: GET
     * Endpoint: api/api-version/sites/site-id/datasources/datasource-id/connections
     */
    public static List<Connection> queryDatasourceConnections(String siteId, String datasourceId) throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);  
        datasource.setHasMultipleConnections(true);  
        QueryCollection queryCollection = new QueryCollection();
        queryCollection = ServerRestApiHost.getCurrentUserHandler().get(datasource, queryCollection);
        return queryCollection.getListOfConnections();
    }
    
    /*
     * Add the datasource to user's favorites
     * This needs to be called as the actual user for that favorite.
     * 
     * Method: PUT
     */
    public static List<ServerRestApiFavorite> addDatasourceToFavorites(String siteId, String datasourceId, 
            String userId, String label) throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
         
        // This PUT's response is unmarshalled into a query collection that holds a favorites list,
        // not into the favorite itself.
        QueryCollection queryCollection = new QueryCollection();
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);

        // The favorite wraps a datasource carrying only its ID, so the request body names the
        // datasource by ID alone.
        ServerRestApiFavorite fav = new ServerRestApiFavorite(siteId, userId);
        fav.setDatasource(datasource);
        fav.setLabel(label);
        queryCollection = ServerRestApiHost.getCurrentUserHandler().
                putNoTsResponseUnMarshal(fav, queryCollection);
        return queryCollection.getFavoritePayloadList();
    }
    
     /*
     * Delete the datasource from user's favorites
     * This needs to be called as the actual user for that favorite.
     * 
     * Method: DELETE
     */
    public static HttpResponse deleteDatasourceFromFavorites(String siteId, String datasourceId, 
            String userId) throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        
        // Make sure the body of the delete is correct
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);
        ServerRestApiFavorite fav = new ServerRestApiFavorite(siteId, userId);
        fav.setDatasource(datasource);
        return ServerRestApiHost.getCurrentUserHandler().delete(fav);
    }
    
    /*
     * Update owner and project of an existing datasource
     * This needs to be called as an admin.
     * Site ID must be passed to the method
     * 
     * Method: PUT
     * Endpoint: api/api-version/sites/site-id/datasources/datasource-id
     */
    public static ServerRestApiDatasource updateDatasourceInformation(String siteId,String datasourceId, 
            String projectId, String ownerId) {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);
        
        // The project and owner are always sent, even when projectId or ownerId is null. Any
        // effect of a null ID is up to the marshaller and the server.
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        datasource.setProjectPayload(project);
        
        Owner owner = new Owner();
        owner.setId(ownerId);

        datasource.setOwner(owner);
        return ServerRestApiHost.getCurrentUserHandler().put(datasource);
    }
    
    /*
     * Update owner, project and certification of an existing datasource
     * This needs to be called as an admin.
     * Site ID must be passed to the method
     * 
     * Method: PUT
     * Endpoint: api/api-version/sites/site-id/datasources/datasource-id
     */
    public static ServerRestApiDatasource updateDatasourceInformation(String siteId,String datasourceId, 
            String projectId, String ownerId, Boolean isCertified, String certificationNote) {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);
        
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        datasource.setProjectPayload(project);
        
        Owner owner = new Owner();
        owner.setId(ownerId);

        datasource.setOwner(owner);
        // A null isCertified or certificationNote leaves that field null on this payload. Once
        // marshalled into the request, the getter's empty-string default for the note does not
        // apply.
        datasource.setIsCertified(isCertified);
        datasource.setCertificationNote(certificationNote);
        
        return ServerRestApiHost.getCurrentUserHandler().put(datasource);
    }
    
    /*
     * Update name, owner, project and certification of an existing datasource
     * This needs to be called as an admin.
     * Site ID must be passed to the method
     * 
     * Method: PUT
     * Endpoint: api/api-version/sites/site-id/datasources/datasource-id
     */
    public static ServerRestApiDatasource updateDatasourceInformation(String siteId,String datasourceId, 
            String projectId, String ownerId, Boolean isCertified, String certificationNote, String newDatasourceName) {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);
        
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        datasource.setProjectPayload(project);
        
        Owner owner = new Owner();
        owner.setId(ownerId);

        datasource.setOwner(owner);
        datasource.setIsCertified(isCertified);
        datasource.setCertificationNote(certificationNote);
        // This sets the same field as setName, so the new name goes out as the name attribute of
        // the PUT body.
        datasource.setDatasourceName(newDatasourceName); 
        return ServerRestApiHost.getCurrentUserHandler().put(datasource);
    }
    /*
     * ServerRestApiDatasource datasourcePayload to be passed is a valid PUT request
     * This needs can be run as an admin
     * Site ID must be set on the payload
     * Sets baseUrlPart to REST API version passed to it for updating,
     * then restores the previous baseUrlPart.
     * 
     * Method: PUT
     */

    public static ServerRestApiDatasource updateDatasource(ServerRestApiDatasource datasourcePayload, String apiVersion) 
            throws TabRestException {
        // The handler's base URL is shared state on the current user handler. It is saved here so
        // the previous API version can be restored afterwards.
        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        ServerRestApiDatasource resultDatasource;
        try {
            // The base becomes "api/" plus the version, for example "api/3.4", only for the
            // duration of this one PUT.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/" + apiVersion);
            resultDatasource = ServerRestApiHost.getCurrentUserHandler().put(datasourcePayload);
        } finally {
            s_logger.info("Setting base part back to " + oldBaseUrl);
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
        return resultDatasource;
    }
    /*
     * Update encryption of an existing datasource
     * This needs to be called as an admin.
     * Site ID must be passed to the method
     * 
     * Method: PUT
     * Endpoint: api/api-version/sites/site-id/datasources/datasource-id
     */
    public static ServerRestApiDatasource updateDatasourceEncryption(String siteId, String datasourceId,
            String projectId, Boolean encryptExtracts) throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);
        
        ServerRestApiProject project = new ServerRestApiProject();
        project.setId(projectId);
        datasource.setProjectPayload(project);
  
        // A null encryptExtracts leaves the attribute null on the payload; only the project and
        // this flag are set besides the ID.
        datasource.setEncryptExtracts(encryptExtracts);
        return ServerRestApiHost.getCurrentUserHandler().put(datasource);
    }
    
    /*
     * Queries a particular datasource for a site
     * Blank constructor used for id based query
     * Datasource ID for the datasource to be queried must be passed
     * Site ID must be already added to datasource payload
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources/datasource-id

     */
    public ServerRestApiDatasource queryDatasourceByID(String datasourceId)  throws TabRestException {
        // Both IDs are checked before any state is touched. Blank input throws TabRestException
        // and leaves this object unchanged.
        validateSiteIdAndDatasourceId(this.getSiteId(), datasourceId); 
        // This placeholder is always replaced by the GET result on the next step.
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();
        // This overwrites this object's ID, so the same instance can be reused for a different
        // datasource. The GET is issued with this object, not with datasourcePayload.
        this.setId(datasourceId);
        
        datasourcePayload = ServerRestApiHost.getCurrentUserHandler().get(this);
        return datasourcePayload;
    }

    /*
     * Queries a particular datasource for a site
     * The site ID and datasource ID for the datasource to be queried must be passed
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources/datasource-id
     */
    public static ServerRestApiDatasource queryDatasourceByID(String siteId, String datasourceId)  
            throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);        
        // The false flag makes the GET go to the single-datasource URL rather than the connections
        // URL.
        return (generateDatasourcePayLoad(siteId, datasourceId, false));
    }
    

    /*
     * Queries a particular datasource for a site, supports Extract-only and Live connections
     * The site ID and datasource ID for the datasource to be queried must be passed
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources/datasource-id/connections
     */
    public static ServerRestApiDatasource queryDatasourceConnectionByID(String siteId, String datasourceId) 
            throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        // The true flag makes the GET go to the connections endpoint, but the result is still
        // unmarshalled as a datasource.
        return generateDatasourcePayLoad(siteId, datasourceId, true);
    }
    
    /*
     * Publish a datasource tds file
     * Site ID must already be set
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public ServerRestApiDatasource publishDatasource (String name, String filepath, String projectId, 
            Map<String,String> queryParams) throws TabRestException {
        
        // Only the site ID is validated. A null filepath is not checked here, and File's
        // constructor throws NullPointerException for it.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();   
        // Name and project are written onto this instance, which then becomes the XML request
        // part. Values from an earlier publish on the same object stay in place unless they are
        // overwritten.
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject);   
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        // The file part is sent under the tableau_datasource part name with a generic binary
        // content type, using the file's own name as the filename.
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        
        // A null map selects the postMultipart overload without query parameters, so no query
        // string is added.
        if (queryParams == null) { 
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        // A null result from the handler is turned into an exception, so callers always get a
        // non-null datasource back.
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
       
        return datasourcePayload;
    }

    public JobPayload publishDatasourceAsync(String name, String filepath, String projectId, Map<String,String> queryParams) 
            throws TabRestException {

        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject);   

        // A null map is replaced with a new one. A map passed by the caller is changed in place by
        // the asJob entry below, and it keeps that entry afterwards.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));

        // The JobPayload instance is the unmarshalling target, so the response is read as a job
        // rather than as a datasource.
        JobPayload jobPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts, new JobPayload());
        

        // A job without an ID counts as a failure just like a null response. The raw body of the
        // last response is logged before the throw.
        if (jobPayload == null || jobPayload.getId() == null) {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Datasource publish job failed at creation.");
        } 

        return jobPayload;
    }
    /*
     * Publish a datasource tds file
     * Site ID must be passed to the method
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public static ServerRestApiDatasource publish (String siteId, String name, String filepath, String projectId,
            Map<String,String> queryParams) throws TabRestException {
        
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        // The static variant builds a fresh payload, so no state is shared with any caller-held
        // instance.
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);   
        datasourcePayload.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        datasourcePayload.setProjectPayload(serverRestApiProject);   
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        
        if (queryParams == null) { 
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
    
        if (datasourcePayload == null) { 
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }
    
    /*
     * Publish a datasource tds file
     * Site ID must already be set
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    * WARNING: Passing the user name and password as method arguments can be 
    * potentially insecure. The database user name and password normally will 
    * not be passed over the wire unless the workbook is being published as an
    * alternate user. 
    */

    public ServerRestApiDatasource publishDatasource (String name, String filepath, String projectId, 
            Map<String,String> queryParams, String dbUserName, String dbPassword, String embedPassword) 
                    throws TabRestException {
        
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();   
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject); 
        
        // Credentials are attached to this instance and stay on it after the call. A later publish
        // through the same object sends them again unless they are replaced.
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        this.setConnectionCredentials(connCredentials);
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        try {
            // The canonical path resolves relative and "..", so the logged path and the part
            // filename refer to the resolved file. An IOException from resolving is wrapped in
            // TabRestException.
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access datasource file on local disk to publish", e);
        }
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        
        s_logger.info(String.format("Publishing datasource %s", testFile.getPath()));
        
        if (queryParams == null) { 
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }

    /*
     * Publish a datasource tds file
     * Site ID must already be set
     * Record query params object content as needed
     *   queryParams = new HashMap<String, String>();
     *    queryParams.put("overwrite", "true");
     *    queryParams.put("connection", "true"); 
     * WARNING: Passing the user name and password as method arguments can be 
     * potentially insecure. The database user name and password normally will 
     * not be passed over the wire unless the workbook is being published as an
     * alternate user. 
     */
    public JobPayload publishDatasourceAsync(String name, String filepath, String projectId, 
            Map<String,String> queryParams, String dbUserName, String dbPassword, String embedPassword) 
                    throws TabRestException {

        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        this.setName(name);

        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject); 

        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        this.setConnectionCredentials(connCredentials);

        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        try {
            testFile = testFile.getCanonicalFile();
        } catch (IOException e) {
            throw new TabRestException("Could not access datasource file on local disk to publish", e);
        }
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));

        s_logger.info(String.format("Publishing datasource %s", testFile.getPath()));

        JobPayload jobPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts, new JobPayload());

        if (jobPayload == null || jobPayload.getId() == null) {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Datasource publish job failed at creation.");
        } 

        return jobPayload;
    }
    
    /*
     * Publish a datasource tds/tl file with oAuth
     * Site ID must already be set
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
     * WARNING: Passing the user name and password as method arguments can be 
     * potentially insecure. The database user name and password normally will 
     * not be passed over the wire unless the workbook is being published as an
     * alternate user.
      */

    public ServerRestApiDatasource publishDatasource (String name, String filepath, String projectId, 
            Map<String,String> queryParams, String dbUserName, String dbPassword, String embedPassword, 
            String oAuth) throws TabRestException {
        
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();   
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject); 
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        // The oAuth value is set alongside the username and password; null arguments are passed
        // through to the credentials object unchanged.
        connCredentials.setoAuth(oAuth);
        this.setConnectionCredentials(connCredentials);
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        
        if (queryParams == null) { 
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(this, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }
    
    /*
     * Publish a datasource tds file
     * Site ID must be passed to the method
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public static ServerRestApiDatasource publish (String siteId, String name, String filepath, String projectId,
            Map<String,String> queryParams, String dbUserName, String dbPassword,
            String embedPassword) throws TabRestException {
        
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);   
        datasourcePayload.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        datasourcePayload.setProjectPayload(serverRestApiProject); 
        
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        datasourcePayload.setConnectionCredentials(connCredentials);
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        
        if (queryParams == null) { 
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        if (datasourcePayload == null) {
            // Only this overload includes the datasource name in the failure message.
            throw new TabRestException("Datasource [" + name + "] failed to publish.");
        } 
        return datasourcePayload;
    }
    
    /*
     * Publish a datasource tds/tl file with oAuth
     * Site ID must be passed to the method
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public static ServerRestApiDatasource publish (String siteId, String name, String filepath, String projectId,
            Map<String,String> queryParams, String dbUserName, String dbPassword,
            String embedPassword, String oAuth) throws TabRestException {
        
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);   
        datasourcePayload.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        datasourcePayload.setProjectPayload(serverRestApiProject); 
        
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        connCredentials.setoAuth(oAuth);
        datasourcePayload.setConnectionCredentials(connCredentials);
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        File testFile = new File(filepath);
        bodyParts.put(PUBLISH_FILE_BODY_NAME, new FileBody(testFile, testFile.getName(), "application/octet-stream", null));
        
        if (queryParams == null) { 
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                    .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, bodyParts);
        } else {
            datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        }
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }
    
    /*
     * Publish a datasource tds or tdsx file using existing file
     * upload session from a file upload session
     * Create a TabFileUpload object and get it's session ID then pass it
     * in the publish statement
     * Site ID must already be set
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public ServerRestApiDatasource publishDatasource (String name, String fileUploadSessionId, 
            String projectId, String datasourceFileType, Map<String,String> queryParams) 
                    throws TabRestException {
        
        // The upload-session variants never send a file part, so an empty part map is posted and
        // the content is taken from the session named in the query parameters.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        } 
        // No site ID check is made here. A blank site ID makes getRelativePostUrl return an empty
        // string.
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();   
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject);   
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        
        // The session ID and file type go into the caller's map and overwrite any keys of the same
        // name it already held.
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);

        datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
       
        return datasourcePayload;
    }

    /*
     * Publish a datasource tds or tdsx file using existing file
     * upload session from a file upload session
     * Create a TabFileUpload object and get it's session ID then pass it
     * in the publish statement
     * Site ID must already be set
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public  JobPayload publishDatasourceAsync (String name, String fileUploadSessionId, 
            String projectId, String datasourceFileType, Map<String,String> queryParams) 
                    throws TabRestException {
        
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        } 
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject);   
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        
        // The async flag is added alongside the session parameters. All three entries remain in a
        // map passed by the caller.
        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);

        JobPayload jobPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts, new JobPayload());

        if (jobPayload == null || jobPayload.getId() == null) {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Datasource publish job failed at creation.");
        } 

        return jobPayload;
    }
    
    /*
     * Publish a datasource tds file
     * Site ID must be passed to the method
     * Record query params object content as needed
         queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public static ServerRestApiDatasource publish (String siteId, String name, String fileUploadSessionId, 
            String projectId, String datasourceFileType, Map<String,String> queryParams) 
                    throws TabRestException {
        
        // This static variant does not validate siteId, unlike the file-path static publish.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        } 
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);   
        datasourcePayload.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        datasourcePayload.setProjectPayload(serverRestApiProject);   
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);
        
        datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        
        if (datasourcePayload == null) { 
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }
    /**
     * Publishes a datasource tds or tdsx file using existing file
     * upload session from a file upload session Create a TabFileUpload object
     * and get it's session ID then pass it in the publish statement. Site ID
     * is already set Record query params object content as needed queryParams
     * = new HashMap<String, String>(); queryParams.put("overwrite", "true");
     * queryParams.put("connection", "true"); WARNING: Passing the user name and
     * password as method arguments can be potentially insecure. The database
     * user name and password normally will not be passed over the wire unless
     * the workbook is being published as an alternate user.
     */
    public ServerRestApiDatasource publishDatasource(String name, String fileUploadSessionId,
            String projectId, String datasourceFileType, Map<String, String> queryParams, String dbUserName,
            String dbPassword, String embedPassword) throws TabRestException {

        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject);

        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        this.setConnectionCredentials(connCredentials);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);

        datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        }

        return datasourcePayload;
    }
    
    /**
     * Publishes a datasource tds or tdsx file using existing file
     * upload session from a file upload session Create a TabFileUpload object
     * and get it's session ID then pass it in the publish statement. Site ID
     * is already set Record query params object content as needed queryParams
     * = new HashMap<String, String>(); queryParams.put("overwrite", "true");
     * queryParams.put("connection", "true"); WARNING: Passing the user name and
     * password as method arguments can be potentially insecure. The database
     * user name and password normally will not be passed over the wire unless
     * the workbook is being published as an alternate user.
     */
    public JobPayload publishDatasourceAsync(String name, String fileUploadSessionId, String projectId,
            String datasourceFileType, Map<String, String> queryParams, String dbUserName, String dbPassword,
            String embedPassword) throws TabRestException {

        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject);

        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        this.setConnectionCredentials(connCredentials);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        queryParams.put(QUERY_PARAM_ASYNC_JOB_NAME, "true");
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);

        JobPayload jobPayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts, new JobPayload());

        if (jobPayload == null || jobPayload.getId() == null) {
            s_logger.error("Async job failed to create.");
            s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
            throw new TabRestException("Datasource publish job failed at creation.");
        }

        return jobPayload;
    }

    /*
     * Publish a datasource tds/tl file with oAuth
     * Site ID must already be set
     * Record query params object content as needed
        queryParams = new HashMap<String, String>();
        queryParams.put("overwrite", "true");
        queryParams.put("connection", "true");
    */
    public ServerRestApiDatasource publishDatasource (String name, String fileUploadSessionId, 
            String projectId, String datasourceFileType, Map<String,String> queryParams, 
            String dbUserName, String dbPassword, String embedPassword, String oAuth) 
                    throws TabRestException {
        
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        } 
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource();   
        this.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(getSiteId());
        serverRestApiProject.setId(projectId);
        this.setProjectPayload(serverRestApiProject); 
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        connCredentials.setoAuth(oAuth);
        this.setConnectionCredentials(connCredentials);
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();        
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);

        datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(this, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }
    
    /*
     * Publish a datasource tds or tdsx file using an existing file upload session
     * Site ID must be passed to the method
     * Record query params object content as needed
   * WARNING: Passing the user name and password as method arguments can be 
   * potentially insecure. The database user name and password normally will 
   * not be passed over the wire unless the workbook is being published as an
   * alternate user. 
     */
    public static ServerRestApiDatasource publish (String siteId, String name, String fileUploadSessionId, 
            String projectId, String datasourceFileType, Map<String,String> queryParams, 
            String dbUserName, String dbPassword, String embedPassword) 
                    throws TabRestException {
        
        // A null map is replaced, and the session entries are then added to whichever map is in
        // use.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        } 
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);   
        datasourcePayload.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        datasourcePayload.setProjectPayload(serverRestApiProject); 

        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        datasourcePayload.setConnectionCredentials(connCredentials);
           
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);
        
        datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    }
    
    /*
     * Publish a datasource tds/tl file with oAuth
     * Site ID must be passed to the method
     * Record query params object content as needed
     */
    public static ServerRestApiDatasource publish (String siteId, String name, String fileUploadSessionId, 
            String projectId, String datasourceFileType, Map<String,String> queryParams, 
            String dbUserName, String dbPassword, String embedPassword, 
            String oAuth) throws TabRestException {
        
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        } 
        ServerRestApiDatasource datasourcePayload = new ServerRestApiDatasource(siteId);   
        datasourcePayload.setName(name);
        ServerRestApiProject serverRestApiProject = new ServerRestApiProject(siteId);
        serverRestApiProject.setId(projectId);
        datasourcePayload.setProjectPayload(serverRestApiProject); 
        
        ConnectionCredentials connCredentials = new ConnectionCredentials();
        connCredentials.setName(dbUserName);
        connCredentials.setPassword(dbPassword);
        connCredentials.setEmbed(embedPassword);
        connCredentials.setoAuth(oAuth);
        datasourcePayload.setConnectionCredentials(connCredentials);
               
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);
        queryParams.put(FILE_UPLOAD_DATASOURCE_TYPE_NAME, datasourceFileType);      
        
        datasourcePayload = ServerRestApiHost.getCurrentUserHandler()
                .postMultipart(datasourcePayload, PUBLISH_XML_BODY_NAME, queryParams, bodyParts);
        
        if (datasourcePayload == null) {
            throw new TabRestException("Datasource failed to publish.");
        } 
        return datasourcePayload;
    } 
    
    /*
     * Updates a connection on a datasource
     * Site ID must be passed to the method
     */
    public static Connection updateDatasourceConnection(String siteId, String datasourceId, String serverAddress,
            String serverPort, String username, String password) throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
       
        // No connection ID is set here, unlike the federated variant; what that means for the
        // target connection is decided by Connection's own URL logic.
        Connection connection = new Connection(siteId);
        connection.setDatasourceId(datasourceId);
        connection.setServerAddress(serverAddress);
        connection.setServerPort(serverPort);
        connection.setUserName(username);
        connection.setPassword(password);
        
        return ServerRestApiHost.getCurrentUserHandler().put(connection);
    }
    
    /*
     * Updates a federated connection on a datasource
     * Site ID must already be set
     */
    public Connection updateDatasourceFederatedConnection(String datasourceId, String connectionId, 
            String serverAddress, String serverPort, String username, String password) throws TabRestException {
        // The site ID is taken from this instance's field, so it must already be set. The payload
        // is a new Connection, and this object itself is not sent.
        validateSiteIdAndDatasourceId(m_siteId, datasourceId);
        
        Connection connection = createDatasourceConnectionPayload(m_siteId, datasourceId, connectionId, 
                serverAddress, serverPort, username, password);
        
        return ServerRestApiHost.getCurrentUserHandler().put(connection);
    }
    
    /**
     * This builds the connection PUT body. The connection ID picks which connection of the
     * datasource gets updated.
     */
    private Connection createDatasourceConnectionPayload(String siteId, String datasourceId, String connectionId, 
            String serverAddress, String serverPort, String username, String password) {
        Connection connection = new Connection(siteId);
        connection.setDatasourceId(datasourceId);
        connection.setServerAddress(serverAddress);
        connection.setServerPort(serverPort);
        connection.setUserName(username);
        connection.setPassword(password);
        connection.setConnectionId(connectionId);
        return connection;
    }
    
    /*
     * Deletes a datasource from a site
     * Site ID and datasource ID for the datasource to be deleted must be passed
     * Method: DELETE
     * Endpoint: api/api-ver/sites/site-id/datasources/datasource-id
     */
    public static HttpResponse deleteDatasource(String siteId, String datasourceId) 
            throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId);
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId);
        return ServerRestApiHost.getCurrentUserHandler().delete(datasource);
    }
    
    /*
     * Download a datasource, based on datasource ID
     * Set m_download flag to true so the HTTP response is saved by TabHttpResponse
     * Returns HttpResponse to user for testing
     * 
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources/datasource-id/content
     */
    public static HttpResponse downloadDatasource(String siteId, String datasourceId, Boolean includeExtracts) 
            throws TabRestException {
        validateSiteIdAndDatasourceId(siteId, datasourceId); 
        // The download flag makes getRelativeGetUrl return the content endpoint regardless of the
        // other flags.
        ServerRestApiDatasource datasource = new ServerRestApiDatasource(siteId);
        datasource.setId(datasourceId); 
        datasource.setDownload(true);
        // A null includeExtracts passes this setter but fails on unboxing once the URL is built.
        datasource.setIncludeExtracts(includeExtracts);
        // The body is not returned by this call. The raw response is read back from the handler's
        // last response, so no other request may run on this handler in between.
        ServerRestApiHost.getCurrentUserHandler().getContent(datasource);
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }
    
    /*
     * Download a datasource, based on datasource ID
     * Set m_download flag to true so the HTTP response is saved by TabHttpResponse
     * Returns HttpResponse to user for testing
     * 
     * Method: GET
     * Endpoint: api/api-ver/sites/site-id/datasources/datasource-id/content
     */
    public static HttpResponse downloadDatasource(String siteId, String datasourceId) 
            throws TabRestException {
        // By default extracts are included, so no includeExtract parameter is added.
        return downloadDatasource(siteId, datasourceId, true);
    }
    
    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }
    
    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public Boolean getPageRequired() {
        return m_pageRequired;
    }

    public void setPageRequired(Boolean pageRequired) {
        this.m_pageRequired = pageRequired;
    }
    
    public String getPageSize() {
        return m_pageSize;
    }

    public void setPageSize(String pageSize) {
        this.m_pageSize = pageSize;
    }
    
    public String getPageNumber() {
        return m_pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.m_pageNumber = pageNumber;
    }
   
    public void setFilterClauses(FilterClauseList filterClauses) {
        this.m_filterClauses = filterClauses;
    }
        
    public FilterClauseList getFilterClauses() {
        return m_filterClauses;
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
        this.m_jobPayload = jobPayload;
    }
    
    public void setSortClauses(SortClauseList sortClauses) {
        m_sortClauses = sortClauses;
    }
    
    public SortClauseList getSortClauses() {
        return m_sortClauses;
    }
    
    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        this.m_type = type;
    }
    
    public Boolean getDownload() {
        return m_download;
    }

    public void setDownload(Boolean download) {
        this.m_download = download;
    }

    public Boolean getIncludeExtracts() {
        return m_includeExtracts;
    }

    public void setIncludeExtracts(Boolean includeExtracts) {
        m_includeExtracts = includeExtracts;
    }

    public String getPublisher() {
        return m_publisher;
    }

    public void setPublisher(String publisher) {
        this.m_publisher = publisher;
    }
    
    public Owner getOwner() {
        return m_owner;
    }

    public void setOwner(Owner owner) {
        this.m_owner = owner;
    }
    
    public Location getLocation() {
        return m_location;
    }

    public void setLocation(Location location) {
        this.m_location = location;
    }

    public String getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.m_createdAt = createdAt;
    }

    public ConnectionCredentials getConnectionCredentials() {
        return m_connectionCredentials;
    }

    public void setConnectionCredentials(ConnectionCredentials connectionCredentials) {
        this.m_connectionCredentials = connectionCredentials;
    }
    
    public ServerRestApiProject getProjectPayload() {
        return m_projectPayload;
    }

    public void setProjectPayload(ServerRestApiProject projectPayload) {
        this.m_projectPayload = projectPayload;
    }
    
    public ServerRestApiAskData getAskData() {
        return m_askData;
    }

    public void setAskData(ServerRestApiAskData askData) {
        this.m_askData = askData;
    }
    
    public ArrayList<TagPayload> getListOfTags() {
        // The list is created lazily, so callers can add tags without a null check. After the
        // first call the returned list is the stored field.
        if (this.m_listOfTags == null) {
            this.m_listOfTags = new ArrayList<TagPayload>();
        }
        return m_listOfTags;
    }
    
    public void setListOfTags(ArrayList<TagPayload> listOfTags) {
        this.m_listOfTags = listOfTags;
    }
    
    public String getId() {
        return m_id;
    }
    
    public void setId(String value) {
        this.m_id = value;
    }

    public String getContentUrl() {
        return m_contentUrl;
    }
    
    public void setContentUrl(String contentUrl) {
        this.m_contentUrl = contentUrl;
    }

    public String getUpdatedAt() {
        return m_updatedAt;
    }
    
    public void setUpdatedAt(String updatedAt) {
        this.m_updatedAt = updatedAt;
    }
    
    public Boolean getHasMultipleConnections() {
        return m_hasMultipleConnections;
    }
    
    public void setHasMultipleConnections(Boolean connections) {
        this.m_hasMultipleConnections = connections;
    }
    
    public String getConnectionId() {
        return m_connectionId;
    }
    
    public void setConnectionId(String value) {
        this.m_connectionId = value;
    }
    
    /**
     * This is the PUT target. It is chosen only by m_hasMultipleConnections, so an update built on
     * a payload left over from a connections query would go to the connection endpoint.
     */
    public String getRelativePutUrl() {
        // When m_hasMultipleConnections is true, a PUT goes to the connection sub-resource and
        // uses m_connectionId. That ID must be set first, or "null" ends up in the path. The flag
        // must not be null, because it is unboxed.
        if (m_hasMultipleConnections) {
            return String.format("sites/%s/datasources/%s/connections/%s", m_siteId, m_id, getConnectionId());
        } else {
            return String.format("sites/%s/datasources/%s", m_siteId, m_id);
        }
    }

    @Override
    public String getRelativeGetUrl() {
        // URL choice is by precedence: download wins over the connections flag, which wins over a
        // single-datasource lookup, which wins over the site listing. A payload with both
        // m_download and m_hasMultipleConnections set is sent to the content endpoint, not the
        // connections endpoint.
        if (m_download) {
            String url = String.format("sites/%s/datasources/%s/content", m_siteId, m_id); 
            // includeExtract=false is appended only when extracts are excluded; with the default
            // of true the server's own default applies. m_includeExtracts must not be null here,
            // because unboxing a null Boolean throws NullPointerException.
            if (!m_includeExtracts) {
                url += "?includeExtract=false";
            }
            return url;
        } else if (m_hasMultipleConnections) {
            return String.format("sites/%s/datasources/%s/connections", m_siteId, m_id);
        } else if (!StringUtils.isBlank(this.m_id) && !StringUtils.isBlank(m_siteId)) {
            return String.format("sites/%s/datasources/%s", m_siteId, m_id);
        } else if (!StringUtils.isBlank(m_siteId)) {  
            StringBuilder relativeUrl = new StringBuilder();
            // This is the only branch whose URL starts with a slash and ends with "?". Every query
            // parameter after it ends in "&", except the filter. For example, pageSize 10,
            // pageNumber 2 and no sort or filter give
            // "/sites/S/datasources?pageSize=10&pageNumber=2&".
            String urlBase = String.format("/sites/%s/datasources?", m_siteId);
            relativeUrl.append(urlBase);
            
            // Page size and page number are optional parameters. Concatenate only 
            // if necessary
            if (m_pageRequired) {
                if (m_pageSize != null) { 
                    relativeUrl.append(String.format("pageSize=%s&", m_pageSize));
                } 
                if (m_pageNumber != null) {
                    relativeUrl.append(String.format("pageNumber=%s&", m_pageNumber));
                }
            }
            // Sort and filter are written whether or not paging is requested. This lets the
            // filter/sort overload pass null paging values and still get a filtered listing.
            if (m_sortClauses != null) {
                relativeUrl.append(String.format("sort=%s&", m_sortClauses.toUrlParameter()));
            }
            if (m_filterClauses != null) {
                // The filter carries no trailing "&" and is written last. Any parameter added
                // after it must add its own separator.
                relativeUrl.append(String.format("filter=%s", m_filterClauses.toUrlParameters()));
            }
            return relativeUrl.toString();
        }
        // This is reached only when the site ID is blank, so the URL holds the literal text "null"
        // or the blank value. Callers that query a listing check the site ID first to avoid this.
        return String.format("sites/%s/datasources", m_siteId);
    }
    
    public String getRelativePostUrl() {
        String datasourceUrl="";
        
        // With a blank site ID the POST URL is an empty string, not a malformed path. The publish
        // methods that take a site ID reject a blank one before posting.
        if (!StringUtils.isBlank(m_siteId)) {
            datasourceUrl = String.format("sites/%s/datasources", m_siteId);
        }
        
        return datasourceUrl;
    }
  
    public String getRelativeDeleteUrl() {
        // Unlike the GET URL, the delete URL does no blank checks; deleteDatasource validates both
        // IDs before building it.
        return String.format("sites/%s/datasources/%s", m_siteId, m_id);
    }

    public Boolean getIsCertified() {
        return m_isCertified;
    }
    public void setIsCertified(Boolean isCertified) {
        this.m_isCertified = isCertified;
    }
    
    public Boolean getEncryptExtracts() {
        return this.m_encryptExtracts;
    }
    
    public void setEncryptExtracts(Boolean encryptExtracts) {
        this.m_encryptExtracts = encryptExtracts;
    }
 
    /**
     * Sets the datasource name in the payload body.
     */
    public void setDatasourceName(String datasourceName) {
        // This writes the same field as setName, so whichever is called last wins.
        this.m_name = datasourceName;
    }

    public String getCertificationNote() {
        // A missing note reads as an empty string, so the getter never returns null even when the
        // attribute was absent.
        if (this.m_certificationNote == null) {
            return "";
        }
        return this.m_certificationNote;
    }
    public void setCertificationNote(String certificationNote) {
        this.m_certificationNote = certificationNote;
    }
    
    /**
     * These are the multipart part names and query parameter names. They are sent as-is to the
     * server, so changing them changes the wire format.
     */
    private static final String PUBLISH_XML_BODY_NAME = "request_payload";
    private static final String PUBLISH_FILE_BODY_NAME = "tableau_datasource";
    private static final String FILE_UPLOAD_SESSION_ID_NAME = "uploadSessionId";
    private static final String FILE_UPLOAD_DATASOURCE_TYPE_NAME = "datasourceType";
    private static final String QUERY_PARAM_ASYNC_JOB_NAME = "asJob";
}
