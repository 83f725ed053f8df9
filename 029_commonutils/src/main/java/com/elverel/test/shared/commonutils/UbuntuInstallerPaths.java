/*
 * Supplies .deb naming for Ubuntu installers: the extension deb and the architecture suffix
 * _amd64, with Server and Worker sharing one file-name template.
 */
package com.elverel.test.shared.commonutils;

/**
 * Utility class to get installer paths for Ubuntu installer
 */
public class UbuntuInstallerPaths extends LinuxInstallerPaths {

    @Override
    protected String getInstallerNameTemplate(InstallersUtils.Product product) {
        switch (product) {
            case Server:
                return "tableau-server-%s%s.deb";
            case Worker:
                return "tableau-server-%s%s.deb";
            case Desktop:
                return "tableau-desktop-%s%s.deb";
            // Products without an Ubuntu-specific template use the inherited default.
            default:
                return getDefaultInstallerNameTemplate(product);
        }
    }

    @Override
    protected String getExtension() {
        return "deb";
    }

    @Override
    protected String getArch() {
        return "_amd64";
    }
}
