/*
 * Converts a server Datasource view model into a DatasourceFeature for the audit-data subclasses.
 * The name, repository URL (stored as the caption), connection type, file name, server name and
 * extract flag go on the base feature. Hits, refresh, tags, OAuth and workbook ID go into a nested
 * ServerDatasourceFeature, whose published flag comes from isPublished.
 */
package com.elverel.test.tools.auditor;

import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.ServerDatasourceFeature;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;

public abstract class AuditedData {

	protected DatasourceFeature createDatasourceFeatureFromServerDatasource(
			Datasource ds, boolean isPublished) {
		DatasourceFeature dsFeature = new DatasourceFeature();
		ServerDatasourceFeature sDsFeature = new ServerDatasourceFeature();
		dsFeature.setDsName(ds.name);
		dsFeature.setCaption(ds.repositoryUrl);
		dsFeature.setConnectionType(ds.connectionType);
		// ds.connectionDetails is dereferenced directly, so a datasource without connection
		// details throws NullPointerException here.
		dsFeature.setDataFile(ds.connectionDetails.fileName);
		dsFeature.setDbName(ds.connectionDetails.serverName);
		dsFeature.setHasExtracts(ds.hasExtracts);

		sDsFeature.setIsPublished(isPublished);
		sDsFeature.setDescription(ds.description);
		sDsFeature.setHitsOneMonth(ds.hitsLastOneMonthTotal);
		sDsFeature.setHitsTotal(ds.hitsTotal);
		sDsFeature.setLastModified(ds.modifiedAt);
		sDsFeature.setLastRefresh(ds.lastRefreshAt);
		sDsFeature.setRefreshMode(ds.refreshMode);
		sDsFeature.setTags(ds.tags);
		sDsFeature.setConnectionOAuth(ds.connectionOAuth);
		sDsFeature.setServerWorkbookID(ds.workbookId);

		dsFeature.setServerDetails(sDsFeature);
		return dsFeature;
	}

}
