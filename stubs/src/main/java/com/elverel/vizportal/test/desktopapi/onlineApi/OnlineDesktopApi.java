// Stands in for the product's portal client library: the desktop publishing API client of a hosted
// site, which adds publish checks, sign-out and deletes to DesktopApi (same protocol).
package com.elverel.vizportal.test.desktopapi.onlineApi;

import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApiResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.serverStateManager.ProjectIdentifier;

import java.io.File;

public class OnlineDesktopApi extends DesktopApi
{
    protected OnlineDesktopApi()
    {
    }

    public static OnlineDesktopApi getNewInstance()
    {
        return new OnlineDesktopApi();
    }

    public PublishDatasourceResponse publishDatasource(ProjectIdentifier project, String name, String description,
            String uploadType, String comment, String fileName, String tags, Boolean overwrite)
    {
        return publishDatasource(project.name, name, description, uploadType, comment, fileName, tags, overwrite);
    }

    /**
     * Asks whether the workbook file could be published as given (project there, name free or
     * overwrite set) without uploading it: 200 when it could.
     */
    public WorkbookPublishCheckResponse publishWorkbookcheck(String projectName, String name, String uploadType,
            String comment, String fileName, String tags, boolean overwrite)
    {
        File file = resolve(fileName, true);
        return send(new WorkbookPublishCheckResponse(), "publishWorkbookCheck",
                publishQuery(projectName, name, uploadType, comment, file, tags, overwrite, null, null, null), null);
    }

    public DatasourcePublishCheckResponse publishDatasourcecheck(String projectName, String name, String uploadType,
            String comment, String fileName, String tags, boolean overwrite)
    {
        File file = resolve(fileName, false);
        return send(new DatasourcePublishCheckResponse(), "publishDatasourceCheck",
                publishQuery(projectName, name, uploadType, comment, file, tags, overwrite, null, null, null), null);
    }

    public DesktopApiResponse logout()
    {
        return send(new DesktopApiResponse(), "logout", query(), null);
    }

    /**
     * Deletes the workbook of this name in the project; 404 when there is none.
     */
    public DesktopApiResponse deleteWorkbook(String name, String projectName)
    {
        return send(new DesktopApiResponse(), "deleteWorkbook", query("name", name, "project", projectName), null);
    }

    public DesktopApiResponse deleteDatasource(String name, String projectName)
    {
        return send(new DesktopApiResponse(), "deleteDatasource", query("name", name, "project", projectName), null);
    }
}
