/*
 * Static helpers for tests that talk to the configured server host and its file server machine.
 * Whether the host runs Linux is detected once and cached in a static field, and setIsLinuxServer
 * can override it. The file server machine, user name and password are read from ServerTestConfig
 * when the class loads. Two methods store or delete a Windows credential for that machine by
 * running cmdkey on the local machine. numberOfMatchingEntries passes the same machine, user and
 * password to the inherited matchingCountOnWindows.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HostedRemoteUtils extends RemoteUtils
{
   private static final int LOCAL_PROCESS_TIMEOUT = 60000;
   protected static Logger s_logger = Logger.getLogger(HostedRemoteUtils.class);
   /**
    * Null means not yet known: the first isLinuxServer call fills it in, and setIsLinuxServer
    * replaces it at any time.
    */
   private static Boolean s_isLinuxServer = null;
   private static ServerTestConfig s_config = ServerTestConfig.getInstance();
   /**
    * These statics are read once at class load, so later changes to the config are not seen here.
    */
   private static String s_fileServerMachine = s_config.getFileserverMachine();
   private static String s_userName = s_config.getSandboxUserName();
   private static String s_passwd = s_config.getSandboxPassword();

   public static boolean isLinuxServer()
   {
      // Only an unset cache triggers the remote OS probe; every later call returns the cached
      // answer.
      if (s_isLinuxServer == null)
      {
         s_logger.debug("Determine isLinuxServer programmatically");
         String hostName = ServerTestConfig.getInstance().getHost();
         OSUtils.OSType os = OSUtils.getHostOS(hostName);
         s_logger.debug(String.format("OS Type is: %s", os));
         // Calling equals on the constant means a null OS type counts as not Linux instead of
         // throwing.
         s_isLinuxServer = OSUtils.OSType.LINUX.equals(os);
         s_logger.debug(String.format("isLinuxServer: %s", s_isLinuxServer));
      }
      return s_isLinuxServer;
   }

   public static void setIsLinuxServer(boolean isLinuxServer)
   {
      s_isLinuxServer = isLinuxServer;
      s_logger.debug(String.format("Setting isLinuxServer: %s", s_isLinuxServer));
   }

   public static void addRemoteHostCredentials() throws IOException, InterruptedException
   {
      // The runner targets localhost as Windows, so cmdkey runs on the local test machine, not on
      // the server host.
      IBaseProcessRunner localRunner = BaseProcessRunnerFactory.createBaseProcessRunner(
            "localhost", OSUtils.OSType.WINDOWS, false, false);
      List<String> args = new ArrayList<String>();
      args.add("cmdkey.exe");
      // The /add target and the /user switch travel together in one argument, and the password
      // goes in a separate one.
      args.add("/add:" + s_fileServerMachine + " /user:" + s_userName);
      args.add("/pass:" + s_passwd);
      localRunner.runProcess(args, LOCAL_PROCESS_TIMEOUT);
   }

   public static void deleteRemoteHostCredentials() throws IOException, InterruptedException
   {
      IBaseProcessRunner localRunner = BaseProcessRunnerFactory.createBaseProcessRunner(
            "localhost", OSUtils.OSType.WINDOWS, false, false);
      List<String> args = new ArrayList<String>();
      args.add("cmdkey.exe");
      args.add("/delete:" + s_fileServerMachine);
      // The returned result is not inspected, so a nonzero cmdkey exit does not raise an exception
      // here.
      localRunner.runProcess(args, LOCAL_PROCESS_TIMEOUT);
   }

   public static int numberOfMatchingEntries(String fileName) throws IOException, InterruptedException
   {
      // Counts matches for fileName under the root "\\" of the file server machine, using the
      // sandbox credentials.
      return matchingCountOnWindows(s_fileServerMachine, "\\", fileName, s_userName, s_passwd);
   }
}
