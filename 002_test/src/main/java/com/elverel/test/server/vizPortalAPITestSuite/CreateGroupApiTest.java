package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Performance test that creates a group as a site admin, then waits until the new group can be
 * found through SOLR. Each phase is timed by its own JMeter timer.
 */
public class CreateGroupApiTest extends VizPortalApiBaseTest {

  protected static Logger s_logger = Logger.getLogger(CreateGroupApiTest.class);

  /**
   * runSpecificSteps
   * @param siteName name of site to run the test on
   * @param userName name of user to log in as to run the test
   */
  @Override
  protected void runSpecificSteps(final String siteName, final String userName)
      throws Exception {
    try {
      // create group
      WebClientResponse<CreateResultViewModel> cResponse = createGroupApiTest();

      // get group
      getGroupApiTest(cResponse);

    } catch (Exception ex) {
      // The exception is logged and rethrown, so the sampler run still fails and the original
      // exception reaches the caller.
      s_logger.error("Failed one of the group API tests " + ex.toString());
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
  protected User getLoginDetails(){
    // Creating groups requires a site admin, so each run takes the next configured site admin.
    return VizPortalTestConfig.getNextSiteAdmin();
  }

  /**
   * Create group through the Create Group API (SiteAdmin only)
   * @returns Response object from create group call
   */
  private WebClientResponse<CreateResultViewModel> createGroupApiTest()
      throws Exception {

    // The timestamp plus the thread id keeps names unique across concurrent threads and repeated
    // runs. The "ZZZZZZ" prefix marks the group as test data.
    String groupName = "ZZZZZZGroup" + DateTime.now().getMillis() + m_threadId;

    // The timer is started after the name is built, so only the API call itself is measured.
    m_apiCallTimer = JmeterTimer.start("CreateGroupApi");
    try {
      WebClientResponse<CreateResultViewModel> cResponse =
          m_webClientUGApi.createGroup(groupName, null, null);
      VizPortalPerfHelper.processCreateGroupResponse(cResponse, m_apiCallTimer);
      return cResponse;
    } catch (Exception e) {
      // Stopping the timer with a failed status before rethrowing records the sample as failed, so
      // the timer is not left running.
      m_apiCallTimer.stop("Create group failed", false);
      throw e;
    }
  }

  /**
   * Get the created group once it shows up in SOLR (SiteAdmin only)
   */
  private void getGroupApiTest(
      WebClientResponse<CreateResultViewModel> cResponse)
      throws Exception {
    // Wait for created group to show up in SOLR
    boolean groupIsInSolrNow = false;
    // The SOLR wait has its own timer, separate from the create call, so indexing lag is reported
    // on its own.
    m_solrCallTimer = JmeterTimer.start("GetGroupApiSOLR");

    try {
      groupIsInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(
          m_webClientApi,
          m_webClientUGApi,
          cResponse.viewModel.id,
          VizPortalPerfHelper.SolrObjectType.Group);
    } catch (Exception e) {
      // A failure inside the wait is reported with the same label as a timeout.
      m_solrCallTimer.stop("Get group failed because it didn't show up in SOLR", false);
      throw e;
    }

    // A false result means the group never showed up in SOLR. That counts as a failure and is
    // thrown so runSpecificSteps logs it.
    if (groupIsInSolrNow) {
      m_solrCallTimer.stop("Get group success", true);
    } else {
      m_solrCallTimer.stop("Get group failed because it didn't show up in SOLR", false);
      throw new Exception("Get group failed because it didn't show up in SOLR");
    }
  }

  /**
   * Main class used for standalone execution of the code without the Jmeter.
   * @param args Command line arguments.
   */
  public static void main(String args[]) {
    // Runs one setup, run and teardown cycle with empty sampler arguments, outside JMeter.
    CreateGroupApiTest vv = new CreateGroupApiTest();
    Arguments defaultArgs = new Arguments();
    JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
    vv.setupTest(context);
    vv.runTest(context);
    vv.teardownTest(context);
  }
}
