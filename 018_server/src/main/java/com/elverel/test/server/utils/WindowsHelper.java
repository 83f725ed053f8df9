/*
 * Runs Windows console commands through a ServerProcessRunner, on the configured server host when
 * no host is given, and turns their text output into values: the first path a recursive where
 * search finds, the systeminfo report and the OS fields parsed from it, and the newest directory
 * entry matching a name. Each method builds its own runner and argument list, wraps IOException or
 * InterruptedException in IBaseProcessRunner.RunException, and returns null when the output holds
 * nothing usable.
 */
package com.elverel.test.server.utils;

import com.google.common.base.Strings;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.OSInfo;
import com.elverel.test.shared.commonutils.process.BaseProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class WindowsHelper
{
    private static Logger s_logger = Logger.getLogger(WindowsHelper.class);

    /**
     * Substrings of Windows error text; when one appears in a command's output, the lookup counts
     * as finding nothing and returns null.
     */
    private static final String ERR_FILE_NOT_EXIST = "Could not find files";
    private static final String ERR_DIR_NOT_EXIST = "The system cannot find the";
    /**
     * 60,000 ms (one minute) for quick lookups; LARGE_PROCESS_TIMEOUT is 300,000 ms and is used
     * only for systeminfo.
     */
    private static final int PROCESS_TIMEOUT = 1 * 60 * 1000;

    private static final int LARGE_PROCESS_TIMEOUT = 5 * 60 * 1000;

    public static String searchFile(String targetFile, String sourcePath)
    {
        return searchFile(targetFile, sourcePath, null);
    }

    /**
     * Returns the first match of a recursive where search under sourcePath, or null when the
     * process fails, reports a missing file or directory, or prints only blank lines. A null or
     * empty host selects the runner for the configured server host.
     */
    public static String searchFile(String targetFile, String sourcePath, String host)
    {
        // Add all arguments to a list of strings to be passed to the process builder
        ServerProcessRunner processRunner = Strings.isNullOrEmpty(host)?new ServerProcessRunner():new ServerProcessRunner(host);

        ArrayList<String> args = new ArrayList<String>();
        args.add("where");
        args.add("/r");
        // where command need quotes around paths that contain spaces. Even in the /r case.
        args.add("\""+ sourcePath + "\"");
        args.add("\""+ targetFile + "\"");

        IBaseProcessRunner.Result result;
        try
        {
            result = processRunner.runProcess(args, PROCESS_TIMEOUT);
            if (result.isFailed() || result.output.contains(ERR_FILE_NOT_EXIST) ||
                    result.output.contains(ERR_DIR_NOT_EXIST))
            {
                return null;
            }
        }
        catch (IOException | InterruptedException e)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error searching file from the server, error message: %s", e.getMessage()));
        }

        if (!result.output.isEmpty())
        {
            // Output holds one path per line, so for "C:\a\x.txt\r\nC:\b\x.txt\r\n" the split
            // gives both paths and "C:\a\x.txt" is returned; blank lines are skipped so a leading
            // newline does not give an empty result.
            return Arrays.stream(result.output.split("\\r?\\n"))
                    .filter(hit -> !StringUtils.isBlank(hit))
                    .findFirst()
                    .orElse(null);
        }

        return null;
    }

    /**
     * Returns the full systeminfo text, or null when it is empty or contains the missing-path
     * message.
     */
    public static String getWindowsOsDetails(String host){
        boolean useNewPsExec = BaseProcessRunner.getUseNewPsexec();
        // The use-new-psexec flag is a static setting of BaseProcessRunner; it is forced on for
        // this call, and the finally block restores the saved value even when the run throws.
        BaseProcessRunner.setUseNewPsexec(true);

        // Add all arguments to a list of strings to be passed to the process builder
        ServerProcessRunner processRunner = Strings.isNullOrEmpty(host)?new ServerProcessRunner():new ServerProcessRunner(host);
        ArrayList<String> args = new ArrayList<String>();
        args.add("systeminfo");
        IBaseProcessRunner.Result result;
        try
        {
            result = processRunner.runProcess(args, LARGE_PROCESS_TIMEOUT);
            s_logger.debug("Command to list details of windows Host OS: " + args + "\n Result:\n " + result.output);

            if (result.output.contains(ERR_DIR_NOT_EXIST))
            {
                return null;
            }
        }
        catch (IOException | InterruptedException e)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error getting Windows OS details, error message: %s", e.getMessage()));
        }
        finally
        {
            BaseProcessRunner.setUseNewPsexec(useNewPsExec);
        }

        String output = result.output;
        if (output != null && output.length() != 0)
        {
            return output;
        }
        return null;
    }

    /**
     * Each OSInfo field stays null when its line is missing, and all three are null when
     * getWindowsOsDetails returns null.
     */
    public static OSInfo getWindowsOsInfo(String hostName) {
        String osName = null;
        String osVersion = null;
        String osArch = null;

        String osDetails = getWindowsOsDetails(hostName);
        if (osDetails != null && osDetails.length() != 0) {
            String[] osDetailsArr = osDetails.split("\\r?\\n");
            if (osDetailsArr != null && osDetailsArr.length != 0) {
                for (String osDetail : osDetailsArr) {
                    if (osDetail.contains(":")) {
                        // A line such as "System Type:    x64-based PC" splits into "System Type"
                        // and "    x64-based PC", giving osArch "x64-based PC"; only the text
                        // between the first and second colon is kept, and keys must match apart
                        // from case.
                        String[] osAttr = osDetail.split(":");
                        if (osAttr != null && osAttr.length != 0) {
                            if (osAttr[0].equalsIgnoreCase("OS Name")) {
                                osName = osAttr[1].trim();
                            }
                            if (osAttr[0].equalsIgnoreCase("OS Version")) {
                                osVersion = osAttr[1].trim();
                            }
                            if (osAttr[0].equalsIgnoreCase("System Type")) {
                                osArch = osAttr[1].trim();
                            }
                        }
                    }
                }
            }
        }

        return new OSInfo(osName, osVersion, osArch);
    }

    /**
     * Lists filePath newest first with dir /o-d, filters the listing through findstr, and returns
     * filePath joined with the newest matching name, or null when the output does not mention
     * fileName with case ignored.
     */
    public static String listLatestFile(String filePath, String fileName, String host)
    {
        ServerProcessRunner processRunner = Strings.isNullOrEmpty(host)?new ServerProcessRunner():new ServerProcessRunner(host);

        ArrayList<String> args = new ArrayList<String>();
        // When running locally, run the command through cmd /c so the shell handles dir and the pipe
        if (Strings.isNullOrEmpty(host) || ServerRemoteUtils.isHostLocal(host))
        {
            args.add("cmd");
            args.add("/c");
        }

        args.add("dir");
        args.add("\"" + filePath + "\"");
        args.add("/o-d");
        args.add("|");
        args.add("findstr");
        args.add(fileName);

        IBaseProcessRunner.Result result;
        try
        {
            result = processRunner.runProcess(args, PROCESS_TIMEOUT);
            s_logger.debug("Command to list latest file on windows: " + args + "\n Result:\n " + result.output);
        }
        catch (IOException | InterruptedException e)
        {
            throw new IBaseProcessRunner.RunException(String.format("Error listing latest file from the server, error message: %s", e.getMessage()));
        }

        if (!result.output.isEmpty() && result.output.toLowerCase().contains(fileName.toLowerCase()))
        {
            // Because of /o-d the first line is the newest match; its last space-separated token
            // becomes the name, so a line ending in "  1,234 app.log" yields filePath joined with
            // app.log by Paths.get.
            String output = result.output.split("\\r?\\n")[0];
            String name = output.split(" ")[output.split(" ").length-1];
            return Paths.get(filePath, name).toString();
        }
        else
        {
            s_logger.debug("No entry found matching "+fileName);
            return null;
        }
    }
}
