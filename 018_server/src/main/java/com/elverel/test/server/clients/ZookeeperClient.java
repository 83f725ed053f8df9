/*
 * Gets or deletes a ZooKeeper node by running a command-line client jar with a bundled JVM, and
 * reads node contents over a direct connection through ZookeeperData. Each get or delete first
 * copies the client folder locally. It then builds a java -jar command whose arguments include
 * credentials, which are looked up once and cached in static fields, and runs it through
 * ServerProcessRunner. An exit value of zero counts as success; otherwise the process output
 * becomes the exception message. getNodeData opens a new connection on each call and closes it
 * whenever one was created.
 */
package com.elverel.test.server.clients;

import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Copies a zookeeper client jar to a local folder and runs it.
 * The username and password are passed to the client as command line arguments.
 */
public class ZookeeperClient {
	private static final String LOCAL_ZOOKEEPER_PATH = "C:\\zookeeperClient";
	private static final String ZOOKEEPER_CLIENT_LOCATION = "\\\\storage.example\\development\\SAMM\\ZookeeperClientNew\\150402";
	private static final String LOCAL_JVM_PATH = ServerTestConfig.getInstance().getAbsPath("./data/server/jdk/bin/");

	private static Logger s_logger = Logger.getLogger(ZookeeperClient.class);
	private static String s_cachedUsername = "";
	private static String s_cachedPassword = "";

	// SAMM Client, just a method to install needed components for runZookeeperClient
	private static void installIfNotInstalled() throws IOException {
		File destination = new File(LOCAL_ZOOKEEPER_PATH);
		File source = new File(ZOOKEEPER_CLIENT_LOCATION);

		// Copies on every call, whether or not the local folder already holds the files; files
		// with the same name are overwritten.
		FileUtils.copyDirectory(source, destination);
	}

	public static void uninstall() {
		File destination = new File(LOCAL_ZOOKEEPER_PATH + "\\zookeeperClient.jar");

		// Only the jar is removed and the rest of the folder stays. A failed delete is logged, not
		// thrown.
		if (destination.exists() && !destination.delete())
			s_logger.warn("Deleting Zookeeper client failed");
	}


	// Inserts username and password after the command and path
	private static String[] addCredentials(String[] args) throws IOException {
		String returnString[] = new String[args.length + 2];

		// pull cached values
		if (StringUtils.isBlank(s_cachedUsername)) {
			s_cachedUsername = TabAdmin.get("filestore.zookeeper.username").toString();
		}
		if (StringUtils.isBlank(s_cachedPassword)) {
			s_cachedPassword = TabAdmin.get("filestore.zookeeper.password").toString();
		}

		// The output has two more slots than the input. For example, {"get", "/a", "host1"}
		// becomes {"get", "/a", user, password, "host1"}.
		returnString[0] = args[0];
		returnString[1] = args[1];
		returnString[2] = s_cachedUsername;
		returnString[3] = s_cachedPassword;

		// get host, if not present, let it default to localhost
		if (args.length >= 3)
			returnString[4] = args[2];

		return returnString;
	}


	public static String[] get(String path, String hostName) throws Exception {
		IBaseProcessRunner.Result results = runZookeeperClient(new String[] {"get", path, hostName});

		if (results.exitValue == 0) {
			String output = results.output;
			// Line breaks are removed before splitting on semicolons. For example, "a;b\r\n" gives
			// ["a", "b"], and empty output gives a single empty string.
			output = output.replace("\n", "").replace("\r", "");
			return output.split(";");
		}
		else
			throw new Exception(results.output);
	}

	public static String[] get(String path) throws Exception {
		return get(path, "localhost");
	}

	public static void delete(String path, String hostName) throws Exception {
		IBaseProcessRunner.Result results = runZookeeperClient(new String[] {"delete", path, hostName});

		if (results.exitValue != 0) {
			throw new Exception(results.output);
		}
	}

	public static void delete(String path) throws Exception {
		delete(path, "localhost");
	}

	// args is command, path, hostname
	private static IBaseProcessRunner.Result runZookeeperClient(String[] args) throws IOException, InterruptedException {
		installIfNotInstalled();
		// The client process always runs on the local machine; the host name argument only tells
		// the jar which server to contact.
		ServerProcessRunner processRunner = new ServerProcessRunner("localhost");

		ArrayList<String> params = new ArrayList<>();
		// "java" is appended directly to the path of the JVM under the test data folder.
		params.add(LOCAL_JVM_PATH + "java");
		params.add("-jar");
		params.add(LOCAL_ZOOKEEPER_PATH + "\\zookeeperClient.jar");
		params.addAll(Arrays.asList(addCredentials(args)));

		// 5000L is passed as the run limit for the client process.
		return processRunner.runProcess(params, 5000L);
	}

	public static ZookeeperNodeData getNodeData(String path, String hostName, String port) throws Exception {
		return getNodeData(new String[] {path, hostName, port});
	}

	// args is path, hostname, port
	private static ZookeeperNodeData getNodeData(String[] args) throws Exception {
		// internal data structures
		ZookeeperData zkData = null;
		ZookeeperNodeData result = null;

		try {
			// If the connection cannot be created, the outer catch wraps the failure in a
			// RuntimeException.
			zkData = new ZookeeperData(args[0], args[1], args[2]);

			try {
				// A missing node or unmappable data is raised as a RuntimeException, which is
				// logged here and leaves the result null. Checked exceptions from getData fall
				// through to the outer catch instead.
				result = zkData.getData();
			}
			catch (RuntimeException e) {
				s_logger.warn(String.format("The node at path %s cannot be either found or resolved to the appropriate type", args[0]), e);
			}
		}
		catch (Exception e) {
			throw new RuntimeException(String.format("There is an error in trying to connect to the zookeeper! Cannnot create a valid connection!"), e);
		}
		finally {
			// The connection is closed on success, on a logged miss and on failure alike.
			if (zkData != null)
				zkData.close();
		}

		return result;
	}
}
