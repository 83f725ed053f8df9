/*
 * Provides file, directory, environment-variable and command helpers that work whether the target
 * is the local test machine, a remote Windows host or a remote Linux host. Most public methods
 * first classify the host through OSUtils or isHostLocal. They then act through a RemoteLinuxFile,
 * a plain java.io.File (a local path or an administrative-share path from
 * getPathOnWindowsRemoteHost), or a shell command run by an IBaseProcessRunner from
 * BaseProcessRunnerFactory. File copying enters through copyFilesToRemoteHost, which wraps a
 * dispatch to copyFilesLocal, copyFilesLocalSource or copyFilesRemoteSource in a Failsafe retry;
 * these end in scp, cp or Files.copy. The only mutable shared state is s_cygwinBinPath, a lazily
 * filled cache that getScpPath reads on Windows runners.
 */
package com.elverel.test.shared.commonutils;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.sun.jna.Platform;
import com.elverel.test.shared.commonutils.process.BaseProcessRunner;
import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.Listeners;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;
import org.springframework.util.CollectionUtils;

/**
 * Simple set of functions used to interact with a remote machine (machines that
 * the test suite executes on).
 * 
 */
public class RemoteUtils {
	protected static Logger s_logger = Logger.getLogger(RemoteUtils.class);

	/**
	 * Upper bound for the recursive dir/find count and the findstr search: 300000 ms, five
	 * minutes.
	 */
	private static final int FILE_SEARCH_TIMEOUT = 5 * 60 * 1000; // ms
	/**
	 * Limit for every cp and scp run and for runRemoteCmd: 3600000 ms, one hour.
	 */
	private static final int COPYFILE_TIMEOUT = 60 * 60 * 1000; // ms
	/**
	 * Limit for echoing an environment variable or %TEMP%; deleteFileOnHost uses half of it, 30000
	 * ms.
	 */
	private static final int GET_ENVIRONMENT_VARIABLE_TIMEOUT = 60 * 1000; // ms

	/**
	 * Windows share used as a stopover when a Linux source must reach a destination other than the
	 * local machine: files are pulled into it with scp, then pushed from it with a second scp.
	 */
	private static final String NETWORK_SHARE_INTERMEDIARY = "\\\\share-host.example\\Development\\RemoteUtilsIntermediary";

	/**
	 * Fallback used when cygpath cannot be run or returns a string that is not a valid path.
	 */
	protected static final String DEFAULT_CYGWIN_BIN_PATH = "c:\\cygwin\\bin\\";
	/**
	 * Cache for getCygwinBinPath: null means not resolved yet, an empty string is stored on
	 * non-Windows runners.
	 */
	protected static String s_cygwinBinPath = null;

	/**
	 * Returns true if the host is the local host. This could be check if the
	 * machine name is localhost or if it is the name of the machine running the
	 * test.
	 */
	public static boolean isHostLocal(String host) {
		// Null or empty names are rejected before any name resolution happens.
		if (Strings.isNullOrEmpty(host)) {
			throw new IllegalArgumentException("host is null or empty");
		}

		// These two spellings are accepted textually, without a lookup.
		if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) {
			return true;
		}

