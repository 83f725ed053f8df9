/*
 * Wraps the asyncJobs collection. It lists jobs, optionally filtered by status, fetches the active
 * or latest job, and creates AsyncJob handles by id. Every request here is a GET through the
 * default handler.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class AsyncJobs implements IServerAdminRestEntity
{
    @Override
    public String getRelativePath()
    {
        return "asyncJobs";
    }

    /**
     * Only builds a handle; no request is sent until query or cancel is called on it.
     */
    public AsyncJob asyncJob(String id)
    {
        return new AsyncJob(this, id);
    }

    public TsmResponse get(Optional<String> status)
    {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // With a status value v the URI becomes asyncJobs?status=v; with an empty Optional it
        // stays asyncJobs.
        status.ifPresent(value -> uriBuilder.queryParam("status", value));
        return ServerAdminRestApiHandler.getDefault().get(uriBuilder.toUriString());
    }

    public TsmResponse getActive()
    {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath() + "/active");
        return ServerAdminRestApiHandler.getDefault().get(uriBuilder.toUriString());
    }

    public TsmResponse getLatest()
    {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath() + "/latest");
        return ServerAdminRestApiHandler.getDefault().get(uriBuilder.toUriString());
    }
}
