/*
 * Publishes datasources and workbooks from local files through the shared DesktopApi singleton.
 * Each method builds a ProjectIdentifier from the given project name, uses the "file" source type,
 * and turns any mismatch in the response into a JUnit assertion failure. A response is returned
 * only when its checks pass.
 */
package com.elverel.test.online.onlineUtils;

import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;
import com.elverel.vizportal.test.serverStateManager.ProjectIdentifier;

import org.junit.Assert;

public class DesktopApiWrapper {

    public static PublishDatasourceResponse publishDatasourceFromFile(
            String projectName,
            String datasourceName,
            String datasourceFileName,
            String tags) {

        ProjectIdentifier projectIdentifier = new ProjectIdentifier(projectName);
        
        // Success is judged only by the returned name matching the requested one exactly
        // (case-sensitive); the response code is not checked here.
        PublishDatasourceResponse publishDatasourceResponse = DesktopApi.getSingletonInstance().publishDatasource(projectIdentifier,
                datasourceName,
                "file", null,
                datasourceFileName,
                tags,
                null);

        Assert.assertEquals("Datasource is not created. " + publishDatasourceResponse.xml, datasourceName, publishDatasourceResponse.datasourceName);
        return publishDatasourceResponse;
    }

    public static PublishWorkbookResponse publishWorkbookFromFile(
    		String projectName, String workbook,
            String tags) {

        ProjectIdentifier projectIdentifier = new ProjectIdentifier(projectName);

        // The single workbook argument is passed as the name and in two further positions, so one
        // value has to serve as the server-side name and as the uploaded file.
        PublishWorkbookResponse response = DesktopApi.getSingletonInstance().publishWorkbook(projectIdentifier,
        		workbook,
                "file", workbook,
                workbook,
                tags,
                null,
                true,
                null, null);

        // Both a 201 code and an exact, case-sensitive name match are required, unlike the
        // datasource method above.
        Assert.assertTrue("Workbook is not created. Error Message:" + response.xml, response.responseCode == 201);
        Assert.assertEquals("Workbook is not created. Error Message:" + response.xml, workbook, response.workbookName);
        return response;
    }
}
