/*
 * Wraps the ziplogs resource path for the shared REST handler. get sends a GET to this path,
 * singleLog builds a child Ziplog whose path adds the given id, and set turns its arguments into
 * query parameters and POSTs them with no body.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Entity wrapper over the ziplogs REST resource path.
 */
public class Ziplogs implements IActionResourceBase {

    /**
     * The POST path to generate a new ziplog.
     *
     * @return relative path to POST to
     */
    @Override
    public String getRelativePath() {
        // This string is also the parent prefix for every Ziplog from singleLog, so id "abc"
        // yields the path "ziplogsFixedFile/abc".
        return "ziplogsFixedFile";
    }

    public TsmResponse get() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    public Ziplog singleLog(String id) {
        return new Ziplog(this, id);
    }

    /**
     * Create a ziplog with the given arguments.
     *
     * @return the response
     */
    public TsmResponse set(Optional<Integer> jobTimeoutSeconds,
                           Optional<String> minimumDate,
                           Optional<String> startDate,
                           Optional<String> endDate,
                           Optional<Boolean> withNetstatInfo,
                           Optional<Boolean> withPostgresqlData,
                           Optional<Boolean> withLatestDump,
                           Optional<String> description,
                           Optional<String> nodes,
                           String writePath) {
        // Start from the relative path. Each present Optional then adds one query parameter, and
        // an empty one adds nothing.
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());

        // Integer and Boolean values are sent as their toString text, so a jobTimeoutSeconds of
        // 600 adds "jobTimeoutSeconds=600".
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));
        minimumDate.ifPresent(value -> uriBuilder.queryParam("minimumDate", value));
        startDate.ifPresent(value -> uriBuilder.queryParam("startDate", value));
        endDate.ifPresent(value -> uriBuilder.queryParam("endDate", value));
        withNetstatInfo.ifPresent(value -> uriBuilder.queryParam("withNetstatInfo", value.toString()));
        withPostgresqlData.ifPresent(value -> uriBuilder.queryParam("withPostgresqlData", value.toString()));
        withLatestDump.ifPresent(value -> uriBuilder.queryParam("withLatestDump", withLatestDump.get().toString()));
        description.ifPresent(value -> uriBuilder.queryParam("description", value));
        nodes.ifPresent(value -> uriBuilder.queryParam("nodes", value));

        // writePath is added on every call, whichever Optionals are present.
        uriBuilder.queryParam("writePath", writePath);

        // All inputs travel in the query string, so the request body is left empty.
        return ServerAdminRestApiHandler.getDefault().post(
                uriBuilder.toUriString(),
                Optional.empty());
    }
}
