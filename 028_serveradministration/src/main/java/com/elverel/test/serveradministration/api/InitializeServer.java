/*
 * Triggers server initialization by POSTing to the initialize endpoint with query parameters; the
 * one-argument set calls the two-argument form with no timeout.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Methods for the Server Admin RestAPI backdoor for Tableau Server.
 */
public class InitializeServer implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "initialize";
    }

    public TsmResponse set(boolean startServer) {
        return set(startServer, Optional.empty());
    }

    public TsmResponse set(boolean startServer, Optional<Integer> jobTimeOutInSeconds) {
        // For example, set(true, Optional.of(600)) posts to
        // initialize?startServer=true&jobTimeoutSeconds=600.
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        uriBuilder.queryParam("startServer", startServer);
        // With an empty Optional, the jobTimeoutSeconds parameter is left out entirely and only
        // startServer is sent.
        if (jobTimeOutInSeconds.isPresent()) {
            uriBuilder.queryParam("jobTimeoutSeconds", jobTimeOutInSeconds.get());
        }
        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
    }

}
