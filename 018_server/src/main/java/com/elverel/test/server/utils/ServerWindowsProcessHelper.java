/*
 * Maps a short service name to the Windows executable image name that service runs under on a
 * given host. Two naming schemes exist: a legacy scheme and a TSM scheme. getProcessName picks
 * between them by calling determineIsTSM, which runs tasklist on the host through a
 * ServerProcessRunner and looks for a header row in its CSV output. Names that are the same in
 * both schemes are returned without starting any process. Unknown names raise RunException.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.WindowsProcessHelper;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This process helper holds the information about server specific process names
 */
public class ServerWindowsProcessHelper extends WindowsProcessHelper {

  /**
   * Per-instance logger, used only by determineIsTSM to record the detection result or its
   * failure.
   */
  private Logger m_logger = Logger.getLogger(ServerWindowsProcessHelper.class);

  // Process names on legacy (pre-TSM) installs
  private static final String LEGACY_BACKGROUNDER_PROCESS_NAME = "backgrounder.exe";
  private static final String LEGACY_CLUSTERCONTROLLER_PROCESS_NAME = "clustercontroller.exe";
  private static final String LEGACY_DATASERVER_PROCESS_NAME = "dataserver.exe";
  private static final String LEGACY_FILESTORE_PROCESS_NAME = "filestore.exe";
  /**
   * Unlike the other legacy names, the gateway does not run under an image named after the
   * service, so this value cannot be derived from the service name.
   */
  private static final String LEGACY_GATEWAY_PROCESS_NAME = "httpd.exe";
  private static final String LEGACY_SEARCHSERVER_PROCESS_NAME = "searchserver.exe";
  private static final String LEGACY_VIZPORTAL_PROCESS_NAME = "vizportal.exe";
  private static final String LEGACY_VIZQLSERVER_PROCESS_NAME = "vizqlserver.exe";
  private static final String LEGACY_ZOOKEEPER_PROCESS_NAME = "zookeeper.exe";

  // Process names on TSM installs
  private static final String TSM_BACKGROUNDER_PROCESS_NAME = "run-backgrounder.exe";
  private static final String TSM_CLUSTERCONTROLLER_PROCESS_NAME = "run-clustercontroller.exe";
  private static final String TSM_DATASERVER_PROCESS_NAME = "run-dataserver.exe";
  private static final String TSM_FILESTORE_PROCESS_NAME = "run-filestore.exe";
  private static final String TSM_GATEWAY_PROCESS_NAME = "run-gateway.exe";
  private static final String TSM_SEARCHSERVER_PROCESS_NAME = "run-searchserver.exe";
  private static final String TSM_VIZPORTAL_PROCESS_NAME = "run-vizportal.exe";
  private static final String TSM_VIZQLSERVER_PROCESS_NAME = "run-vizqlserver.exe";
  /**
   * This TSM name does not follow the "run-" prefix pattern of its neighbours, so callers cannot
   * build TSM names by prefixing the legacy ones.
   */
  private static final String TSM_ZOOKEEPER_PROCESS_NAME = "appzookeeper.exe";

  // Process names shared by both install types
  private static final String COMMON_CACHESERVER_PROCESS_NAME = "redis-server.exe";
  private static final String COMMON_POSTGRES_PROCESS_NAME = "postgres.exe";
  private static final String COMMON_TABSVC_PROCESS_NAME = "tabsvc.exe";
  private static final String COMMON_HYPER_PROCESS_NAME = "hyperd.exe";
  /**
   * This name carries the "run-" prefix, yet it is returned for both install types.
   */
  private static final String COMMON_WEBHOOKS_PROCESS_NAME = "run-webhooks.exe";

  /**
   * The host name is stored by the base class as m_hostName, which determineIsTSM uses to target
   * its tasklist runner.
   */
  public ServerWindowsProcessHelper(String hostName) {
    super(hostName);
  }

