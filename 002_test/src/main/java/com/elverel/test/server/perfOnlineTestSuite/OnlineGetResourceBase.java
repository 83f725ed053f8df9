/*
 * Base for JMeter samplers that sign into the web client once and then repeat a resource get, as
 * implemented by a subclass. runTest looks up the publisher-only user, signs in with a web client
 * held per instance, and calls getResourcesAndVerifyResponse NumberOfGets times, giving each call
 * its own timer. It logs out only after every get succeeds. A failed user lookup, a failed sign-in
 * or an exception from any get returns the overall sample as failed.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public abstract class OnlineGetResourceBase extends AbstractPerfTestBase {

    protected static final String ARG_ITEMS_PER_PAGE = "itemsPerPage";
    protected static final String ARG_SERVERURL = "ServerUrl";
    protected static final String ARG_NUMBEROFGETS = "NumberOfGets";
    protected static Logger s_logger = Logger.getLogger(OnlineGetResourceBase.class);

    /**
     * Never changed in the code shown, so every sign-in is sent as non-mobile.
     */
    private static boolean s_mobile = false;

    private static ServerTestConfig s_serverTestConfig = ServerTestConfig.getInstance();
    /**
     * Created once per sampler instance and reused for the sign-in, every get and the logout in
     * runTest.
     */
    private WebClientApi m_webClientApi = WebClientApi.getNewInstance();

    /**
     * Each value is a JMeter variable reference, so the test plan supplies itemsPerPage, ServerUrl
     * and NumberOfGets.
     */
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        defaultParameters.addArgument(ARG_ITEMS_PER_PAGE, "${itemsPerPage}");
        defaultParameters.addArgument(ARG_SERVERURL, "${ServerUrl}");
        defaultParameters.addArgument(ARG_NUMBEROFGETS, "${NumberOfGets}");
        return defaultParameters;
    }

    public SampleResult runTest(JavaSamplerContext context)
    {
        JmeterTimer testTimer = JmeterTimer.start("Online Get Resources Test");
        User user;
        try {
            user = VizPortalTestConfig.getPublisherOnly();
        }
        catch (Exception e) {
            String message = "Unable to find Publisher Only user, stopping the test";
            s_logger.error(message, e);
            return testTimer.stop(message, false);
        }

        // Defaults to 5 gets when the parameter is absent; a value of 0 or less skips the loop and
        // goes straight to logout and a successful sample.
        int numberOfGets = context.getIntParameter(ARG_NUMBEROFGETS, 5);
        String envSku = s_serverTestConfig.getEnvSku();

        JmeterTimer LoginTimer = JmeterTimer.start("VizPortal user Login");
        try {
            WebClientResponse<SessionViewModel> webClientResponse = m_webClientApi.signIn(user.getName(), user.getPassword(), user.getSite(),
                    s_mobile, envSku, "SAML");
            // A non-200 reply is turned into an exception so that it shares the catch path below,
            // which stops the login timer and the overall sample as failed.
            if (webClientResponse.responseCode != 200) {
                throw new Exception(String.format("Login failed with the status: %s", webClientResponse.responseCode));
            }
            String message = "Login via web client successful";
            s_logger.info(message);
            LoginTimer.stop(message, true);
        }
        catch (Exception e){
            String message = String.format("Login via web client api failed for user: %s and site: %s", user.getEmail(), user.getSite());
            LoginTimer.stop(message, false);
            s_logger.error(message,e);
            return testTimer.stop(message, false);
        }

        try {
            for (int noOfGets = 0; noOfGets < numberOfGets; noOfGets++){
                // Each get is timed as a sample of its own; stopping the test timer here would end
                // the whole sample at the first get.
                getResourcesAndVerifyResponse(m_webClientApi, context,
                        JmeterTimer.start(String.format("%s %d", getClass().getSimpleName(), noOfGets + 1)));
            }
            // Reached only when every get returns normally; an exception skips the logout.
            m_webClientApi.logout();
            return testTimer.stop(String.format("Successfully finished GetResources Test"), true);
        }
        catch (Exception e){
            String msg = String.format("Failed to finish GetResources Test. Exception: %s", e.toString());
            return testTimer.stop(msg, false);
        }
    }

    // child classes should override this method with the API call and response validation
    protected abstract void getResourcesAndVerifyResponse(WebClientApi webClientApi, JavaSamplerContext context, JmeterTimer timer) throws Exception;

}
