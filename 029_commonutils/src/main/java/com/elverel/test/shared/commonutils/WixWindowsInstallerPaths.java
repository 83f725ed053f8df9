/*
 * Supplies installer file name templates for the Wix installers. Server and Worker share one tsm
 * setup template with two %s slots, and every other product falls back to
 * getDefaultInstallerNameTemplate.
 */
package com.elverel.test.shared.commonutils;

/**
 * Returns the Windows installer names for the Wix installers.
 *
 */
public class WixWindowsInstallerPaths extends WindowsInstallerPaths {

    public WixWindowsInstallerPaths(){ }

    @Override
    protected String getInstallerNameTemplate(InstallersUtils.Product product) {
        switch(product) {
            case Server:
                return "tableau-setup-tsm-%s%s.exe";
            case Worker:
                return "tableau-setup-tsm-%s%s.exe";
            default:
                return getDefaultInstallerNameTemplate(product);
        }
    }
}
