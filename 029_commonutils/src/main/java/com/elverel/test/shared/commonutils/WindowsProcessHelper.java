/*
 * Lists, kills and suspends Windows processes on one host. It builds WMIC queries for the
 * "process" alias through WMICHelper and parses the CSV that comes back into ProcessInfo records.
 * The Property enum is the single source of the column layout: it sets both the properties
 * requested (GET_PROPERTIES) and the header that parseWMICOutput checks, with WMIC adding a
 * leading Node column. Kills go through WMICHelper.delete with PID or name where clauses, and
 * killTree repeats a children-by-parent-PID lookup after each round. Suspension runs pssuspend.exe
 * locally against the host, and taskkill is a separate kill path through BaseProcessRunnerFactory.
 */
package com.elverel.test.shared.commonutils;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.collect.Lists;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Helper class for dealing with processes on Windows platforms.
 */
public class WindowsProcessHelper extends ProcessHelperBase
{
    /**
     * Maps each WMIC process property to its column in the parsed CSV output. CMDLINE uses -1, so
     * a column lookup never finds it; it is only used in where clauses and is never requested or
     * parsed.
     */
    private enum Property {
        NODE("Node", 0),
        NAME("Name", 1),
        PPID("ParentProcessId", 2),
        PID("ProcessId", 3),
        CMDLINE("CommandLine", -1);
        
        private final String m_name;
        private final int m_outputColumn;
        
        Property(String name, int outputColumn)
        {
            m_name = name;
            m_outputColumn = outputColumn;
        }
        
        private String getName() { return m_name; }
        private int getOutputColumn() { return m_outputColumn; }
        
        /**
         * Scans every constant in turn and returns null when no constant has that column. Both the
         * static block and the header check use that null as their stop signal.
         */
        private static String getNameByOutputColumn(int col)
        {
            for (Property property : Property.values())
            {
                if (property.getOutputColumn() == col)
                    return property.getName();
            }
            
            return null;
        }
    }
    
    /**
     * Property names requested from WMIC, in column order, built once when the class loads.
     */
    private static final List<String> GET_PROPERTIES;
    
    static {
        GET_PROPERTIES = new ArrayList<String>();
        // For this to work, make sure that the non-CMDLINE properties
        // are contiguous, and start at output column 1.
        for (int i = 1; i < Property.values().length; i++)
        {
            // Starting at column 1 skips NODE, which WMIC supplies itself. Columns 1, 2 and 3 give
            // Name, ParentProcessId and ProcessId, and column 4 returns null and ends the loop, so
            // the list holds exactly three names.
            String name = Property.getNameByOutputColumn(i);
            if (name == null)
                break;
            
            GET_PROPERTIES.add(name);
        }
    }
    
    /**
     * Bound to the WMIC "process" alias on this helper's host; every query and delete in this
     * class goes through it.
     */
    private final WMICHelper m_wmicHelper;
    
    public WindowsProcessHelper(final String hostName)
    {
        super(hostName);
        m_wmicHelper = new WMICHelper("process", hostName);
    }
    
    public List<ProcessInfo> listForNames(final List<String> processNames)
    {
        // Builds one where clause matching Name against the given names; how several names are
        // combined is left to WMICHelper.
        return parseWMICOutput(m_wmicHelper.get(
            GET_PROPERTIES,
            WMICHelper.createWhereClause(Property.NAME.getName(), WMICHelper.Comparison.EQUALS, processNames)));
    }
    
    public List<ProcessInfo> listForNameAndCommandLineSubstring(final String processName, final String ... commandLineSubstrings)
    {
        // Two clauses, CommandLine LIKE the substrings and Name equal to processName, are joined
        // by WMICHelper.joinWhereClauses. CommandLine is only filtered on and is not returned in
        // the results.
        List<List<String>> whereClauses = new ArrayList<List<String>>();
        
        whereClauses.add(WMICHelper.createWhereClause(
            Property.CMDLINE.getName(), WMICHelper.Comparison.LIKE, Arrays.asList(commandLineSubstrings)));
        
        whereClauses.add(WMICHelper.createWhereClause(
            Property.NAME.getName(), WMICHelper.Comparison.EQUALS, Arrays.asList(processName)));
        
        return parseWMICOutput(m_wmicHelper.get(GET_PROPERTIES, WMICHelper.joinWhereClauses(whereClauses)));
    }
    
