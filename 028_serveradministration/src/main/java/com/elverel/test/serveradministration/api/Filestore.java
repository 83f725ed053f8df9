package com.elverel.test.serveradministration.api;

import com.google.common.collect.Lists;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.FilestoreOperation;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Wrapper for filestore restapi.
 */
public class Filestore implements IServerAdminRestEntity {

    private final FilestoreOperation m_mode;

    public Filestore(FilestoreOperation mode) {
        m_mode = mode;
    }

    @Override
    public String getRelativePath() {
        // The mode's toString is lowercased to form the path segment, e.g. "filestore/<mode>".
        return String.format("filestore/%s", m_mode.toString().toLowerCase());
    }

    /**
     * Set the filestore mode for the passed node.
     * @param nodeId node to set to
     * @return TsmResponse from the call
     */
    public TsmResponse set(String nodeId) {
        return set(Lists.newArrayList(nodeId));
    }

    /**
     * Set the filestore mode for the given list of node ids.
     * @param nodeIds nodes to modify
     * @return TsmResponse for the call.
     */
    public TsmResponse set(List<String> nodeIds) {
        return set(nodeIds, Optional.empty());
    }

    /**
     * Set the filestore mode for the given list of node ids.
     * @param nodeIds nodes to modify
     * @param supressHAWarning forces the filestore operation for nodes when cluster is not ready for it, use with care.
     * @return TsmResponse for the call.
     */
    public TsmResponse set(List<String> nodeIds, Optional<Boolean> supressHAWarning) {
        // Node ids are joined with commas without URL encoding, e.g. ["node1","node2"] becomes
        // "nodes=node1,node2"; an empty list sends "nodes=".
        String nodeList = StringUtils.join(nodeIds,',');
        String nodeQueryParam = "nodes="+nodeList;
        String url = getRelativePath() + "?" + nodeQueryParam;
        if (supressHAWarning.isPresent()) {
            // Adds "force=true" or "force=false" only when given; when it is absent the server
            // default applies.
            String haQueryParam = "force=" + supressHAWarning.get();
            url = url + "&" + haQueryParam;
        }
        return ServerAdminRestApiHandler.getDefault().post(url, Optional.empty());
    }
}
