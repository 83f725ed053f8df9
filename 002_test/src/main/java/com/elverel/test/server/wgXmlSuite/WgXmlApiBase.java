/*
 * Base for XML web API load tests: it signs a user in, timing the login as its own sample, and
 * then calls the runSpecificTest hook, which does nothing unless a subclass overrides it.
 */
package com.elverel.test.server.wgXmlSuite;

import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.apiMethods.xmlApis.WebXmlApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;

abstract public class WgXmlApiBase extends AbstractPerfTestBase {
    protected WebXmlApi m_webXmlApi = WebXmlApi.getNewInstance();
    protected JmeterTimer m_loginTimer = null;

    protected void loginToXmlWebApi(String siteName, String userName, String password) throws Exception {
        m_loginTimer = JmeterTimer.start("VizPortal user Login");
        WebClientResponse<SessionViewModel> response;
        // A site named Default in any letter case is sent as an empty site name; other names are
        // passed through unchanged.
        if (siteName.equalsIgnoreCase("Default")) {
            response = m_webXmlApi.signIn(userName, password, "");
        } else {
            response = m_webXmlApi.signIn(userName, password, siteName);
        }

        // Any status other than 200 records a failed login sample and throws, so runTest never
        // reaches runSpecificTest.
        if (response.responseCode != 200) {
            m_loginTimer.stop("signin failed", false);
            throw new Exception("Sign in failed");
        }
        m_loginTimer.stop("signin success", true);
    }

    protected void runTest(String siteName, String userName, String password) throws Exception {
        loginToXmlWebApi(siteName, userName, password);

        runSpecificTest();
    }

    protected void runSpecificTest() {

    }
}