    public List<ProcessInfo> listForPPIDs(final Collection<Integer> ppids)
    {
        // killTree uses this to find the children of a set of PIDs.
        return parseWMICOutput(m_wmicHelper.get(
            GET_PROPERTIES,
            WMICHelper.createWhereClause(Property.PPID.getName(), WMICHelper.Comparison.EQUALS, ppids)));
    }
    
    public List<ProcessInfo> listForPIDs(final List<Integer> pids)
    {
        return parseWMICOutput(m_wmicHelper.get(
            GET_PROPERTIES,
            WMICHelper.createWhereClause(Property.PID.getName(), WMICHelper.Comparison.EQUALS, pids)));
    }
    
    @Override
    public int getProcessCountByName(String processName)
    {
        // Returns the number of rows parsed for a single-name query.
        return listForNames(Arrays.asList(processName)).size();
    }
    
    @Override
    public void killTree(String name)
    {
        killTree(listForNames(Lists.newArrayList(name)));
    }
    
    /**
     * Kills level by level: each round deletes the current PIDs, then asks WMIC for processes
     * whose ParentProcessId is one of those PIDs and repeats with them. It stops when a round
     * finds no children. For example, killing 100 with child 200 and grandchild 300 takes three
     * kill rounds, [100], [200] and [300], and then a fourth lookup comes back empty.
     */
    public void killTree(final List<ProcessInfo> processes)
    {
        // The list is copied so the caller's list is left alone, because this variable is
        // reassigned on every round.
        List<ProcessInfo> processesToKill = Lists.newArrayList(processes);
        while (processesToKill.size() != 0)
        {
            List<Integer> pidsToKill = Lists.newArrayList();
            
            for (ProcessInfo processToKill : processesToKill)
            {
                int pid = processToKill.getPid();
                pidsToKill.add(pid);
            }
            
            killByPIDs(pidsToKill);
            
            processesToKill = listForPPIDs(pidsToKill);
        }
    }
    
    @Override
    public void killByPIDs(List<Integer> pids)
    {
        m_wmicHelper.delete(WMICHelper.createWhereClause(Property.PID.getName(), WMICHelper.Comparison.EQUALS, pids));
    }
    
    @Override
    public void killByName(String processName)
    {
        m_wmicHelper.delete(WMICHelper.createWhereClause(
            Property.NAME.getName(),
            WMICHelper.Comparison.EQUALS,
            Arrays.asList(processName)));
    }
    
    @Override
    public void killSingleInstanceOfProcessByName(String processName)
    {
        final List<ProcessInfo> processes = listForNames(Arrays.asList(processName));
        // Picks one match at random. With no match, nextInt(0) throws IllegalArgumentException.
        final int pid = processes.get(new Random().nextInt(processes.size())).getPid();
        m_wmicHelper.delete(WMICHelper.createWhereClause(Property.PID.getName(), WMICHelper.Comparison.EQUALS, Arrays.asList(pid)));
    }
    
    @Override
    public void killByNameInRestartableWay(String processName)
    {
        // Does the same as killByName, with no restart-specific handling.
        killByName(processName);
    }
    
    @Override
    public String getProcessName(String processName)
    {
        throw new NotImplementedException("This method is Server-specific, " +
            "see ServerWindowsProcessHelper.getProcessName(String processName)");
    }
    
    @Override
    public void suspendByName(String processName)
    {
        runPsSuspend(processName);
    }
    
    /**
     * Holds one parsed WMIC row; the host comes from the Node column.
     */
    public static class ProcessInfo
    {
        private final String m_name;
        private final int m_pid;
        private final int m_ppid;
        private final String m_host;
        
        public ProcessInfo(final String host, final String name, final int pid, final int ppid)
        {
            m_host = host;
            m_name = name;
            m_pid = pid;
            m_ppid = ppid;
        }
        
        public String getName()
        {
            return m_name;
        }
        
        public int getPid()
        {
            return m_pid;
        }
        
        public int getPpid()
        {
            return m_ppid;
        }
        
        public String getHost()
        {
            return m_host;
        }
        
        @Override
        public int hashCode()
        {
            // Hashes the same four fields that equals compares, which keeps the two methods
            // consistent.
            return new HashCodeBuilder()
                .append(getName())
                .append(getPid())
                .append(getPpid())
                .append(getHost())
                .toHashCode();
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof ProcessInfo))
                return false;
            
