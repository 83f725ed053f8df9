/*
 * Base class for XML web API load tests. It holds one WebXmlApi client per test object and times
 * the sign-in step. runTest signs in first and calls the runSpecificTest hook only after a
 * successful sign-in, because a failed sign-in throws.
 */
package com.elverel.test.server.wgXmlSuite;

import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.apiMethods.xmlApis.WebXmlApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;

import java.net.HttpURLConnection;

public abstract class WgXmlApiBase extends AbstractPerfTest {
	
	/**
	 * Each test object gets its own client, and the sign-in made through it is reused by the calls
	 * in runSpecificTest.
	 */
	protected WebXmlApi m_webXmlApi = WebXmlApi.getNewInstance();
	protected JmeterTimer m_loginTimer=null;
	
	
	protected void loginToXmlWebApi(String siteName, String userName, String password) throws Exception {
		m_loginTimer = JmeterTimer.start("VizPortal user Login");
		WebClientResponse<SessionViewModel> response;
		// The site name is compared without case, so "Default" or "default" signs in with the
		// empty site string. Any other name is passed through unchanged.
		if (siteName.equalsIgnoreCase("Default")) {
			response = m_webXmlApi.signIn(userName, password, "");
		} else {
			response = m_webXmlApi.signIn(userName, password, siteName);
		}

		// A non-OK sign-in records a failed login sample and then throws, which keeps
		// runSpecificTest from running.
		if (response.responseCode != HttpURLConnection.HTTP_OK) {
			m_loginTimer.stop("signin failed", false);
			throw new Exception("Sign in failed");
		} else {
			m_loginTimer.stop("signin success", true);
		}
	}
	

	protected void runTest(String siteName, String userName, String password) throws Exception {
			loginToXmlWebApi(siteName, userName, password);
            this.runSpecificTest();
	}

	/**
	 * The default hook does nothing, so a subclass that does not override it only exercises
	 * sign-in.
	 */
	protected  void runSpecificTest()
	{
 
		
	}
	
}
