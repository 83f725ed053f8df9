package com.elverel.test.server.webclientUILib.utils;

/**
 * Three states so that a test case can leave the choice to its suite instead of forcing on or off.
 */
public enum NetworkConnectionMonitorSwitch {

    /**
     * Network connection monitoring is not set and therefore will inherit the settings of the next level up or default
     * (false) if there is no other level.
     */
    NOT_SET,

    /**
     * Network connection monitoring is on.
     */
    ON,

    /**
     * Network connection monitoring is off.
     */
    OFF,
}
