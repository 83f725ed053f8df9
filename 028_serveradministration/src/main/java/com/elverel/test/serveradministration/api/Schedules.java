/*
 * Gives the entry point for schedule operations at the fixed relative path schedules. It creates
 * ScheduleJob objects for single ids and sends collection-wide GET and POST calls through the
 * default ServerAdminRestApiHandler.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class Schedules implements IServerAdminRestEntity {

	@Override
	public String getRelativePath() {
		return "schedules";
	}

	public ScheduleJob scheduleJob(String id) {
		// Only builds the object, so no request is sent until one of its methods runs.
		return new ScheduleJob(this, id);
	}

	public TsmResponse queryAll(String version) {
		// Version 3 gives the GET path schedules/3.
		UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath() + "/" + version);
		return ServerAdminRestApiHandler.getDefault().get(uriBuilder.toUriString());
	}

	public void promote() {
		ServerAdminRestApiHandler.getDefault().post(getRelativePath() + "/promote", Optional.empty());
	}

	public void revert() {
		ServerAdminRestApiHandler.getDefault().post(getRelativePath() + "/revert", Optional.empty());
	}

	public TsmResponse diff(String fromVersion, String toVersion) {
		// Each pathSegment call adds one segment, so fromVersion 1 and toVersion 2 give
		// schedules/1/diff/2.
		UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath()).pathSegment(fromVersion)
				.pathSegment("diff").pathSegment(toVersion);
		return ServerAdminRestApiHandler.getDefault().get(uriBuilder.toUriString());
	}
}
