package com.elverel.test.server.serverRestApi;

/**
 * Defines how a user is logged into the server.
 */
public enum AuthenticationMethod {
    /**
     * The only value, so its toString form is always "Signin".
     */
    Signin
}
