package com.elverel.test.serveradministration.client;

/**
 * A ENUM to represent the different test mode for tests in this project.
 */
public enum TestMode {
    /**
     * Any presumably means a test can run in either mode.
     */
    Mock,
    EndToEnd,
    Any
}
