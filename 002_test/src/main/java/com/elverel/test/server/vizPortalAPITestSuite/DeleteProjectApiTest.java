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
 * Performance test that deletes one randomly chosen "ZZZZZZTestProject" project from a page of
 * projects, picked according to the iteration.
 */
public class DeleteProjectApiTest extends VizPortalApiBaseTest {

  protected static Logger s_logger = Logger.getLogger(DeleteProjectApiTest.class);

  /**
   * runSpecificSteps
   * @param siteName name of site to run the test on
   * @param userName name of user to log in as to run the test
   */
  @Override
  protected void runSpecificSteps(final String siteName, final String userName)
      throws Exception {
    try {
      // Get list of site objects
      WebClientResponse<ProjectListViewModel> pResponse =
          m_webClientApi.getProjects(null, m_pagingParams0, null, 0);

      // The first call, made with m_pagingParams0, is used only to read the total project count,
      // which is needed to choose a valid page.
      int numProjects = pResponse.viewModel.totalCount;

      // Pick a startIndex and pageSize based on what iteration the script is running
      PagingParams params = VizPortalPerfHelper.getNextPageParams(
          getNextIteration(), 100, numProjects);

      // Get valid page query
      pResponse =  m_webClientApi.getProjects(null, params, null, 0);

      // Get only test data objects
      boolean testDataExists = VizPortalTestHelper.hasTestProjects(pResponse.viewModel.projects);
      // Deleting is skipped when the page holds no test projects. Without this check the retry
      // loop below would never end.
      if (testDataExists) {
        // Pick an object on the fetched page to delete
        int pageSize = pResponse.viewModel.projects.size();
        // Indices are picked at random, with replacement, until a test project is found. This ends
        // only because testDataExists guarantees at least one match on the page.
        int randIndex = new Random().nextInt(pageSize);
        String projectName = pResponse.viewModel.projects.get(randIndex).name;
        // Only projects whose names start with this prefix are deleted, so non-test content is
        // left alone.
        while (!projectName.startsWith("ZZZZZZTestProject")) {
          randIndex = new Random().nextInt(pageSize);
          projectName = pResponse.viewModel.projects.get(randIndex).name;
        }

        String projectId = pResponse.viewModel.projects.get(randIndex).id.toString();

        // Delete object
        s_logger.info("Deleting project with id:" + projectId);
        deleteProjectApiTest(projectId);

      } else {
        // An empty page or a page without test data is logged, not treated as a failure.
        s_logger.info("No test projects available to delete.");
      }
    } catch (Exception ex) {
      s_logger.error("Failed delete project API tests, exception: " + ex.toString());
      throw ex;
    }
  }

  /**
   * getApiTestName for the logging info
   * @return Returns a simple name of the API test
   */
  @Override
  protected String getApiTestName() {
    return this.getClass().getSimpleName();
  }

  @Override
  protected User getLoginDetails() { return VizPortalTestConfig.getServerAdmin(); }

  /**
   * Delete a project by id
   */
  private void deleteProjectApiTest(String projectId) throws Exception {

    // deleteProjects takes a batch of ids. Here the batch holds exactly one id.
    ArrayList<String> ids = new ArrayList<String>();
    ids.add(projectId);

    m_apiCallTimer = JmeterTimer.start("deleteProjectApi");
    try {
      WebClientResponse<ErrorListViewModel> batchResponse = m_webClientApi.deleteProjects(ids);

      // This helper judges the batch result against the timer; a thrown exception is recorded as a
      // failed sample below.
      VizPortalPerfHelper.processBatchResponse(batchResponse, m_apiCallTimer);
    } catch (Exception e) {
      m_apiCallTimer.stop("Delete project failed", false);
      throw e;
    }
  }

  /**
   * Main class used for standalone execution of the code without the Jmeter.
   * @param args Command line arguments.
   */
  public static void main(String args[]) {
    DeleteProjectApiTest vv = new DeleteProjectApiTest();
    Arguments defaultArgs = new Arguments();
    JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
    vv.setupTest(context);
    vv.runTest(context);
    vv.teardownTest(context);
  }
}
