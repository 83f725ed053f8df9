/*
 * Tests the admin LoginPage and StatusPage in one Chrome browser against one MockTsmApi, both set
 * up once for the class and closed afterwards. The sign-in test sets the mock's answers first,
 * then drives the pages, then checks which call the mock received. The byte test writes a binary
 * file under the enlistment asset path and reads it back over HTTP from the mock's base URL.
 */
package com.elverel.test.serveradministration.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.tabadmin.webapp.viewmodels.InstanceProcessStatusType;
import com.elverel.tabadmin.webapp.viewmodels.RollupStatusType;
import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.serveradministration.client.MockTsmApi.ApiMethod;
import com.elverel.test.serveradministration.client.MockTsmApi.HttpMethod;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * The admin LoginPage and StatusPage in the browser of config/BrowserConfig.yaml, on the page that
 * StaticAssetServer serves from the enlistment named by TAB_ROOT (here a stand-in page under
 * src/test/resources/serveradministration) with the API answered by MockTsmApi.
 */
public class AdminPagesInChromiumTest {
    /**
     * Shared by both tests; opened in startMockAndBrowser and closed after the browsers.
     */
    private static MockTsmApi s_mock;

    @BeforeClass
    public static void startMockAndBrowser() throws Exception {
        s_mock = MockTsmApi.getInitialized();
        // Chrome with the browser config built from an empty Optional and no extra capabilities.
        WebDriverInstance.registerAndActivateBrowser(BrowserType.Chrome, BrowserConfig.createInstance(Optional.empty()), new DesiredCapabilities());
    }

    @AfterClass
    public static void stopBrowserAndMock() {
        // Browsers are closed before the mock, so the mock stays up while pages are still open.
        WebDriverInstance.closeAllBrowsers();
        s_mock.close();
    }

    @Test
    public void signsInAndShowsTheClusterStatus() {
        // Sets the answers for sign-in and for the status calls before the page loads, so they are
        // ready when the page asks.
        s_mock.login().status(InstanceProcessStatusType.Active, RollupStatusType.Running, RollupStatusType.Running);

        LoginPage login = new LoginPage();
        assertTrue(login.atPage());
        login.performAuthenticationIfNeeded();

        // Confirms that the sign-in went through the API with a POST to login, not only that the
        // page changed.
        s_mock.verify(HttpMethod.POST, ApiMethod.login);
        StatusPage status = new StatusPage();
        status.waitForPageToLoad(10);
        assertTrue(status.atPage());
        // The whole text of the page container must be exactly this line.
        assertEquals("Server status: Running", status.pageContainer.getElement().getText());
    }

    @Test
    public void servesAnImageByteForByte() throws Exception {
        // a PNG's signature and a JPEG marker: bytes that are no UTF-8 text
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', (byte) 0xff, (byte) 0xd8, 0, 'x'};
        // Written into the folder the asset server serves from, and deleted in the finally block
        // even when the comparison fails.
        Path file = Paths.get(ServerAdministrationConfig.getInstance().getEnlistmentAssetPath(), "served-byte-for-byte.png");
        Files.write(file, image);
        try (InputStream served = new URL(ServerAdministrationConfig.getInstance().getMockBaseUrl() + "/served-byte-for-byte.png").openStream()) {
            // Reads the whole response; any text decoding along the way would change the non-UTF-8
            // bytes and fail the comparison.
            assertArrayEquals(image, IOUtils.toByteArray(served));
        } finally {
            Files.delete(file);
        }
    }
}
