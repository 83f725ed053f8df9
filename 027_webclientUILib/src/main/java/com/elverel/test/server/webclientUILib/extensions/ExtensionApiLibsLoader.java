/*
 * Places the extension API and test JavaScript libraries in the web client UI resources directory,
 * where pages can load them. loadExtensionApiLibrary turns latest into a concrete version. It then
 * either copies the file from a configured local folder or downloads it, refreshing an unversioned
 * current copy and saving the versioned copy only once. loadExtensionApiTestLibrary makes the same
 * local-or-download choice for the test library but keeps only the versioned file. Both methods
 * read the shared ExtensionsTestConfig singleton.
 */
package com.elverel.test.server.webclientUILib.extensions;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;
import com.elverel.test.server.clients.ArtifactoryClient;
import com.elverel.test.shared.commonutils.ProductTestsHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;

public class ExtensionApiLibsLoader {

	private static final String API_ARTIFACT_PATH = "api/storage/tab-npm-local/@tableau/api-extensions-js?lastModified";
	/**
	 * The version fills both placeholders, so one argument names both the package archive and the
	 * script inside it.
	 */
	private static final String API_LIB_URL = "tab-npm-local/@tableau/api-extensions-js/-/@tableau/api-extensions-js-%1$s.tgz!/package/dist-extensions/tableau.extensions.%1$s.js";
	private static final String API_LIB_PATH = "extensions/webApps/javascript/libs/tableau.extensions.%s.js";
	private static final String TEST_LIB_URL = "tab-npm-local/@tableau/extension-api-tests/-/@tableau/extension-api-tests-%s.tgz!/package/dist/extension-api-tests.js";
	private static final String TEST_LIB_PATH = "extensions/webApps/javascript/extension-api-tests.%s.js";

	private static ArtifactoryClient s_artifactoryClient = new ArtifactoryClient();
	private static ExtensionsTestConfig s_config = ExtensionsTestConfig.getInstance();

	// Sample artifact url pattern: tab-npm-local/@tableau/extension-api-tests/-/@tableau/extension-api-tests-2.4.0-alpha7.tgz!/package/dist/extension-api-tests.js
	private static Pattern s_pattern = Pattern.compile("([0-9]+\\.[0-9]+\\.[0-9]+\\-[a-zA-Z\\.]*[0-9]+)");

	public static void loadExtensionApiLibrary(String apiVersion) throws Exception {
		apiVersion = apiVersion.equals("latest") ? getLatestExtensionApiLibraryVersion() : apiVersion;
		String apiLibPath = String.format(API_LIB_PATH, apiVersion);
		Path localLibPath = ProductTestsHelper.getWebClientUIResourcesDir().resolve(apiLibPath);

		File parentDir = localLibPath.getParent().toFile();
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}

		localLibPath.toFile().getParentFile().mkdirs();

		// In local dev mode the file with the same versioned name is copied from the configured
		// folder, overwriting any existing copy, and the current copy is not refreshed.
		if (s_config.getLocalDevEnabled() && !Strings.isNullOrEmpty(s_config.getApiLibDir())) {
			String apiLibDir = s_config.getApiLibDir();
			Path filePath = Paths.get(apiLibDir).resolve(localLibPath.getFileName());
			copyFiles(filePath, localLibPath);
			return;
		}

		// Always refresh the unversioned "current" copy
		String apiLibUrl = String.format(API_LIB_URL, apiVersion);
		Path localUnversionedLibPath = ProductTestsHelper.getWebClientUIResourcesDir().resolve(String.format(API_LIB_PATH, "current"));
		// This download runs on every call outside local dev mode, so the current copy holds
		// whichever version was requested last.
		s_artifactoryClient.downloadUrlContentsToFile(apiLibUrl, localUnversionedLibPath.toFile());

		// Save the versioned copy too if it isn't there yet
		if (localLibPath.toFile().exists()) {
			return;
		} else {
			s_artifactoryClient.downloadUrlContentsToFile(apiLibUrl, localLibPath.toFile());
		}
	}

	public static String getLatestExtensionApiLibraryVersion() {
		JsonNode jsonContent = s_artifactoryClient.readAsJsonFromArtifactory(API_ARTIFACT_PATH);
		String storageUrl = jsonContent.get("uri").textValue();

		// Takes the first run of major.minor.patch, then a hyphen, optional letters or dots, and
		// digits, so the sample URL above yields 2.4.0-alpha7. A version with no hyphen suffix,
		// such as 2.4.0, does not match, and when no run matches the test fails.
		Matcher matcher = s_pattern.matcher(storageUrl);
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			Assert.fail("Cannot get last modified api-extensions-js");
		}
		return "";
	}

	public static void loadExtensionApiTestLibrary(String apiTestVersion) throws Exception {
		String testLibPath = String.format(TEST_LIB_PATH, apiTestVersion);
		Path localTestPath = ProductTestsHelper.getWebClientUIResourcesDir().resolve(testLibPath);

		File parentDir = localTestPath.getParent().toFile();
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}

		if (s_config.getLocalDevEnabled() && !Strings.isNullOrEmpty(s_config.getTestLibDir())) {
			String testLibDir = s_config.getTestLibDir();
			Path filePath = Paths.get(testLibDir).resolve(localTestPath.getFileName());
			copyFiles(filePath, localTestPath);
			return;
		}

		// An existing versioned test file is reused as it is, so outside local dev mode a changed
		// file published under an old version number is not fetched again.
		if (localTestPath.toFile().exists()) {
			return;
		} else {
			String apiLibUrl = String.format(TEST_LIB_URL, apiTestVersion);
			s_artifactoryClient.downloadUrlContentsToFile(apiLibUrl, localTestPath.toFile());
		}
	}

	private static void copyFiles(Path src, Path dest) throws Exception {
		// Fails the test with the missing source path as the message, instead of letting
		// Files.copy throw.
		Assert.assertTrue(String.format("File %s, doesn't exist", src.toString()), src.toFile().exists());
		Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
	}
}
