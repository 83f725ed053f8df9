package com.elverel.test.shared.commonutils;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Process operations for one host, named by m_hostName. Subclasses implement them per platform.
 */
public abstract class ProcessHelperBase {
    protected static final String BACKGROUNDER_PROCESS_NAME = "backgrounder";
    protected static final String CACHESERVER_PROCESS_NAME = "cacheserver";
    protected static final String CLUSTERCONTROLLER_PROCESS_NAME = "clustercontroller";
    protected static final String FILESTORE_PROCESS_NAME = "filestore";
    protected static final String GATEWAY_PROCESS_NAME = "gateway";
    protected static final String DATASERVER_PROCESS_NAME = "dataserver";
    protected static final String HYPER_PROCESS_NAME = "hyper";
    protected static final String POSTGRES_PROCESS_NAME = "postgres";
    protected static final String SEARCHSERVER_PROCESS_NAME = "searchserver";
    protected static final String TABSVC_PROCESS_NAME = "tabsvc";
    protected static final String VIZPORTAL_PROCESS_NAME = "vizportal";
    protected static final String VIZQLSERVER_PROCESS_NAME = "vizqlserver";
    protected static final String WEBHOOKS_PROCESS_NAME = "webhooks";
    protected static final String ZOOKEEPER_PROCESS_NAME = "zookeeper";
    
    protected String m_hostName = null;
    public abstract  int getProcessCountByName(String processName);

    /* If a user provides a name of 'tableau', this command should kill all processes spawned by the 'tableau' process.
     */
    public abstract void killTree(String name);
    

    public abstract void killByPIDs(List<Integer> pids);

    public abstract void killByName(String processName);
    
    /* 
     * Kills a single instance of a process.
     */
    public abstract void killSingleInstanceOfProcessByName(String processName);
    
    /* 
     * Kills processName so that the service manager re-spawns it,
     * use killAndWaitForRestart, if you need to wait for the restart to happen. 
     */ 
    public abstract void killByNameInRestartableWay(String processName);
    
    /**
     * Polls every 3 seconds, up to timeoutInSeconds/3 times, then makes one final check. For
     * example, 10 gives 3 polls (about 9 s). Values under 3 give only the final check. Interrupts
     * during the sleep are ignored.
     */
    public void killAndWaitForRestart(String processName, int timeoutInSeconds) throws TimeoutException {
        killByNameInRestartableWay(processName);
        int retriesLeft = 0; 
        for (retriesLeft = timeoutInSeconds/3; retriesLeft > 0; retriesLeft--) {
            // 0 indicates the new process has not been restarted yet, retry.
            if (getProcessCountByName(processName) != 0) {
                return;
            }
            try {
                Thread.sleep(3000);
            } catch(InterruptedException ex)  {
            }
        }
        // A count of 0 after the last poll means no process came back.
        if (getProcessCountByName(processName) == 0) {
            throw new TimeoutException("Timedout waiting for process to restart");
        }
    }
    
    public abstract void suspendByName(String processName);
    
    public abstract String getProcessName(String processName);
    
    public ProcessHelperBase(String hostName) {
        m_hostName = hostName;
    }

}
