package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;

import java.util.ArrayList;
import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Selects a page of projects by the iteration and deletes a random project from it with prefix
 * ZZZZZZTestProject.
 * This test is only designed to delete projects created through the test framework. 
 */
public class DeleteProjectApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(DeleteProjectApiTest.class);

    /**
     * Reads the project total, fetches a page picked from the iteration with a page size of 100,
     * and deletes a random ZZZZZZTestProject project from that page.
     */
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        try {
            //Lookup the current number of projects to provide a paging param that will give a 
            // random set of projects to choose from each api call
            WebClientResponse<ProjectListViewModel> pResponse =
                    m_webClientApi.getProjects(null, m_pagingParams0, null, 0);
            int numProjects = pResponse.viewModel.totalCount;

            // The page size is fixed at 100 while numProjects is passed as the total. With 250
            // projects the returned page holds at most 100 entries.
            PagingParams params = VizPortalPerfHelper.getNextPageParams(
                    getNextIteration(), 100, numProjects);
            pResponse =
                    m_webClientApi.getProjects(null, params, null, 0);

            boolean testDataExists = VizPortalTestHelper.hasTestProjects(pResponse.viewModel.projects);
            if (testDataExists) {
            	//randomly select a project to test an index access
                int randIndex = new Random().nextInt(pResponse.viewModel.projects.size());
                String projectName = pResponse.viewModel.projects.get(randIndex).name;
                // The loop ends only once a name with the test prefix is drawn. The
                // hasTestProjects check above guarantees the page has at least one such project.
                while (!projectName.startsWith("ZZZZZZTestProject")) {
                    //if this project does not have a prefix for test projects then select another
                    // and again check for the correct prefix.
                    randIndex = new Random().nextInt(pResponse.viewModel.projects.size());
                    projectName = pResponse.viewModel.projects.get(randIndex).name;
                }
                String projectId = pResponse.viewModel.projects.get(randIndex).id.toString();
                s_logger.info("Deleting project with id:" + projectId);
                deleteProjectApiTest(projectId);
            } else {
                s_logger.info("No test projects available to delete.");
            }

            return;
        }
        catch (Exception ex) {
            s_logger.error("Failed delete project API tests, exception: " + ex.toString());
            throw ex;
        }
    }

    @Override
    protected String getApiTestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getDebugUser();
    }

    /**
     * Sends the id as a one-element batch delete and times the call under "deleteProjectApi". On
     * an exception the timer is marked failed and the exception is rethrown.
     */
    private void deleteProjectApiTest(String projectId) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(projectId);
        m_apiCallTimer = JmeterTimer.start("deleteProjectApi");
        try {
            WebClientResponse<ErrorListViewModel> batchResponse =
                    m_webClientApi.deleteProjects(ids);
            VizPortalPerfHelper.processBatchResponse(batchResponse, m_apiCallTimer);
        } catch (Exception e) {
            m_apiCallTimer.stop("Delete project failed", false);
            throw e;
        }
    }

    public static void main(String[] args) {
        DeleteProjectApiTest vv = new DeleteProjectApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
