package com.elverel.test.server.serverRestApi;

/**
 * Defines the admin modes a site can be in.
 */
public enum AdminMode {
    ContentOnly,
    ContentAndUsers,
    None,
    /**
     * Lower-case, unlike the other constants; toString yields it exactly as written.
     */
    invalid
    
}
