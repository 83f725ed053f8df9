/*
 * Binds an "updateUploadedFileJob" element with three child elements: a connection LUID string, a
 * nested datasource and notes text. Unlike the neighbouring entities, it does not extend
 * TabRestEntity.
 */
package com.elverel.test.server.serverRestApi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "updateUploadedFileJob")
public class UpdateUploadedFileJob {

	@XmlElement(name = "connectionLuid")
	private String m_connectionLuid;

	/**
	 * Marshalled through ServerRestApiDatasource's own mapping, nested under the "datasource"
	 * element.
	 */
	@XmlElement(name = "datasource")
	private ServerRestApiDatasource m_datasource;

	@XmlElement(name = "notes")
	private String m_notes;

	
	
	public String getConnectionLuid() 
	{
		return m_connectionLuid;
	}

	public void setConnectionLuid(String connectionLuid) 
	{
		this.m_connectionLuid = connectionLuid;
	}

	public ServerRestApiDatasource getDatasource()
	{
		return m_datasource;
	}

	public void setDatasource(ServerRestApiDatasource datasource)
	{
		this.m_datasource = datasource;
	}

	public String getNotes() 
	{
		return m_notes;
	}

	public void setNotes(String notes) 
	{
		this.m_notes = notes;
	}
	
}
