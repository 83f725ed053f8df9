/*
 * Runs shell commands on a Linux host through ServerProcessRunner to read the distribution,
 * release details and architecture, to find files, and to change group membership, permissions and
 * ownership. Each helper builds an argument list, runs it with a 300000 ms (five minute) timeout,
 * and turns an IOException or InterruptedException into IBaseProcessRunner.RunException.
 * getLinuxOsInfo combines getLinuxOsArch and getLinuxOsDetails into an OSInfo.
 * ensurePackageInstalled caches the distribution of the configured server host in a static field
 * and passes it to InstallHelper to check for and install packages.
 */
package com.elverel.test.server.utils;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.setupUtils.InstallHelper;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.OSInfo;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Util methods used in automation to function on Linux machines. 
 * For any new linux helper methods, please add here.
 * 
 */
public class LinuxHelper 
{
    private static Logger s_logger = Logger.getLogger(LinuxHelper.class);
    
    // Use with searchFile
    private static final String ERR_FILE_NOT_EXIST = "No such file or directory";

    /**
     * Shared InstallHelper that ensurePackageInstalled uses to query and install packages.
     */
    private static InstallHelper s_installHelper = new InstallHelper();

    /**
     * Cached result of detectLinuxDistribution for the configured server host; it stays null until
     * ensurePackageInstalled first runs, and detection is retried on each call while it is still
     * null.
     */
    private static LinuxDistribution s_linuxDistro = null;

    /**
     * Each constant pairs the lowercase token searched for in lsb_release output with its package
     * format. Order matters, because detectLinuxDistribution returns the first constant whose
     * token appears. The constants can use DISTRIBUTION_RPM and DISTRIBUTION_DEB, declared further
     * down, because those are compile-time constant strings.
     */
    public enum LinuxDistribution
    {
        CENTOS("centos", DISTRIBUTION_RPM), 
        UBUNTU("ubuntu", DISTRIBUTION_DEB), 
        RHEL("redhatenterprise", DISTRIBUTION_RPM), 
        ORACLELINUX("oracle", DISTRIBUTION_RPM),
        AMAZONLINUX2("amazon", DISTRIBUTION_RPM),
        DEBIAN("debian", DISTRIBUTION_DEB);

        String m_name;
        String m_distribution;

        LinuxDistribution(String name, String distribution)
        {
            m_name = name;
            m_distribution = distribution;
        }

        /**
         * Returns the search token rather than the constant name, and detectLinuxDistribution
         * matches on this value.
         */
        @Override
        public String toString()
        {
            return m_name;
        }
        
        public String getDistributionType()
        {
            return m_distribution;
        }
        
        public String getName()
        {
            return m_name;
        }
    };

    /**
     * Runs lsb_release -i on the host and returns the first distribution whose token occurs
     * anywhere in the lowercased output. For example, the line 'Distributor ID: Ubuntu' lowercases
     * to contain 'ubuntu' and gives UBUNTU. Returns null when the output is null or contains no
     * known token, so callers must handle null.
     */
    public static LinuxDistribution detectLinuxDistribution(String hostName)
    {
        IBaseProcessRunner.Result res = null;;
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(hostName);
            ArrayList<String> detectDistrioArgs = new ArrayList<>();
            detectDistrioArgs.add("lsb_release");
            detectDistrioArgs.add("-i");
            s_logger.info(String.format("detect linux distribution on the node '%s'", hostName));
            res = runner.runProcess(detectDistrioArgs, 300000L);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error detect linux distribution on the node '%s', error message : '%s'", hostName, ex.getMessage()));
        }

        String output = res.output;

        if (output != null)
        {
            for (LinuxDistribution dist : LinuxDistribution.values())
            {
                // The tokens are lowercase, so the output is lowercased before the substring test.
                if (output.toLowerCase().contains(dist.toString()))
                {
                    return dist;
                }
            }
        }

