/*
 * Posts a reset with no body, adding only the optional query parameters that are present.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class Reset implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "reset";
    }

    public TsmResponse set(Optional<Integer> jobTimeoutSeconds, Optional<Boolean> deleteAllActiveUserSessions) {

        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // With Optional.of(600) and Optional.of(true) the URL is
        // "reset?jobTimeoutSeconds=600&deleteAllActiveUserSessions=true"; when both are empty it
        // is just "reset".
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));
        deleteAllActiveUserSessions.ifPresent(value -> uriBuilder.queryParam("deleteAllActiveUserSessions", value.toString()));

        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
    }
}
