/*
 * A JMeter Java sampler that logs in as the next site admin and times explicit-permission lookups
 * for four content types: views, projects, workbooks and data sources. runSpecificSteps handles
 * the types one after another in the same pattern. It lists the first page, keeps at most ten ids,
 * fetches each item individually under its own API timer, and then asks for explicit permissions
 * on that batch through callPermsAndProcessResponse. One ArrayList of ids and the m_scenarioTimer
 * field are reused across the four types. Because of that, the list is cleared and the timer
 * restarted before each type.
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

public class PermissionsScenarioTest extends VizPortalPerfBaseTest {
    protected static Logger s_logger = Logger.getLogger(PermissionsScenarioTest.class);

    /**
     * The timer is restarted for each content type before its item fetches begin. It is never
     * stopped in this class; instead it is handed to processExplicitPermsResponse together with
     * the permissions response.
     */
    private JmeterTimer m_scenarioTimer = null;

    @Override
    public SampleResult runTest(JavaSamplerContext context) {

        final JmeterTimer testTimer = JmeterTimer.start(PermissionsScenarioTest.class.toString());

        final User user = VizPortalTestConfig.getNextSiteAdmin();

        try {
            loginToVizPortalAndRunTest("", // default site
                    user.getName(), user.getPassword());

            final String msg = String.format("Successfully finished PermissionsScenarioTest  SiteName: %s; userName: %s;",
                    "", user.getName());

            // The result is held in a local only to be returned; the failure path returns
            // stop(msg, false) directly.
            final SampleResult result = testTimer.stop(msg, true);

            return result;
        } catch (final Exception ex) {
            final String msg = String.format("Failed PermissionsScenarioTest  SiteName: %s; userName: %s;",
                    "", user.getName());

            s_logger.error(msg, ex);

            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName() {
        return "PermissionsScenarioTest";
    }

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        ArrayList<Integer> intIDs = new ArrayList<Integer>();
        int countToSelect;

        WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(null, m_pagingParams30, null, 0);
        int totalContentItems = viewsResponse.viewModel.totalCount;
        // This caps the batch at ten: 4 views give 4, and 25 views give 10. The loop reads indexes
        // below countToSelect from the first page only, so it relies on that page holding at least
        // that many items.
        countToSelect = totalContentItems > 10 ? 10 : totalContentItems;

        m_scenarioTimer = JmeterTimer.start("ViewsPermissionsScenario");
        for (int i = 0; i < countToSelect; i++) {
            intIDs.add(viewsResponse.viewModel.views.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetView");
            // intIDs.get(i) is the id just added, because the list is empty when each loop starts.
            m_webClientApi.getView(intIDs.get(i).toString(), 0);
            // The getView response is discarded; only the call's duration is recorded.
            m_apiCallTimer.stop("getView successful", true);
        }

        // The batch holds at most ten view ids; with zero views the permissions call is still made
        // with an empty list.
        callPermsAndProcessResponse(TypedId.TypedIdType.view, intIDs, m_scenarioTimer);

        // perms call for projects
        intIDs.clear();
        // Clearing intIDs before this call is required, or the project permissions request would
        // also carry the view ids.
        WebClientResponse<ProjectListViewModel> pResponse = m_webClientApi.getProjects(null, m_pagingParams30, null, 0);
        totalContentItems = pResponse.viewModel.totalCount;
        countToSelect = totalContentItems > 10 ? 10 : totalContentItems;

        m_scenarioTimer = JmeterTimer.start("ProjectsPermissionsScenario");
        for (int i = 0; i < countToSelect; i++) {
            intIDs.add(pResponse.viewModel.projects.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetProject");
            m_webClientApi.getProject(intIDs.get(i).toString(), 0);
            m_apiCallTimer.stop("GetProject successful", true);
        }

        callPermsAndProcessResponse(TypedId.TypedIdType.project, intIDs, m_scenarioTimer);

        // perms call for workbooks
        intIDs.clear();
        WebClientResponse<WorkbookListViewModel> wResponse = m_webClientApi.getWorkbooks(null, m_pagingParams30, null, 0);
        totalContentItems = wResponse.viewModel.totalCount;
        countToSelect = totalContentItems > 10 ? 10 : totalContentItems;

        m_scenarioTimer = JmeterTimer.start("WorkbooksPermissionsScenario");
        for (int i = 0; i < countToSelect; i++) {
            intIDs.add(wResponse.viewModel.workbooks.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetWorkbook");
            m_webClientApi.getWorkbook(intIDs.get(i).toString(), 0);
            m_apiCallTimer.stop("GetWorkbook successful", true);
        }

        callPermsAndProcessResponse(TypedId.TypedIdType.workbook, intIDs, m_scenarioTimer);

        // perms call for datasources
        intIDs.clear();
        // Unlike the other three listings, data sources are listed with the inherited m_dsParams
        // filter, so totalCount and the first page reflect that filter.
        WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(m_dsParams, m_pagingParams30, null, 0);
        totalContentItems = dsResponse.viewModel.totalCount;
        countToSelect = totalContentItems > 10 ? 10 : totalContentItems;

        m_scenarioTimer = JmeterTimer.start("DataSourcesPermissionsScenario");
        for (int i = 0; i < countToSelect; i++) {
            intIDs.add(dsResponse.viewModel.datasources.get(i).id);
            m_apiCallTimer = JmeterTimer.start("GetDatasource");
            m_webClientApi.getDataSource(intIDs.get(i).toString(), false, 0);
            m_apiCallTimer.stop("GetDatasource successful", true);
        }

        callPermsAndProcessResponse(TypedId.TypedIdType.datasource, intIDs, m_scenarioTimer);
    }

    private void callPermsAndProcessResponse(TypedId.TypedIdType type, ArrayList<Integer> ids, JmeterTimer timer) throws Exception {
        // TypedIds.ids is given the caller's list itself, not a copy. The callers clear that list
        // only after this method returns.
        TypedIds typeIds = new TypedIds();
        typeIds.type = type;
        typeIds.ids = ids;

        WebClientResponse<ExplicitPermissionListViewModel> expResponse = m_webClientApi.getExplicitPermissions(typeIds);
        VizPortalPerfHelper.processExplicitPermsResponse(expResponse, timer);
    }

    /**
     * Runs setup, the test and teardown with empty Arguments so the scenario can be executed
     * outside JMeter.
     */
    public static void main(String[] args) {
        PermissionsScenarioTest vv = new PermissionsScenarioTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