        return null;
    }

    /**
     * Package format tags shared by the enum constants and getDistributionInstallerExtension.
     */
    public static final String DISTRIBUTION_RPM = "rpm";
    public static final String DISTRIBUTION_DEB = "deb";

    public static String getLinuxOsDetails(String hostName)
    {
        IBaseProcessRunner.Result res = null;;
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(hostName);
            ArrayList<String> getOSDetArgs = new ArrayList<>();
            getOSDetArgs.add("cat");
            getOSDetArgs.add("/etc/*release");
            s_logger.info(String.format("Get linux OS details on the node '%s'", hostName));
            res = runner.runProcess(getOSDetArgs, 300000L);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error getting linux OS details on the node '%s', error message : '%s'", hostName, ex.getMessage()), ex);
        }

        String output = res.output;

        if (output == null || output.length() == 0)
            return null;

        return output;
    }

    /**
     * Returns the untrimmed output of arch on the host, or null when it is null or empty.
     */
    public static String getLinuxOsArch(String hostName)
    {
        IBaseProcessRunner.Result res = null;;
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner(hostName);
            ArrayList<String> getOSArchArgs = new ArrayList<>();
            getOSArchArgs.add("arch");
            s_logger.info(String.format("Get linux OS Architecture details on the node '%s'", hostName));
            res = runner.runProcess(getOSArchArgs, 300000L);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error getting linux OS Architecture on the node '%s', error message : '%s'", hostName, ex.getMessage()));
        }

        String output = res.output;

        if (output == null || output.length() == 0)
            return null;

        return output;
    }
    
    /**
     * Builds an OSInfo from the trimmed architecture plus the NAME and VERSION keys of the release
     * files. A line such as 'NAME="Ubuntu"' gives the name '"Ubuntu"', quotes included, because
     * only trim is applied. Keys such as PRETTY_NAME do not match the exact-key test. If a key
     * appears more than once, the last line wins, and name and version stay null when no details
     * come back.
     */
    public static OSInfo getLinuxOsInfo(String hostName)
    {
        String osName = null;
        String osVersion = null;
        String osArch = null;
        
        // The architecture is read first so that an OSInfo holding only the architecture can be
        // returned when the release details are empty.
        osArch = getLinuxOsArch(hostName).trim();
        
        String osDetails = LinuxHelper.getLinuxOsDetails(hostName);
        
        if (osDetails == null || osDetails.length() == 0)
        {
            // end the method here
            return new OSInfo(osName, osVersion, osArch);
        }
        
        // Splitting on LF or CRLF keeps a stray carriage return out of the values.
        String[] osDetailsArr = osDetails.split("\\r?\\n");
        
        if (osDetailsArr == null || osDetailsArr.length == 0)
        {
            // end the method here
            return new OSInfo(osName, osVersion, osArch);
        }
        
        for (String osDetail : osDetailsArr)
        {
            if (osDetail.contains("="))
            {
                // Splits on every '=', so for 'A=b=c' only 'b' is taken as the value.
                String[] osAttr = osDetail.split("=");
                if (osAttr == null || osAttr.length == 0)
                    continue;
                
                if (osAttr[0].equalsIgnoreCase("NAME"))
                    osName = osAttr[1].trim();
                if (osAttr[0].equalsIgnoreCase("VERSION"))
                    osVersion = osAttr[1].trim();
            }            
        }
        
        return new OSInfo(osName, osVersion, osArch);        
    }

    /**
     * Search a file from current machine
     * 
     * @param targetFile
     * @param sourcePath
     * 
     * @return first found source file
     */
    public static String searchFile(String targetFile, String sourcePath)
    {
        return searchFile(targetFile, sourcePath, null);
    }

    /**
     * Search a file from server/client machine
     * 
     * @param targetFile
     * @param sourcePath
     * @param host
     * 
     * @return first found source file
     */
    public static String searchFile(String targetFile, String sourcePath, String host)
    {
        return searchFile(targetFile, sourcePath, host, Collections.emptyList());
    }

    /**
     * Runs find <sourcePath> -name <targetFile> plus any extra filters, on host or on the local
     * machine when host is null or empty. It returns the first output line that contains the part
     * of sourcePath before its first '*'. For example, '/opt/app*' gives the prefix '/opt/app', so
     * '/opt/app1/bin/x' matches. Returns null when the output is empty, no line matches, or the
     * matching line carries the 'No such file or directory' message.
     */
    public static String searchFile(String targetFile, String sourcePath, String host, List<String> filterStrings)
    {        
        ServerProcessRunner processRunner = Strings.isNullOrEmpty(host) ? new ServerProcessRunner()
                                                                        : new ServerProcessRunner(host);

        ArrayList<String> args = new ArrayList<>();
        args.add("find");
        args.add(sourcePath);
        args.add("-name");
        args.add(targetFile);				
        // Filters are appended verbatim after the -name pair, so each entry must be one complete
        // find argument, for example '-type' and 'f' as separate entries.
        for (String filter : filterStrings)
        {					
            args.add(filter);
        }

        if (sourcePath.contains("*") && 
                RemoteUtils.isHostLocal(processRunner.getHost()))
        {
            // Run the command through bash on the local host so the wildcard in the path gets expanded
            ArrayList<String> newArgs = new ArrayList<>();
            newArgs.add("/bin/bash");
            newArgs.add("-c");
            // The arguments are joined with single spaces into one command string, which bash both
            // expands and splits into words again.
            newArgs.add(String.join(" ", args));
            args = newArgs;
        }

        try
        {
            IBaseProcessRunner.Result result = processRunner.runProcess(args, 300000L);
            s_logger.info("search file commandline: " + args);
            s_logger.info("Search file result: " + result.output);

            if (!result.output.isEmpty())
            {
                // return the first file (Linux OS)
                String[] searchResult = result.output.split("\\r?\\n");

                if (searchResult == null || searchResult.length == 0)
                    return null;

                for (String res : searchResult)
                {
                    // When sourcePath has no '*', substringBefore returns the whole path, so a
                    // line must contain the full search root.
                    String srcPathNoWildChars = StringUtils.substringBefore(sourcePath, "*");
                    if (res.contains(srcPathNoWildChars))
                    {
                        // An error line that names the search path ends the search with null
                        // instead of going on to later lines.
                        if (res.contains(ERR_FILE_NOT_EXIST))
                            return null;
                        else
                            return res;
                    }
                }
            }
        }
        catch (IOException | InterruptedException e)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error searching file from the server, error message: %s", e.getMessage()));
        }
        return null;
    }

    /**
     * Add user to a group on linux
     * 
     * @param userName
     * @param groupName
     * @param hostName
     */
    public static void addUserToTSMLinuxGroup(String userName, String groupName, String hostName)
    {
        ServerProcessRunner runner = new ServerProcessRunner(hostName);
        
        ArrayList<String> installArgs = new ArrayList<>();
        
        installArgs.add("usermod");
        // append to group
        installArgs.add("-aG");
        installArgs.add(groupName);
        installArgs.add(userName);

        s_logger.info(String.format("Adding user '%s' to '%s' group on the node '%s'", userName, groupName, hostName));
        try
        {
            runner.runProcess(installArgs, 300000L);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error adding user '%s' to '%s' group , error message: %s", userName, groupName, ex.getMessage()));
        }
    }
    
    /**
     * Grant full permission to a file (or folder) on linux machine
     * 
     * @param path
     * @param hostName
     */
    public static void grantFullPermissionToFile(String path, String hostName)
    {
        ServerProcessRunner runner = new ServerProcessRunner(hostName);
        
        ArrayList<String> installArgs = new ArrayList<>();
        
        installArgs.add("chmod");
        installArgs.add("-R");
        // Recursive mode 777 gives read, write and execute to owner, group and others on the path
        // and on everything under it.
        installArgs.add("777");
        installArgs.add(path);

        s_logger.info(String.format("Granting full permission to %s on %s", 
                        path, hostName));
        try
        {
            runner.runProcess(installArgs, 300000L);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error granting full permission to '%s' on '%s' , error message: %s", path, hostName, ex.getMessage()));
        }
    }
    
    /**
     * Change the ownership of file (or folder) on linux machine
     * 
     * @param filePath
     * @param user
     * @param hostName
     */
    public static void changeFileOwner(String filePath, String user, String hostName)
    {
        ServerProcessRunner runner = new ServerProcessRunner(hostName);
        
        ArrayList<String> args = new ArrayList<>();
        
        args.add("chown");
        args.add(user);
        args.add(filePath);

        s_logger.info(String.format("Change the ownership of %s on %s", 
                        filePath, hostName));

        IBaseProcessRunner.Result res = null;
        try
        {
            res = runner.runProcess(args, 300000L);
        }
        catch (IOException | InterruptedException ex)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error changing the ownership of '%s' on '%s' , error message: %s", filePath, hostName, ex.getMessage()));
        }
        
        // Unlike the usermod and chmod helpers, a non-zero chown exit code is turned into a
        // RunException that carries the full result.
        if (res.exitValue != 0)
        {
            String message = String.format("Failed to change ownership of file %s to %s, details: %s",
                            filePath,
                            user,
                            res.toString());

            throw new IBaseProcessRunner.RunException(message);
        }
    }
    
    /**
     * Detects the distribution of the ServerTestConfig host on first use, asks InstallHelper
     * whether the package is present, and installs it from the repository only when it is missing.
     */
    public static void ensurePackageInstalled(String packageName)
    {
        if (s_linuxDistro == null)
        {
            s_linuxDistro = detectLinuxDistribution(ServerTestConfig.getInstance().getHostName());
        }
        boolean isPackageInstalled = s_installHelper.isPackageInstalledOnLinux(s_linuxDistro, packageName);

        if (!isPackageInstalled)
        {
            s_installHelper.installPackageFromRepo(s_linuxDistro, packageName);
        }
    }

    /**
     * For example, UBUNTU gives '.deb' and CENTOS gives '.rpm'.
     */
    public static String getDistributionInstallerExtension(LinuxDistribution distribution)
    {
        return "." + distribution.getDistributionType();
    }

    /**
     * Keeps only the text after the first backslash. With no backslash, indexOf returns -1, so
     * substring(0) returns the name unchanged.
     */
    public static String scrubDomainFromUsername(String username)
    {
        // both examples will return simple : PCNAME\simple OR DOMAIN\simple
        return username.substring(username.indexOf("\\") + 1);
    }
}
