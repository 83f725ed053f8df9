/*
 * Runs as a JMeter Java sampler that loads one view per call and ends the whole process once any
 * view has been loaded a set number of times. Each call takes the calling thread's next view in
 * round-robin order from the ViewFetcher singleton, which must be initialized before the first
 * call. It counts the load in a map shared by all threads under a workbook/view key. It then logs
 * in when guest access is off or login is forced, loads the view and optionally clears its vizql
 * session. It reports the outcome through a JmeterTimer after an optional think-time sleep.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.libraries.utilities.GsonUtils;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingsUnauthenticatedViewModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jorphan.util.Converter;
import org.apache.log4j.Logger;

/**
 * 
 * Tests Viewing views a fixed number of times. Gets views in round robin order and exits test after iteration count is met
 *
 */
public class ViewVizIterationsTest extends VizPortalLoginBase
{
    protected static Logger s_logger = Logger.getLogger(ViewVizIterationsTest.class);
    protected static final String ARG_NAME_CUSTOM_PARAMS = "CustomParams";
    protected static final String ARG_NAME_TOP_VIEWS = "TopViews";
    /**
     * Load counts per workbook/view key, shared by every thread and instance; the key has no site
     * name, so views with the same workbook and view names on different sites share one count.
     */
    protected static Map<String, Integer> s_viewCountHashMap = new ConcurrentHashMap<String, Integer>();
    
    @Override
    public Arguments getDefaultParameters()
    {
        Arguments defaultParameters = new Arguments();
        // The values are JMeter variable references, so TopViews and CustomParams come from the
        // test plan's variables at run time.
        defaultParameters.addArgument(ARG_NAME_TOP_VIEWS, "${TopViews}");
        defaultParameters.addArgument(ARG_NAME_CUSTOM_PARAMS, "${" + ARG_NAME_CUSTOM_PARAMS + "}");
        return defaultParameters;
    }
    
