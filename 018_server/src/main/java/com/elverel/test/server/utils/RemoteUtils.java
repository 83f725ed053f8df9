package com.elverel.test.server.utils;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class RemoteUtils {
    protected static Logger s_logger = Logger.getLogger(RemoteUtils.class);

    /**
     * Tests whether the server targeted in the {@link ServerTestConfig} refers to the hostname of the machine these
     * tests are running on.
     *
     * @return true if the server being targeted is this machine
     */
    public static boolean isHostLocal() {
        return isHostLocal(ServerTestConfig.getInstance().getHost());
    }

    /**
     * Tests whether the given host refers to {@code localhost} or the hostname of the machine these
     * tests are running on.
     *
     * @param host the host to check if its the local machine
     * @return true if the host is this machine
     */
    public static boolean isHostLocal(String host) {
        if (Strings.isNullOrEmpty(host)) throw new IllegalArgumentException("host is null or empty");

        if (host.equalsIgnoreCase("localhost")) return true;

        try {
            // Compares with the short host name only, so a fully qualified name for this machine
            // counts as remote.
            String localhost = InetAddress.getLocalHost().getHostName();
            if (!host.equalsIgnoreCase(localhost)) {
                return false;
            }
        } catch (UnknownHostException e) {
            // If the local name cannot be resolved, every host other than "localhost" is treated
            // as remote.
            return false;
        }

        return true;
    }

    /**
     * Returns a File that represents a given path from the default Server host. If the host specified in the {@link ServerTestConfig} is not {@code localhost}
     * or the hostname of the machine these tests are running on, the path is converted to an administrative UNC path,
     * making it accessible to these tests and their host machine.
     *
     * NOTE: This should rarely be used - our tests should use relative paths and query the server for information.
     *
     * @param path the path to convert to an administrative UNC path.
     *
     * @return the local (non-UNC) path if the host is local; otherwise an administrative UNC path
     */
    public static File getPathOnHost(String path) {
        return getPathOnHost(ServerTestConfig.getInstance().getHost(), path);
    }

    /**
     * Returns a File that represents a given path from a given host. If the host is not {@code localhost} or the
     * hostname of the machine these tests are running on, the path is converted to an administrative UNC path, making
     * it accessible to these tests and their host machine.
     *
     * NOTE: This should rarely be used - our tests should use relative paths and query the server for information.
     *
     * @param host the host the path belongs to
     * @param path the path to convert to an administrative UNC path.
     *
     * @return the local (non-UNC) path if the host is local; otherwise an administrative UNC path
     */
    public static File getPathOnHost(String host, String path) {
        if (Strings.isNullOrEmpty(host)) throw new IllegalArgumentException("host is null or empty");
        if (Strings.isNullOrEmpty(path)) throw new IllegalArgumentException("path is null or empty");

        // UNC paths must be returned verbatim, as should any path that appears to be UNC, rather than an absolute path
        // with the root disk drive, so handle it accordingly
        if (path.charAt(0) == '\\' || isHostLocal(host)) {
            return new File(path);
        } else {
            // Assumes a drive path like "D:\x\y", giving "\\host\D$\x\y"; the first three
            // characters are dropped.
            return Paths.get("\\\\" + host, path.charAt(0) + "$", path.substring("C:\\".length())).toFile();
        }
    }

    public static String getTempDirOnHost() {
        return getTempDirOnHost(ServerTestConfig.getInstance().getHost());
    }

    public static String getTempDirOnHost(String host) {
        // Ask the host's shell for %TEMP%, retrying a few times if it comes back empty
        final ProcessRunner runner = new ProcessRunner(host);
        try {
            // Up to five tries one second apart, each allowing thirty seconds, since an empty
            // reply is retried.
            for (int i = 0; i < 5; ++i) {
                String temp = runner.runProcess(Arrays.asList("cmd", "/c", "echo", "%TEMP%"), 30000L).output.trim();

                if (!Strings.isNullOrEmpty(temp)) {
                    return temp;
                }

                Thread.sleep(1000L);
            }

            // Reached only when all five replies were empty after trimming.
            throw new RuntimeException("Couldn't get temp directory on host " + host + ".");
        } catch (IOException|InterruptedException e) {
            throw new RuntimeException("Caught exception attempting to get temp directory on host " + host + ". Error: " + e.getMessage(), e);
        }
    }
}
