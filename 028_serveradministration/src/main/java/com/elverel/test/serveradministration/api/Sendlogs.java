/*
 * Builds a sendlogs request whose options travel as query parameters, posts it with no body
 * through the default ServerAdminRestApiHandler and returns the server's response.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class Sendlogs implements IActionResourceBase {

	@Override
	public String getRelativePath() {
		return "sendlogs";
	}

	public TsmResponse sendlogs(Optional<Integer> jobTimeoutSeconds, Optional<Integer> snapshotId,
			Optional<String> logPackagePath, Optional<String> caseNumber, Optional<String> email) {
		UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());

		// Each option adds its parameter only when present. Empty options are left out, so with
		// all options empty the POST goes to plain sendlogs. Parameters follow call order: a
		// timeout of 600 and case number 12 give sendlogs?jobTimeoutSeconds=600&caseNumber=12.
		jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));
		snapshotId.ifPresent(value -> uriBuilder.queryParam("snapshotId", value));
		logPackagePath.ifPresent(value -> uriBuilder.queryParam("logPackagePath", value.toString()));
		caseNumber.ifPresent(value -> uriBuilder.queryParam("caseNumber", value.toString()));
		email.ifPresent(value -> uriBuilder.queryParam("email", value.toString()));

		return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
	}

}
