/*
 * Measures permission-related portal calls as a JMeter Java sampler. It selects users from
 * configured groups and lists writable projects. Then, for views, projects, workbooks and
 * published data sources in the configured projects, it times each item's actions call, its
 * single-item call and an effective permissions query for the selected users. The call count and
 * both id lists come from sampler parameters read in setupTest, and the call count also builds the
 * paging params used by every list request. runTest signs in a user of any role and converts any
 * exception into a failed sample.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.google.common.collect.Lists;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedIds;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * 1)   Get UserIds by user group
 * 2)   Get writeable projects
 * 3)   For views / projects / workbooks / datasources in the test projects, get their capabilities,
 *      the item itself and the effective permissions of the selected users
 */
public class EffectivePermissionsScenarioTest extends VizPortalPerfBaseTest{

    protected static Logger s_logger = Logger.getLogger(EffectivePermissionsScenarioTest.class);
    
    /**
     * Defaults to one until setupTest overrides it. It bounds how many items are selected per type
     * and how many times the writable projects call repeats.
     */
    private int m_callCount = 1;
    /**
     * Built from the default count, because m_callCount is declared and initialized first;
     * initialize rebuilds it whenever CallCount is supplied, so the two stay in step.
     */
    private PagingParams m_pagingParams = new PagingParams(0, m_callCount);
    /**
     * Group ids stay strings because they go straight into an IN filter clause.
     */
    private List<String> m_testUserGroupIds = Lists.newArrayList("1");
    /**
     * Project ids feed both an id filter for projects and a projectId filter for views, workbooks
     * and data sources.
     */
    private List<String> m_testProjectIds = Lists.newArrayList("1");
    
    protected final static String ARG_NAME_CALL_COUNT = "CallCount";
    protected final static String ARG_NAME_TEST_USER_GROUP_IDS = "TestUserGroupIds";
    protected final static String ARG_NAME_TEST_PROJECT_IDS = "TestProjectIds";
    
