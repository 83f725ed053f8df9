/*
 * Lists the known license states, each paired with its exact text name, and offers a lookup that
 * tells whether a given string is one of those names.
 */
package com.elverel.test.server.serverRestApi;

/**
 * The enumerator of license state capability.
 *
 */
public enum LicenseState {
    LICENSED_POWER_TOOLS_DEPLOYMENT("LicensedPowerToolsDeployment"),
    LICENSED_SERVER_MONITORING("LicensedServerMonitoring"),
    LICENSED_OTHER("LicensedOther"),
    TRIAL("Trial"),
    UNLICENSED("Unlicensed")
    ;
    
    private final String m_licenseState;
    
    LicenseState(String name) {
        m_licenseState = name;
    }
    
    public String getName() {
        return m_licenseState;
    }
    
    /**
     * Compares case-sensitively against each name, so "trial" returns false while "Trial" returns
     * true. A null argument also returns false.
     */
    public static boolean contains(String capability) {
        for (LicenseState choice : values()) {
            if (choice.getName().equals(capability)) {
                return true;
            }
        }
        return false;
    }
}
