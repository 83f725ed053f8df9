/*
 * Implements ProcessHelperBase for Linux by running ps, grep, pkill, kill and supervisorctl
 * through a new ServerProcessRunner for m_hostName on each call, with a two minute timeout.
 * getProcessName maps logical service names to Linux process names. killByName chooses between a
 * SIGKILL pkill and, when ServerRemoteUtils reports a Humpback server, a supervisorctl stop
 * located through DATA_DIR. The other kill variants pass signal and single-process options to the
 * same pkill helper, and suspendByName resolves a PID with ps -C before sending SIGSTOP. I/O or
 * interruption failures surface as IBaseProcessRunner.RunException.
 */
package com.elverel.test.server.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.ProcessHelperBase;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of Linux cmds (counting, killing and suspending procs)
 */
public class LinuxProcessHelper extends ProcessHelperBase
{
    // Define LINUX process names to be used by tsm software
    private static final String LINUX_BACKGROUNDER_PROCESS_NAME = "run-backgrounder";
    private static final String LINUX_CACHESERVER_PROCESS_NAME = "redis-server";
    private static final String LINUX_CLUSTERCONTROLLER_PROCESS_NAME = "run-clustercontroller";
    private static final String LINUX_DATASERVER_PROCESS_NAME = "run-dataserver";
    private static final String LINUX_GATEWAY_PROCESS_NAME = "httpd";
    private static final String LINUX_FILESTORE_PROCESS_NAME = "run-filestore";
    private static final String LINUX_SEARCHSERVER_PROCESS_NAME = "run-searchserver";
    private static final String LINUX_ZOOKEEPER_PROCESS_NAME = "appzookeeper";
    private static final String LINUX_POSTGRES_PROCESS_NAME = "postgres";
    private static final String LINUX_TABSVC_PROCESS_NAME = "tabsvc";
    private static final String LINUX_VIZPORTAL_PROCESS_NAME = "run-vizportal";
    private static final String LINUX_VIZQLSERVER_PROCESS_NAME = "run-vizqlserver";
    private static final String LINUX_HYPER_PROCESS_NAME = "hyperd";
    private static final String LINUX_WEBHOOKS_PROCESS_NAME = "run-webhooks";

    private final Logger m_logger = Logger.getLogger(this.getClass());
    /**
     * 120000 ms, used as the timeout for every command this class runs.
     */
    private static final int TIMEOUT = 2 * 60 * 1000;

    public LinuxProcessHelper(String hostName)
    {
        super(hostName);
    }