            ProcessInfo other = (ProcessInfo)obj;
            return new EqualsBuilder()
                .append(getName(), other.getName())
                .append(getPid(), other.getPid())
                .append(getPpid(), other.getPpid())
                .append(getHost(), other.getHost())
                .isEquals();
        }
    }
    
    /**
     * Static, so it can parse any WMIC CSV text laid out as Node, Name, ParentProcessId,
     * ProcessId, the layout that GET_PROPERTIES produces.
     */
    public static List<ProcessInfo> parseWMICOutput(final String output)
    {
        List<ProcessInfo> infos = new ArrayList<ProcessInfo>();
        
        List<String[]> lines = null;
        try (CSVReader reader = new CSVReader(new StringReader(output));) {
            lines = reader.readAll();
        }
        catch (IOException e) {
            throw new RuntimeException("Caught exception trying to parse WMIC output: " + e.getMessage(), e);
        }
        
        // Input with no CSV rows at all is rejected here rather than returned as an empty list.
        if (lines.size() < 1)
            throw new IllegalArgumentException("found no parsable content");
        
        // Sometimes there are bogus lines at the top of the WMIC output that CSVReader may mistake for
        // real data. To filter those out, skip any line that doesn't have exactly 1 more column (the Node)
        // than the number of properties we requested.
        int pos = 0;
        while (pos < lines.size() && lines.get(pos).length != GET_PROPERTIES.size() + 1)
            pos++;
        
        // No line had four columns, so there is neither a header nor any data, and an empty list
        // is returned.
        if (pos >= lines.size())
            return infos;
        
        // Now for some sanity things
        String[] header = lines.get(pos);
        // The first four-column line is taken as the header and must read Node, Name,
        // ParentProcessId, ProcessId in columns 0 to 3. The loop stops at column 4, where the
        // lookup returns null.
        for (int i = 0; i < Property.values().length; i++)
        {
            String name = Property.getNameByOutputColumn(i);
            if (name == null)
                break;
            
            if (!name.equals(header[i]))
                throw new IllegalArgumentException(
                    "WMIC output header wasn't formatted as expected." +
                    " Expected column " + i + " to be '" + name + "', but it was '" + header[i] + "'");
        }
        
        pos++;
        while (pos < lines.size())
        {
            String[] line = lines.get(pos);
            // Lines with any other column count are skipped. A PID or PPID that is not an integer
            // makes parseInt throw NumberFormatException.
            if (lines.get(pos).length == GET_PROPERTIES.size() + 1)
            {
                infos.add(new ProcessInfo(
                    line[Property.NODE.getOutputColumn()],
                    line[Property.NAME.getOutputColumn()],
                    Integer.parseInt(line[Property.PID.getOutputColumn()]),
                    Integer.parseInt(line[Property.PPID.getOutputColumn()])));
            }
            
            pos++;
        }
        
        return infos;
    }
    
    /**
     * Runs taskkill with /f on this helper's host, filtered by image name. IOException and
     * InterruptedException are caught and nothing is done with them.
     */
    public void killWithTaskKill(String imageName, long timeoutMiliSeconds){
        try{
            BaseProcessRunnerFactory.createBaseProcessRunner(m_hostName)
                .runProcess(timeoutMiliSeconds, "taskkill", "/fi", String.format("\"IMAGENAME EQ %s\"", imageName), "/f");
        } catch(IOException | InterruptedException e){
        }
    }
    
    /**
     * Runs pssuspend against the remote host by its UNC name, first copying the executable into
     * the local temp directory when it is not there. A failure to copy or to run it becomes a
     * RuntimeException.
     */
    private void runPsSuspend(String processName){
        Path exePath = Paths.get(System.getProperty("java.io.tmpdir"),"pssuspend.exe");
        Path exePathOnShare = Paths.get("\\\\fileshare.example\\tools","pssuspend.exe");
        // The copy happens only when the file is absent, so later calls on the same machine reuse
        // the existing file.
        if (!exePath.toFile().exists()){
            try{
                Files.copy(exePathOnShare, exePath);
            }catch (IOException e){
                throw new RuntimeException("Failed to copy pssuspend.exe from share", e);
            }
        }
        try
        {
            // Runs on localhost with a 5000 ms timeout, passing the target as \\host and adding
            // -accepteula.
            BaseProcessRunnerFactory.createBaseProcessRunner("localhost")
                .runProcess(5000L,
                    exePath.toString(),
                    "\\\\" + m_hostName, processName, "-accepteula");
        }
        catch (InterruptedException|IOException e)
        {
            throw new RuntimeException("Error running pssuspend process", e);
        }
        
    }
}
