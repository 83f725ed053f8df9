/*
 * Posts a restart with no body, with an optional job timeout passed as a query parameter.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class RestartServer implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "restart";
    }

    public TsmResponse set(Optional<Integer> jobTimeoutSeconds) {

        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // Optional.of(300) gives "restart?jobTimeoutSeconds=300"; an empty Optional leaves the URL
        // as "restart".
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));

        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
    }
}
