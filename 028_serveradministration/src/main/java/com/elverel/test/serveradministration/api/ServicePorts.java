/*
 * Reads and replaces the port settings of one named service below a node's ports resource, through
 * the shared default handler. The service name forms the services/<name> subpath; query issues a
 * GET, and set wraps a ServicePortsType in a TsmRequest and sends it with PUT.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.ServicePortsType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class ServicePorts extends SubResource {

	private String m_serviceName;
	
	public ServicePorts (NodePorts parent, String serviceName) {
		super(parent);
		m_serviceName = serviceName;	
	}
	
	@Override
	public String getSubpath() {
		return "services/" + m_serviceName;
	}
	
	public TsmResponse query() {
		return ServerAdminRestApiHandler.getDefault().get(getRelativePath());	
	}
	
	public TsmResponse set(ServicePortsType ports) {
		TsmRequest tsmRequest = new TsmRequest();
		tsmRequest.setServicePorts(ports);
		return ServerAdminRestApiHandler.getDefault().put(getRelativePath(),  Optional.of(tsmRequest));
	}
}
