/*
 * Fetches the status of one service on one node with a GET through the shared default handler.
 * query stores both ids on the instance before building status/nodes/<node>/services/<service>, so
 * until they are set the path reads null in both places.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

/** 
 *  Represents a single service status entity. 
 * 
 */


public class ServiceStatus implements IServerAdminRestEntity{

	
	String m_serviceId = null;
	String m_nodeId = null;
	
	@Override
	public String getRelativePath() {
		return String.format("status/nodes/%s/services/%s", m_nodeId, m_serviceId);
	}

	public void setNodeServiceId(String nodeId, String serviceId) {		
		m_nodeId = nodeId;		
		m_serviceId = serviceId;
	}
	

	public TsmResponse query(String nodeId, String serviceId) {		
		setNodeServiceId(nodeId, serviceId);		
		return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
	}
}
