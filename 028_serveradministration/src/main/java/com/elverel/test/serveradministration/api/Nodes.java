package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.NodeInfoStatusType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

/**
 * Root collection of cluster nodes; node(id) and the query methods build their paths from "nodes".
 */
public class Nodes implements IServerAdminRestEntity {

    public Nodes() {
    }

    @Override
    public String getRelativePath() {
        return "nodes";
    }

    public Node node(String id) {
        return new Node(this, id);
    }

    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    public TsmResponse queryWhereStatus(NodeInfoStatusType status) {
        // Sends the enum's toString() form, so that form must match what the server expects.
        return queryWhereStatus(status.toString());
    }

    public TsmResponse queryWhereStatus(String status) {
        // The status is added to the query without encoding, so values with '&' or spaces change
        // the URL.
        String url = getRelativePath() + "?status=" + status;
        return ServerAdminRestApiHandler.getDefault().get(url);
    }

    /**
     * Sends a DELETE request to the nodes resource.
     *
     * @return TsmResponse
     */
    public TsmResponse delete() {
        return ServerAdminRestApiHandler.getDefault().delete(getRelativePath());
    }

    /**
     * Deletes a node with the specified id (hostname/ip address)
     * @param nodeId The name or alias of a machine in the cluster topology to delete (Remove from cluster)
     * @return TsmResponse
     */
    public TsmResponse delete(String nodeId) {
        // The id is added as a raw path segment; an empty id ends up as "nodes/".
        String url = getRelativePath() + "/" + nodeId;
        return ServerAdminRestApiHandler.getDefault().delete(url);
    }

    public TsmResponse post() {
        // Posts an empty TsmRequest body, not an absent body.
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(new TsmRequest()));
    }
}
