package com.elverel.test.server.utils;

import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.ProcessHelperBase;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProcessHelper {
    /** Get instance of ProcessHelperBase corresponding to the OS of the given host */
    public static ProcessHelperBase getProcessHelper(String hostName){
        // Any OS other than LINUX, including an undetected one, falls back to the Windows helper.
        return OSUtils.OSType.LINUX == OSUtils.getHostOS(hostName) ? new LinuxProcessHelper(hostName) : new ServerWindowsProcessHelper(hostName);
    }

    /** Return the fully qualified process name. */
    public static String determineProcessName(String hostName, String processName) {
        // A new helper is built on every call, so the host OS is looked up again each time.
        return getProcessHelper(hostName).getProcessName(processName);
    }
    
    public static int getProcessCountByName(String hostName, String processName) {
        return getProcessHelper(hostName).getProcessCountByName(processName);
    }
    
    /** Kill the process and all of its decendents on the given host */
    public static void killTree(String hostName, String processName) {
        getProcessHelper(hostName).killTree(processName);
    }

    /** Forcibly kill the processes based on their PIDs on the given host */
    public static void killByPIDs(String hostName, List<Integer> pids) {
        getProcessHelper(hostName).killByPIDs(pids);
    }

    /** Forcibly kill processes based on their names on the given host */
    public static void killByName(String hostName, String processName) {
        getProcessHelper(hostName).killByName(processName);
    }
    
    public static void killAndWaitForRestart(String hostName, String processName, int timeoutInSeconds) throws TimeoutException {
        getProcessHelper(hostName).killAndWaitForRestart(processName, timeoutInSeconds);
    }
    
    /**
     * Get the name of the DataEngine process for a given host
     * 
     * It will return hyperd if the host is running linux OS, otherwise the Windows data engine process name
     * 
     * @param hostName    Name of the host we want to get the DataEngine Process name 
     * @return            Name of the DataEngine process for the given hostname
     */
    public static String getDataEngineProcessName(String hostName) {
        // The same OS test as getProcessHelper, so the name always matches the helper in use.
        if (OSUtils.OSType.LINUX == OSUtils.getHostOS(hostName)) {
            return "hyperd";
        } else {
            return ServerWindowsProcessHelper.getDataEngineProcessName();
        }
    }
}
