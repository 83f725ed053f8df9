package com.elverel.test.shared.commonutils;

import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class OSUtils {
   private static Logger s_logger = Logger.getLogger(OSUtils.class);
   
   // cache of OS types resolved for remote hosts
   private static Map<String, OSType> s_hostOSCache = new HashMap<>();
   
	public static boolean isWindows() {
		String osName = System.getProperty("os.name").toLowerCase();
		return (osName.indexOf("win") >= 0);
	}
	
	public enum OSType {
	    WINDOWS,
	    LINUX
	}

   /**
    * Determine what the OS running on the specified host belongs to.
    *
    * @param hostName the name of the host to determine the OS for.
    */
   public static OSType getHostOS(String hostName) {
      // Only remote results are cached. Local hosts, and hosts whose OS could not be determined,
      // are probed again on every call.
      if (s_hostOSCache.containsKey(hostName))
         return s_hostOSCache.get(hostName);
      
      // timeout for the psexec check on a remote windows host
      int timeout = 60 * 1000;
      // Anything whose os.name does not start with "Windows" is treated as Linux.
      OSType localOS = System.getProperty("os.name").startsWith("Windows") ? OSType.WINDOWS : OSType.LINUX;

      if (RemoteUtils.isHostLocal(hostName)) {
         return localOS;
      }

      // The psexec probe runs only from a Windows local host. Any Throwable falls through to the
      // ssh probe.
      if (!localOS.equals(OSType.LINUX)) {
         try {
            IBaseProcessRunner winProc = BaseProcessRunnerFactory.createBaseProcessRunner(hostName, OSType.WINDOWS, false, false);
            IBaseProcessRunner.Result winRes = winProc.runProcess(timeout, new String[] {"dir"});
            if (winRes.exitValue == 0) {
               s_hostOSCache.put(hostName, OSType.WINDOWS);
               return OSType.WINDOWS;
            }
         } catch (Throwable e) {
            s_logger.debug("Error occured while trying to execute windows process on remote machine");
         }
      }

      // Try ssh up to 3 times; an exit code of 255 counts as a failed attempt
      for (int i = 0; i < 3; i++) {
         try {
            IBaseProcessRunner linuxProc = BaseProcessRunnerFactory.createBaseProcessRunner(hostName, OSType.LINUX, false, false);
            IBaseProcessRunner.Result res = linuxProc.runProcess(5*60*1000L, new String[] {"ls"});
            if( res.exitValue == 255)
               continue;            
            s_hostOSCache.put(hostName, OSType.LINUX);
            return OSType.LINUX;
         } catch (Throwable e) {
            s_logger.debug("Error occured while trying to execute linux process on remote machine");
         }
      }

      // host could not run psexec or ssh
      if (localOS.equals(OSType.LINUX)) {
         s_logger.error("Can't determine if host '" + hostName 
               + "' is linux, host is remote and ssh did not successfully run, and because localhost is linux we can't determine if the remote host is windows.");
      } else {
         s_logger.error("Can't determine if host '" + hostName 
               + "' is linux or windows, host is remote and neither psexec nor ssh successfully ran commands.");
      }
      // Null means unknown, and it is not cached. Callers must handle null.
      return null;
   }

   /**
    *  Check if the host OS is known. Does not trigger ssh/psexec to get OSType.
    *
    * @param hostName the name of the host to determine the OS for.
    */
   public static Optional<OSType> isHostOSKnown(String hostName) {
      return Optional.ofNullable(s_hostOSCache.get(hostName));
   }

   public static Boolean getIsLinuxRemoteHost(String hostName) {
      // Local hosts are always false. An unknown remote OS (null) is also false.
      return !RemoteUtils.isHostLocal(hostName) && OSType.LINUX.equals(getHostOS(hostName));
   }
   /*
    * Returns the sum of all private bytes belonging to processes with the same processName.
    */
   public static long getLocalProcessesPrivateBytesSum(String processName) {
      // Uses a 3-second timeout.
      return getLocalProcessesPrivateBytesSum(processName,3);
   }
   /*
    * Returns the sum of all private bytes belonging to processes with the same processName.
    */
   public static long getLocalProcessesPrivateBytesSum(String processName, int timeout) {
     
     long totalBytes = 0;
     try {
         Runtime rt = Runtime.getRuntime();
         // pass the name as a single-quoted PowerShell literal
         String quotedName = String.valueOf(processName).replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0");
         String[] cmds = {"powershell", "-Command",
               String.format("\"get-process -Name '%s' | select-object PrivateMemorySize | ft -HideTableHeaders\"", quotedName)};

         Process proc = rt.exec(cmds);
         // timeout is in seconds. A timeout or a non-zero exit returns 0.
         boolean finishedOnTime = proc.waitFor(timeout, TimeUnit.SECONDS);
         if( !finishedOnTime || proc.exitValue() != 0) {
           return 0;
         }
         
         InputStreamReader inputstreamreader = new InputStreamReader(proc.getInputStream());
         // Each non-blank line must be a plain number. For example, lines "1024", "", "2048" sum
         // to 3072. A parse error ends up in the catch and returns the sum so far.
         List<String> lines = new BufferedReader(inputstreamreader).lines().collect(Collectors.toList());
         
         for( String line : lines) {
           if(StringUtils.isNotBlank(line)) {
             totalBytes += Long.parseLong(line.trim());
           }
         }
         
     }catch(Exception ex) {
      s_logger.error(String.format("Unexpected error when calculating total memory usage of %s processes: ", processName), ex);
     }
     
     return totalBytes;
   }
}