    @Override
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        // Each default value is a JMeter variable reference such as ${CallCount}, so the test plan
        // supplies the real value.
        defaultParameters.addArgument(ARG_NAME_CALL_COUNT, "${" + ARG_NAME_CALL_COUNT + "}");
        defaultParameters.addArgument(ARG_NAME_TEST_USER_GROUP_IDS, "${" + ARG_NAME_TEST_USER_GROUP_IDS + "}");
        defaultParameters.addArgument(ARG_NAME_TEST_PROJECT_IDS, "${" + ARG_NAME_TEST_PROJECT_IDS + "}");
        return defaultParameters;
    }
    
    @Override
    public void setupTest(JavaSamplerContext context) {
        super.setupTest(context);
        
        // Parameters are read after the base setup, and any that are absent keep the field
        // defaults.
        initialize(context);
    }
    
    private void initialize(JavaSamplerContext context) {
        if (null != context.getParameter(ARG_NAME_CALL_COUNT)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, which aborts
            // setup.
            m_callCount = Integer.parseInt(context.getParameter(ARG_NAME_CALL_COUNT));
            m_pagingParams = new PagingParams(0, m_callCount);
        }
        
        if (null != context.getParameter(ARG_NAME_TEST_USER_GROUP_IDS)) {
            // Only the whole string is trimmed, not each element: " 3, 7 " splits into "3" and "
            // 7".
            m_testUserGroupIds = Lists.newArrayList(context.getParameter(ARG_NAME_TEST_USER_GROUP_IDS).trim().split(","));
        }
        
        if (null != context.getParameter(ARG_NAME_TEST_PROJECT_IDS)) {
            m_testProjectIds = Lists.newArrayList(context.getParameter(ARG_NAME_TEST_PROJECT_IDS).trim().split(","));
        }
    }
    
    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        JmeterTimer testTimer = JmeterTimer.start(EffectivePermissionsScenarioTest.class.toString());

        String siteName = "";
        // Unlike the data source scenario, this one accepts a user of any role.
        User testUser = VizPortalTestConfig.getNextUserAnyRole();
        try {
            loginToVizPortalAndRunTest(siteName, testUser.getName(), testUser.getPassword());

            String msg = String.format(
                        "Successfully finished EffectivePermissionsScenarioTest  SiteName: %s; userName: %s;",
                        siteName,
                        testUser.getName());
            return testTimer.stop(msg, true);

        } catch (Exception ex) {
            // The failure message leaves out the exception text, which appears only in the logged
            // stack trace.
            String msg = String.format(
                    "Failed EffectivePermissionsScenarioTest  SiteName: %s; userName: %s;",
                    siteName,
                    testUser.getName());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName() {
        return "EffectivePermissionsScenarioTest";
    }

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The selected user ids are collected once and reused for every effective permissions
        // query below.
        List<Integer> userIds = new ArrayList<Integer>();
        
        List<FilterClause> userFilterClauses = new ArrayList<FilterClause>();
        userFilterClauses.add(new FilterClause("groupIds", FilterClause.Operator.IN, m_testUserGroupIds));
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(new FilterParams(FilterParams.OperatorAndOr.AND, userFilterClauses), m_pagingParams, null, 0);
        int totalContentItems = uResponse.viewModel.totalCount;
        // Caps the selection at the smaller of totalCount and the call count: 5 users with a count
        // of 3 selects 3, and 2 users selects 2, so get(i) never asks for more items than the
        // server reports.
        int countToSelect = (totalContentItems < m_callCount) ? totalContentItems : m_callCount;
        for (int i = 0; i < countToSelect; i++) {
            userIds.add(uResponse.viewModel.users.get(i).id);
        }

        // Repeats the same unfiltered writable projects call m_callCount times and discards each
        // response.
        for (int i = 0; i < m_callCount; i++) {
            m_apiCallTimer = JmeterTimer.start("GetResourcesWhichUserHasCap");
            m_webClientApi.getWritableProjects(null, m_pagingParams, null, 0);
            // This stop runs only if the call returned; an exception skips it and leaves
            // runSpecificSteps.
            m_apiCallTimer.stop("GetResourcesWhichUserHasCap successful", true);
        }
        
        // projectFilterClauses matches projects by their own id, while contentFilterClauses
        // matches content by projectId; both use the configured project ids.
        List<FilterClause> projectFilterClauses = new ArrayList<FilterClause>();
        projectFilterClauses.add(new FilterClause("id", FilterClause.Operator.IN, m_testProjectIds));
        
        List<FilterClause> contentFilterClauses = new ArrayList<FilterClause>();
        contentFilterClauses.add(new FilterClause("projectId", FilterClause.Operator.IN, m_testProjectIds));
        
        WebClientResponse<ViewListViewModel> vResponse = m_webClientApi.getViews(new FilterParams(FilterParams.OperatorAndOr.AND, contentFilterClauses), m_pagingParams, null, 0);
        totalContentItems = vResponse.viewModel.totalCount;
        countToSelect = (totalContentItems < m_callCount) ? totalContentItems : m_callCount;
        for (int i = 0; i < countToSelect; i++) {
            String viewId = vResponse.viewModel.views.get(i).id.toString();
            // A TypedIds holding only this view's id limits the permissions query to one item.
            TypedIds typeIds = new TypedIds();
            typeIds.type = TypedId.TypedIdType.view;
            // The id is parsed back to an int from its string form; a non-numeric id would throw
            // NumberFormatException.
            typeIds.ids = Collections.singletonList(Integer.parseInt(viewId));
            m_apiCallTimer = JmeterTimer.start("GetCapabilitiesForResource_View");
            // The three timed calls for each item run in a fixed order: actions, then the item
            // itself, then effective permissions for all selected users.
            m_webClientApi.getViewActions(viewId, 0);
            m_apiCallTimer.stop("GetCapabilitiesForResource_View successful", true);
            
            m_apiCallTimer = JmeterTimer.start("CheckUserHasCapForResource_View");
            m_webClientApi.getView(viewId, 0);
            m_apiCallTimer.stop("CheckUserHasCapForResource_View successful", true);
            
            m_apiCallTimer = JmeterTimer.start("GetEffectivePermissions_View");
            m_webClientApi.getEffectivePermissions(userIds, typeIds);
            m_apiCallTimer.stop("GetEffectivePermissions_View successful", true);
        }
        
        // Projects use the id filter rather than projectId, so the configured projects themselves
        // are the items checked.
        WebClientResponse<ProjectListViewModel> pResponse = m_webClientApi.getProjects(new FilterParams(FilterParams.OperatorAndOr.AND, projectFilterClauses), m_pagingParams, null, 0);
        totalContentItems = pResponse.viewModel.totalCount;
        countToSelect = (totalContentItems < m_callCount) ? totalContentItems : m_callCount;
        for (int i = 0; i < countToSelect; i++) {
            String projectId = pResponse.viewModel.projects.get(i).id.toString();
            TypedIds typeIds = new TypedIds();
            typeIds.type = TypedId.TypedIdType.project;
            typeIds.ids = Collections.singletonList(Integer.parseInt(projectId));
            m_apiCallTimer = JmeterTimer.start("GetCapabilitiesForResource_Project");
            m_webClientApi.getProjectActions(projectId, 0);
            m_apiCallTimer.stop("GetCapabilitiesForResource_Project successful", true);
            
            m_apiCallTimer = JmeterTimer.start("CheckUserHasCapForResource_Project");
            m_webClientApi.getProject(projectId, 0);
            m_apiCallTimer.stop("CheckUserHasCapForResource_Project successful", true);
            
            m_apiCallTimer = JmeterTimer.start("GetEffectivePermissions_Project");
            m_webClientApi.getEffectivePermissions(userIds, typeIds);
            m_apiCallTimer.stop("GetEffectivePermissions_Project successful", true);
        }
        
        // Workbooks reuse the same projectId filter list as views.
        WebClientResponse<WorkbookListViewModel> wResponse = m_webClientApi.getWorkbooks(new FilterParams(FilterParams.OperatorAndOr.AND, contentFilterClauses), m_pagingParams, null, 0);
        totalContentItems = wResponse.viewModel.totalCount;
        countToSelect = (totalContentItems < m_callCount) ? totalContentItems : m_callCount;
        for (int i = 0; i < countToSelect; i++) {
            String workbookId = wResponse.viewModel.workbooks.get(i).id.toString();
            TypedIds typeIds = new TypedIds();
            typeIds.type = TypedId.TypedIdType.workbook;
            typeIds.ids = Collections.singletonList(Integer.parseInt(workbookId));
            m_apiCallTimer = JmeterTimer.start("GetCapabilitiesForResource_Workbook");
            m_webClientApi.getWorkbookActions(workbookId, 0);
            m_apiCallTimer.stop("GetCapabilitiesForResource_Workbook successful", true);
            
            m_apiCallTimer = JmeterTimer.start("CheckUserHasCapForResource_Workbook");
            m_webClientApi.getWorkbook(workbookId, 0);
            m_apiCallTimer.stop("CheckUserHasCapForResource_Workbook successful", true);
            
            m_apiCallTimer = JmeterTimer.start("GetEffectivePermissions_Workbook");
            m_webClientApi.getEffectivePermissions(userIds, typeIds);
            m_apiCallTimer.stop("GetEffectivePermissions_Workbook successful", true);
        }
        
        List<FilterClause> dsFilterClauses = new ArrayList<FilterClause>();
        dsFilterClauses.add(new FilterClause("projectId", FilterClause.Operator.IN, m_testProjectIds));
        // The isPublished clause is AND-combined with the project filter, so only published data
        // sources in the test projects are selected.
        dsFilterClauses.add(new FilterClause("isPublished", FilterClause.Operator.EQUALS, "true"));
        WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(new FilterParams(FilterParams.OperatorAndOr.AND, dsFilterClauses), m_pagingParams, null, 0);
        totalContentItems = dsResponse.viewModel.totalCount;
        countToSelect = (totalContentItems < m_callCount) ? totalContentItems : m_callCount;
        for (int i = 0; i < countToSelect; i++) {
            String datasourceId = dsResponse.viewModel.datasources.get(i).id.toString();
            TypedIds typeIds = new TypedIds();
            typeIds.type = TypedId.TypedIdType.datasource;
            typeIds.ids = Collections.singletonList(Integer.parseInt(datasourceId));
            m_apiCallTimer = JmeterTimer.start("GetCapabilitiesForResource_Datasource");
            m_webClientApi.getDataSourceActions(datasourceId, false, 0);
            m_apiCallTimer.stop("GetCapabilitiesForResource_Datasource successful", true);
            
            m_apiCallTimer = JmeterTimer.start("CheckUserHasCapForResource_Datasource");
            m_webClientApi.getDataSource(datasourceId, false, 0);
            m_apiCallTimer.stop("CheckUserHasCapForResource_Datasource successful", true);
            
            m_apiCallTimer = JmeterTimer.start("GetEffectivePermissions_Datasource");
            m_webClientApi.getEffectivePermissions(userIds, typeIds);
            m_apiCallTimer.stop("GetEffectivePermissions_Datasource successful", true);
        }
    }
    
    public static void main(String[] args) {
        EffectivePermissionsScenarioTest test = new EffectivePermissionsScenarioTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        // A VizPortalScenarioSetup run goes first with the same empty context, before this test's
        // own setup, run and teardown.
        VizPortalScenarioSetup setupTest = new VizPortalScenarioSetup();
        setupTest.runTest(context);
        test.setupTest(context);
        test.runTest(context);
        test.teardownTest(context);
    }
}
