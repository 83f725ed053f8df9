package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.serverStateManager.SiteProperties;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Performance test that creates a site as the server admin, then waits until the new site can be
 * found through SOLR.
 */
public class CreateSiteApiTest extends VizPortalApiBaseTest {

  protected static Logger s_logger = Logger.getLogger(CreateSiteApiTest.class);

  /**
   * runSpecificSteps
   * @param siteName name of site to run the test on
   * @param userName name of user to log in as to run the test
   */
  @Override
  protected void runSpecificSteps(final String siteName, final String userName)
      throws Exception {
    try {
      // create site
      WebClientResponse<SiteViewModel> newSiteResponse = createSiteApiTest();

      // get site
      getSiteApiTest(newSiteResponse);

    } catch (Exception ex) {
      s_logger.error("Failed one of the site API tests " + ex.toString());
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
    // Creating a site requires the server admin.
    return VizPortalTestConfig.getServerAdmin();
  }

  /**
   * 1024^3 bytes. The L suffix makes the product a long, so it cannot overflow int.
   */
  private final long m_gb = 1024L * 1024 * 1024; // A GB

  /**
   * 1024^2 bytes, used as the per-user quota.
   */
  private final long m_mb = 1024L * 1024;        // A MB

  /**
   * Create site through the Create Site API (ServerAdmin only)
   * @returns Response object from create site call
   */
  private WebClientResponse<SiteViewModel> createSiteApiTest()
      throws Exception {

    // The timestamp plus the thread id keeps site names unique across concurrent threads. The
    // "ZZZZZZ" prefix marks the site as test data.
    String siteName = "ZZZZZZSite" + DateTime.now().getMillis() + m_threadId;

    // Turns on a storage quota, a per-user quota, metrics, and custom subscription email and
    // footer, so creating the site also exercises these settings.
    SiteProperties siteProperties = new SiteProperties.Builder()
        .withStorageQuotaEnabled(true)
        .withStorageQuotaBytes(m_gb)
        .withUserQuotaMode(SiteProperties.UserQuotaMode.SITE_USER_QUOTA)
        .withUserQuota(m_mb)
        .withMetricsEnabled(true)
        .withCustomSubscriptionEmailEnabled(true)
        .withCustomSubscriptionEmail("noreply@example.com")
        .withCustomSubscriptionFooterEnabled(true)
        .withCustomSubscriptionFooter("Blah")
        .build();

    // The timer starts after the properties are built, so only the createNewSite call is timed.
    m_apiCallTimer = JmeterTimer.start("CreateSiteApi");
    try {
      WebClientResponse<SiteViewModel> newSiteResponse =
          m_webClientApi.createNewSite(
              siteProperties.createSiteSettings(siteName),
              siteProperties.createSiteAdminSettings(),
              siteProperties.createSubscriptionSettings());

      VizPortalPerfHelper.processCreateNewSiteResponse(newSiteResponse, m_apiCallTimer);
      return newSiteResponse;
    } catch (Exception e) {
      // Records a failed sample and stops the timer before rethrowing.
      m_apiCallTimer.stop("Create site failed", false);
      throw e;
    }
  }

  /**
   * Get the created site once it shows up in SOLR (ServerAdmin only)
   */
  private void getSiteApiTest(WebClientResponse<SiteViewModel> createResponse)
      throws Exception {
    // Wait for created site to show up in SOLR
    boolean siteIsInSolrNow = false;
    m_solrCallTimer = JmeterTimer.start("CreateSiteSOLR");

    // Unlike the group test, an exception here leaves m_solrCallTimer unstopped. The site id is
    // converted to a string for the wait call.
    siteIsInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(
        m_webClientApi,
        m_webClientUGApi,
        createResponse.viewModel.id.toString(),
        VizPortalPerfHelper.SolrObjectType.Site);
    // A false result means the site never appeared in SOLR. That is recorded as a failure and
    // thrown.
    if (siteIsInSolrNow) {
      m_solrCallTimer.stop("Get site success", true);
    } else {
      m_solrCallTimer.stop("Get site failed because it didn't show up in SOLR", false);
      throw new Exception("Get site failed because it didn't show up in SOLR");
    }
  }

  /**
   * Main class used for standalone execution of the code without the Jmeter.
   * @param args Command line arguments.
   */
  public static void main(String args[]) {
    CreateSiteApiTest vv = new CreateSiteApiTest();
    Arguments defaultArgs = new Arguments();
    JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
    vv.setupTest(context);
    vv.runTest(context);
    vv.teardownTest(context);
  }
}
