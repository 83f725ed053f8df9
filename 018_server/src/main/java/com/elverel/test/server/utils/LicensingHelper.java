package com.elverel.test.server.utils;

import com.google.common.base.Strings;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class LicensingHelper {
   private static Logger s_logger = Logger.getLogger(LicensingHelper.class);

   /**
    * Each key is read from ServerTestConfig once, when the enum class is first initialized. Later
    * config changes are not seen.
    */
   public enum LicenseType {
      NAMED_USER(ServerTestConfig.getInstance().getNamedUserSerialNumber()),
      CORE(ServerTestConfig.getInstance().getCoreSerialNumber()),
      ADDON_MCKINLEY(ServerTestConfig.getInstance().getAddonMcKinleySerialNumber()),
      UPDATABLE_KEY(ServerTestConfig.getInstance().getUpdatableSerialNumber()),
      REGISTRATION(ServerTestConfig.getInstance().getRegistrationSerialNumber()),
      NONE(null);

      private final String m_key;

      private LicenseType(String key) {
         m_key = key;
      }

      public String getKey() {
         return m_key;
      }
   }

   private static final String SERVER_ACT_UTIL = "serveractutil";
   private static final String CUST_ACT_UTIL = "custactutil";
   private static final String FILE_ACT_UTIL = "appactutil";

   private static final String WIN_LIC_TOOLS_PATH
       = "\\\\fileserver.example\\Development\\licensing\\FNP-11.14.1.1\\tools\\x64";

   private static final String LINUX_LIC_TOOLS_PATH
       = "/mnt/fileserver.example/development/licensing/FNP-11.14.1.1/tools/linux";

   private static final String ATR_ENABLED_KEY = "serverauthorizationtorun.enabled";

   private static final String SEPARATOR =
      "--------------------------------------------------------------------";
   /**
    * Group 1 is the six-part hex Entitlement ID, group 2 the FulfillmentID starting with "FID",
    * and group 3 the ActivationID used as the key for deactivation. The ".*" does not cross line
    * breaks, so all three must sit on one line of output.
    */
   private static final Pattern SERVERACTUTIL_LICENSE_PATTERN = Pattern.compile(
      "VENDOR_STRING=EntitlementID=([0-9a-f]{1,4}-[0-9a-f]{1,4}-[0-9a-f]{1,4}-[0-9a-f]{1,4}-[0-9a-f]{1,4}-[0-9a-f]{1,4});" +
         ".*" +
         ";FulfillmentID=(FID[0-9a-f_]+)" +
         ";ActivationID=([0-9a-zA-Z-]+);");

   /**
    * The three fields must come on consecutive lines in this order. Either LF or CRLF endings are
    * accepted so Windows and Linux output both match.
    */
   private static final Pattern CUSTACTUTIL_LICENSE_PATTERN = Pattern.compile(
      "Fulfillment ID: ([0-9a-zA-Z_]+)\r?\n" +
         "Entitlement ID: ([0-9A-Z-]+)\r?\n" +
         "Product ID: NAME=([a-zA-Z ]+)");

   /**
    * Alternation binds loosest here, so a block matches if it contains "Trust Flags: **BROKEN**
    * HOST" or the word RESTORE anywhere in it.
    */
   private static final Pattern BROKEN_LICENSE_PATTERN = Pattern.compile(
       "Trust Flags: \\*\\*BROKEN\\*\\* HOST|RESTORE");

   private static final String SERVER_TRIAL_ASR_FILENAME = "server_trial.asr";
   /**
    * 10 * 60 * 1000 = 600000 ms.
    */
   private static final int RESET_TRIAL_LIC_TIMEOUT = 10 * (60 * 1000); // 10 minutes

   public static IBaseProcessRunner.Result licenseKey(LicenseType licenseType) {
      // NONE has no key, so the call returns null instead of a Result and callers must handle
      // that.
      if (licenseType == LicenseType.NONE) { return null; }
      return licenseKey(licenseType.getKey());
   }

   public static IBaseProcessRunner.Result licenseKey(String key) {
      return TabAdmin.activateKey(key);
   }

   public static IBaseProcessRunner.Result licenseFile(String host, String file) {
      // Only .asr files are supported. Any other extension throws, whatever the host.
      if (file.endsWith(".asr")) {
         if (TabAdmin.useNewTabAdminExe()) {
            s_logger.info("Licensing asr file using custactutil until tsm can activate asr's (tfs 680557)");
            // On Linux, custactutil is first run with "-view" as the "tableau" user before the
            // local activation. That result is discarded.
            if (OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(host))) {
               runLicenseTool(host, "tableau", CUST_ACT_UTIL, 5 * 60 * 1000,"-view");
            }

            return runLicenseTool(host, CUST_ACT_UTIL, 5 * 60 * 1000, "-local", file);
         } else {
            return TabAdmin.activateAsr(file);
         }
      } else {
         throw new UnsupportedOperationException("LicensingHelper currently can only activate asr files.");
      }
   }

   /**
    * As with licenseKey, NONE returns null without calling the tool.
    */
   public static Result delicenseKey(LicenseType licenseType) {
      if (licenseType == LicenseType.NONE) { return null; }
      return delicenseKey(licenseType.getKey());
   }

   public static Result delicenseKey(String key) {
      return TabAdmin.deactivate(key);
   }

   public static Result delicenseServer(List<String> keys) {
      int exitValue = 0;
      String output = "";

      // A null or empty list means every key currently reported by serveractutil is deactivated.
      if (((keys == null) || (keys.size() == 0))) {
         keys = getLicenseKeys();
      }

      if (keys != null && keys.size() > 0) {
         s_logger.info("De-activating all product keys");
      }

      for (String key : keys) {
         Result result = delicenseKey(key);
         if (result.exitValue != 0) {
            s_logger.warn(String.format("Delicense for license '%s' failed: %s", key, result.output));
            // Exit codes are OR-ed together, so any single failure leaves a nonzero exit value,
            // though the individual codes cannot be told apart afterwards.
            exitValue |= result.exitValue;
         }

         // Outputs are joined with "; ". The first one is taken as-is so the text does not start
         // with a separator.
         if (Strings.isNullOrEmpty(output)) {
            output = result.output;
         } else {
            output = StringUtils.join(new String[] { output, "; ", result.output });
         }
      }

      // Broken licenses are cleaned up after the key deactivations, and always, even when no keys
      // were found.
      Result result = deleteBrokenServerLicenses();
      if (result.exitValue != 0) {
         exitValue |= result.exitValue;
      }

      if (Strings.isNullOrEmpty(output)) {
         output = result.output;
      } else {
         output = StringUtils.join(new String[] { output, "; ", result.output });
      }

      // Return the result
      return new Result(exitValue, output, new ArrayList<String>());
   }

   /**
    * Delete all Server trial licenses that are installed.
    *
    * @return The execution result.
    */
   public static Result deleteTrialLicenses() {
      List<String> fIDs = getServerTrialLicenseFIDs();

      int exitValue = 0;
      String output = "";

      if ((fIDs != null) && (fIDs.size() > 0)) {
         s_logger.info("Deleting trial license(s)");
      }

      // Each trial license is deleted separately. A failure is logged and folded into the exit
      // value, and the remaining deletions still run.
      for (String fID : fIDs) {
         Result result = runLicenseTool(null, CUST_ACT_UTIL, 5 * 60 * 1000, "-delete", fID);
         if (result.exitValue != 0) {
            s_logger.warn(String.format("Delete trial license '%s' failed: %s", fID, result.output));
            exitValue |= result.exitValue;
         }

         if (Strings.isNullOrEmpty(output)) {
            output = result.output;
         } else {
            output = StringUtils.join(new String[] { output, "; ", result.output });
         }
      }

      return new Result(exitValue, output, new ArrayList<String>());
   }

   public static List<String> getLicenseKeys() {
      List<String> licenses = new ArrayList<String>();
      List<String> entitlementIds = new ArrayList<String>();

      // No host specified, so this will call to the local host
      String output = runLicenseTool(null, SERVER_ACT_UTIL, 5 * 60 * 1000, "-view").output;

      // Tool output is one block per license, split on the dash line. Blocks without a colon, such
      // as headers or blank text, are skipped below.
      String[] licenseInfos = output.split(SEPARATOR);

      for (String licenseInfo : licenseInfos) {
         if (!Strings.isNullOrEmpty(licenseInfo) && licenseInfo.contains(":")) {

            // VENDOR_STRING=EntitlementID=7f11-019a-f3cf-4653-8828-247f;LimitedToCores=Core_16;Features=DATA;
            //                ExpirationDate=31-dec-2010;FulfillmentID=FIDBLGDG5D00800;CountryCode=US;
            //                ActivationID=B136-F21C-41A5-C7EC-0043;
            Matcher licenseMatcher = SERVERACTUTIL_LICENSE_PATTERN.matcher(licenseInfo);
            if (!licenseMatcher.find()) {
               s_logger.warn("Warning: serveractutil license format not recognized, ignoring it");
               s_logger.debug("Unrecognized license:\n" + licenseInfo);
            } else {
               // Several activations can share one entitlement. Only the first Activation ID per
               // Entitlement ID is returned, so each entitlement is deactivated once.
               if (!entitlementIds.contains(licenseMatcher.group(1))) {
                  licenses.add(licenseMatcher.group(3));
                  entitlementIds.add(licenseMatcher.group(1));
               } else {
                  s_logger.debug("Ignoring license with Activation ID '" + licenseMatcher.group(3) +
                                 "' since a key with the same Entitlement ID was already found.");
               }
            }
         }
      }

      return licenses;
   }

   /**
    * Check whether ATR is enabled for this server instance.
    *
    * @return true if ATR is enabled, false otherwise
    * @throws IOException
    */
   public static boolean isServerATREnabled() throws IOException {
      // True only when the setting is exactly the lowercase string "true".
      return TabAdmin.get(ATR_ENABLED_KEY).equals("true");
   }

   public static Result deleteBrokenServerLicenses() {
      int exitValue = 0;
      String output = "";

      // No host specified, so this will call to the local host
      String utilOutput = runLicenseTool(null, SERVER_ACT_UTIL, 5 * 60 * 1000, "-view").output;

      // Broken-trust licenses are removed by Fulfillment ID rather than deactivated by key.
      String[] licenseInfos = utilOutput.split(SEPARATOR);
      // Output with no separator means the view did not list licenses. The raw tool output is
      // appended to the result instead of being parsed. Because output is still empty here, the
      // text starts with "; ".
      if (licenseInfos.length <= 1) {
         // Failure scenario
         output = StringUtils.join(new String[] { output, "; ", utilOutput });
      } else {
         for (String licenseInfo : licenseInfos) {
            if (!Strings.isNullOrEmpty(licenseInfo) && licenseInfo.contains(":")) {
               Matcher licenseMatcher = BROKEN_LICENSE_PATTERN.matcher(licenseInfo);

               // If the license is one of our broken ones, delete it
               if (licenseMatcher.find()) {
                  licenseMatcher = SERVERACTUTIL_LICENSE_PATTERN.matcher(licenseInfo);
                  if (!licenseMatcher.find()) {
                     s_logger.warn("Warning: serveractutil license format not recognized, ignoring it");
                     s_logger.debug("Unrecognized license:\n" + licenseInfo);
                  } else {
                     // For broken licenses we delete the FID
                     String fID = licenseMatcher.group(2);
                     Result result = runLicenseTool(null, SERVER_ACT_UTIL, 5 * 60 * 1000, "-delete", fID);

                     if (result.exitValue != 0) {
                        s_logger.warn(String.format(
                            "Delete broken license '%s' failed: %s", fID, result.output));
                        exitValue |= result.exitValue;
                     }

                     if (Strings.isNullOrEmpty(output)) {
                        output = result.output;
                     } else {
                        output = StringUtils.join(new String[] { output, "; ", result.output });
                     }
                  }
               }
            }
         }
      }

      // Return the result
      return new Result(exitValue, output, new ArrayList<String>());
   }

   /**
    * Gets a list of the Server Trial license FIDs.
    *
    * @return List of Server Trial FIDs.
    */
   public static List<String> getServerTrialLicenseFIDs() {
      List<String> fIDs = new ArrayList<String>();

      // Run the custactutil tool to obtain the license info to parse
      String output = runLicenseTool(null, CUST_ACT_UTIL, 5 * 60 * 1000, "-view").output;

      String[] licenseInfos = output.split(SEPARATOR);

      for (String licenseInfo : licenseInfos) {
         if (!Strings.isNullOrEmpty(licenseInfo) && licenseInfo.contains(":")) {

            Matcher licenseMatcher = CUSTACTUTIL_LICENSE_PATTERN.matcher(licenseInfo);
            if (!licenseMatcher.find()) {
               s_logger.warn("Warning: custactutil license format not recognized, ignoring it");
               s_logger.debug("Unrecognized license:\n" + licenseInfo);
            } else {
               // If the license is Tableau Server Trial, store the FID
               if (licenseMatcher.group(3).contains("Tableau Server")) {
                  fIDs.add(licenseMatcher.group(1));
               }
            }
         }
      }

      return fIDs;
   }

   /**
    * Runs license utility on the given or default server as the default user.
    *
    * @param host The host to run the server command against. null uses the default
    * @param utilName The license utility
    * @param timeOut The timeout for the utility process
    * @param args A list of arguments for the utility
    * @return The execution result.
    */
   private static Result runLicenseTool(String host, String utilName, long timeOut, String... args) {
      return runLicenseTool(host, null, utilName, timeOut, args);
   }

   /**
    * Runs license utility on the given or default server.
    *
    * @param host The host to run the server command against. null uses the default
    * @param user Runs the act utility as the specified user for some utils such as custactutil
    * @param utilName The license utility
    * @param timeOut Sets the timeout for long running processes such as reset trial license
    * @param args A list of arguments for the utility
    * @return The execution result.
    */
   private static Result runLicenseTool(String host, String user, String utilName, long timeOut, String... args) {
      // A null or empty host falls back to the configured server host.
      if (Strings.isNullOrEmpty(host)) {
         host = ServerTestConfig.getInstance().getHost();
      }

      boolean isLinux = OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(host));

      try {
         ServerProcessRunner runner = new ServerProcessRunner(host);
         ArrayList<String> processArgs = new ArrayList<>();

         String licenseToolPath;

         // Only appactutil is run from the shared licensing tools directory. Other utilities run
         // from the server bin directory on Windows, or by bare name on Linux.
         if (utilName.toLowerCase().equals(FILE_ACT_UTIL.toLowerCase())) {
            if (isLinux) {
               licenseToolPath = String.format("%s/%s", LINUX_LIC_TOOLS_PATH, FILE_ACT_UTIL);
            } else {
               licenseToolPath = String.format("%s\\%s", WIN_LIC_TOOLS_PATH, FILE_ACT_UTIL);
            }
         } else {
            licenseToolPath = isLinux ? utilName : String.format("%s\\%s", TabAdmin.binPath(), utilName);
         }

         // On Linux the leading "-u user" and "-i" arguments go before the tool path, so a command
         // prefix on the remote side is expected to consume them. The user is applied only on
         // Linux.
         if ((user != null) && isLinux) {
            processArgs.add("-u");
            processArgs.add(user);
         }

         if (isLinux) {
            processArgs.add("-i");
         }

         processArgs.add(licenseToolPath);

         processArgs.addAll(Arrays.asList(args));
         return runner.runProcess(processArgs, timeOut);
      } catch (IOException | InterruptedException ex) {
         // Checked process errors are rethrown unchecked, so callers never receive a Result for a
         // run that could not start.
         throw new RuntimeException("Error running " + utilName + ": " + ex.getMessage(), ex);
      }
   }

   /**
    * Retrieves the default server_trial.asr file path.
    *
    * @return Default tableau trial asr file path.
    */
   private static String getDefaultAsrFilePath() {
      String trialLicFilePath = "";
      String hostName = ServerTestConfig.getInstance().getHost();

      try {
         String serverRoot;
         // On Linux the first default bin root is used. On Windows the root is the parent of the
         // server bin directory.
         if (ServerRemoteUtils.isLinuxServer()) {
            serverRoot = (String) CollectionUtils.get(TabAdmin.DEFAULT_SERVER_BIN_ROOTS, 0);
         } else {
            serverRoot = Paths.get(TabAdmin.binPath(), "..").toString();
         }

         // With the newer admin tool the trial file is searched for under the server root on the
         // host, and the first match is taken. Otherwise it is assumed to be at
         // lib/server_trial.asr.
         if (TabAdmin.useNewTabAdminExe()) {
            Collection<File> filePaths = RemoteUtils.listFilesByFileName(serverRoot, SERVER_TRIAL_ASR_FILENAME, hostName);
            if (filePaths.isEmpty()) {
               throw new IOException(String.format("Default trial license file is not found: %s.", SERVER_TRIAL_ASR_FILENAME));
            }

            trialLicFilePath = filePaths.iterator().next().getPath();
         } else {
            trialLicFilePath = Paths.get(serverRoot, "lib", SERVER_TRIAL_ASR_FILENAME).toString();
         }

         return trialLicFilePath;

      } catch (Exception ex) {
         throw new RuntimeException("Error obtaining default trial lic file path: " + ex.getMessage(), ex);
      }
   }

   /**
    * Method to add trial license to Tableau Server.
    *
    * @return Activate trial result.
    */
   public static Result addTrialLicense() {
      // passing empty string for non-exit products
      return TabAdmin.activateTrial("");
   }

   /**
    * Method to add trial license to Tableau Server.
    *
    * @param trailLicFile server_trial.asr located on Tableau Server.
    * @return Activate trial result.
    */
   public static Result addTrialLicenseUsingASRFile(String trailLicFile) {
      // Null or empty means the default trial file found on the server is used.
      if (Strings.isNullOrEmpty(trailLicFile)) {
         trailLicFile = getDefaultAsrFilePath();
      }

      return licenseFile(null, trailLicFile);
   }

   /**
    * Null or empty means the default trial file is used. The reset runs appactutil with a
    * 10-minute timeout instead of the usual 5.
    */
   public static Result resetTrialLicense(String trailLicFileName) {
      if (Strings.isNullOrEmpty(trailLicFileName)) {
         trailLicFileName = getDefaultAsrFilePath();
      }

      // Run the appactutil tool to reset trial
      return runLicenseTool(null, FILE_ACT_UTIL, RESET_TRIAL_LIC_TIMEOUT, "-reset", trailLicFileName);
   }

   // Internal PROD methods

   public static String generateServerKey(
         String serviceURL,
         String numSeats,
         String maintDate,
         String expDate,
         String customKey,
         String customCoreCount
      ) throws IOException {
      // we throw an exception if the key below is set with the number of seats key
      if (customCoreCount.length() > 0 && numSeats.length() > 0) {
         throw new IllegalArgumentException("Can not set core count and seat count simultaneously");
      }

      List<String> params = new ArrayList<String>();
      if (customCoreCount.length() > 0) {
         params.add("customCoreCount=" + customCoreCount);
      }
      if (numSeats.length() > 0) {
         params.add("creatorSeats=" + numSeats);
      }
      if (customKey.length() > 0) {
         params.add("customKeyOverride=" + customKey);
      }
      // Maintenance and expiration dates are always sent, even if empty. Values are appended
      // without URL encoding.
      params.add("maintenanceDate=" + maintDate);
      params.add("expirationDate=" + expDate);

      String connectedParams = String.join("&", params);
      URL url = new URL(serviceURL + "/internal/create-server-entitlement" + "?" + connectedParams);

      // Setup http connection
      HttpURLConnection con = (HttpURLConnection) url.openConnection();

      // get the results from the call and figure out what to do
      con.setRequestMethod("GET");
      int status = con.getResponseCode();

      // log the error stream if the call failed
      Reader streamReader;
      // A status above 299 counts as failure. The error body is then read and returned as if it
      // were the key, so callers get the error text as a string.
      if (status > 299) {
         s_logger.error("Error creating a key from " + url.toString());
         streamReader = new InputStreamReader(con.getErrorStream());
      } else {
         // Read key from server response
         s_logger.info("Successfully created a key from " + url.toString());
         streamReader = new InputStreamReader(con.getInputStream());
      }
      // Convert BufferedReader to String and return result
      try (BufferedReader in = new BufferedReader(streamReader)) {
         String inputLine;
         StringBuffer content = new StringBuffer();
         // Lines are concatenated without separators, so a multi-line response comes back as one
         // line.
         while ((inputLine = in.readLine()) != null) {
            s_logger.info("Writing response line to the StringBuffer");
            content.append(inputLine);
         }
         String resultingKey = content.toString();
         return resultingKey;
      } finally {
         s_logger.info("Closing HTTPS connection");
         con.disconnect();
      }
   }
}
