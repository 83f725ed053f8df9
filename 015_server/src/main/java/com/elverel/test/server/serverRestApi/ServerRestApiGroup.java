/*
 * Builds and sends REST requests for the groups of one site: create a local group, import or
 * update a directory group, query groups page by page or all at once, and delete a group. Static
 * factory methods fill a ServerRestApiGroup and pass it to the current user's handler from
 * ServerRestApiHost. The relative URL methods address the request, and the JAXB-annotated fields
 * form the group XML body. Fields marked XmlTransient are kept out of the body and only shape the
 * URL. When asJob is "true", the handler's JobPayload is wrapped in a new, otherwise empty group;
 * on every other path the handler's group or list is returned.
 */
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

/**
 * With FIELD access, JAXB reads the m_ fields directly, so the XML names come from the annotations
 * and not from the getter names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="group")
public class ServerRestApiGroup extends TabRestEntity {
	/**
	 * Written as the id attribute of the body, and also used as the group path segment of the PUT
	 * and DELETE URLs.
	 */
	@XmlAttribute(name="id")
	private String m_id;
	
	@XmlAttribute(name="name")
	private String m_name;
	
	/**
	 * Set only when a minimum site role was given and the request is not run as a job, because
	 * both create and update apply it after the job branch has returned.
	 */
	@XmlAttribute(name="minimumSiteRole")
	private String m_minimumSiteRole;

	
	/**
	 * Maps to a nested domain element that holds only a name attribute; none of the factory
	 * methods here fill it.
	 */
	@XmlElement(name="domain")
	private Domain m_domainPayload;
	
	/**
	 * Nested import element; the AD import and update helpers fill it, while the local-group paths
	 * leave it null so no import element is written.
	 */
	@XmlElement(name="import")
	private Import m_importElement;
	
	/**
	 * getName yields the exact string sent as the import source attribute; the AD helpers all pass
	 * ActiveDirectory.
	 */
	public enum ImportSource {
		ActiveDirectory("ActiveDirectory");
		
		private String m_name;
		
		ImportSource(String name) {
			m_name = name;
		}
		public String getName() { return m_name; }
	}

	public enum DomainName {
		DEV_TSI_LAN("domain-a.example"),
		DEV_SS2("domain-b.example");
		
		private String m_name;
		
		DomainName(String name) {
			m_name = name;
		}
		public String getName() { return m_name; }
	}
	
	/**
	 * These strings match the values listed for grantLicenseMode in the update comment below, but
	 * the methods take the mode as a plain String, so callers pass getName() or a literal.
	 */
	public enum GrantLicenseMode {
		ON_LOGIN("onLogin"),
		ON_SYNC("onSync");
		
		private String m_name;
		
		GrantLicenseMode(String name) {
			m_name = name;
		}
		public String getName() { return m_name; }
	}
	
	/**
	 * This field and the transient fields below never enter the XML body; only the relative URL
	 * builders read them.
	 */
	@XmlTransient
	private String m_siteId;

	@XmlTransient
	private String m_pageSize;
	
	@XmlTransient
	private String m_pageNumber;
	
	/**
	 * Decides whether getRelativeGetUrl adds paging parameters; it starts false, the paged
	 * queryGroups sets it true, and the full query sets it false explicitly.
	 */
	@XmlTransient
	private Boolean m_pageRequired = false;
	
	/**
	 * Kept as a string and copied verbatim into the POST or PUT query string, so "false" still
	 * yields asJob=false and null leaves the parameter out; only "true", ignoring case, switches
	 * to job handling.
	 */
	@XmlTransient
	private String m_asJob;
	
	@XmlTransient
	private JobPayload m_jobPayload;
	
	@XmlTransient
	private FieldsClauseList m_fieldsClauses;
	
	/**
	 * Constructor.
	 */
	public ServerRestApiGroup() {
		// Every constructor makes this same setClassType call, including the bare one used to
		// carry a job result.
		setClassType(this.getClass());
	}

	/**
	 * Constructor.  Use for POST - url is constructed using siteLuid. 
	 * @param siteId
	 */
	public ServerRestApiGroup(String siteId) {
		setClassType(this.getClass());
		setSiteId(siteId);
		
	}

	/**
	 * Constructor.  Use for PUT - url is constructed using siteId.
	 * @param siteId
	 * @param groupId
	 * @param asJob
	 */
	public ServerRestApiGroup(String siteId, String groupId, String asJob) {
		setClassType(this.getClass());
		setSiteId(siteId);
		setId(groupId);
		setAsJob(asJob);
	}
	

	// create local group
	public static ServerRestApiGroup createLocalGroup(String siteId, String name) throws TabRestException {
		// Passes a null import and a null asJob, so the group is posted synchronously with only
		// its name and no minimum site role.
		return createOrImportGroupWithoutMinimumSiteRoleUponLogin(siteId, name, null, null);
	}	

	public static ServerRestApiGroup createLocalGroup(String siteId, String name, String minimumSiteRoleUponLogin) throws TabRestException {
		return createOrImportGroup(siteId, name, null, null, minimumSiteRoleUponLogin);
	}
	// end create local group
	
	// import AD group
	public static ServerRestApiGroup importADGroup(String siteId, String name, String domainName, SiteRole siteRole) throws TabRestException {
		return importGroup(siteId, name, ImportSource.ActiveDirectory.getName(), domainName, siteRole);
	}		
	
	public static ServerRestApiGroup importADGroup(String siteId, String name, String domainName, SiteRole siteRole, String grantLicenseMode) throws TabRestException {
		return importGroup(siteId, name, ImportSource.ActiveDirectory.getName(), domainName, siteRole, null, grantLicenseMode);
	}		

	/**
	 * Passing "false" instead of null puts asJob=false in the URL, while the POST still runs
	 * synchronously and returns the group.
	 */
	public static ServerRestApiGroup importADGroupSync(String siteId, String name, String domainName, SiteRole siteRole) throws TabRestException {
		return importGroup(siteId, name, ImportSource.ActiveDirectory.getName(), domainName, siteRole, "false");
	}
	
	public static ServerRestApiGroup importADGroupSync(String siteId, String name, String domainName, SiteRole siteRole, String grantLicenseMode) throws TabRestException {
		return importGroup(siteId, name, ImportSource.ActiveDirectory.getName(), domainName, siteRole, "false", grantLicenseMode);
	}
	
	public static ServerRestApiGroup importGroup(String siteId, String name, String source, String domainName, SiteRole siteRole) throws TabRestException {
		return importGroup(siteId, name, source, domainName, siteRole, null);
	}
	
	public static ServerRestApiGroup importGroup(String siteId, String name, String source, String domainName, SiteRole siteRole, String asJob) throws TabRestException {
		Import importElement = new Import();
		importElement.setSource(source);
		importElement.setDomainName(domainName);
		importElement.setSiteRole(siteRole);

		return createOrImportGroupWithoutMinimumSiteRoleUponLogin(siteId, name, importElement, asJob);
	}

	public static ServerRestApiGroup importGroup(String siteId, String name, String source, String domainName, SiteRole siteRole, String asJob, String grantLicenseMode) throws TabRestException {
		Import importElement = new Import();
		importElement.setSource(source);
		importElement.setDomainName(domainName);
		importElement.setSiteRole(siteRole);
		importElement.setGrantLicenseMode(grantLicenseMode);
		
		return createOrImportGroupWithoutMinimumSiteRoleUponLogin(siteId, name, importElement, asJob);
	}
	
	/**
	 * Same body as the six-argument importGroup: the caller supplies the source, so nothing here
	 * forces ActiveDirectory.
	 */
	public static ServerRestApiGroup importADGroup(String siteId, String name, String source, String domainName, SiteRole siteRole, String asJob) throws TabRestException {
		Import importElement = new Import();
		importElement.setSource(source);
		importElement.setDomainName(domainName);
		importElement.setSiteRole(siteRole);

		return createOrImportGroupWithoutMinimumSiteRoleUponLogin(siteId, name, importElement, asJob);
	}

	private static ServerRestApiGroup createOrImportGroupWithoutMinimumSiteRoleUponLogin(String siteId, String name, Import importElement, String asJob) {
		return createOrImportGroup(siteId, name, importElement, asJob, null);
	}
	
	private static ServerRestApiGroup createOrImportGroup(String siteId, String name, Import importElement, String asJob, String minimumSiteRoleUponLogin) throws TabRestException {
		// The one-argument constructor sets only the site id; m_id stays null, which the POST URL
		// does not need.
		ServerRestApiGroup group = new ServerRestApiGroup(siteId);
		
		// A null or blank name is left unset, so the body carries no name attribute; updateGroup,
		// by contrast, always sets the name.
		if (!StringUtils.isBlank(name)) {
			group.setName(name);
		}
		
		if (importElement != null) {
			group.setImportElement(importElement);
		}
		
		// Any non-null asJob is stored for the URL first. For example, "TRUE" gives
		// sites/{site}/groups?asJob=TRUE and takes the job branch.
		if (asJob != null) {
			group.setAsJob(asJob);
			if (asJob.equalsIgnoreCase("true")) {
				// On the job path the handler is asked for a JobPayload instead of a group, and
				// that job is returned inside a fresh group with no id or name.
				JobPayload job = ServerRestApiHost.getCurrentUserHandler().post(group, new JobPayload());
				ServerRestApiGroup groupPayloadForJob = new ServerRestApiGroup();
				groupPayloadForJob.setJobPayload(job);
				return groupPayloadForJob;
			}
		}

		// Reached only when no job was started, so the minimum site role never appears in a job
		// request.
		if (minimumSiteRoleUponLogin != null) {
			group.setMinimumSiteRole(minimumSiteRoleUponLogin);
		}
		
		return ServerRestApiHost.getCurrentUserHandler().post(group);
	}
	// end import AD group
	
	// update AD group
	//    grantLicenseMode - valid values: onLogin, onSync
	public static ServerRestApiGroup updateADGroup(String siteId, String groupId, String name, String domainName, SiteRole siteRole, String asJob, String grantLicenseMode) throws TabRestException {
		Import importElement = new Import();
		importElement.setSource(ImportSource.ActiveDirectory.getName());
		importElement.setDomainName(domainName);
		importElement.setSiteRole(siteRole);
		importElement.setGrantLicenseMode(grantLicenseMode);
		
		return updateGroupWithoutMinimumSiteRoleUponLogin(siteId, groupId, name, importElement, asJob);
	}
	
	public static ServerRestApiGroup updateADGroup(String siteId, String groupId, String name, String domainName, SiteRole siteRole, String asJob) throws TabRestException {
		Import importElement = new Import();
		importElement.setSource(ImportSource.ActiveDirectory.getName());
		importElement.setDomainName(domainName);
		importElement.setSiteRole(siteRole);
		
		return updateGroupWithoutMinimumSiteRoleUponLogin(siteId, groupId, name, importElement, asJob);
	}

	public static ServerRestApiGroup updateLocalGroup(String siteId, String groupId, String name) throws TabRestException {
		return updateGroupWithoutMinimumSiteRoleUponLogin(siteId, groupId, name, null, null);
	}

	public static ServerRestApiGroup updateLocalGroup(String siteId, String groupId, String name, String minimumSiteRoleUponLogin) throws TabRestException {
		return updateGroup(siteId, groupId, name, null, null, minimumSiteRoleUponLogin);
	}
	
	private static ServerRestApiGroup updateGroupWithoutMinimumSiteRoleUponLogin(String siteId, String groupId, String name, Import importElement, String asJob) throws TabRestException {
		return updateGroup(siteId, groupId, name, importElement, asJob, null);
	}

	private static ServerRestApiGroup updateGroup(String siteId, String groupId, String name, Import importElement, String asJob, String minimumSiteRoleUponLogin) throws TabRestException {
		// Both ids are checked before any object is built, so a blank id fails fast with
		// TabRestException and no request is sent.
		if (StringUtils.isBlank(siteId)) throw new TabRestException("No site ID found.");
		if (StringUtils.isBlank(groupId)) throw new TabRestException("No group ID found.");

		ServerRestApiGroup group = null;
		if (asJob != null) {
			// Both branches pass asJob to the same constructor; a null asJob leaves the PUT URL
			// without the parameter.
			group = new ServerRestApiGroup(siteId, groupId, asJob);
		} else {
			group = new ServerRestApiGroup(siteId, groupId, null);
		}
		
		if (importElement != null) {
			group.setImportElement(importElement);
		}
		
		// Set unconditionally, so a null name here means no name attribute in the PUT body.
		group.setName(name);

		// The null check comes first because equalsIgnoreCase is called on asJob itself.
		if (asJob != null && asJob.equalsIgnoreCase("true")) {
			JobPayload job = ServerRestApiHost.getCurrentUserHandler().put(group, new JobPayload());
			ServerRestApiGroup groupPayloadForJob = new ServerRestApiGroup();
			groupPayloadForJob.setJobPayload(job);
			return groupPayloadForJob;
		}

		if (minimumSiteRoleUponLogin != null) {
			group.setMinimumSiteRole(minimumSiteRoleUponLogin);
		}
		
		return ServerRestApiHost.getCurrentUserHandler().put(group);
	}
	// end update AD group
	
	// update local group
	public static ServerRestApiGroup updateGroup(String siteId, String groupId, String name, String asJob) throws TabRestException {
		if (StringUtils.isBlank(siteId)) throw new TabRestException("No site ID found.");

		// The one-argument constructor leaves m_asJob null, so this PUT URL is
		// sites/{site}/groups/{group} with no asJob parameter.
		ServerRestApiGroup group = new ServerRestApiGroup(siteId);
		
		// Only null is rejected here, so an empty name or id passes these checks.
		if (name == null) throw new TabRestException("Group name cannot be null");
		if (groupId == null) throw new TabRestException("Group ID cannot be null");
		
		group.setName(name);
		group.setId(groupId);
				
		return ServerRestApiHost.getCurrentUserHandler().put(group);		
	}
	// end update local group

	// begin query page of groups
	public static List<ServerRestApiGroup> queryGroups(String siteId, String pageSize, String pageNumber, FieldsClauseList fieldsClauses) throws TabRestException {
		if (StringUtils.isBlank(siteId)) throw new TabRestException("No site ID found.");

		// The group object only carries the site id, paging values and fields clauses that
		// getRelativeGetUrl turns into the query string.
		ServerRestApiGroup group = new ServerRestApiGroup(siteId);
		group.setPageSize(pageSize);
		group.setPageNumber(pageNumber);
		group.m_pageRequired = true;
		group.setFieldsClauses(fieldsClauses);
		
		QueryCollection groupQueryCollection = new QueryCollection();
		// The handler receives an empty QueryCollection to fill from the response; the returned
		// list is taken from the collection the handler hands back.
		groupQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(group, groupQueryCollection);	      	

		return groupQueryCollection.getGroupPayloadList();
	}

	public static List<ServerRestApiGroup> queryGroups(String siteId, String pageSize, String pageNumber) throws TabRestException {
		return queryGroups(siteId, pageSize, pageNumber, null);
	}
	
	public static List<ServerRestApiGroup> queryGroups(String siteId, Integer pageSize, Integer pageNumber) throws TabRestException {
		// Each Integer is turned into a decimal string; a null Integer throws NullPointerException
		// on intValue. For example, 100 and 2 become "100" and "2", giving
		// pageSize=100&pageNumber=2&.
		return queryGroups(siteId, Integer.toString(pageSize.intValue()), Integer.toString(pageNumber.intValue()));
	}
	
	public static List<ServerRestApiGroup> queryGroups(String siteId, Integer pageSize, String pageNumber) throws TabRestException {
		return queryGroups(siteId, Integer.toString(pageSize.intValue()), pageNumber);
	}
	
	
	public static List<ServerRestApiGroup> queryGroups(String siteId, String pageSize, Integer pageNumber) throws TabRestException {
		return queryGroups(siteId, pageSize, Integer.toString(pageNumber.intValue()));
	}	
	// end query page of groups

	// delete group
	public static HttpResponse deleteGroup(String siteId, String groupId) throws TabRestException {
		// Both ids must be non-blank; the DELETE URL uses only the site and group ids and ignores
		// asJob.
		if (StringUtils.isBlank(siteId)) throw new TabRestException("No site LUID found.");
		if (StringUtils.isBlank(groupId)) throw new TabRestException("No group LUID found.");

		ServerRestApiGroup group = new ServerRestApiGroup(siteId);
		group.setId(groupId);
		
		return ServerRestApiHost.getCurrentUserHandler().delete(group);
	}
	// end delete group

	// begin query all groups
	public static List<ServerRestApiGroup> queryGroups(String siteId) throws TabRestException {
		if (StringUtils.isBlank(siteId)) throw new TabRestException("No site ID found.");

		ServerRestApiGroup group = new ServerRestApiGroup(siteId);
		// With paging off and no fields clauses, getRelativeGetUrl returns just
		// sites/{site}/groups? for this query.
		group.m_pageRequired = false;
		QueryCollection groupQueryCollection = new QueryCollection();
		groupQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(group, groupQueryCollection);	      	

	  return groupQueryCollection.getGroupPayloadList();
	}
	// end query all groups
	
	// all getters and setters
	public String getId() {
		return m_id;
	}
	
	public void setId(String id) {
		m_id = id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}
	
	public String getMinimumSiteRole() {
		return m_minimumSiteRole;
	}

	public void setMinimumSiteRole(String minimumSiteRole) {
		m_minimumSiteRole = minimumSiteRole;
	}

	public JobPayload getJobPayload() {
		return m_jobPayload;
	}

	public void setJobPayload(JobPayload jobPayload) {
		this.m_jobPayload = jobPayload;
	}

	public String getAsJob() {
		return m_asJob;
	}

	public void setAsJob(String asJob) {
		m_asJob = asJob;
	}

	public Domain getDomainPayload() {
		return m_domainPayload;
	}

	public void setDomainPayload(Domain domainPayload) {
		m_domainPayload = domainPayload;
	}

	public Import getImportElement() {
		return m_importElement;
	}

	public void setImportElement(Import importElement) {
		m_importElement = importElement;
	}

	public String getSiteId() {
		return m_siteId;
	}

	public void setSiteId(String siteId) {
		m_siteId = siteId;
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
	
	public void setFieldsClauses(FieldsClauseList fieldsClauses) {
		m_fieldsClauses = fieldsClauses;
	}
	// end all getters and setters

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name="")
	@XmlRootElement(name="domain")
	public static class Domain {
		@XmlAttribute(name="name")
	    private String m_name;
	    
	    public String getName() {
	    	return m_name;
		}
	
		public void setName(String name) {
			m_name = name;
		}
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name="")
	@XmlRootElement(name="import")
	public static class Import {
		@XmlAttribute(name="source")
	    private String m_source;

		@XmlAttribute(name="domainName")
	    private String m_domainName;

		@XmlAttribute(name="siteRole")
	    private String m_siteRole;
		
		@XmlAttribute(name="grantLicenseMode")
		private String m_grantLicenseMode;
		
	    public String getSource() {
			return m_source;
		}

		public void setSource(String source) {
			m_source = source;
		}

		public String getDomainName() {
			return m_domainName;
		}

		public void setDomainName(String domainName) {
			m_domainName = domainName;
		}

		public String getSiteRole() {
			return m_siteRole;
		}

		/**
		 * Stores the role's name string, not the SiteRole object. A null role is ignored, so the
		 * previous value, null on a new Import, stays in place.
		 */
		public void setSiteRole(SiteRole siteRole) {
			if (siteRole != null) {
				m_siteRole = siteRole.getName();
			}
		}
		
		public String getGrantLicenseMode() {
			return m_grantLicenseMode;
		}
		
		public void setGrantLicenseMode(String grantLicenseMode) {
			this.m_grantLicenseMode = grantLicenseMode;
		}
	}
	
	// relative URLs
	public String getRelativePostUrl()
	{
		// POST /api/api-version/sites/site-id/groups
		if (m_asJob != null) {
			// For example, site "s1" with asJob "true" gives sites/s1/groups?asJob=true, and with
			// a null asJob it gives sites/s1/groups.
			return String.format("sites/%s/groups?asJob=%s", m_siteId, m_asJob);
		} else {
			return String.format("sites/%s/groups", m_siteId);
		}
	}
	
	public String getRelativePutUrl()
	{
		// PUT /api/api-version/sites/site-id/groups/group-id
		// or 
		// PUT /api/api-version/sites/site-id/groups/group-id?asJob=true
		if (m_asJob != null) {
			// For example, site "s1", group "g7" and asJob "true" give
			// sites/s1/groups/g7?asJob=true; because m_id is read here, a PUT needs the group id
			// set.
			return String.format("sites/%s/groups/%s?asJob=%s", m_siteId, m_id, m_asJob);
		} else {
			return String.format("sites/%s/groups/%s", m_siteId, m_id);
		}
	}
	
	/**
	 * No asJob parameter is ever added, so a DELETE is always addressed by site and group id
	 * alone.
	 */
	public String getRelativeDeleteUrl()
	{
		// DELETE /api/api-version/sites/site-id/groups/group-id
		return String.format("sites/%s/groups/%s", m_siteId, m_id);
	}

	@Override
	public String getRelativeGetUrl() {
		// GET /api/api-version/sites/site-id/groups
		// or 
		// GET /api/api-version/sites/site-id/groups?pageSize=n&pageNumber=n&
		StringBuilder relativeUrl = new StringBuilder();
		
		// The base always ends with '?' and each paging branch ends with '&', so the fields clause
		// can be appended directly. An unpaged query with no fields ends in a bare '?'.
		String urlBase = String.format("sites/%s/groups?", m_siteId);
		relativeUrl.append(urlBase);

		
		// When paging is on, the branches work like this: with pageSize 50 and pageNumber 3 both
		// set, the first branch gives pageSize=50&pageNumber=3&. With only pageNumber 3 set, the
		// second gives pageNumber=3&. With only pageSize 50 set, the third gives pageSize=50&.
		if (m_pageRequired) {
			if (m_pageSize != null && m_pageNumber != null) {
				relativeUrl.append(String.format("pageSize=%s&pageNumber=%s&", m_pageSize, m_pageNumber));
			} else if (m_pageSize == null) {
				relativeUrl.append(String.format("pageNumber=%s&", m_pageNumber));
			} else {
				relativeUrl.append(String.format("pageSize=%s&", m_pageSize));
			}
		}
		
		if (m_fieldsClauses != null) {
			// fields comes last with no trailing separator, and its text is whatever
			// toUrlParameters returns for the clause list.
			relativeUrl.append(String.format("fields=%s", m_fieldsClauses.toUrlParameters()));
		}
		return relativeUrl.toString();
	}
	// end relative URLs

}
