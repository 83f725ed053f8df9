package com.elverel.test.shared.commonutils;

import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * This class contains some methods to help with installers
 * copy.
 */
public class CommonInstallHelper {
	private static Logger s_logger = Logger.getLogger(CommonInstallHelper.class);

	/**
	 * Copy installer from localhost for a windows remote machine to install
	 *
	 * @param host
	 * @param installerPath - the source location of the installer
	 * @param isS3 indicator for a s3 installer
	 * @return installer path on the target machine (C:/temp/server installer)
	 */
	public static Path copyInstallerToWindowsHost(String host, String installerPath, boolean isS3, String s3Bucket) {
		// Windows temp directory for the target host
		String tempDirOnTarget = RemoteUtils.getTempDirOnHost(host);

		// The path on the target machine where we want to copy the installer
		String installerName = Paths.get(installerPath).getFileName().toString();
		// Gives a File view of the target's temp directory so that Files.copy can write there from
		// this machine.
		Path installerOnTarget = RemoteUtils.getPathOnHost(host, tempDirOnTarget).toPath().resolve(installerName);
		// The copied installer is removed when this JVM exits.
		installerOnTarget.toFile().deleteOnExit();

		// The direct S3 download runs first, and any exception falls back to copying through this
		// machine. isLinux is false because the target is Windows.
		try {
			// attempt to copy the build directly from S3 to the remote machine
			s3RemoteCopy(host, installerPath, installerOnTarget.toString(), s3Bucket, isS3, false);
		} catch (Exception ex) {
			s_logger.info("Failed attempt to copy installer from S3 bucket directly to " + host + ", will do normal copy according to s3 flag.");
			s_logger.debug("Failure: ", ex);

			if (isS3) {
				// Copy build from a S3 build repository to localhost first, then
				// from the localhost to the Windows guest on the remote machine
				Path localPath = Paths.get(RemoteUtils.getTempDirOnHost("localhost"), installerName);
				s_logger.info("Copying " + installerPath + " from S3 bucket " + s3Bucket + " to localhost");
				S3Helper.copyObject(s3Bucket, installerPath, localPath.toFile());

				// Copy build from localhost to the remote machine
				s_logger.info("Copying " + installerPath + " from localhost to " + host);
				windowsCopy(host, localPath.toFile(), installerOnTarget.toFile());

			} else {
				s_logger.info("Copying from \"" + installerPath + "\" to \"" + installerOnTarget.getParent().toString() + "\"");
				windowsCopy(host, new File(installerPath), installerOnTarget.toFile());
			}
		}

		// Returns the path as the target host sees it, not the local view built above.
		return Paths.get(tempDirOnTarget, installerName);
	}

	/**
	 * Copies a file to the destination path on the given host.
	 *
	 * @param host Name of the destination host to copy to.
	 * @param sourceFile Full path to the file to be copied.
	 * @param destFile Full path of the destination file.
	 */
	private static void windowsCopy(String host, File sourceFile, File destFile) {
		try {
			s_logger.debug("Copying from " + sourceFile.toString() + " to " + destFile.toString());
			Files.copy(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// Wraps the IOException in the unchecked RunException so that callers need not declare
			// it.
			throw new IBaseProcessRunner.RunException("Error copying file: " + sourceFile.toString() + " to machine: " + host, e);
		}
	}

	/**
	 *
	 * @param host - The target remote host
	 * @param installerPath - the installer source path
	 * @param targetInstallerPath - the installer target path
	 * @param isS3 - indicate if the build is on S3
	 * @param isLinux - indicate the target OS is linux
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void s3RemoteCopy(String host, String installerPath, String targetInstallerPath, String s3Bucket, boolean isS3, boolean isLinux) throws IOException, InterruptedException {
		String s3InstallerPath = installerPath;
		if (!isS3) {
			ArrayList<String> installerList = new ArrayList<String>();
			String installerName;
			if (isLinux) {
				installerList.addAll(Arrays.asList(installerPath.split("/")));
				installerName = S3Helper.getFileName(installerPath);
			} else {
				// The regex "\\\\" matches a single backslash, so this splits a Windows path into
				// its segments.
				installerList.addAll(Arrays.asList(installerPath.split("\\\\")));
				installerName = Paths.get(installerPath).getFileName().toString();
			}

			// Expects a devbuilds layout in which the second segment after "devbuilds" is the
			// branch and the third is the build; for example, devbuilds/a/main/1234/... gives
			// branch "main" and build "1234".
			String branch = installerList.get(installerList.indexOf("devbuilds") + 2);
			String buildName = installerList.get(installerList.indexOf("devbuilds") + 3);
			s3InstallerPath = S3Helper.getPath("continuous", branch, buildName, "installers", installerName);
		}

		// First install aws CLI on the host
		S3Helper.installAWSCliOnHost(host, isLinux);

		s_logger.info("Copying " + s3InstallerPath + " from S3 bucket " + s3Bucket + " to " + host);
		// --no-progress keeps the aws CLI progress meter out of the remote command's output.
		String cmdStr = String.format("aws s3 cp s3://%s/%s %s --no-progress", s3Bucket, s3InstallerPath, targetInstallerPath);
		RemoteUtils.runRemoteCmd(host, cmdStr, false);
	}
}
