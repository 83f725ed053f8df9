/*
 * Static helpers for S3 and the AWS CLI. Every S3 call builds a new client with five retries and a
 * five-minute socket timeout, and nothing is cached between calls. The string path helpers treat
 * "/" as the separator. Downloads block until the object is fully written to the local file.
 * Installing the CLI on a host happens only when running "aws --version" there fails; Linux and
 * Windows hosts take separate routes.
 */
package com.elverel.test.shared.commonutils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * helper methods for accessing s3
 * 
 *
 */
public class S3Helper {

    /**
     * Milliseconds: 300_000 is five minutes; 30 * 60_000 is 1_800_000, thirty minutes, used as the
     * read timeout for the Windows installer download.
     */
    static final int DEFAULT_TIMEOUT = 300_000;
    static final int LONGER_TIMEOUT = 30 * 60_000;
    static final int DEFAULT_RETRIES = 5;
    static Logger s_logger = Logger.getLogger(S3Helper.class);

    /**
     * Client build failures are rethrown unchecked, so callers get a RuntimeException rather than
     * SdkClientException.
     */
    private static AmazonS3 getS3Client() {
        try {
            ClientConfiguration config = new ClientConfiguration()
                    .withMaxErrorRetry(DEFAULT_RETRIES)
                    .withSocketTimeout(DEFAULT_TIMEOUT);
            return AmazonS3Client.builder().withClientConfiguration(config).build();
        } catch (SdkClientException e) {
            throw new RuntimeException("S3 client error. Please make sure this is being run from a machine that has proper role access to the S3", e);
        }
    }

    /**
     * For example, ("a", "b", "c") gives "a/b/c". Parts are not trimmed, so "a/" and "b" give
     * "a//b".
     */
    public static String getPath(String... args) {
        return String.join("/", args);
    }

    /**
     * One trailing slash is dropped, then the path is cut at the last slash: "dir/sub/file/" gives
     * "dir/sub". With no slash, lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String getParent(String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * "dir/file.txt/" gives "file.txt". With no slash, lastIndexOf returns -1, so the whole path
     * is returned.
     */
    public static String getFileName(String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static boolean exists(String bucket, String path) {
        return getS3Client().doesObjectExist(bucket, path);
    }

    /**
     * Download object from S3
     */
    public static void copyObject(String bucket, String s3Path, File localPath) {
        // The manager is built on a new client and shut down in finally on both success and
        // failure, which also ends that client.
        TransferManager manager = TransferManagerBuilder.standard()
                .withS3Client(getS3Client())
                .build();
        try {
            Download download = manager.download(bucket, s3Path, localPath);
            // Blocks until the object is written to localPath; interruption or client errors are
            // rethrown unchecked, naming s3Path.
            download.waitForCompletion();
        } catch (InterruptedException | AmazonClientException ex) {
            throw new RuntimeException("Error copying object " + s3Path, ex);
        } finally {
            manager.shutdownNow();
        }
    }

    /**
     * Install AWS CLI on target host
     * @param host hostname or IP address
     * @param isLinux true if target is Linux; otherwise the host is assumed to be Windows
     * @throws InterruptedException OS process issue
     * @throws IOException OS process issue
     */
    public static void installAWSCliOnHost(String host, boolean isLinux) throws IOException, InterruptedException {
        try {
            // Only a RunException from this probe leads to installation; IOException and
            // InterruptedException propagate to the caller.
            RemoteUtils.runRemoteCmd(host, "aws --version", false);
            s_logger.info("Confirmed awscli exists on " + host);
        } catch (IBaseProcessRunner.RunException ee) {
            s_logger.info("awscli does not exist on " + host + ", start installation now.");
            // install awscli v2
            String destDir = RemoteUtils.getTempDirOnHost(host);
            String downloadURL = null;
            String downloadFile = null;
            String cmdStr = null;
            // download file to target
            if (isLinux) {
                downloadURL = "https://awscli.amazonaws.com/awscli-exe-linux-x86_64.zip";
                downloadFile = RemoteUtils.concatFilePathNormalizedForServerPlatform(destDir, "awscliv2.zip", host);
                String awsFolder = RemoteUtils.concatFilePathNormalizedForServerPlatform(destDir, "aws", host);
                String installFile = RemoteUtils.concatFilePathNormalizedForServerPlatform(awsFolder, "install", host);
                try {
                    cmdStr = String.format("curl %s -o %s", downloadURL, downloadFile);
                    RemoteUtils.runRemoteCmd(host, cmdStr);
                    RemoteUtils.runRemoteCmd(host, "yum -y install unzip");
                    cmdStr = String.format("unzip %s -d %s", downloadFile, destDir);
                    RemoteUtils.runRemoteCmd(host, cmdStr);
                    RemoteUtils.runRemoteCmd(host, installFile);
                } catch (IOException | InterruptedException ex) {
                    throw new IBaseProcessRunner.RunException("Failed to install awscli on Linux host " + host, ex);
                } finally {
                    // Runs whether installation succeeded or not, removing the archive and the
                    // unpacked folder from the temp directory.
                    cmdStr = String.format("rm -f %s && sudo rm -rf %s", downloadFile, awsFolder);
                    RemoteUtils.runRemoteCmd(host, cmdStr);
                }
            } else {
                downloadURL = "https://awscli.amazonaws.com/AWSCLIV2.msi";
                downloadFile = Paths.get(destDir).resolve("awscliv2.msi").toString();
                File fileOnTarget;
                // The installer is fetched by this JVM and written through the host's path
                // mapping, then marked for deletion when the JVM exits.
                fileOnTarget = RemoteUtils.getPathOnWindowsRemoteHost(host, downloadFile);
                fileOnTarget.deleteOnExit();
                FileUtils.copyURLToFile(new URL(downloadURL), fileOnTarget, DEFAULT_TIMEOUT, LONGER_TIMEOUT);
                // actually install
                cmdStr = String.format("msiexec /i %s /quiet", downloadFile);
                RemoteUtils.runRemoteCmd(host, cmdStr);
            }
        }
    }

}
