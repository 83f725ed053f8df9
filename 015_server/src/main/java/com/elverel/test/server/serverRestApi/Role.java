/*
 * Enumerates role names. None is an ordinary constant, distinct from a null Role.
 */
package com.elverel.test.server.serverRestApi;

public enum Role {
    Guest,
    Interactor,
    Viewer,
    Unlicensed,
    None
}
