/*
 * Base for API performance tests run as JMeter Java samplers. runTest asks the subclass for a test
 * name and login, times the whole login-and-run with one JmeterTimer, and turns the outcome into a
 * passing or failing SampleResult. getNextIteration gives subclasses a per-instance counter for
 * choosing data.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfBaseTest;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public abstract class VizPortalApiBaseTest extends VizPortalPerfBaseTest
{
    protected JmeterTimer m_solrCallTimer = null;

    protected int m_iteration  = 0;

    protected static Logger s_logger = Logger.getLogger(VizPortalApiBaseTest.class);

    /**
     * A field initializer, so this is the id of the thread that constructs the test instance.
     */
    protected final long m_threadId = Thread.currentThread().getId();

    @Override
    public SampleResult runTest(JavaSamplerContext context)
    {
        String testName = getApiTestName();
        User login = getLoginDetails();

        JmeterTimer testTimer = JmeterTimer.start(testName);
        try
        {
            // The site name is always empty here, and the result messages report that same empty
            // value.
            loginToVizPortalAndRunTest("", login.getName(), login.getPassword());

            String msg = String.format(
                "Successfully finished %s  SiteName: %s; userName: %s;",
                testName, "", login.getName());
            return testTimer.stop(msg, true);
        }
        catch (Exception ex)
        {
            String msg = String.format(
                "Failed %s  SiteName: %s; userName: %s; Exception: %s",
                testName, "", login.getName(), ex.toString());
            // Any exception is logged and turned into a failed sample rather than thrown, so
            // JMeter records the failure and keeps running.
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }

    protected int getNextIteration()
    {
        // Resets before the post-increment could overflow: calls return 0, 1, up to MAX_VALUE - 1,
        // then 0 again.
        if(m_iteration == Integer.MAX_VALUE)
        {
            m_iteration = 0;
        }
        return m_iteration++;
    }

    protected abstract User getLoginDetails();
}
