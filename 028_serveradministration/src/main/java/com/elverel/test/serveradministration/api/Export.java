package com.elverel.test.serveradministration.api;

import com.elverel.test.server.utils.TabHttpResponse;

/**
 * Methods for the Server Admin RestAPI Export Endpoint.
 */
public class Export implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "export";
    }

    /**
     * Returns the raw TabHttpResponse of the export endpoint rather than a parsed TsmResponse.
     *
     * @return TabHttpResponse returned by the export endpoint.
     */
    public TabHttpResponse get() {
        // Returns the raw response so the export body is not parsed as a TsmResponse.
        return ServerAdminRestApiHandler.getDefault().getTabHttpResponse(getRelativePath());
    }

}
