package com.elverel.test.serveradministration.api;

import com.google.common.base.Strings;
import com.elverel.service.NodeIdentifier;
import com.elverel.tabadmin.webapp.viewmodels.ExternalRepositoryPasswordType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Repository endpoints; the methods below overwrite m_operation, which changes the path of later
 * calls on the same instance.
 */
public class Repository implements IServerAdminRestEntity {

	String m_operation;

	public Repository(String operation) {
		m_operation = operation;
	}

	public Repository() {

	}

	@Override
	public String getRelativePath() {
		// A null or empty operation addresses the base "repository" path.
		if (Strings.isNullOrEmpty(m_operation)) {
			return "repository";
		} else {
			return String.format("repository/%s", m_operation);
		}
	}

	/**
	 * Sends a POST request to the repository resource.
	 * 
	 * @param queryParam
	 *            -Optional query string. If it is empty no parameter will be
	 *            passed.
	 * @return The result of the request.
	 */
	public TsmResponse set(String queryParam) {
		// The query string is added without encoding.
		String url = Strings.isNullOrEmpty(queryParam) ? getRelativePath() : getRelativePath() + "?" + queryParam;
		return ServerAdminRestApiHandler.getDefault().post(url, Optional.empty());
	}

	/**
	 * Sends a GET request to the repository resource.
	 * 
	 * @param queryParam
	 *            -Optional query string. If it is empty no parameter will be
	 *            passed.
	 * @return The result of the request.
	 */
	public TsmResponse get(String queryParam) {
		String url = Strings.isNullOrEmpty(queryParam) ? getRelativePath() : getRelativePath() + "?" + queryParam;
		return ServerAdminRestApiHandler.getDefault().get(url);
	}

	/**
	 * This API is used to set a new repository master on the specified node.
	 * 
	 * @param nodeId
	 *            The identifier of the node to promote as the new primary
	 *            repository. If null, no target is passed.
	 * @param preferred
	 *            Optional value passed as the {@code preferred} query parameter.
	 * @return The result of setting a new primary repository.
	 */
	public TsmResponse setFailOver(NodeIdentifier nodeId, Optional<Boolean> preferred) {
		// From now on this instance's path is "repository/failover", including for set and get.
		this.m_operation = "failover";
		String url = getRelativePath();
		UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(url);

		// When present, sent as "preferred=true" or "preferred=false"; when empty, it is left out.
		preferred.ifPresent(value -> uriBuilder.queryParam("preferred", value.toString()));
		if (nodeId != null) {
			// Example: target "node2" with preferred true gives
			// "repository/failover?preferred=true&target=node2".
			uriBuilder.queryParam("target", nodeId.getId());
		}
		return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
	}

	/**
	 * For each node provided, this API checks whether it can be removed from the cluster without disrupting it.
	 * 
	 * @param hostnames
	 *            A set of node ids, eg. ["host1", "host2"]
	 * @return Collection of results for checking each host can be safely removed
	 */
	public TsmResponse getIsSafeToRemove(List<String> hostnames) {
		// Sets the operation for the rest of this instance's use.
		this.m_operation = "isSafeToRemove";
		// Example: ["host1","host2"] gives "host=host1,host2"; an empty list sends "host=" with no
		// value.
		final String nodeList = StringUtils.join(hostnames, ',');
		final String queryParam = "host=" + nodeList;
		String url = getRelativePath() + "?" + queryParam;
		return ServerAdminRestApiHandler.getDefault().get(url);
	}

	/**
	 * This api queries for the identifier of the current repository master in the topology.
	 * 
	 * @return The result containing a NodeIdentifierType.
	 */
	public TsmResponse getCurrentMaster() {
		// Sets the operation for later calls on this instance too.
		this.m_operation = "currentMaster";
		String url = getRelativePath();
		return ServerAdminRestApiHandler.getDefault().get(url);
	}

	/**
	 * This API sets the password for an external repository user
	 * 
	 * @param username
	 *            The username of which we are going to set the password for
	 * @param password
	 *            The password for the username named above
	 * @return The result of setting the password.
	 */

	public TsmResponse setPasswordForRepositoryUser(String username, String password) {
		this.m_operation = "externalUsers";
		String url = getRelativePath();
		// The username is added as a raw path segment without encoding.
		url = url + "/" + username;

		// Assumes setPassword returns the object, since the result is used directly.
		ExternalRepositoryPasswordType externalPass = new ExternalRepositoryPasswordType().setPassword(password);

		TsmRequest request = new TsmRequest();
		request.setExternalRepositoryPassword(externalPass);

		return ServerAdminRestApiHandler.getDefault().put(url, Optional.of(request));
	}

	/**
	 * This API deletes an external repository user
	 * 
	 * @param username
	 *            The username we want to delete in repository
	 * @return The result of deleteing from external repository.
	 */

	public TsmResponse deleteRepositoryUser(String username) {
		// Same path as the password setter, but with DELETE.
		this.m_operation = "externalUsers";
		String url = getRelativePath();
		url = url + "/" + username;

		return ServerAdminRestApiHandler.getDefault().delete(url);
	}

}
