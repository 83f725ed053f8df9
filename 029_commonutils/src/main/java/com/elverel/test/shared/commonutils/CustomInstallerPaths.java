package com.elverel.test.shared.commonutils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Generates from full path to installers rather than normal pattern-based generators.
 * Likely useful for locally provided installers. For uniformity's sake, the entry is in a path
 * pattern: C::\foo\bar\installername.msi. This encapsulates the directory to the enum/string pattern
 * to the installername pair.
 */
public class CustomInstallerPaths extends InstallerPaths {

	/**
	 * The map is copied, so later changes to the caller's map do not affect these paths.
	 */
	protected CustomInstallerPaths(String path, Map<Pair<InstallersUtils.Product, InstallersUtils.Bitness>, String> installerNames, boolean isS3, String s3Bucket) {
		setPath(path);
		setBuildNumber("custom");
		setInstallerNames(new HashMap<Pair<InstallersUtils.Product, InstallersUtils.Bitness>, String>(installerNames));
		setIsS3(isS3);
		setS3Bucket(s3Bucket);
	}

	@Override
	protected String getInstallerNameTemplate(InstallersUtils.Product product) {
		switch (product) {
		default:
			return getDefaultInstallerNameTemplate(product);
		}
	}

	@Override
	protected String getExtension() {
		// Installer names are supplied whole, so no extension is added.
		return "";
	}

	@Override
	protected String getS3InstallerPath(String installerPath, String installerName) {
		// For customized installer paths
		return installerPath;
	}

	@Override
	protected InstallerPaths getBranchInstallersOnDevbuilds(String branch, String buildNumber, EnumSet<InstallersUtils.BuildType> buildTypes) {
		throw new RuntimeException("Cannot get branch installers for custom build");
	}

	@Override
	public InstallerPaths getReleaseInstallersByBuildNumber(String version, String buildNumber) {
		throw new RuntimeException("Cannot get release installers for custom build");
	}
}
