/*
 * Gathers server-side facts about a data source: a publication flag, the project ID, a
 * description, OAuth use, modification and refresh dates, hit counts, the refresh mode, tags and
 * the server workbook ID. Each value sits under its own key in the inherited m_properties store.
 * The getters return wrapper types through plain casts without unboxing, so an unset or null value
 * comes back as null instead of throwing.
 */
package com.elverel.test.tools.auditor.features;

import java.util.Collection;
import java.util.Date;

public class ServerDatasourceFeature extends Feature
{
	private final String m_isPublished = "isPublished";
	private final String m_projectID = "projectID";
	private final String m_description = "description";
	private final String m_connectionOAuth = "connectionOAuth";
	private final String m_lastModified = "lastModified";
	private final String m_lastRefresh = "lastRefresh";
	private final String m_hitsTotal = "hitsTotal";
	private final String m_hitsOneMonth = "hitsOneMonth";
	private final String m_refreshMode = "refreshMode";
	private final String m_tags = "tags";
	private final String m_serverWorkbookID = "serverWorkbookID";

	public ServerDatasourceFeature()
	{
	}

	public void setIsPublished(Boolean isPub) 
	{
		m_properties.put(m_isPublished, isPub);	
	}

	public Boolean isPublished() 
	{
		return (Boolean)m_properties.get(m_isPublished);
	}

	public void setProjectID(Integer id)
	{
		m_properties.put(m_projectID, id);	
	}
	
	public Integer getProjectID() 
	{
		return (Integer)m_properties.get(m_projectID);
	}
	
	public void setDescription(String desc)
	{
		m_properties.put(m_description, desc);	
	}
	
	public String getDescription() 
	{
		return (String)m_properties.get(m_description);
	}

	public void setConnectionOAuth(Boolean connOAuth) 
	{
		m_properties.put(m_connectionOAuth, connOAuth);	
	}

	public Boolean getConnectionOAuth()
	{
		return (Boolean)m_properties.get(m_connectionOAuth);
	}

	public void setLastModified(Date lastMod) 
	{
		m_properties.put(m_lastModified, lastMod);	
	}

	public Date getLastModified() 
	{
		return (Date)m_properties.get(m_lastModified);
	}

	public void setLastRefresh(Date lastRefresh) 
	{
		m_properties.put(m_lastRefresh, lastRefresh);	
	}

	public Date getLastRefresh() 
	{
		return (Date)m_properties.get(m_lastRefresh);
	}

	public void setHitsTotal(Integer hitsTotal)
	{
		m_properties.put(m_hitsTotal, hitsTotal);	
	}

	public Integer getHitsTotal() 
	{
		return (Integer)m_properties.get(m_hitsTotal);
	}

	/**
	 * Total hits are stored as Integer but one-month hits as Long, so the two getters return
	 * different wrapper types.
	 */
	public void setHitsOneMonth(Long hitsOneMonth) 
	{ 
		m_properties.put(m_hitsOneMonth, hitsOneMonth);
	}

	public Long getHitsOneMonth() 
	{
		return (Long)m_properties.get(m_hitsOneMonth);
	}

	public void setRefreshMode(String refreshMode) 
	{
		m_properties.put(m_refreshMode, refreshMode);
	}

	public String getRefreshMode() 
	{ 
		return (String)m_properties.get(m_refreshMode);
	}

	public void setServerWorkbookID(int id) 
	{ 
		// The int is boxed to Integer, which is the type getServerWorkbookID casts to; any other
		// numeric type stored under this key would make that cast fail.
		m_properties.put(m_serverWorkbookID, id);
	}

	public Integer getServerWorkbookID() 
	{ 
		return (Integer)m_properties.get(m_serverWorkbookID);
	}
	

	public void setTags(Collection<String> tags) 
	{ 
		m_properties.put(m_tags, tags);
	}

	@SuppressWarnings("unchecked")
	public Collection<String> getTags() 
	{ 
		return (Collection<String>)m_properties.get(m_tags);
	}
}
