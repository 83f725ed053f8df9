/*
 * The first test runs three samplers, made by class name, on one shared context after the session
 * setup from VizSamplersTest. All three are set up before any runs and torn down after the last,
 * so they share state the way one plan thread does. The second test calls EnrollDeviceMethod
 * directly after a web sign-in and checks the device the server records for that user. Results are
 * read through VizSamplersTest's messages helper, which collects each sub-result's message.
 */
package com.elverel.test.server.perfTestSuite;

import static com.elverel.test.server.perfTestSuite.VizSamplersTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.standin.server.MobileApiMethods;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The mobile client's samplers as one thread of a plan runs them (all set up, then each run in
 * turn, all torn down at the end): LogInTest, GetThumbnailTest on a view of the pool, LogoutTest.
 */
public class MobileSamplersTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void logsInGetsAThumbnailAndLogsOut() throws Exception
    {
        JavaSamplerContext context = m_standIn.context();
        VizSamplersTest.setUpSession(context);
        // Made through reflection with the no-argument constructor, the same way JMeter creates
        // them.
        JavaSamplerClient logIn = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.LogInTest");
        JavaSamplerClient thumbnail = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.GetThumbnailTest");
        JavaSamplerClient logout = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.LogoutTest");
        // Setting all three up before any of them runs matches one plan thread; the thumbnail and
        // logout samplers then run after LogInTest has signed in.
        for (JavaSamplerClient sampler : new JavaSamplerClient[] { logIn, thumbnail, logout })
        {
            sampler.setupTest(context);
        }

        SampleResult result = logIn.runTest(context);
        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertTrue(messages(result).toString(), messages(result).contains("LOGIN_SUCCESS"));

        result = thumbnail.runTest(context);
        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals("Finished GetThumbnail request. response code: 200", messages(result).get(0));

        result = logout.runTest(context);
        assertTrue(result.getResponseMessage(), result.isSuccessful());
        // A fresh web client now gets 401, so LogoutTest ended the server session and not only the
        // state of its own client.
        assertEquals(401, WebClientApi.getNewInstance().getSessionInfo().responseCode);

        for (JavaSamplerClient sampler : new JavaSamplerClient[] { logIn, thumbnail, logout })
        {
            sampler.teardownTest(context);
        }
    }

    @Test
    public void enrollsTheDeviceOfTheSignedInUser()
    {
        // The sign-in comes first because the enrolled device is expected to belong to user1, as
        // checked below.
        WebClientApi.getNewInstance().signIn("user1", "user1", "");
        Map<String, String> input = new HashMap<String, String>();
        input.put(StringConstants.width, "1024");
        input.put(StringConstants.height, "768");
        input.put(StringConstants.pixelRatio, "2.0");

        Map<String, Object> response = new EnrollDeviceMethod().run(input);

        assertEquals(200, response.get(StringConstants.responseCode));
        // An always-true filter lists every device the server holds, so a size of one shows that
        // only this call added a device.
        List<JsonObject> devices = m_standIn.getState().list(MobileApiMethods.DEVICES, d -> true);
        assertEquals(1, devices.size());
        assertEquals(m_standIn.getState().findUser("user1").get("id").getAsInt(), devices.get(0).get("userId").getAsInt());
        // The height sent as the string "768" is stored as a number.
        assertEquals(768, devices.get(0).get("height").getAsInt());
    }
}
