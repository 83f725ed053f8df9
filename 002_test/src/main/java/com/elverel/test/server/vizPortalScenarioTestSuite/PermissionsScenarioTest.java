/*
 * Runs a JMeter Java-sampler scenario that, as the next site admin, lists views, projects,
 * workbooks and datasources. For each kind it fetches up to ten items one by one, timing each
 * call, and then requests the explicit permissions for the fetched ids of that kind. One id list
 * is shared by all four groups and cleared between them. Each group's scenario timer is handed to
 * the permissions helper along with the response.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ExplicitPermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedIds;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class PermissionsScenarioTest extends VizPortalPerfBaseTest
{
    protected static Logger s_logger = Logger.getLogger(PermissionsScenarioTest.class);

    /**
     * Reassigned at the start of each of the four groups.
     */
    private JmeterTimer m_scenarioTimer = null;

    /**
     * Create a web client and send an API request.
     * 
     * @param context
     *            context about the test
     * @return SampleResult object about the performance test
     */
    @Override
    public SampleResult runTest(final JavaSamplerContext context)
    {
        // Times the whole run; the stopped timer becomes the sample result, marked success or
        // failure.
        JmeterTimer testTimer = JmeterTimer.start(PermissionsScenarioTest.class.toString());
        User ld = VizPortalTestConfig.getNextSiteAdmin();
        try
        {
            // An empty site name is passed to the base login helper.
            loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword());
            String msg = String.format("Successfully finished PermissionsScenarioTest  SiteName: %s; userName: %s;", "", ld.getName());
            return testTimer.stop(msg, true);
        }
        catch (Exception ex)
        {
            // Exceptions are logged and turned into a failed sample rather than rethrown.
            String msg = String.format("Failed PermissionsScenarioTest  SiteName: %s; userName: %s;", "", ld.getName());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName()
    {
        return ("PermissionsScenarioTest");
    }

    /**
     * Groups run in fixed order: views, projects, workbooks, datasources. Each list request runs
     * before its scenario timer starts, so the list call is not part of the scenario time.
     */
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        // Reused for every group; intIDs.get(i) in each loop relies on the list being empty when
        // the loop starts, which is why it is cleared after each permissions call.
        ArrayList<Integer> intIDs = new ArrayList<Integer>();
        
        // Views 
        WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(null, m_pagingParams30, null, 0);
        int totalContentItems = viewsResponse.viewModel.totalCount;
        // At most ten items: a total of 25 selects 10, a total of 4 selects 4, and 0 skips the
        // loop but still sends a permissions request with no ids.
        int countToSelect = ((totalContentItems > 10) ? 10 : totalContentItems);
        m_scenarioTimer = JmeterTimer.start("ViewsPermissionsScenario");
        for (int i=0; i < countToSelect; i++)
        {
            intIDs.add(viewsResponse.viewModel.views.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetView");
            // The response is not checked; the call timer is stopped as successful whenever
            // getView returns without throwing.
            m_webClientApi.getView(intIDs.get(i).toString(), 0);   
            m_apiCallTimer.stop("getView successful", true);
        }
        callPermsAndProcessResponse(TypedId.TypedIdType.view, intIDs, m_scenarioTimer);
        intIDs.clear();

        // Projects
        WebClientResponse<ProjectListViewModel> pResponse = m_webClientApi.getProjects(null, m_pagingParams30, null, 0);
        totalContentItems = pResponse.viewModel.totalCount;
        countToSelect = ((totalContentItems > 10) ? 10 : totalContentItems);
        m_scenarioTimer = JmeterTimer.start("ProjectsPermissionsScenario");
        for (int i=0; i < countToSelect; i++)
        {
            intIDs.add(pResponse.viewModel.projects.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetProject");
            m_webClientApi.getProject(intIDs.get(i).toString(), 0);
            m_apiCallTimer.stop("GetProject successful", true);
        }
        callPermsAndProcessResponse(TypedId.TypedIdType.project, intIDs, m_scenarioTimer);
        intIDs.clear();

        // Workbooks
        WebClientResponse<WorkbookListViewModel> wResponse = m_webClientApi.getWorkbooks(null, m_pagingParams30, null, 0);
        totalContentItems = wResponse.viewModel.totalCount;
        countToSelect = ((totalContentItems > 10) ? 10 : totalContentItems);
        m_scenarioTimer = JmeterTimer.start("WorkbooksPermissionsScenario");
        for (int i=0; i < countToSelect; i++)
        {
            intIDs.add(wResponse.viewModel.workbooks.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetWorkbook");
            m_webClientApi.getWorkbook(intIDs.get(i).toString(), 0);
            m_apiCallTimer.stop("GetWorkbook successful", true);
        }
        callPermsAndProcessResponse(TypedId.TypedIdType.workbook, intIDs, m_scenarioTimer);
        intIDs.clear();

        // Datasources
        WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(m_dsParams, m_pagingParams30, null, 0);
        totalContentItems = dsResponse.viewModel.totalCount;
        countToSelect = ((totalContentItems > 10) ? 10 : totalContentItems);
        m_scenarioTimer = JmeterTimer.start("DataSourcesPermissionsScenario");
        for (int i=0; i < countToSelect; i++)
        {
            intIDs.add(dsResponse.viewModel.datasources.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetDatasource");
            m_webClientApi.getDataSource(intIDs.get(i).toString(), false, 0);   
            m_apiCallTimer.stop("GetDatasource successful", true);
        }
        // No clear follows the last group, since the list is not used again.
        callPermsAndProcessResponse(TypedId.TypedIdType.datasource, intIDs, m_scenarioTimer);
    }

    /**
     * Wraps the kind and the id list into one TypedIds request and passes the response, with the
     * group's scenario timer, to the helper; the caller clears this same list object right after
     * this returns.
     */
    private void callPermsAndProcessResponse(TypedId.TypedIdType type, ArrayList<Integer> ids, JmeterTimer timer) throws Exception
    {
        TypedIds typeIds = new TypedIds();
        typeIds.type = type;
        typeIds.ids = ids;
        WebClientResponse<ExplicitPermissionListViewModel> expResponse = m_webClientApi.getExplicitPermissions(typeIds);
        VizPortalPerfHelper.processExplicitPermsResponse(expResponse, timer);
    }

    /**
     * Runs the scenario outside JMeter with an empty argument set, calling setup, run and teardown
     * in that order.
     */
    public static void main(String[] args)
    {
        PermissionsScenarioTest vv = new PermissionsScenarioTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
