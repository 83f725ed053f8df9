/*
 * Collects the published datasources of the audited server as DatasourceFeatures, along with the
 * list of projects. A static flag records whether the server has already been audited in the
 * current run, and every instance shares that flag.
 */
package com.elverel.test.tools.auditor;

import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.webapiutility.WebAPIUtility;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuditedServerData extends AuditedData {
	private List<DatasourceFeature> m_serverDatasources;
	private List<Project> m_projects;
	private static boolean s_serverAuditedThisRun;


	public AuditedServerData(){
		m_serverDatasources = new ArrayList<>();
		m_projects = new ArrayList<>();

	}

	/**
	 * Callers get a read-only view; the list grows only through addPublishedDatasources.
	 */
	public List<DatasourceFeature>  getPublishedDatasources(){
		return Collections.unmodifiableList(m_serverDatasources);
	}

	public List<Project> getProjects(){
		return m_projects;
	}

	public void setProjects(List<Project> projects){
		m_projects = projects;
	}

	public void addPublishedDatasources(WebAPIUtility webAPI) {
		// Same fetch as AuditedWorkbookData.addServerEmbeddedDatasources, but with a null workbook
		// ID and isPublished true. A null result leaves the list unchanged, and each call appends,
		// so two calls list every datasource twice.
		List<Datasource> publishedDSLists = webAPI.getDatasourcesByWorkbookID(null);
		if(publishedDSLists != null){
			for(int i = 0; i < publishedDSLists.size(); i++){
				Datasource ds = publishedDSLists.get(i);
				DatasourceFeature dsFeature =
						createDatasourceFeatureFromServerDatasource(ds, true);
				m_serverDatasources.add(dsFeature);
			}
		}
	}

	public static boolean serverAuditedThisRun() {
		return s_serverAuditedThisRun;
	}

	public static void setServerAuditedThisRun(boolean serverAuditedThisRun) {
		s_serverAuditedThisRun = serverAuditedThisRun;
	}

}
