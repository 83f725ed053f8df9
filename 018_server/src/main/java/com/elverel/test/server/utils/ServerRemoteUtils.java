package com.elverel.test.server.utils;

import com.google.common.base.Charsets;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteLinuxFile;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ServerRemoteUtils extends RemoteUtils {

    protected static Logger s_logger = Logger.getLogger(ServerRemoteUtils.class);

    /**
     * Cached once detected; the setter overrides the cached value.
     */
    private static Boolean s_isLinuxServer = null;
    private static Boolean s_isHumpbackServer = null;

    /** Returns true if the host is local to the test code. */
    public static boolean isHostLocal() {
        return isHostLocal(ServerTestConfig.getInstance().getHost());
    }

    public static boolean isLinuxServer() {
        // ONLINE always counts as Linux and overwrites any cached or set value.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE) {
            s_isLinuxServer = true;
        } else if (s_isLinuxServer == null) {
            s_logger.debug("Determine isLinuxServer programmatically");
            String hostName = ServerTestConfig.getInstance().getHost();
            OSUtils.OSType os = OSUtils.getHostOS(hostName);
            s_logger.debug(String.format("OS Type is: %s", os));
            s_isLinuxServer = OSUtils.OSType.LINUX.equals(os);
            s_logger.debug(String.format("isLinuxServer: %s", s_isLinuxServer));
        }

        return s_isLinuxServer;
    }

    public static void setIsLinuxServer(boolean isLinuxServer) {
        s_isLinuxServer = isLinuxServer;
        s_logger.debug(String.format("Setting isLinuxServer: %s", s_isLinuxServer));
    }

    public static boolean isHumpbackServer() {
        String hostName = ServerTestConfig.getInstance().getHost();

        if (s_isHumpbackServer == null) {
            // Detected once per process on the first call; later host changes are not seen unless
            // the setter is used.
            s_isHumpbackServer = DockerHelper.isHumpbackRunning(hostName);
        }

        return s_isHumpbackServer;
    }

    public static void setIsHumpbackServer(boolean isHumpbackServer) {
        s_isHumpbackServer = isHumpbackServer;
        s_logger.debug(String.format("Setting isHumpbackServer: %s", s_isHumpbackServer));
    }

    /** Get a File object pointing to the path on the server host */
    public static File getPathOnHost(String path) {
        return getPathOnHost(ServerTestConfig.getInstance().getHost(), path);
    }

    /** Get a File object pointing to the path on the desired host */
    public static File getPathOnHost(String host, String path) {
        // For ONLINE the path is always treated as remote Linux, whatever the host.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE) {
            return new RemoteLinuxFile(path, host);
        } else {
            return RemoteUtils.getPathOnHost(host, path);
        }
    }

    /** Get a File object pointing to the path on the server host. If running in humpback, enter container */
    public static File getPathOnHostInContainer(String path) {
        // The true flag makes the file be accessed inside the container.
        return new RemoteLinuxFile(path, ServerTestConfig.getInstance().getHost(), true);
    }

    /** Get the temp dir on the server host */
    public static String getTempDirOnHost() {
        String host = ServerTestConfig.getInstance().getHost();
        return getTempDirOnHost(host, new ServerProcessRunner(host));
    }

    /** Get the temp dir on the desired host */
    public static String getTempDirOnHost(String host) {
        return getTempDirOnHost(host, new ServerProcessRunner(host));
    }

    /** Deletes a file on the given host */
    public static boolean deleteFileOnHost(String host, String filePath) {
        return deleteFileOnHost(host, filePath, new ServerProcessRunner(host));
    }

    /** Concatenates file paths using the file system path separator for the target server*/
    public static String concatFilePathNormalizedForServerPlatform(String basePath, String fullFilenameToAdd) {
        return concatFilePathNormalizedForServerPlatform(basePath, fullFilenameToAdd, ServerTestConfig.getInstance().getHost());
    }

    /** Deletes a directory configured host */
    public static void deleteDirectory(String directoryPath) throws IOException {
        deleteDirectory(directoryPath, ServerTestConfig.getInstance().getHost(), false);
    }

    /** Deletes a directory configured host from within container */
    public static void deleteDirectoryInContainer(String directoryPath) throws IOException {
        deleteDirectory(directoryPath, ServerTestConfig.getInstance().getHost(), true);
    }

    /** Copies the files from sourceHost to destHost. */
    public static void copyFilesToRemoteHost(List<String> files, String sourceHost, String destHost, String destDir) {
        copyFilesToRemoteHost(files, sourceHost, destHost, destDir, ServerTestConfig.getInstance().getRunAsUserName(), new ServerProcessRunner(sourceHost));
    }

    /** Creates directory on host. */
    public static void createDirectories(String directoryPath) {
        // Uses getHostName, while other helpers here use getHost.
        createDirectories(directoryPath, ServerTestConfig.getInstance().getHostName());
    }

    /** Creates directory on host. */
    public static void createDirectories(String directoryPath, Optional<String> userName,
                                            Optional<String> groupName, Optional<Boolean> grantWritePermission) {
        createDirectories(directoryPath, ServerTestConfig.getInstance().getHostName(),
                userName, groupName, grantWritePermission, false);
    }

    /** Creates directory on host in container. */
    public static void createDirectoriesInContainer(String directoryPath, Optional<String> userName,
                                                    Optional<String> groupName, Optional<Boolean> grantWritePermission) {
        createDirectories(directoryPath, ServerTestConfig.getInstance().getHostName(),
                userName, groupName, grantWritePermission, true);
    }

    /**
     * List all file names under the given directoryPath, with the given extension
     * This method is only meant to be used with files, do not use it with folders.
     * @param directoryPath of the directory we would like to explore
     * @param extension of files we would like to list. Something like "json", "twb"
     * @return a collection of File object with files matching the given criteria
     * @throws Exception if the remote call is not successful
     */
    public static Collection<File> listFiles(String directoryPath, String extension) throws Exception {
        return listFiles(directoryPath, extension, ServerTestConfig.getInstance().getHostName());
    }

    /** Returns a list of open file handles to files or directories in the directory path */
    public static Collection<File> listOpenFiles(String directoryPath) throws Exception {
        return listOpenFiles(directoryPath, ServerTestConfig.getInstance().getHostName());
    }

    /**
     * Returns the content of a file. Useful for reading text/json files. To read the content of a binary file, you may need to use
     * other FileUtils methods
     * @param file object pointing to the desired file
     * @return content of file
     * @throws Exception if the remove call is not successful
     */
    public static String getFileContent(File file) throws Exception {
        if (file instanceof RemoteLinuxFile) {
            // Remote files are read through the remote runner's output instead of the local file
            // system.
            return ((RemoteLinuxFile) file).readContent().output;
        } else {
            // Local files are read as UTF-8.
            return FileUtils.readFileToString(file, Charsets.UTF_8);
        }
    }
    
    /**
     * Opens up permissions on the server data directories used by humpback tests.
     */
    public static void changePermissionForHumpbackTest() {
        String dataDir = "/var/opt/tableau/tableau_server/data/tabsvc";
        List<String> paths = new ArrayList<>();
        // The wildcard is left for the remote shell to expand.
        paths.add(dataDir + "/config/appzookeeper*");
        paths.add(dataDir + "/temp");
        paths.add(dataDir + "/files");
        paths.add(dataDir + "/logs");
        for (String path : paths) {
            // Each path is changed recursively to mode 777 on the configured host.
            changeFileOrDirPermission(path, ServerTestConfig.getInstance().getHostName(), "777");
        }
    }

    public static void changeFileOrDirPermission(String path, String hostname, String permission) {
        String command = String.format("sudo chmod -R %s %s", permission, path);
        try {
            IBaseProcessRunner proc = BaseProcessRunnerFactory.createBaseProcessRunner(hostname);
            // Waits up to 300000 ms, five minutes, for the command.
            proc.runProcess(300000, command);
        } catch (IOException | InterruptedException ex) {
            // Checked exceptions are rethrown unchecked, keeping only the message.
            throw new IBaseProcessRunner.RunException(String.format("Error changing permission for %s : %s", path, ex.getMessage()));
        }
    }
}
