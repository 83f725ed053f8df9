/*
 * Triggers an extract refresh for one named data source as a JMeter sample. runTest signs in as
 * the server admin, with login required and not limited to the first run. submitExtractRefresh
 * then passes the "Workbook" parameter to DatasourcesExtractsUtils over the inherited web client
 * API. The sample passes when the refresh call returns without throwing. A failed login or any
 * exception produces a failed sample with a message.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.serverStateManager.DatasourcesExtractsUtils;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

public class RefreshExtractTest extends VizPortalLoginBase {
        
    protected SampleResult submitExtractRefresh(JavaSamplerContext context,
            String workbook, JmeterTimer testTimer) {
        try {
            // The utility is built over the inherited m_webClientApi, so it must run after
            // runTest's login.
            DatasourcesExtractsUtils deUtils = new DatasourcesExtractsUtils(m_webClientApi);
            deUtils.refreshDataSource(workbook);
            return testTimer.stop("Extract refresh successful", true);
        } catch (Exception e) {
            // The exception object itself is logged, and its text is also added to the failed
            // sample's message.
            s_logger.error(e);
            return testTimer.stop("Extract failed. See inner errors:" + e.toString(), false);
        }
    }
    
    public SampleResult runTest(JavaSamplerContext context) {
        // The "Workbook" value is passed to refreshDataSource as the name to refresh, with
        // "TrendReferenceLinesExtracts" as the default.
        String workbook = context.getParameter("Workbook", "TrendReferenceLinesExtracts");
        JmeterTimer testTimer = JmeterTimer.start(workbook + "_ExtractRefresh");
        User user = VizPortalTestConfig.getServerAdmin();
        setTestMustLoginToServer(true);
        setLoginOnceToServer(false);
        // If login fails, the refresh is never submitted and a failed sample is returned.
        if (!loginToTableauServer(user)) {
            return testTimer.stop("Login failed. See inner errors.", false);
        }
        return submitExtractRefresh(context, workbook, testTimer);
    }
    
    public static void main(final String[] args) {
        String workbook = "Fogbugz extract (MSSQL, sql-host.example)";
        String view = "view";
        String actions = "";
        RefreshExtractTest refreshExtractMethod = new RefreshExtractTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\product-tests\\tools\\performance\\tabjolt\\local\\config");
        defaultArgs.addArgument("ServerUrl", "http://perf-host-d.example");
        defaultArgs.addArgument("Workbook", workbook);
        defaultArgs.addArgument("View", view);
        defaultArgs.addArgument("RenderMode", "default");
        defaultArgs.addArgument("Actions", actions);
        defaultArgs.addArgument("ReusePresModels", "true");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // LoadSessionSetup runs with the same context before setupTest, runTest and teardownTest,
        // as in the other tests' main methods.
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        loadSessionSetup.runTest(context);
              
        refreshExtractMethod.setupTest(context);
         
        refreshExtractMethod.runTest(context);
        refreshExtractMethod.teardownTest(context);
    }
}