  public String getProcessName(String processName) {
    // The match is exact and case-sensitive, so "Backgrounder" reaches the default branch. Each
    // scheme-dependent case calls determineIsTSM again, so every such lookup starts a fresh
    // tasklist process and nothing is cached.
    switch (processName) {
      case "backgrounder":
        // Example: if tabadminagent.exe is running on the host, "backgrounder" gives
        // "run-backgrounder.exe"; otherwise it gives "backgrounder.exe".
        return (determineIsTSM()) ? TSM_BACKGROUNDER_PROCESS_NAME : LEGACY_BACKGROUNDER_PROCESS_NAME;
      case "clustercontroller":
        return (determineIsTSM()) ? TSM_CLUSTERCONTROLLER_PROCESS_NAME : LEGACY_CLUSTERCONTROLLER_PROCESS_NAME;
      case "filestore":
        return (determineIsTSM()) ? TSM_FILESTORE_PROCESS_NAME : LEGACY_FILESTORE_PROCESS_NAME;
      case "searchserver":
        return (determineIsTSM()) ? TSM_SEARCHSERVER_PROCESS_NAME : LEGACY_SEARCHSERVER_PROCESS_NAME;
      case "zookeeper":
        return (determineIsTSM()) ? TSM_ZOOKEEPER_PROCESS_NAME : LEGACY_ZOOKEEPER_PROCESS_NAME;
      case "dataserver":
        return (determineIsTSM()) ? TSM_DATASERVER_PROCESS_NAME : LEGACY_DATASERVER_PROCESS_NAME;
      case "gateway":
        return (determineIsTSM()) ? TSM_GATEWAY_PROCESS_NAME : LEGACY_GATEWAY_PROCESS_NAME;
      case "vizportal":
        return (determineIsTSM()) ? TSM_VIZPORTAL_PROCESS_NAME : LEGACY_VIZPORTAL_PROCESS_NAME;
      case "vizqlserver":
        return (determineIsTSM()) ? TSM_VIZQLSERVER_PROCESS_NAME : LEGACY_VIZQLSERVER_PROCESS_NAME;
      // From here on the cases skip detection, so they never start a process and cannot be
      // affected by a tasklist failure.
      case "postgres":
        return COMMON_POSTGRES_PROCESS_NAME;
      case "tabsvc":
        return COMMON_TABSVC_PROCESS_NAME;
      case "cacheserver":
        return COMMON_CACHESERVER_PROCESS_NAME;
      case "hyper":
        return COMMON_HYPER_PROCESS_NAME;
      case "webhooks":
        return COMMON_WEBHOOKS_PROCESS_NAME;
      default:
        // Fail on an unknown process name
        throw new IBaseProcessRunner.RunException(String
            .format("Cannot get the process name for the processName '%s' you specified", processName));
    }
  }

  /**
   * Static and host-independent, because the data engine image name is the same in both schemes.
   */
  public static String getDataEngineProcessName() {
    return COMMON_HYPER_PROCESS_NAME;
  }

  /**
   * Returns a boxed Boolean, but every path assigns true or false, so the result is never null.
   */
  private Boolean determineIsTSM() {
    Boolean isTSM = false;
    ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
    ArrayList<String> processArgs = new ArrayList<String>();
    processArgs.add("tasklist");
    processArgs.add("/FI");
    // The escaped quotes keep the image-name filter together as a single tasklist argument.
    processArgs.add("\"IMAGENAME eq tabadminagent.exe\"");
    processArgs.add("/FO");
    // The CSV output has a header row containing "Image Name" when a matching process is listed.
    // The contains check below relies on that header being present only in that case.
    processArgs.add("CSV");
    try {
      // The timeout is 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
      IBaseProcessRunner.Result result = runner.runProcess(processArgs, 10 * 60 * 1000L);
      // The output is lower-cased so the header is matched regardless of letter case.
      isTSM = result.output.toLowerCase().contains("image name");
    } catch (Exception ex) {
      // Any failure, including a timeout, is treated as a legacy install, so getProcessName then
      // returns the legacy names.
      m_logger.warn("Exception finding process info for useNewTabAdminExe, default to false", ex);
      isTSM = false;
    }
    m_logger.debug(String.format("useNewTabAdminExe: %s", isTSM));
    return isTSM;
  }
}
