package com.elverel.test.shared.commonutils;

import com.google.common.base.Strings;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Helper class for working with Windows Registry. Requires name/ip of registry host.
 *
 */
public class WindowsRegistryHelper {

    private static final int REGISTRY_TIMEOUT = 180000; // ms == 3 minutes
    protected static final String UNINSTALL_REGKEY_ROOT = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    protected static final String WOW6432_UNINSTALL_REGKEY_ROOT = "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    public static final String ENVIRONMENT_REGKEY_ROOT = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    public static final String TABLEAU_REGKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Tableau";

    // regkey value names
    private static final String UNINSTALLSTRING_KEY   = "UninstallString";
    protected String m_host = null;
    private static Logger s_logger = Logger.getLogger(WindowsRegistryHelper.class);

    /**
     * Expects the key line, then an indented line with the value name, type and data; only REG_SZ
     * and REG_DWORD values match.
     */
    protected static final Pattern REG_DATA_PATTERN = Pattern.compile(
                    "^" +
                    "(?<key>[\\S ]+)" + "\\r?\\n\\s+" +
                    "(?<value>[\\S ]+)\\s+" +
                    "(?<type>REG_SZ|REG_DWORD)\\s+" +
                    "(?<data>[\\S ]+)" +
                    "$");

    private IBaseProcessRunner m_runner = null;

    public WindowsRegistryHelper() {
        this("localhost");
    }

    public WindowsRegistryHelper(String host) {
        if (Strings.isNullOrEmpty(host))
            throw new IllegalArgumentException("host is null or empty");
        m_host = host;

        setProcessRunner(null);
    }

    /**
     * deletes a key. Use with caution! In most cases you only need
     * to delete a value, not an entire key.
     * The return includes the exit code of the reg command and console output
     * @param keyName
     * @return the command's exit code and console stream
     */
    public IBaseProcessRunner.Result deleteKey(String keyName){
        s_logger.debug("Deleting Registry Key '" + keyName + "'");
        return runReg("delete", keyName, "/f");

    }

    /**
     * deletes the value of a key
     * The return includes the exit code of the reg command and console output
     * @param keyName
     * @param valueName specify * for all values
     * @return the command's exit code and console stream
     */
    public IBaseProcessRunner.Result deleteKey(String keyName, String valueName){
        s_logger.debug("Deleting Registry Key '" + keyName + "' with value name '" + valueName + "'");
        return runReg("delete", keyName, "/v", valueName, "/f");

    }

    /**
     * imports a registry export (*.reg file) into the registry
     * The return includes the exit code and console output of the reg import
     * @param keyPath the path to the reg file on the remote machine. Note, path should be local to the remote
     * machine and not local to the machine running the test.
     * @return the command's exit code and console stream
     */
    public IBaseProcessRunner.Result importKey(String keyPath) {
        s_logger.debug("Importing Registry key '" + keyPath + "'");
        return runReg("import", keyPath);
    }

    /**
     * Adds a key to the registry
     * @param keyName name of the key to add a value to
     * @param valueName name of the value to add
     * @param valueData data to insert into the key
     * @param dataType data type. one of REG_SZ, REG_BINARY, REG_DWORD, REG_QWORD,
     *      REG_MULTI_SZ, REG_EXPAND_SZ
     * @return the command's exit code and console stream
     */
    public IBaseProcessRunner.Result addKey(String keyName, String valueName, String valueData,
                                            String dataType) {
        s_logger.debug("Adding Registry key '" + keyName + "' with value name '" + valueName + "'");
        return runReg("add", keyName, "/t", dataType, "/v",
                valueName, "/d", valueData, "/f");
    }

    /**
     * Exports a set of registry settings to a file.
     * @param keyName
     * @param keyPath
     * @return the command's exit code and console stream
     */
    public IBaseProcessRunner.Result exportKey(String keyName, String keyPath) {
        s_logger.debug("Exporting Registry key '" + keyName + "' to key path '" + keyPath + "'");
        return runReg("export", keyName, keyPath, "-y");
    }

    /**
     * queries a registry key
     * @param keyName
     * @return the exit code of the reg command and console output
     */
    public IBaseProcessRunner.Result queryKey(String keyName) {
        s_logger.debug("Querying Registry Key '" + keyName + "'");
        return runReg("query", keyName);
    }

    /**
     * queries a registry key
     * @param keyName the key to query
     * @param valueName the value of the key to query. Specify * for all values
     * @return the exit code of the reg command and console output
     */
    public IBaseProcessRunner.Result queryKey(String keyName, String valueName) {
        s_logger.debug("Querying Registry Key '" + keyName + "' with value name '" + valueName + "'");
        return runReg("query", keyName, "/v",  valueName);
    }

    /**
     * Sets the process runner, see the BaseProcessRunnerFactory
     * @param runner set to null to use the default BaseProcessRunner
     */
    public void setProcessRunner(IBaseProcessRunner runner) {
        if (runner != null) {
            m_runner = runner;
        } else {
            // The default runner always runs locally; remote hosts are reached through reg's
            // \\host key prefix instead.
            m_runner = BaseProcessRunnerFactory.createBaseProcessRunner("localhost", false);
        }
    }

