/*
 * Logs a user into the server-administration REST API by posting a request that carries the
 * credentials to the login resource through the shared default handler. Every public entry point
 * funnels into the private login method, which judges success by the handler's last HTTP response
 * code and not by the returned body. The quiet variant only logs a failure and returns, while the
 * OrThrow variants also fail the running JUnit test.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.AuthenticationType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpResponse;

import java.util.Optional;

import org.apache.log4j.Logger;
import org.junit.Assert;

public class Login implements IServerAdminRestEntity {

    protected Logger m_logger = Logger.getLogger(Login.class);

    @Override
    public String getRelativePath() {
        return "login";
    }

    /**
     * Expected status for a successful login (204, No Content); any other code, including other
     * 2xx codes, counts as a failure.
     */
    public static final int LOGIN_SUCCESS = 204;

    /**
     * Returns the response body even when the login failed, so quiet callers must inspect the
     * handler's last HTTP response themselves to tell success from failure.
     */
    private TsmResponse login(AuthenticationType authType, boolean throwOnError) {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setAuthentication(authType);

        m_logger.info("Performing authentication for user : " + authType.getName());

        // The status check below reads the handler's last response, so no other request may go
        // through the default handler between this post and that read.
        TsmResponse tsmResponse = ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(tsmRequest));

        // Success is decided by the response code of the last HTTP response, not by the returned body.
        TabHttpResponse httpResponse = ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse();
        if (httpResponse.getResponseCodeInt() != LOGIN_SUCCESS) {
            m_logger.error(String.format("Login failed: %s", httpResponse.toString()));
            if (throwOnError) {
                // Assert.fail throws an AssertionError, so on failure the return below is never
                // reached.
                Assert.fail("Failed to authenticate with user: " + authType.getName() + ". Response code: " + httpResponse.getResponseCodeString());
            }
        } else {
            m_logger.info("Authentication successful");
        }

        return tsmResponse;
    }

    public TsmResponse loginQuietly(AuthenticationType authType) {
        return login(authType, false);
    }

    /**
     * Uses the administrator credentials from the ServerTestConfig singleton and fails the test if
     * they are rejected.
     */
    public TsmResponse loginOrThrow() {
        AuthenticationType authType = new AuthenticationType();
        return loginOrThrow(
                ServerTestConfig.getInstance().getAdminUserName(),
                ServerTestConfig.getInstance().getAdminPassword());
    }

    public TsmResponse loginOrThrow(String userName, String password) {
        AuthenticationType authType = new AuthenticationType();
        authType.setName(userName);
        authType.setPassword(password);
        return login(authType, true);
    }

    /**
     * Logs into the server with the provided credentials.
     *
     * @param authType The authentication information from which the user name and password values will be extracted from.
     * @return The result of the login.
     */
    public TsmResponse loginCustomUsernameAndPasswordOrThrow(AuthenticationType authType) {
        return login(authType, true);
    }
}
