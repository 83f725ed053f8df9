/*
 * Starts a cleanup through a POST to the cleanup path. Every choice is passed as a query
 * parameter, not in a request body. Callers choose which kinds of data to delete or clear, and set
 * a job timeout and two retention values in seconds.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class Cleanup implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "cleanup";
    }

    /*
     * Only parameters that have a value are added to the URI.
     */
    public TsmResponse set(Optional<Integer> jobTimeoutSeconds, Optional<Boolean> deleteLogFiles, Optional<Boolean> deleteTempFiles, Optional<Boolean> deleteHttpRequests, Optional<Boolean> clearRedisCache, Optional<Boolean> clearSheetImageCache, Optional<Integer> logFilesRetentionSeconds, Optional<Integer> httpRequestsTableRetentionSeconds)
    {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // Parameters are appended in this fixed order, each written with toString. Example:
        // jobTimeoutSeconds 300 and deleteLogFiles true, with everything else empty, give
        // cleanup?jobTimeoutSeconds=300&deleteLogFiles=true.
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));
        deleteLogFiles.ifPresent(value -> uriBuilder.queryParam("deleteLogFiles", value.toString()));
        deleteTempFiles.ifPresent(value -> uriBuilder.queryParam("deleteTempFiles", value.toString()));
        deleteHttpRequests.ifPresent(value -> uriBuilder.queryParam("deleteHttpRequests", value.toString()));
        clearRedisCache.ifPresent(value -> uriBuilder.queryParam("clearRedisCache", value.toString()));
        clearSheetImageCache.ifPresent(value -> uriBuilder.queryParam("clearSheetImageCache", value.toString()));
        logFilesRetentionSeconds.ifPresent(value -> uriBuilder.queryParam("logFilesRetentionSeconds", value.toString()));
        httpRequestsTableRetentionSeconds.ifPresent(value -> uriBuilder.queryParam("httpRequestsTableRetentionSeconds", value.toString()));
        // If every Optional is empty, the request is a bare POST to cleanup with no query string.
        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
    }
}