    @Override
    public SampleResult runTest(JavaSamplerContext context)
    {
        // Stays null when the failure happens before a view is picked; the check after the finally
        // block relies on this.
        JmeterTimer testTimer = null;
        Boolean isPublic = false;
        // The value is used only in the failure message; one that is no number gives none.
        String topViewsParam = context.getParameter(ARG_NAME_TOP_VIEWS);
        // isDigits is false for null, empty and signed strings, so a value such as -5 leaves
        // topViews null.
        Integer topViews = NumberUtils.isDigits(topViewsParam) ? Integer.valueOf(topViewsParam) : null;
        String jmeterResultMsg = "";
        boolean succeeded = false;
        String customParams = context.getParameter(ARG_NAME_CUSTOM_PARAMS);
        // Zero, the value used when there are no custom params, turns the iteration limit off.
        Integer iterationCount = 0;
        
        if (!StringUtils.isBlank(customParams))
        {
            s_logger.debug("Custom params string: " + customParams);
            Map<String, Object> kv = GsonUtils.getMapFromJsonString(customParams);
            // A missing IterationCount falls back to -1, which, like zero, skips the limit check
            // below.
            iterationCount = Converter.getInt(kv.getOrDefault("IterationCount", "-1"));
            isPublic = Boolean.parseBoolean(kv.getOrDefault("IsPublic", "false").toString());
        }
            
        // Track current viz for later logging.
        Viz v = null;
        String workbookView = null;

        try
        {      	
            // Get a view to hit.
            v = ViewFetcher.getInstance().getViewRoundRobin();
            // getViewRoundRobin returns null when the view list is empty; the dereference then
            // throws, the catch reports a failure with empty names, and no timer has started.
            workbookView = v.getworkbookName() + "/" +v.getvizName();
            testTimer = JmeterTimer.start(workbookView);
            
            // Check iteration count
            if (iterationCount > 0)
            {
                // Check iteration count if specified
                Integer currentCount = s_viewCountHashMap.putIfAbsent(workbookView, 1);
                                    
                // putIfAbsent returns null when this call stored the first count of 1. With
                // IterationCount 2 in one thread, the first load stores 1, the second sees 1 and
                // raises it to 2, and the third sees 2 and ends the process.
                if (null != currentCount)
                {
                    // Exit process if viewed enough times by all threads  
                    if (currentCount >= iterationCount)
                    {
                        s_logger.info("Exiting test because iterations completed");
                        // System.exit stops the JVM with every JMeter thread; the finally block
                        // below does not run and no sample is returned for this call.
                        System.exit(0);
                    }
                    else
                    {
                        // Increment use count
                        s_viewCountHashMap.computeIfPresent(workbookView, (key, value) -> (value + 1));
                    }
                }
            }
            
            // Load it.
            ServerSettingsUnauthenticatedViewModel serverSetting = ServerSettingsFetcher.getServerSetting();
            // && binds tighter than ||, so forced login applies even when no server setting was
            // fetched, while a null setting without forced login skips login.
            if (serverSetting != null && !serverSetting.guestEnabled || PerfTestConfig.getInstance().getForceLogin())
            {
                setTestMustLoginToServer(true);
                setLoginOnceToServer(false);
                User ld = VizPortalTestConfig.getRandomUser();
                if (ld == null)
                {
                    throw new IllegalArgumentException("Please provide user name and password to log into server in the config file");
                }
                // Logs in to the site of the chosen view; a false result is turned into an
                // exception so it is reported as a failed sample.
                if (!loginToTableauServer(ld, v.getSiteName()))
                {
                    throw new IllegalArgumentException("Login failed. See inner errors.");
                }
            }
            v.load(true, isPublic);
            
            // Clear vizql session if needed.
            if (PerfTestConfig.getInstance().getForceClearVizqlSession())
            {
                v.clearSession();
            }
            
            jmeterResultMsg = String.format("Site: %s; Workbook: %s; View: %s; SessionId: %s", v.getSiteName(), v.getworkbookName(), v.getvizName(), v.getSessionInfo().getXSessionid());
            succeeded = true;
        }
        catch (Exception ex)
        {
            // v is null when ViewFetcher was not initialized or had no view, so empty names are
            // logged instead.
            String workbookName = v == null ? "" : v.getworkbookName();
            String vizName = v == null ? "" : v.getvizName();
            String siteName = v == null ? "" : v.getSiteName();
            String topViewStr = topViews == null ? "" : "TopViews: " + topViews;
            jmeterResultMsg = String.format("Site: %s; Workbook: %s; View: %s; IsPublic: %s; %s Exception: %s",
                siteName, workbookName, vizName, isPublic, topViewStr, ex.toString());
            s_logger.error(jmeterResultMsg, ex);
        }
        finally
        {
            // Sleep if necessary.
            if (PerfTestConfig.getInstance().getThinkTimeBetweenTest() > 0)
            {
                // Think time is timed as a sample of its own, so it is not added to the view-load
                // timer.
                JmeterTimer vTimer = JmeterTimer.start("BetweenTestThinkTime");
                try
                {
                    Thread.sleep(PerfTestConfig.getInstance().getThinkTimeBetweenTest());
                }
                catch (InterruptedException e)
                {
                }

                vTimer.stop("Sleep between test", true);
            }
        }

        // A null timer means the failure came before a view was picked; a timer named by the
        // failure message is started here so JMeter still records a failed sample.
        if (null == testTimer)
        {
            jmeterResultMsg = "failed to get a view to make http request";
            testTimer = JmeterTimer.start(jmeterResultMsg);
            succeeded = false;
        }

        return testTimer.stop(jmeterResultMsg, succeeded);
    }

    public static void main(String[] args)
    {
        ViewVizIterationsTest vvt = new ViewVizIterationsTest();
        
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "e:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "https://public.load.example");
        defaultArgs.addArgument("IsPublic", "true");
        defaultArgs.addArgument("PickViewSequentially", "true");
        // With IterationCount 2, the process exits on the first round-robin pick of a view already
        // loaded twice, which happens within the 100 runs below only if fewer than 50 views were
        // fetched.
        defaultArgs.addArgument(ARG_NAME_CUSTOM_PARAMS, "{IterationCount:2, IsPublic:true}");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // Read in the config json file.
        LoadSessionSetup lss = new LoadSessionSetup();
        lss.runTest(context);
        vvt.setupTest(context);
        
        for (int i = 0; i < 100; i++)
        {
            vvt.runTest(context);
        }

        // Reached only if no view hit the iteration limit, since the exit in runTest ends the JVM.
        vvt.teardownTest(context);           
    }
}
