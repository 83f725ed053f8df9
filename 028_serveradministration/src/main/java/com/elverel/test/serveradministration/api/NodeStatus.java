/*
 * Posts a new status to the status child of a Node. The second set variant hands the handler a
 * function that rewrites the serialized request text before it is sent.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.NodeInfoStatusType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class NodeStatus extends SubResource {

    public NodeStatus(Node node) {
        super(node);
    }

    @Override
    public String getSubpath() {
        return "status";
    }

    public TsmResponse set(NodeInfoStatusType statusType) {
        TsmRequest request = new TsmRequest();
        request.setNodeStatus(statusType);
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(request));
    }

    /**
     * Posts the node status, replacing every match of {@code toReplace} in the serialized request with {@code newString}.
     */
    public TsmResponse set(NodeInfoStatusType statusType, String toReplace, String newString) {
        TsmRequest request = new TsmRequest();
        request.setNodeStatus(statusType);
        // String.replaceAll treats toReplace as a regular expression and gives '$' and '\' in
        // newString a special meaning, so literal text containing regex metacharacters must be
        // quoted first.
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(request), (x -> x.replaceAll(toReplace, newString)));
    }
}
