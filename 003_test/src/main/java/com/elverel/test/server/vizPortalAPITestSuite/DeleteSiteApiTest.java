/*
 * Deletes one site other than the one with id "1" and times the calls under JMeter.
 * runSpecificSteps first reads the total site count with m_pagingParams0, then uses the iteration
 * number to fetch a page of sites, picks one at random and passes its id to deleteSiteApiTest.
 * Both the page fetch and the delete store their timer in the shared m_apiCallTimer field before
 * the response helper receives it. Any exception is logged and rethrown.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionIdViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;

import java.util.ArrayList;
import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Selects a random site, other than the default site, and deletes it.
 */
public class DeleteSiteApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(DeleteSiteApiTest.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        try {
            //Get the number of sites to allow for random paging
            WebClientResponse<SiteListViewModel> sResponse =
                    m_webClientApi.getSites(null, m_pagingParams0, null, 0);
            int numSites = sResponse.viewModel.totalCount;

            // With one site or none there is nothing to delete except possibly the default site,
            // so the step only logs.
            if (numSites > 1) {
                // A site exists to be deleted. Select which to delete by paging randomly.
                PagingParams params = VizPortalPerfHelper.getNextPageParams(
                        getNextIteration(), numSites, numSites);
                // The page fetch is timed separately as "GetSite", so the listing cost is kept
                // apart from the "DeleteSiteApi" sample.
                m_apiCallTimer = JmeterTimer.start("GetSite");
                sResponse = m_webClientApi.getSites(null, params, null, 0);
                VizPortalPerfHelper.processSitesResponse(sResponse, m_apiCallTimer);

                // nextInt is bounded by the size of the returned page, not numSites; a page of 3
                // sites yields an index of 0, 1 or 2.
                int randIndex = new Random().nextInt(sResponse.viewModel.sites.size());

                // Do not delete the initial default site, id 1
                String siteId = sResponse.viewModel.sites.get(randIndex).id;
                // Ids are compared as strings. The draw repeats until a site other than "1" comes
                // up.
                while (siteId.equals("1")) {
                    randIndex = new Random().nextInt(sResponse.viewModel.sites.size());
                    siteId = sResponse.viewModel.sites.get(randIndex).id;
                }
                s_logger.info("Deleting site with id:" + siteId);
                deleteSiteApiTest(siteId);
            } else {
                s_logger.info("No test sites available to delete.");
            }

            return;
        }
        catch (Exception ex) {
            s_logger.error("Failed delete site API test, exception: " + ex.toString());
            // Rethrowing after logging lets the base test see the failure instead of treating the
            // step as passed.
            throw ex;
        }
    }

    @Override
    protected String getApiTestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getServerAdmin();
    }

    private void deleteSiteApiTest(String siteId) throws Exception {
        // deleteSites takes a list, so the single id is wrapped in a one-element list.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(siteId);
        m_apiCallTimer = JmeterTimer.start("DeleteSiteApi");
        try {
            WebClientResponse<ActionIdViewModel> delResponse =
                    m_webClientApi.deleteSites(ids);
            VizPortalPerfHelper.processDeleteSitesResponse(delResponse, m_apiCallTimer);
        } catch (Exception e) {
            // If deleteSites or the response helper throws, the timer is stopped as failed here so
            // the sample is still recorded.
            m_apiCallTimer.stop("Delete site failed", false);
            throw e;
        }
    }

    /**
     * Runs one setup, run and teardown cycle with empty JMeter arguments, so the test can be run
     * outside a JMeter plan.
     */
    public static void main(String[] args) {
        DeleteSiteApiTest vv = new DeleteSiteApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
