/*
 * Sends a POST with no body to reconfigzk, passing the given hostnames as one comma-separated
 * nodes query parameter.
 */
package com.elverel.test.serveradministration.api;

import com.google.common.base.Joiner;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;
import java.util.Set;

public class ReconfigZookeeper implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "reconfigzk";
    }

    public TsmResponse reconfig(Set<String> hostnames) {
        final String url = getRelativePath() + "?nodes=" + parseHostName(hostnames);
        return ServerAdminRestApiHandler.getDefault().post(url, Optional.empty());
    }

    private String parseHostName(Set<String> hosts) {
        // An empty set still sends the parameter, with an empty value: "reconfigzk?nodes=".
        if (hosts.isEmpty()) {
            return "";
        }
        // Order follows the set's iteration order, for example "a,b"; Guava's Joiner throws on a
        // null element.
        return Joiner.on(",").join(hosts);
    }
}
