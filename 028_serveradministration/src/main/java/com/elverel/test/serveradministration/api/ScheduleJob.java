/*
 * Represents one schedule job, addressed by its id under a Schedules parent, and sends each of its
 * REST calls through the shared default ServerAdminRestApiHandler. The id is the sub-path used for
 * the inherited relative path. Delete, update, suspend and resume act on that path or append an
 * action name to it, while query builds its own path with a version segment.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.ScheduleInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class ScheduleJob extends SubResource {

	private String m_id;

	public ScheduleJob(Schedules parent, String id) {
		super(parent);
		m_id = id;
	}

	@Override
	protected String getSubpath() {
		return m_id;
	}

	/**
	 * Puts the version between the parent path and the id, so with a Schedules parent, version 2
	 * and id 7 the GET path is schedules/2/7.
	 */
	public TsmResponse query(String version) {
		return ServerAdminRestApiHandler.getDefault().get(m_parent.getRelativePath() + "/" + version + "/" + m_id);
	}

	public void delete() {
		ServerAdminRestApiHandler.getDefault().delete(getRelativePath());
	}

	public void update(ScheduleInfoType scheduleInfo) {
		TsmRequest req = new TsmRequest();
		req.setScheduleInfo(scheduleInfo);
		// The schedule info goes in a new request body, while suspend and resume post with no
		// body.
		ServerAdminRestApiHandler.getDefault().post(getRelativePath() + "/update", Optional.of(req));
	}

	public void suspend() {
		ServerAdminRestApiHandler.getDefault().post(getRelativePath() + "/suspend", Optional.empty());
	}

	public void resume() {
		ServerAdminRestApiHandler.getDefault().post(getRelativePath() + "/resume", Optional.empty());
	}
}