    public String getData(String key, String value) {
        IBaseProcessRunner.Result res = queryKey(key, value);
        if (res.exitValue != 0) {
            s_logger.debug("Couldn't find value '" + value + "' for key '" + key + "'");
            return null;
        }

        // pull out the data from the reg key value
        Matcher dataMatcher = REG_DATA_PATTERN.matcher(res.output.trim());
        // The key and value names echoed by reg must equal the ones asked for, otherwise the
        // output is treated as unrecognised and null is returned.
        if (!dataMatcher.find() || ! dataMatcher.group("key").trim().equals(key)
                || !dataMatcher.group("value").trim().equals(value)) {
            s_logger.debug("Registry pattern not recognized: " + res.output);
            return null;
        }
        return dataMatcher.group("data");
    }

    public IBaseProcessRunner.Result runReg(String command, String key, String... args) {

        try {
            ArrayList<String> processArgs = new ArrayList<String>();

            // SysNative exists only when a 32-bit process runs on 64-bit Windows; calling reg
            // through it reaches the 64-bit registry view instead of the redirected one.
            final String sysNativePath =  java.nio.file.Paths.get(System.getenv("WINDIR"), "SysNative").toString();
            File f = new File(sysNativePath);
            if (f.exists()) {
                processArgs.add(java.nio.file.Paths.get(sysNativePath, "reg").toString());
            } else {
                processArgs.add("reg");
            }

            processArgs.add(command);

            // The \\host prefix is added only when the target differs from the machine the runner
            // executes on, because reg would otherwise address a remote machine that is really
            // local.
            if (!Strings.isNullOrEmpty(m_host)
                    && !m_host.toLowerCase().equals("localhost")
                    && !m_host.toLowerCase().equals(m_runner.getHost().toLowerCase())) {
                key = "\\\\" + m_host + "\\" + key;
            }
            processArgs.add(key);
            processArgs.addAll(Arrays.asList(args));

            return m_runner.runProcess(processArgs, REGISTRY_TIMEOUT);

        } catch (IOException|InterruptedException ex) {

            throw new IBaseProcessRunner.RunException("Error running reg: " + ex.getMessage(), ex);
        }
    }

    /**
     * Get desktop uninstall string from registry
     * @param hostName local or remote host name
     * @param desktopDisplayName windows uninstall key
     */
    public static String getDesktopUninstallString(String hostName, String desktopDisplayName, InstallersUtils.Product sku){
        WindowsRegistryHelper regHelper = new WindowsRegistryHelper("localhost");
        // MSI products live under the native Uninstall key, while other products are looked up
        // under the WOW6432Node view.
        String registryKey = sku.isMSI() ? UNINSTALL_REGKEY_ROOT : WOW6432_UNINSTALL_REGKEY_ROOT;
        String searchUninstallStringKey = UNINSTALLSTRING_KEY;
        StringBuilder parentKey = new StringBuilder();
        if (RemoteUtils.isHostLocal(hostName)) {
            parentKey.append(registryKey);
        } else {
            parentKey.append("\\\\" + hostName + "\\" + registryKey);
        }
        IBaseProcessRunner.Result searchUninstallKeys = regHelper.runReg("query",
                parentKey.toString(),
                "/f",
                "\"" + desktopDisplayName + "\"",
                "/s");
        // Only exit code 1 counts as not found; other non-zero codes fall through to the output
        // parsing.
        if(searchUninstallKeys.exitValue == 1){
            s_logger.error(String.format("Could not find the value of Tableau Desktop (%s) install location",
                    desktopDisplayName));
            return null;
        }
        StringBuilder tableauDesktopKey = new StringBuilder();
        // The first line of reg's /s search output is the full path of the matching subkey.
        tableauDesktopKey.append(searchUninstallKeys.output.trim().split("\\n")[0].trim());
        // That path already carries the host prefix for a remote host, so it is used as it is.
        parentKey = new StringBuilder();
        parentKey.append(tableauDesktopKey);
        IBaseProcessRunner.Result searchDesktopUninstallKey = regHelper.runReg("query",
                parentKey.toString(),
                "/f",
                "\"" + searchUninstallStringKey + "\"",
                "/s");
        if(searchDesktopUninstallKey.exitValue == 1){
            s_logger.error("Could not find the value of Tableau Server install location");
            return null;
        }
        // The second output line is the value line; splitting it on four spaces gives name, type
        // and data, so index 2 holds the uninstall string.
        String[] splits = searchDesktopUninstallKey.output.trim().split("\\n")[1].trim().split("    ");
        String uninstallString = splits[2];
        s_logger.debug(String.format("Regkey UninstallString for '%s' is: %s", desktopDisplayName, uninstallString));
        return uninstallString;
    }
}
