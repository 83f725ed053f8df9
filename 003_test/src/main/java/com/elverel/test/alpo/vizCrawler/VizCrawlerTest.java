package com.elverel.test.alpo.vizCrawler;

import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfTestSuite.LoadSessionSetup;
import com.elverel.test.server.perfTestSuite.ViewFetcher;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.util.Objects;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * This class is used to load views in Server. This class has been written in the form of JMeter test so that it can
 * be run from JMeter. It may even be possible to run it as a command line program.
 * This test will return a PASS only when the view is in an acceptable state.
 */
public class VizCrawlerTest extends AbstractPerfTest
{
    protected static Logger s_logger = Logger.getLogger(VizCrawlerTest.class);
    
    protected static final String ARG_NAME_IS_PUBLIC = "IsPublic";
    protected static final String ARG_NAME_TOP_VIEWS = "TopViews";

    /**
     * The ${...} values are JMeter variables, so each sample gets whatever the test plan sets for
     * IsPublic and TopViews.
     */
    public Arguments getDefaultParameters()
    {
    	Arguments defaultParameters = new Arguments();
        defaultParameters.addArgument(ARG_NAME_IS_PUBLIC,"${IsPublic}");
        defaultParameters.addArgument(ARG_NAME_TOP_VIEWS, "${TopViews}");
        return defaultParameters;
    }

    public SampleResult runTest(JavaSamplerContext context)
    {
        JmeterTimer testTimer = JmeterTimer.start("View Viz Test");
        // The cookie store is cleared so each sample signs in fresh instead of reusing a session
        // left by an earlier sample.
        TabHttpRequest.clearCookieStore();
 
        Viz v = null;
        
        try
        {
        	WebClientApi api = WebClientApi.getSingletonInstance();
        	// Signs in as the first configured user. An empty user list throws here and is written
        	// as a failure with an empty view path.
        	api.signIn(ServerTestConfig.getInstance().getUsers().get(0).getName(), ServerTestConfig.getInstance().getUsers().get(0).getPassword(), null);
        	
        	// A null view ends the crawl. It is reported as a pass so the remaining samples finish
        	// quietly.
        	v = ViewFetcher.getInstance().getViewSequentially();
        	if (v == null)
        	{
        		return testTimer.stop("Finish loading all views. Skipping the test.", true);
        	}
        	
        	v.load(true);
        	
            String msg = String.format("Successfully finish ViewViz Test.Workbook: %s; View: %s;",
            	    		v.getworkbookName(), v.getvizName());
            // The timer is stopped before the status file is written, so the file write is not
            // counted in the sample time.
            SampleResult result = testTimer.stop(msg, true);
            VizStatusWriter.writeSuccessToFile(String.format("/views/%s/%s",v.getworkbookName(),v.getvizName()));
            return result;
        }
        catch (Exception ex)
        {
        	// The view is unknown when the failure happened before it was fetched
        	String viewPath = v == null ? "" : String.format("/views/%s/%s",v.getworkbookName(),v.getvizName());
        	// Only a VizqlException carries pres model content. Any other exception uses an empty
        	// string for the check and the log line.
        	String presModelContent = VizqlException.class.isInstance(ex) ? Objects.toString(((VizqlException) ex).getPresModelContent(), "") : "";
        	//If this view was not https embedded please skip this test
        	if (presModelContent.toUpperCase().contains("EMBEDDEDVIZAUTHENTICATION.HTML"))
        	{
                // Views that lead to the embedded viz authentication page are recorded as
                // successes.
                VizStatusWriter.writeSuccessToFile(viewPath);
        		return testTimer.stop("", true);
        	}
            // %S upper-cases the message together with the pres model content. Four spaces
            // separate it from the view path.
            VizStatusWriter.writeFailureToFile(String.format("%s    %S",viewPath, (ex.getMessage()) + presModelContent));
            return testTimer.stop("", false);
        }
    }

    /**
     * Runs one sample outside JMeter. LoadSessionSetup runs first with the same context, before
     * setupTest.
     */
    public static void main(String[] args)
    {
    	VizCrawlerTest vvt = new VizCrawlerTest();
    	Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "http://perf-server.example");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
    	LoadSessionSetup lss = new LoadSessionSetup();
    	lss.runTest(context);
    	
    	vvt.setupTest(context);
    	vvt.runTest(context);
    	vvt.teardownTest(context);
    }


}
