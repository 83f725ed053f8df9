/*
 * Loads the test ServerTestConfig from /core/config once per class, and gives each test a WireMock
 * server on a free local port. The first test points the config's host at WireMock and stubs the
 * three requests getWorkbookGuid makes, linked through the session id header of the first
 * response; restoreHost puts the host back afterwards. The second calls getAndValidateHttpResponse
 * on a stubbed 404 and expects an assertion error that lists the accepted codes.
 */
package com.elverel.test.server.publicLib.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.github.tomakehurst.wiremock.junit.WireMockRule;

import java.io.File;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.containing;
import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.post;
import static com.github.tomakehurst.wiremock.client.WireMock.urlEqualTo;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Loads a view, bootstraps its session and saves a shared view (one GET, two form POSTs) against a
 * local HTTP server standing where the configured server is.
 */
public class TestUtilsTest
{
    @Rule
    public WireMockRule m_server = new WireMockRule(options().bindAddress("127.0.0.1").dynamicPort());

    private String m_configuredHostUri;

    @BeforeClass
    public static void useTestConfig() throws Exception
    {
        String configDir = Paths.get(TestUtilsTest.class.getResource("/core/config").toURI()).toString();
        System.setProperty("config.dir", configDir);
        ServerTestConfig.loadConfiguration(new File(configDir, ServerTestConfig.SERVER_TEST_CONFIG_NAME).getPath());
    }

    @AfterClass
    public static void clearTestConfig()
    {
        System.clearProperty("config.dir");
    }

    @After
    public void restoreHost()
    {
        // JUnit makes a new instance for each test, so the field is null in any test that did not
        // replace the host, and nothing is restored then.
        if (m_configuredHostUri != null)
        {
            ServerTestConfig.getInstance().setHostUri(m_configuredHostUri);
        }
    }

    @Test
    public void getsTheGuidOfAViewFromTheServer()
    {
        m_configuredHostUri = ServerTestConfig.getInstance().getHostUri();
        ServerTestConfig.getInstance().setHostUri("http://127.0.0.1:" + m_server.port());
        // The stub matches only with :embed=y and returns session id S-42, which the next two URLs
        // contain; if the header were not passed on, the POSTs would match no stub.
        m_server.stubFor(get(urlPathEqualTo("/views/Sales/Overview")).withQueryParam(":embed", equalTo("y"))
                .willReturn(aResponse().withStatus(200).withHeader("X-Session-Id", "S-42").withBody("<html/>")));
        m_server.stubFor(post(urlEqualTo("/vizql/w/Sales/v/Overview/bootstrapSession/sessions/S-42"))
                .withRequestBody(containing("sheet_id")).willReturn(aResponse().withStatus(200).withBody("{}")));
        m_server.stubFor(post(urlEqualTo("/vizql/w/Sales/v/Overview/save_shared_view/sessions/S-42"))
                .withRequestBody(containing("Overview")).willReturn(aResponse().withStatus(200).withBody("{\"guid\":\"A1B2-C3\"}")));

        // The argument Sales/sheets/Overview leads to the workbook Sales and the view Overview in
        // the stubbed URLs, and the guid is read from the last response's JSON.
        assertEquals("A1B2-C3", TestUtils.getWorkbookGuid("Sales/sheets/Overview"));
    }

    @Test
    public void responseOutsideTheExpectedCodesFailsTheCheck()
    {
        m_server.stubFor(get(urlEqualTo("/gone")).willReturn(aResponse().withStatus(404)));
        try
        {
            // A full URL is passed, so this check does not depend on the configured host.
            TestUtils.getAndValidateHttpResponse("http://127.0.0.1:" + m_server.port() + "/gone", TestUtils.RESPONSE_TYPES.OK);
            fail("a 404 passed the OK check");
        }
        catch (AssertionError e)
        {
            // The OK type accepts 200 and 201, and the message lists both next to the actual code.
            assertTrue(e.getMessage(), e.getMessage().contains("Expected: [200, 201]; Actual: 404"));
        }
    }
}
