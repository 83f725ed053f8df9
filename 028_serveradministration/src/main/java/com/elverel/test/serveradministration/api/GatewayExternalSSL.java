package com.elverel.test.serveradministration.api;

/**
 * Methods for the Server Admin RestAPI backdoor for Tableau Server.
 */
public class GatewayExternalSSL implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "security/gateway-external-ssl";
    }

}