    /**
     * Get the count of processes running with a given name
     * 
     * Uses two -e patterns so that only the exact process name is matched.
     *
     * @return number of matching processes
     */
    @Override
    public int getProcessCountByName(String processName)
    {
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
            ArrayList<String> argsList = new ArrayList<>();
            argsList.add("ps");
            argsList.add("aux");
            argsList.add("|");
            argsList.add("grep");
            // For 'run-dataserver', the patterns are '[/]run-dataserver[[:space:]]' and
            // '[/]run-dataserver$'. They match '/path/run-dataserver --opt' and a line ending in
            // '/path/run-dataserver', but not 'run-dataserver2'. The name must therefore appear
            // right after a slash, as in a command launched by its path.
            argsList.add("-e");
            // [/] to avoid counting the grep process in count
            argsList.add("[/]" + processName + "[[:space:]]"); // Filter end of process name with [:space:] to avoid processes with similar names (run-dataserver is a substring of run-dataserver2)
            argsList.add("-e");
            argsList.add("[/]" + processName + "$"); // Sometimes, the process name does not have an empty space after it, so the [[:space:]] criteria is not enough
            m_logger.info("Running " + Joiner.on(" ").join(argsList) + " on " + m_hostName);
            IBaseProcessRunner.Result result = runner.runProcess(argsList, TIMEOUT);
            
            // Each output line counts as one matching process. split drops trailing empty strings,
            // so a final newline adds nothing, while an empty output yields one empty element that
            // is reset to zero lines below.
            String[] outputLines = result.output.split("\n");
            if (outputLines.length == 1 && Strings.isNullOrEmpty(outputLines[0]))
            {
            	outputLines = new String[0]; 
            }
            
            return outputLines.length;
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error running command on Linux Server on the node '%s'", m_hostName));
        }
    }

    @Override
    public void killTree(String name)
    {
        // Linux doesn't have a direct equivalent, so we'll just kill any processes with that name
        // instead
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
            ArrayList<String> argsList = new ArrayList<>();
            // pkill -9 -f sends SIGKILL to every process whose full command line matches name as a
            // pattern, which includes children only when their own command lines match.
            argsList.add("pkill");
            argsList.add("-9");
            argsList.add("-f");
            argsList.add(name);
            m_logger.info("Running " + Joiner.on(" ").join(argsList) + " on " + m_hostName);
            runner.runProcess(argsList, TIMEOUT);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error running command on Linux Server on the node '%s'", m_hostName));
        }
    }

    @Override
    public void killByPIDs(List<Integer> pids)
    {
        // All PIDs go into a single argument after 'kill -9', for example [12, 34] becomes '12
        // 34'.
        String pidList = StringUtils.join(pids, " ");
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
            ArrayList<String> argsList = new ArrayList<>();
            argsList.add("kill");
            argsList.add("-9");
            argsList.add(pidList);
            m_logger.info("Running " + Joiner.on(" ").join(argsList) + " on " + m_hostName);
            runner.runProcess(argsList, TIMEOUT);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error running command on Linux Server on the node '%s'", m_hostName));
        }
    }

    /**
     * On a Humpback server the name is treated as a supervisord program and stopped through
     * supervisorctl. Elsewhere, every process whose full command line matches it is killed with
     * SIGKILL.
     */
    @Override
    public void killByName(String processName)
    {
        if (ServerRemoteUtils.isHumpbackServer())
        {
            killByNameHelperForHumpback(processName);
        }
        else
        {
            killByNameHelper(processName, false, true);
        }
    }
    
    /**
     * Kills only the oldest matching process (pkill -o), using SIGKILL.
     */
    public void killSingleInstanceOfProcessByName(String processName)
    {
        killByNameHelper(processName, true, true);
    }
    
    /**
     * Sends pkill's default SIGTERM instead of SIGKILL, so the process can handle the signal, and
     * targets every match.
     */
    public void killByNameInRestartableWay(String processName)
    {
        killByNameHelper(processName, false, false);
    }
    
    /**
     * Builds 'pkill [-KILL] -f [-o] processName'. useSigKill adds SIGKILL, otherwise pkill's
     * default SIGTERM is sent, and singleProcess adds -o to pick only the oldest match. -f matches
     * the full command line rather than just the process name. The exit code is not read, so
     * finding no match raises nothing.
     */
    private void killByNameHelper(String processName, boolean singleProcess, boolean useSigKill)
    {
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
            ArrayList<String> argsList = new ArrayList<>();
            argsList.add("pkill");
            if (useSigKill)
            {
                argsList.add("-KILL");             
            }
            argsList.add("-f");
            if (singleProcess)
            {
                argsList.add("-o");
            }
            argsList.add(processName);
            m_logger.info("Running " + Joiner.on(" ").join(argsList) + " on " + m_hostName);
            runner.runProcess(argsList, TIMEOUT);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error running command on Linux Server on the node '%s'", m_hostName));
        }
    }
    
    /**
     * Reads DATA_DIR with printenv, using one runner built with the extra true flag and
     * setAddSudoArguments(false). It then runs '/usr/bin/supervisorctl -c
     * <DATA_DIR>/supervisord/supervisord.conf stop <serviceUniqueName>'. When printenv fails or
     * prints nothing, it logs and returns without stopping anything.
     */
    private void killByNameHelperForHumpback(String serviceUniqueName)
    {
        try
        {
            String supervisordConfigPath = null;
            IBaseProcessRunner.Result res = null;
            ServerProcessRunner runner = new ServerProcessRunner(m_hostName, true);
            runner.setAddSudoArguments(false);
            
            // find DATA_DIR to locate the supervisord.conf file
            ArrayList<String> getDataDirArgs = new ArrayList<String>();
            getDataDirArgs.add("printenv");
            getDataDirArgs.add("DATA_DIR");
            res = runner.runProcess(getDataDirArgs, TIMEOUT);
            if (res.exitValue != 0
                    || Strings.isNullOrEmpty(res.output))
            {
                m_logger.info(String.format("Fail to get DATA_DIR on humpback node '%s', exit: %d output: %s", m_hostName, res.exitValue, res.output));
                return;
            }
            // The output is trimmed to drop the line ending, so DATA_DIR '/data' gives
            // '/data/supervisord/supervisord.conf'.
            supervisordConfigPath = String.format("%s/supervisord/supervisord.conf", res.output.trim());

            // now get supervisord to stop the service
            ArrayList<String> argsList = new ArrayList<>();
            argsList.add("/usr/bin/supervisorctl");
            argsList.add("-c");
            argsList.add(supervisordConfigPath);
            argsList.add("stop");
            argsList.add(serviceUniqueName);
            m_logger.info("Running " + Joiner.on(" ").join(argsList) + " on " + m_hostName);
            runner.runProcess(argsList, TIMEOUT);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error running command on Humpback on the node '%s'", m_hostName));
        }
    }

    /**
     * Sends SIGSTOP to the PID found by command name. SIGSTOP cannot be caught, so the process
     * stays frozen until it receives SIGCONT. A missing PID raises a plain RuntimeException.
     */
    public void suspendByName(String processName)
    {
        int pid = getPidFromName(processName);
        if (pid != -1)
        {
            try
            {
                ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
                ArrayList<String> argsList = new ArrayList<>();
                argsList.add("kill");
                argsList.add("-STOP");
                argsList.add(String.valueOf(pid));
                runner.runProcess(argsList, TIMEOUT);
            }
            catch (IOException | InterruptedException ex)
            {
                throw new IBaseProcessRunner.RunException(String.format("Error running ps command on Linux Server on the node '%s'", m_hostName));
            }
        }
        else
        {
            throw new RuntimeException("Error getting process id for process " + processName + ". See logs for more information");
        }
    }

    /**
     * Runs 'ps -o pid -C processName'. The first output line is the PID header, so the second line
     * is parsed, and with several matches only the first listed PID is used. Output of just the
     * header line gives -1. -C matches the command name, not the full command line that pkill -f
     * uses.
     */
    private int getPidFromName(String processName)
    {
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(m_hostName);
            ArrayList<String> argsList = new ArrayList<>();
            argsList.add("ps");
            argsList.add("-o");
            argsList.add("pid");
            argsList.add("-C");
            argsList.add(processName);

            IBaseProcessRunner.Result result = runner.runProcess(argsList, TIMEOUT);
            String[] lines = result.output.split("\\r?\\n");
            if (lines.length >= 2)
            {
                return Integer.parseInt(lines[1].trim());
            }
            else
            {
                m_logger.info("Error getting pid, output: " + result.output);
            }
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error running ps command on Linux Server on the node '%s'", m_hostName));
        }

        return -1; // if cannot identify the process id, lets return -1.
    }

    /**
     * Case-sensitive mapping, for example 'gateway' to 'httpd' and 'cacheserver' to
     * 'redis-server'; any other name throws RunException.
     */
    @Override
    public String getProcessName(String processName)
    {
        switch (processName)
        {
            case "backgrounder":
                return LINUX_BACKGROUNDER_PROCESS_NAME;
            case "clustercontroller":
                return LINUX_CLUSTERCONTROLLER_PROCESS_NAME;
            case "filestore":
                return LINUX_FILESTORE_PROCESS_NAME;
            case "searchserver":
                return LINUX_SEARCHSERVER_PROCESS_NAME;
            case "zookeeper":
                return LINUX_ZOOKEEPER_PROCESS_NAME;
            case "postgres":
                return LINUX_POSTGRES_PROCESS_NAME;
            case "cacheserver":
                return LINUX_CACHESERVER_PROCESS_NAME;
            case "dataserver":
                return LINUX_DATASERVER_PROCESS_NAME;
            case "tabsvc":
                return LINUX_TABSVC_PROCESS_NAME;
            case "gateway":
                return LINUX_GATEWAY_PROCESS_NAME;
            case "vizportal":
                return LINUX_VIZPORTAL_PROCESS_NAME;
            case "vizqlserver":
                return LINUX_VIZQLSERVER_PROCESS_NAME;
            case "hyper":
                return LINUX_HYPER_PROCESS_NAME;
            case "webhooks":
                return LINUX_WEBHOOKS_PROCESS_NAME;
            default:
                throw new IBaseProcessRunner.RunException(String.format("Cannot get the process name for the processName '%s' you specified", processName));
        }
    }
}
