package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfTestSuite.ViewFetcher;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;

/**
 * The multiple steps that make up this API test are to first select a random view and by name
 * use a GetWorkbook API call to access the workbook details, then to request a download of the
 * workbook.
 */
public class DownloadWorkbookApiTest extends VizPortalApiBaseTest {
    /**
     * Gets a random view from the shared ViewFetcher, then fetches the workbook list and downloads
     * that view's workbook.
     */
    @Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // Look for a View to use in the test steps that follow,
        // initializing the ViewFetcher if it has not been initialized yet.
        Viz viz;
        try {
            viz = ViewFetcher.getInstance().getRandomView();
        } catch (IllegalStateException e) {
        	ViewFetcher.initialize(100000);
        	viz = ViewFetcher.getInstance().getRandomView();
        }

        // To uniquely specify a workbook to get we need the workbooks name.
        s_logger.debug("Workbook: " + viz.getworkbookName());

        // First step is to get information about the workbook required to download it.
        String downloadUrl = getWorkbook(viz.getworkbookName());
        if (downloadUrl == null) {
            throw new Exception("Workbook not found: " + viz.getworkbookName());
        }

        // The download call is then made for the workbook.
        downloadWorkbook(downloadUrl);
    }

    @Override
    protected String getApiTestName() {
        // The reported test name is "GetWorkbookApiTest" rather than this class's own name.
        return "GetWorkbookApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getServerAdmin();
    }

    /**
     * Returns the download URL of the first workbook whose name matches, ignoring case, or null
     * when none matches. The timer measures only the list call, which lists the workbooks with
     * null filters and paging.
     */
    private String getWorkbook(String name) {
        m_apiCallTimer = JmeterTimer.start("GetWorkbook");
        WebClientResponse<WorkbookListViewModel> response = m_webClientApi.getWorkbooks(null, null, null, 0);
        m_apiCallTimer.stop("Get workbook successful", true);

        for (Workbook workbook : response.viewModel.workbooks) {
            if (workbook.name.equalsIgnoreCase(name)) {
                s_logger.info("Download URL: " + workbook.downloadUrl);
                return workbook.downloadUrl;
            }
        }
        return null;
    }

    private void downloadWorkbook(String downloadUrl) {
        m_apiCallTimer = JmeterTimer.start("DownloadWorkbook");
        WebClientResponse<ViewModel> response = m_webClientApi.downloadWorkbook(downloadUrl, false);
        // Any response code other than 200, including other 2xx codes, is recorded as a failed
        // sample.
        if (response.responseCode != 200) {
            s_logger.error(String.format("Download workbook failed. Status code: %d", response.responseCode));
            m_apiCallTimer.stop(String.format("Download workbook failed. Status code: %d", response.responseCode), false);
        } else {
            m_apiCallTimer.stop("Download workbook successful", true);
        }
    }

    public static void main(String[] args) {
        DownloadWorkbookApiTest downloadTest = new DownloadWorkbookApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        downloadTest.setupTest(context);
        downloadTest.runTest(context);
        downloadTest.teardownTest(context);
    }
}
