/*
 * Supplies CentOS installer naming: an rpm extension, an .x86_64 architecture suffix and
 * per-product name templates, where Server and Worker share one and other products fall back to
 * the default.
 */
package com.elverel.test.shared.commonutils;

public class CentosInstallerPaths extends LinuxInstallerPaths {

	@Override
	protected String getInstallerNameTemplate(InstallersUtils.Product product) {
		switch (product) {
		case Server:
			return "tableau-server-%s%s.rpm";
		case Worker:
			return "tableau-server-%s%s.rpm";
		case Desktop:
			return "tableau-desktop-%s%s.rpm";
		default:
			return getDefaultInstallerNameTemplate(product);
		}
	}

	@Override
	protected String getExtension() {
		return "rpm";
	}

	@Override
	protected String getArch() {
		return ".x86_64";
	}
}
