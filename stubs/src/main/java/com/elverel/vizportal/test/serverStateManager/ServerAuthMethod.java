// Stands in for the product's portal client library: how the server authenticates its users
// (what ServerStateManager.getServerConfigurationType answers).
package com.elverel.vizportal.test.serverStateManager;

public enum ServerAuthMethod
{
    LOCAL, ACTIVE_DIRECTORY, SAML
}
