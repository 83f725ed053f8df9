package com.elverel.test.server.webclientPlatformlib;

import static org.junit.Assert.assertEquals;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.IBrowser;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.io.File;

import org.junit.rules.ExternalResource;

/**
 * The stand-in server on a free port of 127.0.0.1 with test workbooks published by the server
 * administrator (sheet tabs shown), the server test config and the portal UI config pointing at
 * it, and headless Chromium: what the web client and portal page jobs run on.
 */
public class StandInViz extends ExternalResource {
    private final String m_resourceFolder;
    private final String[] m_workbooks;
    private StandInServer m_server;
    private IBrowser m_browser;
    private String m_configuredHost;
    private String m_configuredPortalHost;

    /**
     * The workbooks are published in this order from the files of the folder of the test
     * resources named as they are, spaces left out, with .twb.
     */
    public StandInViz(String resourceFolder, String... workbooks) {
        m_resourceFolder = resourceFolder;
        m_workbooks = workbooks;
    }

    @Override
    protected void before() throws Throwable {
        User admin = UserPool.DEFAULT.getUserConfig();
        // Port 0 lets the system pick a free port, and getUrl carries the real one. The pool's
        // admin becomes the server's user, so the same credentials sign in everywhere.
        m_server = new StandInServer("127.0.0.1", 0, new ServerState(admin.getName(), admin.getPassword()));
        m_server.start();
        // Both configs are shared singletons. Their hosts are saved here and restored in after().
        m_configuredHost = ServerTestConfig.getInstance().getHostUri();
        ServerTestConfig.getInstance().setHostUri(m_server.getUrl());
        m_configuredPortalHost = VizportalUILibConfig.getInstance().getHostUri();
        VizportalUILibConfig.getInstance().setHostUri(m_server.getUrl());

        // The shared cookie store is cleared before publishing and again after. The tests then
        // neither reuse nor inherit the publisher's session.
        TabHttpRequest.clearCookieStore();
        DesktopApi publisher = DesktopApi.getNewInstance();
        // Sign-in must answer 200 and each publish 201. A failed assertion stops the class before
        // any test runs.
        assertEquals(200, publisher.userLogin(admin.getName(), admin.getPassword(), "").responseCode);
        for (String name : m_workbooks) {
            // "Regional Sales" maps to /vizportalUILib/RegionalSales.twb. A missing file makes
            // getResource return null, which fails here.
            String file = new File(StandInViz.class.getResource("/" + m_resourceFolder + "/" + name.replace(" ", "") + ".twb").toURI()).getPath();
            assertEquals(201, publisher.publishWorkbook("default", name, "file", null, file, null, false, true, null, null).responseCode);
        }
        TabHttpRequest.clearCookieStore();

        m_browser = WebDriverInstance.registerBrowser(BrowserType.Chrome, VizportalUILibConfig.getInstance(), null);
    }

    public StandInServer getServer() {
        return m_server;
    }

    @Override
    protected void after() {
        // Teardown runs in reverse of setup: browser first, then the configs, then the server.
        m_browser.closeBrowser();
        ServerTestConfig.getInstance().setHostUri(m_configuredHost);
        VizportalUILibConfig.getInstance().setHostUri(m_configuredPortalHost);
        m_server.stop();
    }
}
