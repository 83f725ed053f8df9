package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.PreflightCheckParametersType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Runs the preflight check, with an optional job timeout sent as a query parameter.
 */
public class PreflightCheck implements IActionResourceBase {

    public PreflightCheck() {
    }

    @Override
    public String getRelativePath() {
        return "preflight-check";
    }

    /**
     * This API triggers the preflight check.
     *
     * @param jobTimeoutSeconds
     *            job runner job timeout, in seconds. Empty gives default.
     * @param preflightCheckParametersType
     *            preflightCheckParametersType contains information required by the preflight check
     * @return The result of the preflight check.
     */
    public TsmResponse post(Optional<Integer> jobTimeoutSeconds, PreflightCheckParametersType preflightCheckParametersType) {

        // The builder leaves the relative path as it is and adds only the parameters that are
        // given.
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // When empty, no jobTimeoutSeconds parameter is sent, so the server default applies; e.g.
        // 600 gives "preflight-check?jobTimeoutSeconds=600".
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));

        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setPreflightCheckParameters(preflightCheckParametersType);
        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.of(tsmRequest));
    }

}
