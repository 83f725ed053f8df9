/*
 * Resolves test data directories under a "product-tests" folder found by walking up from where
 * this class was loaded, whether a jar or a classes directory. Each getter runs the search again
 * and appends fixed subdirectory names. If the search fails, getProductTests returns an empty
 * path, so the getters then give paths relative to the working directory.
 * getPlatformTempTestFolder also creates its folder when it is missing.
 */
package com.elverel.test.shared.commonutils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

public class ProductTestsHelper {
   public static Logger s_logger = Logger.getLogger(ProductTestsHelper.class);

	private static final String PRODUCT_TESTS = "product-tests";
	private static final String DATA_DIR = "data";
	private static final String SERVER_DIR = "server";
	private static final String CLIENT_DIR = "client";
	private static final String PLATFORM_DIR = "tab_platform";
	private static final String CONNECTIVITY_DIR = "connectivity";
	private static final String CONNECTORS_DIR = "connectors";
	private static final String WEBCLIENT_UI_RESOURCE_DIR =
			"java/tests/server/WebClientUITests/res";
	private static final String TABLEAU_EXTRAS_DIR = "tableau-extras";
	private static final String WEB_DATA_CONNECTOR_DIR = "WebDataConnector";
	private static final String PLATFORM_TEMP_TEST_DIR = "test_data";
	private static final String TEST_RUN_TEMP_DIR = "testruntemp";
	private static final String WORKBOOKS_DIR = "Workbooks";

	public static Path getProductTests() {
	   // this is the path containing the jar file
	   Path dir = Paths.get(getParentDirectoryFromJar());
	   // At each level the directory itself is accepted if it is named product-tests; otherwise a
	   // product-tests child is accepted. The walk stops at the root, where getFileName is null.
	   // For example, starting from /w/product-tests/lib, the parent /w/product-tests matches.
	   while (dir != null && dir.getFileName() != null) {
	      if (dir.getFileName().toString().equals(PRODUCT_TESTS)) {
	         return dir.toAbsolutePath();
	      } else if (new File(dir.toFile(), PRODUCT_TESTS).exists()) {
	         return new File(dir.toFile(), PRODUCT_TESTS).toPath();
	      }
	      dir = dir.getParent();
	   }
	       
	   s_logger.warn("Unable to find 'product-tests' directory as parent of jar location.");
	   // An empty path makes the later resolve calls produce relative paths.
	   return Paths.get("");
	}

   private static String getParentDirectoryFromJar() {
      // remove jar from localhost path to get containing directory
      String dirtyPath = ProductTestsHelper.class.getResource("").toString();
      String jarPath = dirtyPath;
      // OS-dependent file path structures
      if (OSUtils.isWindows()) 
      {
         // On Windows the slash after "file:" is also removed, so that "jar:file:/C:/w/a.jar!/x"
         // becomes "C:/w/a.jar!/x".
         jarPath = dirtyPath.replaceAll("^.*file:/", ""); //removes file: from dir/path
      } else 
      {
         jarPath = dirtyPath.replaceAll("^.*file:", "");
      }
      // For example, "/w/lib/a.jar!/com/x/" becomes "/w/lib/a.jar".
      jarPath = jarPath.replaceAll("jar!.*", "jar"); //removes all after jar
      // Only encoded spaces are decoded; any other percent escapes stay as they are.
      jarPath = jarPath.replaceAll("%20", " "); //decodes encoded spaces
      if(!jarPath.endsWith(".jar"))
      {
    	  //Not running from a jar, e.g. from a classes directory: cut the path
    	  //after /classes/ so its parent is the directory above classes.
    	  jarPath = jarPath.replaceAll("/classes/.*", "/classes/");
      }
      // The result is the jar's folder, or for "/w/build/classes/" the folder "/w/build".
      return Paths.get(jarPath).getParent().toString();
   }
   
   public static Path getServerDataDir() {
      return getProductTests().resolve(DATA_DIR).resolve(SERVER_DIR);
   }

   public static Path getClientDataDir() {
      return getProductTests().resolve(DATA_DIR).resolve(CLIENT_DIR);
   }

   public static Path getPlatformDataDir() {
      return getProductTests().resolve(DATA_DIR).resolve(PLATFORM_DIR);
   }

   public static Path getConnectivityDataDir() {
      return getProductTests().resolve(DATA_DIR).resolve(CONNECTIVITY_DIR);
   }
   
   public static Path getConnectorsDataDir() {
      return getProductTests().resolve(DATA_DIR).resolve(CONNECTIVITY_DIR).resolve(CONNECTORS_DIR);
   }
   
   public static Path getWebClientUIResourcesDir() {
      return getProductTests().resolve(WEBCLIENT_UI_RESOURCE_DIR);
   }

   public static Path getWebDataConnectorDir() {
      return getProductTests().getParent().resolve(TABLEAU_EXTRAS_DIR).resolve(WEB_DATA_CONNECTOR_DIR);
   }

   public static Path getPlatformTempTestFolder(){
      Path path = getPlatformDataDir().resolve(PLATFORM_TEMP_TEST_DIR);
      try {
         // createDirectory makes only the last path element, so the data folder must already
         // exist. Any failure is logged and the path is still returned.
         if (!Files.exists(path)){
            Files.createDirectory(path);
         }
      } catch (Exception e) {
         s_logger.error(e);
      }
      return path;
   }

   public static Path getTestRunTempDir() {
      return getProductTests().resolve(DATA_DIR).resolve(TEST_RUN_TEMP_DIR);
   }
   
   public static Path getPlatformWorkbooksDir(){
      return getProductTests().resolve(DATA_DIR).resolve(PLATFORM_DIR).resolve(WORKBOOKS_DIR);
   }
}