		// An UnknownHostException from any lookup below makes the host count as remote.
		try {
			// First test: the HostName string forms of the given host and of the local host name
			// are compared, ignoring case.
			if (new HostName(host).toString()
					.equalsIgnoreCase(
							new HostName(InetAddress.getLocalHost()
									.getHostName()).toString())) {
				return true;
			}

			// Second test: the IP address that HostName gives for each name; a null or empty
			// address is never compared, so two unresolved names cannot match.
			String ipAddress = new HostName(host).getIpAddress();
			if (!Strings.isNullOrEmpty(ipAddress)
					&& ipAddress.equalsIgnoreCase(new HostName(InetAddress
							.getLocalHost().getHostName()).getIpAddress())) {
				return true;
			}
		} catch (UnknownHostException e) {
			return false;
		}
		return false;
	}

	/**
	 * This function creates a java file on the current host linking to the input
	 * file on the specific host.
	 * 
	 * @param host
	 *            - remote host
	 * @param path
	 *            - full path to file or folder on the host
	 * @return File - java file representing target path
	 */
	public static File getPathOnHost(String host, String path) {
		// Same as the three-argument form with isAccessContainer false.
		return getPathOnHost(host, path, false);
	}

	/**
	 * Creates a java file associated with a file on the given host.
	 * @param isAccessContainer, true if workspace dir mount point is from container
	 */
	public static File getPathOnHost(String host, String path,
			boolean isAccessContainer) {
		if (Strings.isNullOrEmpty(host)) {
			throw new IllegalArgumentException("host is null or empty");
		}

		if (Strings.isNullOrEmpty(path)) {
			throw new IllegalArgumentException("path is null or empty");
		}

		// The Linux test runs before the local and backslash tests, so any host OSUtils reports as
		// a Linux remote host gets a RemoteLinuxFile carrying the container flag.
		if (OSUtils.getIsLinuxRemoteHost(host))
			return new RemoteLinuxFile(path, host, isAccessContainer);
		// A path starting with a backslash, such as a UNC path, or any path on the local machine
		// is wrapped unchanged.
		if (path.charAt(0) == '\\' || isHostLocal(host))
			return new File(path);


			// Anything else is a drive path on a remote Windows host and is reached through its
			// administrative share.
			return getPathOnWindowsRemoteHost(host, path);


	}

	/**
	 * Gets the octal permissions from a given path on a Linux machine.
	 */
	public static String getLinuxPermissions(String host, String path) {

		if (Strings.isNullOrEmpty(host)) {
			throw new IllegalArgumentException("host is null or empty");
		}

		if (Strings.isNullOrEmpty(path)) {
			throw new IllegalArgumentException("path is null or empty");
		}

		// The permission lookup goes through RemoteLinuxFile, so non-Linux hosts are refused
		// before anything runs.
		if (!OSUtils.getIsLinuxRemoteHost(host)) {
			throw new IllegalStateException(
					"getLinuxPermissions can only be run against a Linux host");
		}

		RemoteLinuxFile remoteLinuxFile = new RemoteLinuxFile(path, host);

		IBaseProcessRunner.Result permissions = remoteLinuxFile.getFilePermissions();
		// A non-zero exit from the remote permission query is an error, not an empty result.
		if (permissions.exitValue != 0) {
			throw new RuntimeException("Failed to get permissions, exitCode: "
					+ permissions.exitValue);
		}

		// Output is trimmed so a trailing newline does not affect the length test below.
		String octalPermission = permissions.output.trim();

		// Be sure we got a valid length
		if (octalPermission.length() != 3 && octalPermission.length() != 4) {
			throw new RuntimeException(
					"The permissions string has invalid length: "
							+ octalPermission);
		}

		// Check if we got a numeric permissions string
		try {
			// Parsing in radix 8 rejects the digits 8 and 9 as well as any non-digit, e.g. "0789"
			// fails; the parsed number itself is discarded.
			Integer.parseInt(octalPermission, 8);
		} catch (NumberFormatException ex) {
			throw new RuntimeException(
					"Could not parse permissions string as an octal integer: "
							+ octalPermission);
		}

		// The last three digits specify the owner/group/world permissions;
		// only those are returned, any leading digit is dropped.
		String lastThreeDigits = octalPermission.substring(octalPermission
				.length() - 3);

		// Example: "0755" gives "755", while "644" is returned as "644".
		return lastThreeDigits;
	}

	/**
	 * Returns a java file associated with a windows remote host.
	 */
	public static File getPathOnWindowsRemoteHost(String host, String path) {
		// Example on a Windows runner: host "srv" and path "D:\data\x.log" give
		// "\\srv\D$\data\x.log". The first character is used as the drive letter and the first
		// three characters are dropped, so the path must start with a drive letter, colon and
		// separator.
		return Paths.get("\\\\" + host,
				path.charAt(0) + "$",
				path.substring("C:\\".length())).toFile();
	}

	/**
	 * The path as a plain file on the local machine, else through getPathOnWindowsRemoteHost.
	 */
	private static File getFileOnWindowsHost(String host, String path) {
		// Used by the listing methods for non-Linux hosts; unlike getPathOnHost, it does not check
		// for a leading backslash.
		return isHostLocal(host) ? new File(path) : getPathOnWindowsRemoteHost(host, path);
	}

	/**
	 * Returns all the IP addresses associated with the host running the tests
	 */
	public static List<String> getAllIPsForLocalhost() {
		try {
			// Resolves every address bound to the local host name, which can include both IPv4 and
			// IPv6 entries, and returns them in textual form.
			return Arrays
					.asList(InetAddress.getAllByName(InetAddress
							.getLocalHost().getHostName()))
					.stream()
					.map(host -> host.getHostAddress())
					.collect(Collectors.toList());
		} catch (UnknownHostException e) {
			s_logger.error("Error obtaining localhost IP", e);
			// The lookup failure is logged with its stack trace, then surfaces as an unchecked
			// exception that carries no cause.
			throw new RuntimeException(
					"Exception encountered while getting hostAddress for runner machine.");
		}
	}

	/**
	 * Returns "/tmp" for a Linux host without running anything, otherwise the %TEMP% value echoed
	 * through cmd. A null processRunner makes the method build a fresh runner for the host.
	 */
	protected static String getTempDirOnHost(String host,
			IBaseProcessRunner processRunner) {
		IBaseProcessRunner runner;
		if (processRunner != null) {
			runner = processRunner;
		} else {
			runner = BaseProcessRunnerFactory.createBaseProcessRunner(host,
					false);
		}

		if (OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(host))) {
			return "/tmp";
		}
		try {
			// Up to five attempts with a one-second pause after each failed one. An attempt fails
			// on a non-zero exit or blank output, so a persistent failure costs about five seconds
			// plus the command time before the throw below.
			for (int i = 0; i < 5; ++i) {
				IBaseProcessRunner.Result res = runner.runProcess(
						Arrays.asList("cmd", "/c", "echo", "%TEMP%"),
						GET_ENVIRONMENT_VARIABLE_TIMEOUT);

				// Trimmed to drop the line break that echo prints.
				String tempDir = res.output.trim();
				if (res.exitValue == 0 && !Strings.isNullOrEmpty(tempDir)) {
					return tempDir;
				}
				Thread.sleep(1000);
			}
			throw new RuntimeException("Couldn't get temp directory on host "
					+ host + ".");
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(
					"Caught exception attempting to get temp directory on host "
							+ host + ". Error: " + e.getMessage(), e);
		}
	}

	public static String getTempDirOnHost(String host) {
		// The public form always passes a new runner, so the null fallback only matters to
		// subclasses that pass null.
		return getTempDirOnHost(host,
				BaseProcessRunnerFactory.createBaseProcessRunner(host, false));
	}

	/**
	 * Returns false when the delete command exits non-zero, and throws when it cannot be run or is
	 * interrupted.
	 */
	protected static boolean deleteFileOnHost(String host, String filePath,
			IBaseProcessRunner processRunner) {
		IBaseProcessRunner runner;
		if (processRunner != null) {
			runner = processRunner;
		} else {
			runner = BaseProcessRunnerFactory.createBaseProcessRunner(host,
					false);
		}

		// Default Windows command: del with /q (no prompt) and /f (force read-only files);
		// replaced below for Linux hosts.
		List<String> cmd = Arrays
				.asList("cmd", "/c", "del", "/q", "/f", filePath);

		if (OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(host))) {
			cmd = Arrays.asList("rm", "-f", filePath);
		}
		try {
			// Half of the environment-variable limit, 30000 ms.
			IBaseProcessRunner.Result result = runner.runProcess(cmd,
					GET_ENVIRONMENT_VARIABLE_TIMEOUT / 2);
			if (0 != result.exitValue) {
				return false;
			}
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(
					"Caught exception attempting to delete file "
							+ filePath
							+ " on host "
							+ host
							+ ". Error: "
							+ e.getMessage(), e);
		}
		return true;
	}

	public static boolean deleteFileOnHost(String host, String filePath) {
		return deleteFileOnHost(host, filePath,
				BaseProcessRunnerFactory.createBaseProcessRunner(host, false));
	}

	/**
	 * Chooses the separator style from the host OS: "a\b\c" becomes "a/b/c" for a Linux host, and
	 * "a/b" becomes "a\b" for any other host.
	 */
	public static String normalizeFilePathForServerPlatform(String filePath,
			String host) {
		if (OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(host))) {
			return FilenameUtils.separatorsToUnix(filePath);
		}
		return FilenameUtils.separatorsToWindows(filePath);
	}

	public static String concatFilePathNormalizedForServerPlatform(
			String basePath, String fullFilenameToAdd, String host) {
		// The joined path from FilenameUtils.concat is converted to the host's style, e.g.
		// "C:\logs" plus "run\a.txt" on a Windows host gives "C:\logs\run\a.txt".
		return normalizeFilePathForServerPlatform(
				FilenameUtils.concat(basePath, fullFilenameToAdd), host);
	}

	public static boolean isFileInDir(String dir, String fileName,
			String hostName, boolean isAccessContainer) {
		if (OSUtils.getIsLinuxRemoteHost(hostName)) {
			RemoteLinuxFile linuxDir = new RemoteLinuxFile(dir, hostName,
					isAccessContainer);
			// The name is wrapped in single quotes before it reaches
			// RemoteLinuxFile.containsChild.
			return linuxDir.containsChild("'" + fileName + "'");
		}
		try {
			// Windows hosts use the recursive substring count with no credentials, and any
			// positive count means present, so "a.txt" also matches "data.txt" in a subfolder.
			if (matchingCountOnWindows(hostName, dir, fileName, "", "") <= 0) {
				return false;
			}
		} catch (IOException | InterruptedException e) {
			// Failures of the count are logged at debug level and reported as absent.
			s_logger.debug(
					"Exception caught while checking for file in directory.", e);
			return false;
		}

		return true;
	}

	/**
	 * Returns the number of matching file (and directories) that match the
	 * directory and filename, or 0 if the count can't be parsed.
	 * 
	 * @throws InterruptedException
	 * @throws IOException
	 */
	public static int matchingCountOnWindows(String machineName, String dir,
			String fileName, String userName, String passwd)
			throws IOException, InterruptedException {
		int numEntries = 0;

		IBaseProcessRunner runner = BaseProcessRunnerFactory
				.createBaseProcessRunner(machineName, OSUtils.OSType.WINDOWS,
						false, false);

		// The run-as user is applied only when both name and password are non-blank; the public
		// callers here pass empty strings.
		if (StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(passwd)) {
			runner.setRunAsUserInfo(userName, passwd);
		}

		List<String> args = new ArrayList<String>();
		if (isHostLocal(machineName)) {
			// If we are on the local machine use CMD.exe
			// otherwise it wont run on the remote machine.
			args.add("cmd");
			args.add("/c");
		}

		// The arguments form "cd <dir> & dir /s "*name*" | find "name" /c". find /c prints the
		// number of listing lines containing the name, e.g. "2" when two matching entries exist
		// anywhere under dir.
		args.add("cd");
		args.add(dir);
		args.add("&");
		args.add("dir");
		args.add("/s");
		args.add("\"*" + fileName + "*\"");
		args.add("|");
		args.add("find");
		args.add("\"" + fileName + "\"");
		args.add("/c");
		IBaseProcessRunner.Result r = runner.runProcess(args,
				FILE_SEARCH_TIMEOUT);
		String count = r.output;
		try {
			// Any non-numeric output, such as an error message from cd or dir, is counted as 0.
			numEntries = Integer.parseInt(count.trim());
		} catch (NumberFormatException nfe) {
			numEntries = 0;
		}

		return numEntries;
	}

	/**
	 * @return true if file contains search string
	 * @throws InterruptedException
	 * @throws IOException
	 */
	public static boolean windowsFileContainsString(String machineName,
			File filePath, String searchString) throws IOException,
			InterruptedException {

		IBaseProcessRunner runner = BaseProcessRunnerFactory
				.createBaseProcessRunner(machineName, OSUtils.OSType.WINDOWS,
						false, false);

		List<String> args = new ArrayList<String>();

		// findstr /C: takes the whole search string, spaces included, as one literal, and prints
		// each matching line.
		args.add("findstr");
		args.add("/C:" + searchString);
		args.add(filePath.getPath());

		IBaseProcessRunner.Result r = runner.runProcess(args,
				FILE_SEARCH_TIMEOUT);
		// The result depends only on whether findstr printed anything; its exit value is not read.
		if (StringUtils.isBlank(r.output)) {
			return false;
		}

		return true;
	}

	/**
	 * Helper function to read a file into a string.
	 */
	public static StringBuffer readFileToString(File file) {
		if (file == null) {
			throw new IllegalArgumentException("file must not be null!");
		}
		BufferedReader br = null;
		StringBuffer fileContents = new StringBuffer();
		try {
			// A remote Linux file's content comes from RemoteLinuxFile.readContent and is appended
			// exactly as returned.
			if (file instanceof RemoteLinuxFile) {
				RemoteLinuxFile remoteFile = (RemoteLinuxFile) file;
				fileContents.append(remoteFile.readContent().output);
			} else {
				// Local files are read line by line and appended without separators, so "a\nb" is
				// returned as "ab".
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				while (line != null) {
					fileContents.append(line);
					line = br.readLine();
				}
			}
		} catch (IOException e) {
			// Read errors are only logged; the caller gets whatever was read so far, e.g. an empty
			// buffer for a missing file.
			s_logger.warn(e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					s_logger.warn(e.getMessage());
				}
			}
		}
		return fileContents;
	}

	/**
	 * Inserts some text to a file.
	 */
	public static void writeTextToFile(File file, String text) {
		// Appends with no owner or group and no permission change.
		RemoteUtils.writeTextToFile(file, text, Optional.empty(),
				Optional.empty(), Optional.empty());
	}

	/**
	 * Write text to the end of a file.
	 */
	public static void writeTextToFile(File file, String text, Optional<String> userName, Optional<String> groupName,
			Optional<Boolean> grantWritePermission) {
		if (file == null) {
			throw new IllegalArgumentException("file must not be null!");
		}
		FileWriter fw = null;
		try {
			if (file instanceof RemoteLinuxFile) {
				RemoteLinuxFile remoteFile = (RemoteLinuxFile) file;

				// Absent Optionals become empty strings, which the next test treats as not given.
				String username = userName.isPresent() ? userName.get() : "";
				String groupname = groupName.isPresent() ? groupName.get() : "";
				// With neither name given the text is written plainly; otherwise owner and group
				// are set on the file and also passed to the write.
				if (Strings.isNullOrEmpty(username) && Strings.isNullOrEmpty(groupname)) {
					remoteFile.writeText(text);
				} else {
					remoteFile.setUserAndGroupname(username, groupname);
					remoteFile.writeText(text, username, groupname);
				}
				// 775 is passed to changeFilePermission only when the flag is present and true.
				if (grantWritePermission.isPresent() && grantWritePermission.get())
					remoteFile.changeFilePermission(775);

			} else {
				// The writer opens in append mode, and the line separator is written before the
				// text, so the text starts on a new line; an empty file therefore gets a leading
				// blank line.
				fw = new FileWriter(file, true);
				// Append a return to the file.
				fw.append(System.getProperty("line.separator") + text);
				fw.close();
				// File.setWritable(true) changes only the owner's write permission.
				if (grantWritePermission.isPresent() && grantWritePermission.get())
					file.setWritable(true);
			}

		} catch (IOException e) {
			s_logger.warn(e.getMessage());
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					s_logger.warn(e.getMessage());
				}
			}
		}
	}

	/**
	 * Deletes a directory on a remote machine.
	 * 
	 * @throws IOException
	 */
	public static void deleteDirectory(String directoryPath, String host) throws IOException {
		// Same as the three-argument form with isAccessContainer false.
		deleteDirectory(directoryPath, host, false);
	}

	/**
	 * Deletes a directory on a remote machine.
	 * 
	 * @throws IOException
	 */
	public static void deleteDirectory(String directoryPath, String host, boolean isAccessContainer) throws IOException {

		// StringUtils.isBlank also rejects paths made only of whitespace.
		if (StringUtils.isBlank(directoryPath)) {
			throw new IllegalArgumentException("directoryPath cannot be null or empty!");
		}
		try {
			// Linux hosts delete through RemoteLinuxFile; any other host through FileUtils on the
			// path built by getPathOnHost.
			if (OSUtils.getIsLinuxRemoteHost(host)) {
				RemoteLinuxFile directory = new RemoteLinuxFile(directoryPath, host, isAccessContainer);
				directory.deleteDirectory();
			} else {
				FileUtils.deleteDirectory(RemoteUtils.getPathOnHost(host, directoryPath));
			}
		} catch (IOException e) {
			// The exception is logged, then rethrown unchanged.
			s_logger.warn(e.getMessage());
			throw e;
		}
	}

	/**
	 * List all files underneath a directory with a given extension
	 * 
	 * @throws Exception
	 */
	public static Collection<File> listFiles(String directoryPath, String extension, String host) throws Exception {

		if (StringUtils.isBlank(directoryPath)) {
			throw new IllegalArgumentException("directoryPath cannot be null or empty!");
		}
		try {
			if (OSUtils.getIsLinuxRemoteHost(host)) {
				RemoteLinuxFile directory = new RemoteLinuxFile(directoryPath, host);
				// Linux hosts filter by extension inside RemoteLinuxFile.listFiles.
				return directory.listFiles(extension);
			} else {
				// Recursive listing through commons-io, which expects extensions without the dot,
				// e.g. "log" rather than ".log".
				return FileUtils.listFiles(getFileOnWindowsHost(host, directoryPath), new String[] { extension }, true);
			}
		} catch (Exception e) {
			s_logger.warn(e.getMessage());
			throw e;
		}
	}

	/**
	 * List all files underneath a directory with a given file name
	 * 
	 * @throws Exception
	 */
	public static Collection<File> listFilesByFileName(String directoryPath, String fileName, String host)
			throws Exception {

		if (StringUtils.isBlank(directoryPath)) {
			throw new IllegalArgumentException("directoryPath cannot be null or empty!");
		}
		try {
			if (OSUtils.getIsLinuxRemoteHost(host)) {
				RemoteLinuxFile directory = new RemoteLinuxFile(directoryPath, host);
				// Linux hosts delegate the name match to RemoteLinuxFile.listFilePaths.
				return directory.listFilePaths(fileName);
			} else {
				// NameFileFilter keeps exact file-name matches only; TrueFileFilter lets the
				// search enter every subdirectory.
				return FileUtils.listFiles(getFileOnWindowsHost(host, directoryPath), new NameFileFilter(fileName), TrueFileFilter.INSTANCE);
			}
		} catch (Exception e) {
			s_logger.warn(e.getMessage());
			throw e;
		}
	}

	/**
	 * List all locked files under a directory
	 *
	 * @return all the locked/open files in the directory
	 * @throws Exception
	 */
	public static Collection<File> listOpenFiles(String directoryPath, String host) throws Exception {

		if (StringUtils.isBlank(directoryPath)) {
			throw new IllegalArgumentException("directoryPath cannot be null or empty!");
		}
		try {
			if (OSUtils.getIsLinuxRemoteHost(host)) {
				RemoteLinuxFile directory = new RemoteLinuxFile(directoryPath, host);
				return directory.listOpenFiles();
			} else {
				// A null extension array makes commons-io return every file under the directory,
				// recursively.
				Collection<File> allFiles = FileUtils.listFiles(getFileOnWindowsHost(host, directoryPath), null, true);
				// A file counts as open when it or its parent directory is not writable by this
				// process, e.g. a read-only file in a writable folder is returned.
				return allFiles.stream().filter(v -> !v.canWrite() || !v.getParentFile().canWrite())
						.collect(Collectors.toList());
			}
		} catch (Exception e) {
			s_logger.warn(e.getMessage());
			throw e;
		}
	}

	/**
	 * Create a directory on the given hostName, including any necessary but
	 * nonexistent parent directories. If the directory already exists nothing
	 * is done; if creation fails an exception will be thrown.
	 */
	public static void createDirectories(String directoryPath, String hostName) {
		// No owner, group or permission change, and no container mount.
		RemoteUtils.createDirectories(directoryPath, hostName, Optional.empty(), Optional.empty(), Optional.empty(),
				false);
	}

	/**
	 * Create a directory on the given hostName, including any necessary but
	 * nonexistent parent directories. If the directory already exists nothing
	 * is done; if creation fails an exception will be thrown.
	 */
	public static void createDirectories(String directoryPath, String hostName, Optional<String> userName,
			Optional<String> groupName, Optional<Boolean> grantWritePermission, boolean isAccessContainer) {

		// check if directory already exists
		if (RemoteUtils.getPathOnHost(hostName, directoryPath, isAccessContainer).exists()) {
			// An existing directory ends the call here, so owner, group and permission options are
			// not applied to it.
			s_logger.info(String.format("Directory %s exist on host %s", directoryPath, hostName));
			return;
		}

		// Only the Linux branch sets this result, so the exit-code check at the end applies only
		// to Linux hosts.
		IBaseProcessRunner.Result res = null;
		try {
			if (OSUtils.getIsLinuxRemoteHost(hostName)) {
				RemoteLinuxFile directory = new RemoteLinuxFile(directoryPath, hostName, isAccessContainer);
				String username = userName.isPresent() ? userName.get() : "";
				String groupname = groupName.isPresent() ? groupName.get() : "";
				// Unlike writeTextToFile, owner and group are passed to RemoteLinuxFile even when
				// both are empty strings.
				directory.setUserAndGroupname(username, groupname);
				res = directory.createDirectory();
				if (grantWritePermission.isPresent() && grantWritePermission.get())
					directory.changeFilePermission(775);

			} else {
				File dir = RemoteUtils.getPathOnHost(hostName, directoryPath);
				// forceMkdir creates missing parents and throws if the directory still does not
				// exist afterwards.
				FileUtils.forceMkdir(dir);
				if (grantWritePermission.isPresent() && grantWritePermission.get())
					dir.setWritable(true);
			}
		} catch (Exception ex) {
			// Any failure, checked or not, becomes a RunException that keeps only the message, not
			// the cause.
			throw new IBaseProcessRunner.RunException(String.format("Error creating directories: %s", ex.getMessage()));
		}
		if (res != null && res.exitValue != 0) {
			throw new IBaseProcessRunner.RunException(String.format(
					"Creating directories on the node failed with exit code '%d' and output '%s'", res.exitValue,
					res.output));
		}
	}

	/**
	 * Copy files to another remote host
	 */
	public static void copyFilesToRemoteHost(List<String> files, String sourceHost, String destHost, String destDir,
			String runAsUserName) {
		copyFilesToRemoteHost(files, sourceHost, destHost, destDir, runAsUserName,
				BaseProcessRunnerFactory.createBaseProcessRunner(sourceHost, false));
	}

	protected static void copyFilesToRemoteHost(List<String> files, String sourceHost, String destHost, String destDir,
			String runAsUserName, IBaseProcessRunner processRunner) {
		// Null or empty lists are rejected before any retrying starts.
		if (CollectionUtils.isEmpty(files)) {
			throw new IBaseProcessRunner.RunException("file list is empty");
		}

		String username = runAsUserName;
		// Both OS lookups happen once, outside the retry loop, and are reused by every attempt.
		OSUtils.OSType sourceOS = OSUtils.getHostOS(sourceHost);
		OSUtils.OSType destOS = OSUtils.getHostOS(destHost);
		// OS of the machine running this code, according to JNA; used only when the source is
		// local.
		int localMachineOS = Platform.getOSType();


		IBaseProcessRunner runner;
		if (processRunner != null) {
			runner = processRunner;
		} else {
			runner = BaseProcessRunnerFactory.createBaseProcessRunner(sourceHost, false);
		}

		// creating the retry policy
		RetryPolicy retryPolicy =
				new RetryPolicy().retryOn(Exception.class)
						.withMaxRetries(10)
						.withBackoff(1000, 5000, TimeUnit.MILLISECONDS, 1.2);


		// Any exception retries the whole dispatch, deletions included: up to 10 retries after the
		// first try, 11 attempts at most. Waits start at 1000 ms and grow by a factor of 1.2 up to
		// a 5000 ms cap: 1000, 1200, 1440, 1728, 2074, 2488, 2986, 3583, 4300, then 5000 ms. Every
		// failed attempt is logged at warn level with details at debug level.
		Failsafe.with(retryPolicy)
				.with(new Listeners<Object>() {
					@Override
					public void onFailedAttempt(Object result, Throwable failure) {
						s_logger.warn("Failed attempt to copy files, error message: " + failure.getMessage());
						s_logger.debug("Full error:", failure);
					}
				}).run(() -> {
			s_logger.info("Attempting to copy files from " + sourceHost + " to " + destHost);

			// Hosts are compared as plain strings, so "localhost" and the machine's own name take
			// different paths.
			if (sourceHost.equals(destHost)) {
				copyFilesLocal(files, sourceHost, destHost, destDir, runner, sourceOS, destOS);
			} else if (isHostLocal(sourceHost)) {
				// A local source is routed by the local machine's OS rather than by sourceOS.
				copyFilesLocalSource(files, sourceHost, destHost, destDir, username, runner, sourceOS, destOS,
						localMachineOS);
			} else { // sourceHost is remote
				// A remote source is routed by the OS that OSUtils reports for it.
				copyFilesRemoteSource(files, sourceHost, destHost, destDir, runAsUserName, runner, sourceOS,
						destOS);
			}
		});
	}

	private static void copyFilesRemoteSource(List<String> files, String sourceHost, String destHost, String destDir,
			String runAsUserName, IBaseProcessRunner runner, OSUtils.OSType sourceOS, OSUtils.OSType destOS) {
		// A Windows source is copied with Files.copy over share paths; a Linux source uses scp.
		switch (sourceOS) {
		case WINDOWS:
			copyFilesFromWindowsToWindows(files, sourceHost, destHost, destDir);
			break;
		case LINUX:
			// A direct scp is used only when the destination is literally "localhost" and exactly
			// one file is given; every other case goes through the network share.
			if (!destHost.equals("localhost") || files.size() != 1) {
				copyFilesUsingNetworkShareAsIntermediary(files, sourceHost, destHost, destDir, runAsUserName, runner);
			} else {
				RemoteUtils.copyFileFromLinuxRemoteHostToLocalHost(files.get(0), sourceHost, destDir, runAsUserName);
			}
			break;
		default:
			throw new UnsupportedOperationException("Can't copy from " + sourceOS + " to " + destOS);
		}
	}

	private static void copyFilesLocalSource(List<String> files, String sourceHost, String destHost, String destDir, String username,
			IBaseProcessRunner runner, OSUtils.OSType sourceOS, OSUtils.OSType destOS, int localMachineOS) {
		// The switch uses the JNA constant for the machine running this code, which is the source
		// here.
		switch (localMachineOS) {
		case Platform.WINDOWS:
			switch (destOS) {
			case WINDOWS:
				copyFilesFromWindowsToWindows(files, sourceHost, destHost, destDir);
				break;
			case LINUX:
				// Windows runner to Linux: scp with Cygwin-style source paths.
				copyFilesFromWindowsToLinux(files, destHost, destDir, username, runner);
				break;
			default:
				throw new UnsupportedOperationException("Can't copy from " + sourceOS + " to " + destOS);
			}
			break;
		case Platform.LINUX:
			switch (destOS) {
			case LINUX:
				// Linux runner to Linux: scp straight from local paths.
				remoteCopyFromLinuxToLinux(files, destHost, destDir, username, runner);
				break;
			default:
				throw new UnsupportedOperationException("Can't copy from " + sourceOS + " to " + destOS);
			}
			break;
		default:
			throw new UnsupportedOperationException("Can't copy from " + sourceOS + " to " + destOS);
		}
	}


	private static void copyFilesLocal(List<String> files, String sourceHost, String destHost, String destDir, IBaseProcessRunner runner,
			OSUtils.OSType sourceOS, OSUtils.OSType destOS) {
		switch (sourceOS) {
		case WINDOWS:
			// A local Windows source is copied with Files.copy into destDir, keeping each file
			// name; a remote one goes through administrative-share paths.
			if (RemoteUtils.isHostLocal(sourceHost)) {
				for (String file : files) {
					javaCopy(Paths.get(file), Paths.get(destDir).resolve(Paths.get(file).getFileName()));
				}
			} else {
				copyFilesFromWindowsToWindows(files, sourceHost, destHost,
						destDir);
			}
			break;
		case LINUX:
			// Both ends on the same Linux host: plain cp run by the given runner.
			localCopyFromLinuxToLinux(files, destDir, runner);
			break;

		default:
			throw new UnsupportedOperationException("Can't copy from " + sourceOS + " to " + destOS);
		}
	}

	private static void copyFilesUsingNetworkShareAsIntermediary(List<String> files, String sourceHost, String destHost, String destDir,
			String runAsUserName, IBaseProcessRunner runner) {
		// Step one: each file is pulled with scp from the Linux source into the share.
		for (String file : files) {
			RemoteUtils.copyFileFromLinuxRemoteHostToLocalHost(file, sourceHost, NETWORK_SHARE_INTERMEDIARY, runAsUserName);
		}

		// The share copies are located by file name alone, e.g. "/var/log/a.txt" becomes
		// "<share>\a.txt".
		List<String> filesInShare = files.stream()
				.map(file -> Paths.get(NETWORK_SHARE_INTERMEDIARY, new File(file).getName()).toString())
				.collect(Collectors.toList());

		// Step two: the share copies are pushed to the destination by a runner for the local
		// machine, not the given runner.
		copyFilesFromWindowsToLinux(filesInShare, destHost, destDir, runAsUserName,
				BaseProcessRunnerFactory.createBaseProcessRunner("localhost"));
	}

	private static void localCopyFromLinuxToLinux(List<String> files, String destDir, IBaseProcessRunner runner) {
		ArrayList<String> copyFileArgs = new ArrayList<String>();
		for (String file : files) {
			// Existence is tested only on non-Windows runners, where java.io.File can see the
			// Linux path.
			if (!Platform.isWindows() && !new File(file).exists()) {
				throw new IllegalArgumentException(String.format("File path does not exist: %s", file));
			}

			Path fileDirPath = Paths.get(file).getParent();
			Path destDirPath = Paths.get(destDir);
			// If the current file's dir is same as the target dir
			// then skip  the copy
			if (fileDirPath.equals(destDirPath)) {
				s_logger.info(String.format("Skip copy %s because the target dir is same as current file", file));
				continue;
			}
			copyFileArgs.add("cp");
			copyFileArgs.add(file);
			copyFileArgs.add(destDir);
			RemoteUtils.processRunnerCopy(runner, copyFileArgs);
			// Cleared so the next file starts from an empty argument list.
			copyFileArgs.clear();
		}
	}

	private static void remoteCopyFromLinuxToLinux(List<String> files, String destHost, String destDir, String username,
			IBaseProcessRunner runner) {
		ArrayList<String> copyFileArgs = new ArrayList<String>();
		// One scp call carries every file, followed by the single destination.
		copyFileArgs.add(getScpPath());
		copyFileArgs.add("-o");
		// StrictHostKeyChecking=no stops scp from waiting on an unknown-host prompt;
		// LogLevel=QUIET keeps its own messages out of the output.
		copyFileArgs.add("StrictHostKeyChecking=no");
		copyFileArgs.add("-o");
		copyFileArgs.add("LogLevel=QUIET");
		copyFileArgs.add("-i");
		// Key file for -i comes from the shared BaseProcessRunner configuration.
		copyFileArgs.add(BaseProcessRunner.getSharedPrivateKeyConfig());
		copyFileArgs.addAll(files);
		// Destination "user@host:dir" with every "tsi\" removed from the user name, e.g. "tsi\bob"
		// becomes "bob@host:/data".
		copyFileArgs.add(username.replace("tsi\\", "") + "@" + destHost + ":" + destDir);
		RemoteUtils.processRunnerCopy(runner, copyFileArgs);
	}

	/**
	 * Copy files from a local Windows host to a Linux host
	 */
	private static void copyFilesFromWindowsToLinux(List<String> files, String destHost, String destDir, String username,
			IBaseProcessRunner runner) {
		// Files of the same name already present in destDir are deleted before the scp runs.
		deleteRemoteLinuxFilesIfAlreadyExist(files, destHost, destDir);

		ArrayList<String> copyFileArgs = new ArrayList<String>();
		copyFileArgs.add(getScpPath());
		copyFileArgs.add("-o");
		copyFileArgs.add("StrictHostKeyChecking=no");
		copyFileArgs.add("-o");
		copyFileArgs.add("LogLevel=QUIET");
		copyFileArgs.add("-i");
		copyFileArgs.add(BaseProcessRunner.getSharedPrivateKeyConfig());
		for (String f : files) {
			// UNC and \cygdrive paths only have their separators flipped, e.g. "\\srv\share\a"
			// becomes "//srv/share/a".
			if (f.startsWith("\\\\") || f.startsWith("\\cygdrive")) {
				copyFileArgs.add(FilenameUtils.separatorsToUnix(f));
			} else {
				// Drive paths become Cygwin paths such as "/cygdrive/C/tmp/a".
				copyFileArgs.add(getCygdrivePathOnWindows(f));
			}
		}
		copyFileArgs.add(username.replace("tsi\\", "") + "@" + destHost + ":" + destDir);
		RemoteUtils.processRunnerCopy(runner, copyFileArgs);
	}

	private static void deleteRemoteLinuxFilesIfAlreadyExist(List<String> files, String destHost, String destDir) {
		files.stream().map(fileString -> {
			Path fileName = Paths.get(fileString).getFileName();
			// Each source's file name is looked up inside destDir on the destination host, and
			// only those that exist are deleted.
			return new RemoteLinuxFile(destDir, fileName.toString(), destHost);
		}).filter(RemoteLinuxFile::exists)
				.forEach(RemoteLinuxFile::delete);
	}

	/**
	 * Copy files from a windows source to a windows destination
	 */
	private static void copyFilesFromWindowsToWindows(List<String> files, String sourceHost, String destHost, String destDir) {
		for (String file : files) {
			File sourceFile = RemoteUtils.getPathOnHost(sourceHost,
					file);
			// Target is the destination directory as seen from this machine, through
			// getPathOnHost, plus the source file name.
			Path destFile = Paths.get(RemoteUtils.getPathOnHost(destHost, destDir).toString(), sourceFile.getName());
			// Any earlier copy is deleted before Files.copy runs.
			deleteLocalFileIfExists(destFile.toFile());
			javaCopy(sourceFile.toPath(), destFile);
		}
	}

	private static void javaCopy(Path sourcePath, Path destPath) {
		try {
			s_logger.debug("Copying from " + sourcePath.toString() + " to " + destPath.toString());
			// REPLACE_EXISTING overwrites a target that is present; an IOException becomes a
			// RunException that keeps the cause.
			Files.copy(sourcePath, destPath,
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IBaseProcessRunner.RunException("Error copying file: " + sourcePath.toString() + " to location: "
					+ destPath, e);
		}
	}

	/**
	 * Copy a file from a remote Linux host to the local machine where we run the test code.
	 */
	protected static void copyFileFromLinuxRemoteHostToLocalHost(String file, String sourceHost, String destDir,
			String runAsUserName) {
		// Null or empty names are rejected before anything is deleted or copied.
		if (Strings.isNullOrEmpty(file)) {
			throw new IBaseProcessRunner.RunException("download file is null or empty");
		}

		deleteLocalFileIfExists(file, destDir);

		String username = runAsUserName;
		IBaseProcessRunner.Result res;
		try {
			ArrayList<String> copyFileArgs;

			// scp runs on the local machine and pulls from the remote host.
			IBaseProcessRunner runner = BaseProcessRunnerFactory
					.createBaseProcessRunner("localhost", false);

			copyFileArgs = new ArrayList<String>();
			copyFileArgs.add(getScpPath());
			copyFileArgs.add("-o");
			copyFileArgs.add("StrictHostKeyChecking=no");
			copyFileArgs.add("-o");
			copyFileArgs.add("LogLevel=QUIET");
			copyFileArgs.add("-i");
			copyFileArgs.add(BaseProcessRunner.getSharedPrivateKeyConfig());

			// Source spec is "user@host:path", with every "tsi\" removed from the user name.
			String sourcePath = username.replace("tsi\\", "") + "@" + sourceHost + ":" + file;
			copyFileArgs.add(sourcePath);
			copyFileArgs.add(destDir);

			res = runner.runProcess(copyFileArgs,
					COPYFILE_TIMEOUT);
		} catch (IOException | InterruptedException ex) {
			throw new IBaseProcessRunner.RunException(String.format("Error copy files from node '%s' , error message: %s", sourceHost, ex.getMessage()));
		}

		// A non-zero scp exit becomes a RunException carrying its output.
		if (res.exitValue != 0) {
			throw new IBaseProcessRunner.RunException(
					String.format("copy a file to the node failed with exit code '%d' and output '%s'", res.exitValue,
							res.output));
		}

	}

	private static void deleteLocalFileIfExists(String file, String destDir) {
		// Only the last path element is kept, e.g. "/var/log/a.txt" gives "a.txt" inside destDir.
		String fileName = Paths.get(file).getFileName().toString();
		File destFile = new File(destDir, fileName);
		deleteLocalFileIfExists(destFile);
	}

	private static void deleteLocalFileIfExists(File locallyAccessibleFile) {
		if (locallyAccessibleFile.exists()) {
			s_logger.debug("Deleting file: " + locallyAccessibleFile.getAbsolutePath());
			// The return value of delete is not checked; a failed delete is not reported here.
			locallyAccessibleFile.delete();
		}
	}

	/**
	 * Shared runner call for cp and scp with the one-hour limit. A run failure keeps only the
	 * message; a non-zero exit reports its code and output.
	 */
	private static void processRunnerCopy(IBaseProcessRunner runner, List<String> args) {
		IBaseProcessRunner.Result res;
		try {
			res = runner.runProcess(args, COPYFILE_TIMEOUT);
		} catch (IOException | InterruptedException ex) {
			throw new IBaseProcessRunner.RunException(String.format("Error copying files: %s", ex.getMessage()));
		}
		if (res.exitValue != 0) {
			throw new IBaseProcessRunner.RunException(
					String.format("copying files to the node failed with exit code '%d' and output '%s'", res.exitValue,
							res.output));
		}
	}

	/**
	 * Convert a Windows path to a Cygwin path.
	 */
	public static String getCygdrivePathOnWindows(String path) {
		// Example on Windows: "C:\tmp\a.txt" becomes "C\tmp\a.txt" once ":\" is replaced, then
		// "\cygdrive\C\tmp\a.txt" after joining, and finally "/cygdrive/C/tmp/a.txt". Relative
		// paths are first made absolute against the working directory.
		String origPath = Paths
				.get("/cygdrive/",
						new File(path).getAbsolutePath().toString()
								.replace(":\\", "\\")).toString();
		return FilenameUtils.separatorsToUnix(origPath);
	}

	/**
	 * Get a variable from the environment of the given host.
	 * @param envVariableName, name of the env var to get
	 * @return String value of the env var
	 * @throws IOException, InterruptedException
	 */
	public static String getEnvironmentVariable(String hostName,
			String envVariableName) throws IOException, InterruptedException {
		ArrayList<String> echoArgs = new ArrayList<String>();
		String modifiedEnvVar;
		if (OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(hostName))) {
			// For the local Linux machine the value is read in-process and is null when the
			// variable is unset.
			if (isHostLocal(hostName)) {
				return System.getenv(envVariableName);
			}
			// Linux syntax "$NAME"; other hosts get cmd syntax "%NAME%".
			modifiedEnvVar = "$" + envVariableName;
		} else {
			modifiedEnvVar = "%" + envVariableName + "%";
		}
		echoArgs.add("echo");
		echoArgs.add(modifiedEnvVar);
		IBaseProcessRunner runner = BaseProcessRunnerFactory
				.createBaseProcessRunner(hostName, false);
		// The remote shell expands the variable during echo; the exit value is ignored and only
		// the trimmed output is returned.
		IBaseProcessRunner.Result r = runner.runProcess(echoArgs,
				GET_ENVIRONMENT_VARIABLE_TIMEOUT);
		return r.output.trim();
	}

	/**
	 * Given a path convert it to a network path for this platform. Eg If we are
	 * running on Windows this would be "\\machine\share" If we are on Linux
	 * this would be "/mnt/machine/share"
	 */
	public static String getNetworkPathForLocalPlatformFromNetworkPath(
			String networkPath) {
		// "localhost" makes the result follow the OS that OSUtils reports for this machine.
		return getNetworkPathForPlatformFromNetworkPath(networkPath,
				"localhost");
	}

	/**
	 * Used for getting the network path of some files and folders on the server platform
	 *
	 * @param networkPath - canonical network path
	 * @param hostname - name of server host
	 */
	public static String getNetworkPathForServerPlatformFromNetworkPath(
			String networkPath, String hostname) {
		return getNetworkPathForPlatformFromNetworkPath(networkPath, hostname);
	}

	/**
	 * Used for getting the network path of some files and folders on the server platform
	 *
	 * @param networkPath - canonical network path
	 * @param hostname - name of server host
	 */
	private static String getNetworkPathForPlatformFromNetworkPath(
			String networkPath, String hostname) {
		String transformedPath = networkPath;
		if (OSUtils.getHostOS(hostname).equals(OSUtils.OSType.LINUX)) {
			/*
			 * On Linux
			 * file/<filename>
			 * resides on "remote" server:/data/
			 *
			 * /mnt/os/data/<filename>
			 *
			 * We translate if path doesn't already start with /mnt
			 *
			 * Need to replace \\machine\share with
			 * \mnt\machine\shareNormalized for the Linux platform
			 */
			if (networkPath.startsWith("/mnt")) {
				// A path that already starts with /mnt is returned as is; any other path must be a
				// UNC path or the call throws.
				return transformedPath;
			} else if (!transformedPath.startsWith("\\\\"))
				throw new IllegalArgumentException("Expected a network path");

			// \\machine\share to \mnt\machine\share
			transformedPath = "\\mnt"
					+ transformedPath.substring(1);

			// Example: "\\machine\share\f" becomes "\mnt\machine\share\f", then
			// "/mnt/machine/share/f".
			transformedPath = normalizeFilePathForServerPlatform(
					transformedPath, hostname);

		} else {
			/*
			 * If we are in linux VM and on windows local machine, we need to
			 * convert path like this: /mnt/osx/test/helpers/<filename> to
			 * \\machineName\test\helpers\shareNormalized\<filename>
			 */

			if (transformedPath.startsWith("\\\\"))
				return transformedPath;
			else if (!networkPath.startsWith("/mnt"))
				throw new IllegalArgumentException("Expected a network path");

			// /mnt/xxx/ ---> /xxx
			// length - "/mnt".length = 4
			transformedPath = "/"
					+ transformedPath.substring(4);

			// Example: a UNC path is returned as is, while "/mnt/machine/share/f" becomes
			// "//machine/share/f", then "\\machine\share\f".
			transformedPath = normalizeFilePathForServerPlatform(
					transformedPath, hostname);

		}
		return transformedPath;
	}

	/**
	 * Get the path to scp on the local platform. On Windows this is the scp
	 * in the Cygwin bin directory.
	 */
	public static String getScpPath() {
		if (!SystemUtils.IS_OS_WINDOWS) {
			// On non-Windows runners scp must be found on the PATH.
			return "scp";
		}
		// On Windows the scp program in the Cygwin bin directory is used.
		return (Paths
				.get(getCygwinBinPath(), "scp")).toString();
	}

	/**
	 * Get the Cygwin bin directory on the local platform, or an empty string
	 * when not on Windows. The result is cached.
	 */
	public static String getCygwinBinPath() {
		if (s_cygwinBinPath != null) {
			// Once resolved, the value is reused for the rest of the process.
			return s_cygwinBinPath;
		}
		if (!SystemUtils.IS_OS_WINDOWS) {
			s_cygwinBinPath = "";
		} else {
			IBaseProcessRunner pRunner = BaseProcessRunnerFactory
					.createBaseProcessRunner("localhost", OSUtils.OSType.WINDOWS,
							false, false);
			try {
				// cygpath -w turns the Cygwin "/bin/" into a Windows path within 1000 ms; its exit
				// value is not checked.
				IBaseProcessRunner.Result res = pRunner.runProcess(Arrays.asList("cygpath", "-w", "/bin/"), 1000);
				s_cygwinBinPath = res.output.trim();
				// Used only as a check: an output that is not a valid path throws
				// InvalidPathException, which selects the default below.
				Paths.get(s_cygwinBinPath);
			} catch (IOException | InterruptedException | InvalidPathException e) {
				s_logger.warn("Unable to get cygwin bin path, assuming '" + DEFAULT_CYGWIN_BIN_PATH + "'", e);
				s_cygwinBinPath = DEFAULT_CYGWIN_BIN_PATH;
			}

		}
		return s_cygwinBinPath;
	}

	public static void runRemoteCmd(String host, String cmdString, boolean addSudo) throws IOException, InterruptedException {
		// No extra arguments.
		runRemoteCmd(host, cmdString, Collections.<String> emptyList(), addSudo);
	}

	public static void runRemoteCmd(String host, String cmdString, List<String> additionalArgs, boolean addSudo) throws IOException, InterruptedException {
		// The command comes first and the extra arguments follow, in one immutable list.
		List<String> args = new ImmutableList.Builder<String>().add(cmdString).addAll(additionalArgs).build();
		args = getArgsWithQuotesAddedIfUsingNewPsExec(args);

		IBaseProcessRunner runner = BaseProcessRunnerFactory.createBaseProcessRunner(host);
		// The sudo setting is changed only when addSudo is false; when true the runner keeps its
		// default.
		if (!addSudo) {
			runner.setAddSudoArguments(addSudo);
		}
		s_logger.info("Running '" + args + "' remotely on " + host);
		IBaseProcessRunner.Result res = runner.runProcess(args, COPYFILE_TIMEOUT);
		// A non-zero exit becomes a RunException that includes the command's output.
		if (res.exitValue != 0) {
			throw new IBaseProcessRunner.RunException("Failed to excute '" + args + "' on "
					+ host + ".\noutput: " + res.output);
		}

	}

	public static void runRemoteCmd(String host, String cmdString) throws IOException, InterruptedException {
		// Defaults addSudo to true, which leaves the runner's sudo setting unchanged.
		runRemoteCmd(host, cmdString, true);
	}

	private static List<String> getArgsWithQuotesAddedIfUsingNewPsExec(List<String> args) {
		List<String> newArgs = args;
		// The list is rebuilt only when BaseProcessRunner.getUseNewPsexec() is true; otherwise the
		// same list is returned.
		if (BaseProcessRunner.getUseNewPsexec()) {
			newArgs = new ArrayList<>();
			for (String arg: args) {
				// An argument that contains a space is wrapped in double quotes, e.g. C:\Program
				// Files\x.exe becomes "C:\Program Files\x.exe"; other arguments pass unchanged.
				if (arg.contains(" ")) {
					newArgs.add("\"" + arg + "\"");
				} else {
					newArgs.add(arg);
				}
			}
		}
		return newArgs;
	}
}
