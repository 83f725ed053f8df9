package com.elverel.test.server.commands;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.service.NodeIdentifier;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.enums.ServiceNames;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.shared.commonutils.RemoteLinuxFile;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Static helpers that parse tsm topology output, redact passwords from argument lists and gather
 * server logs into a zip.
 */
public final class TabAdminHelpers {

    private static Logger s_logger = Logger.getLogger(TabAdminHelpers.class);

    /**
     * Runs the tsm command {@code tsm topology list-nodes -v} and returns the output as a map of
     * Hostnames -> Service_Name -> Ports e.g. { Host1 -> { Authentication service -> port },
     * Host2 -> { Coordination Service -> port }, ... }
     *
     * @return Map of hosts to map of service to port
     */
    public static TreeMap<String, TreeMap<String, Integer>> parseListNodesVerbose() {
        TreeMap<String, TreeMap<String, Integer>> topo = new TreeMap<String, TreeMap<String,
                Integer>>();

        IBaseProcessRunner.Result result = TabAdmin.listNodes("-v");

        // Split the output into lines and build map of host -> service -> port
        List<String> outputLines = Arrays.asList(result.output.split("\r?\n+"));
        // One or more digits are captured for the node id and the port, so a line such as "node12"
        // or port 8080 still matches.
        Pattern firstNodeLine = Pattern.compile("(node\\d+)\\s+\\S+\\s+(\\S+)\\s+([\\S ]+) : (\\d+)");
        Pattern nthNodeLine = Pattern.compile("\\s+([\\S ]+) : (\\d+)");

        String host = "";
        ServiceNames serviceName = null;

        // Starts at 1, so the first line of the output is always skipped and never matched.
        for (int i = 1; i < outputLines.size(); i++) {
            Matcher matcher = firstNodeLine.matcher(outputLines.get(i));
            if (matcher.matches()) {
                // {node_id} {protocol} {host} {service name} : {port number}
                // Split the first line of the node and populate all the fields
                host = matcher.group(2);
                // A repeated host replaces its earlier service map, so only the services of its
                // last node block are kept.
                topo.put(host, new TreeMap<String, Integer>());
                serviceName = ServiceNames.getServiceName(matcher.group(3));
                if (serviceName == null) {
                    throw new RuntimeException(
                            "Either the service being searched is newly added or it does not exist"
                                    + " in the TSM, " + matcher.group(3));
                }
                topo.get(host).put(serviceName.toString(), Integer.parseInt(matcher.group(4)));
            }

            // This runs on every line, including one that just matched the node pattern; a
            // first-node line starts with "node" rather than whitespace, so it is not counted
            // twice.
            matcher = nthNodeLine.matcher(outputLines.get(i));
            if (matcher.matches()) {
                // {service name} : {port number}
                // Split the rest of the node lines and get the service and port numbers
                serviceName = ServiceNames.getServiceName(matcher.group(1));
                if (serviceName == null) {
                    throw new RuntimeException(
                            "Either the service being searched is newly added or it does not exist"
                                    + " in the TSM, " + matcher.group(1));
                }
                // Relies on a node line having been seen first; if a service line comes before any
                // node line, host is still "" and topo.get("") returns null, so this throws
                // NullPointerException.
                topo.get(host).put(serviceName.toString(), Integer.parseInt(matcher.group(2)));
            }

        }
        return topo;
    }

    /**
     * Returns map of node IDs to the name of the server that node runs on.
     */
    public static Map<String, String> getNodeMap() throws RuntimeException {
        Map<String, String> nodes = new HashMap<>();
        IBaseProcessRunner.Result result = TabAdmin.listNodes("-v");
        if (result.exitValue != 0) {
            throw new RuntimeException("Failed to get map of node ids to node names, " +
                    "'tsm topology list-nodes -v' failed with exit code: " + result.exitValue +
                    "and output:\n" + result.output);
        }

        // Split the output into lines and build map of node -> host
        List<String> outputLines = Arrays.asList(result.output.split("\r?\n+"));
        // Line 0 is skipped here as well, the same as in parseListNodesVerbose.
        for (int i = 1; i < outputLines.size(); i++) {
            // The pattern is compiled again on every line; the trailing ".*" lets any text follow
            // the host column.
            Matcher nodeMatcher = Pattern.compile("(node\\d+)\\s+\\S+" +
                    "\\s+(\\S+).*").matcher(outputLines.get(i));
            if (nodeMatcher.matches()) {
                // There was a match. So, record the node info
                nodes.put(nodeMatcher.group(1), nodeMatcher.group(2));
            }
        }
        return nodes;
    }

    /**
     * Gets the names of the node IDs that run on the given host.
     */
    public static List<String> getNodeIds(String... serverNames) throws RuntimeException {
        List<String> nodeIds = new ArrayList<>();
        Map<String, String> nodeMap = getNodeMap();
        for (String server: serverNames) {
            // iterate through the entire node list and match up the host names
            nodeMap.keySet().stream()
                    .filter(id -> nodeMap.get(id)
                    .equalsIgnoreCase(server))
                    .forEach(id -> nodeIds.add(id));
        }
        return nodeIds;

    }

    /**
     * Removes parameter values that contain passwords from the args list and puts them in redactList
     * so that it can replace the values with [redacted] when creating the debug string.
     *
     * @param originalList original args list
     * @param redactList string list that collects the values to be redacted
     * @return args list has passwords removed
     */
    public static List<String> removePasswordFromArgsForLogging(List<String> originalList,
                                                                List<String> redactList) {
        // The original list is copied, so the caller's list is left unchanged; redactList is still
        // added to.
        List<String> newList = new ArrayList<String>(originalList);
        String[] passwordParameters = new String[] {"-p", "--password", "--repository-password"};

        for (int i = 0; i < newList.size(); i++) {
            // When redaction is turned off in the config, neither branch runs and the copy comes
            // back unchanged.
            if ((CommonTestConfig.getInstance().getRedactForLogging()) &&
                    (!Strings.isNullOrEmpty(newList.get(i))) &&
                    (Arrays.asList(passwordParameters).contains(newList.get(i).toLowerCase()))) {
                // We found a password arg. if it is not the last argument we will replace
                // the next value with the "[redacted]" string and record the value so it can
                // be redacted if it appears again
                if (i + 1 < newList.size()) {
                    // The value is recorded so a later bare copy of it is caught by the else
                    // branch. The replaced slot then holds "[redacted]", which is not a flag, so
                    // the next pass over it changes nothing.
                    redactList.add(newList.get(i+1));
                    newList.remove(i+1);
                    newList.add(i+1, "[redacted]");
                }
            } else if ((CommonTestConfig.getInstance().getRedactForLogging()) &&
                    (redactList.contains(newList.get(i)))) {
                // A value recorded by an earlier call, or earlier in this list, is masked even
                // when no flag comes before it. Matching is exact and case-sensitive.
                newList.remove(i);
                newList.add(i, "[redacted]");
            }
        }

        return newList;
    }

    /**
     * Save the server logs to a zip file called name.
     * @param name File name to assign the zip
     * @param appendTimestamp If true, a timestamp will be appended to the end of name.
     * @param nodeIdToHostname Mapping between node IDs in the cluster to hostnames.
     */
    public static void saveZiplogs(String name, boolean appendTimestamp,
                                   Map<NodeIdentifier, String> nodeIdToHostname) {
        IBaseProcessRunner.Result result = null; //last result from tabadmin
        File remoteZiplogs = null; //path to ziplogs on test machine
        // Example: name "run" gives "run-24.0315.0245.07.zip". "hh" is a 12-hour clock, so a
        // morning and an evening run can get the same name.
        String zipName = name + (appendTimestamp ? "-"
                + new SimpleDateFormat("yy.MMdd.hhmm.ss").format(new Date()) : "") + ".zip";

        ServerTestConfig config = ServerTestConfig.getInstance();

        //copy files from the host to test machine
        String host = config.getHost();
        String tempDir = ServerRemoteUtils.getTempDirOnHost();

        try {
            // With the newer tabadmin the archive is written to the server's log_archive directory
            // and then copied to the temp directory. With the older tool it is written to the temp
            // path directly.
            if (TabAdmin.useNewTabAdminExe()) {
                TabAdmin.login(config.getAdminUserName(), config.getAdminPassword());
                result = TabAdmin.ziplogs(zipName, true);
                if (result.exitValue == 0) {
                    String pathOnHost = Paths.get(TabAdmin.get(
                            "basefilepath.log_archive"), zipName).toString();
                    if (ServerRemoteUtils.isLinuxServer()) {
                        // The path is built with Paths on this machine and can hold backslashes,
                        // which a Linux host would not accept.
                        pathOnHost = pathOnHost.replace('\\', '/');
                    }
                    ServerRemoteUtils.copyFilesToRemoteHost(
                            Arrays.asList(pathOnHost), host, host, tempDir);
                    remoteZiplogs =
                            ServerRemoteUtils.getPathOnHost(Paths.get(tempDir, zipName).toString());
                    // The copy in log_archive is deleted only after it has been copied to the temp
                    // directory.
                    ServerRemoteUtils.getPathOnHost(pathOnHost).delete();
                }
            } else {
                // Create the ziplogs archive in the temp directory on the remote host
                String ziplogs = Paths.get(tempDir, zipName).toString();
                result = TabAdmin.ziplogs(ziplogs, true);
                remoteZiplogs = ServerRemoteUtils.getPathOnHost(ziplogs);
            }

            // A failing exit code is only logged here; the existence check below decides whether
            // the manual fallback runs.
            if (result.exitValue != 0) {
                s_logger.error("Ziplogs command failed with non-zero exit code '"
                        + result.exitValue + "'. Output:\n" + result.output);
            }

            if (remoteZiplogs == null || !remoteZiplogs.exists()) {
                throw new FileNotFoundException("Ziplogs don't exist where expected: "
                        + remoteZiplogs);
            } else if (zipContainsErrors(remoteZiplogs)) {
                throw new RuntimeException("Ziplogs contains errors.txt");
            }

        } catch (Throwable e) {
            // On any failure while saving logs, try to save them some other way.
            s_logger.info("Ziplogs failed, logs will be copied individually.");
            s_logger.debug("Failure: ", e);
            String tempDirOnHost = ServerRemoteUtils.getPathOnHost(tempDir).toString();
            try {
                // The manual zip is written under the same name in the temp directory, so it lines
                // up with the path the first attempt would have used.
                ziplogsManually(Paths.get(tempDirOnHost, zipName), nodeIdToHostname);
            } catch (FileNotFoundException e2) {
                s_logger.error("Failed to create a zip file for the logs.", e2);
            }
        }
    }

    /**
     * Manually zip up the Tableau Server log and config directories and save it to zipFile.
     * @param zipFile the location to create the zip.
     */
    public static void ziplogsManually(Path zipFile, Map<NodeIdentifier, String> nodeIdToHostname)
            throws FileNotFoundException {
        Preconditions.checkNotNull(nodeIdToHostname, "This method must have the nodeId to hostname map to work");
        ServerTestConfig config = ServerTestConfig.getInstance();
        String dataDir = null;

        if (ServerRemoteUtils.isLinuxServer()) {
            try {
                dataDir = ServerRemoteUtils
                        .getEnvironmentVariable(config.getHost(),
                                TabAdmin.TSM_ENVIRONMENT_VARIABLE.DATA_DIR.toString());
            } catch (IOException | InterruptedException e) {
                s_logger.warn("Caught an exception trying to get directory to copy logs from, " +
                        "will assume default TABLEAU_SERVER_DATA_DIR and continue.", e);
            }
            // if failed to fetch the data directory environment variable
            // then use the default location
            if (dataDir == null) {
                // Used when the environment variable could not be read; a lookup failure is logged
                // but does not stop log collection.
                dataDir = "/var/opt/tableau/tableau_server";
            }
            dataDir = ServerRemoteUtils.normalizeFilePathForServerPlatform(dataDir, config.getHost());

            List<String> zipsToCombine = zipFilesAndCopyToInitialNodeLinux(dataDir, nodeIdToHostname);
            //Have the initial node combine the logs zips from the other nodes into the final zip.
            RemoteLinuxFile finalZip = new RemoteLinuxFile(zipFile.toString(), config.getHost());
            // Every per-node zip was copied to /tmp on node1, so the final zip is built from
            // there. This is correct only when config.getHost() is node1.
            zipsToCombine.forEach(zipNames -> finalZip.zip("/tmp", zipNames));
            return;
        }

        //Windows
        String installPathFromConfig = config.getServerInstallPath();
        //remove the trailing slash if it has one
        if (installPathFromConfig != null && installPathFromConfig.endsWith("\\")) {
            installPathFromConfig = installPathFromConfig.substring(0,
                    installPathFromConfig.length() - 1);
        }

        // If the install path is empty or a default location, then use default data root.
        dataDir = (Strings.isNullOrEmpty(installPathFromConfig) || TabAdmin.DEFAULT_SERVER_ROOTS
                .stream()
                .map(root -> root.toLowerCase())
                .collect(Collectors.toList())
                .contains(installPathFromConfig.toLowerCase()))
                ? TabAdmin.DEFAULT_SERVER_DATA_ROOT : installPathFromConfig;
        zipFilesToInitialNodeWindows(zipFile, nodeIdToHostname, dataDir);
    }

    /**
     * Returns the names of the per-node zips that reached node1. A node whose copy fails is logged
     * and left out, so the final zip can be missing that node.
     */
    private static List<String> zipFilesAndCopyToInitialNodeLinux(String dataDir, Map<NodeIdentifier, String>
            nodeIdToHostname) {
        List<String> zipsToCombine = new ArrayList<>();
        //go through each node, get the log file and config file and put into zip file
        nodeIdToHostname.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEachOrdered(nodeEntry -> {
                    String nodeId = nodeEntry.getKey().getId();
                    String hostname = nodeEntry.getValue();

                    // One archive per node id under /tmp, so nodes that share a host still get
                    // separate files.
                    RemoteLinuxFile nodeZip = new RemoteLinuxFile("/tmp/" + nodeId, hostname);
                    //zip log directory
                    nodeZip.zip(dataDir, "logs");
                    //zip out directory
                    nodeZip.zip(dataDir + "/data/tabsvc/logs", ".");
                    //zip config
                    nodeZip.zip(dataDir + "/data/tabsvc", "config");
                    // put the log files into the initial node so we can combine them
                    try {
                        ServerRemoteUtils
                                .copyFilesToRemoteHost(Arrays.asList(nodeZip.toString() + ".zip"),
                                        hostname,
                                        nodeIdToHostname.get(new NodeIdentifier("node1")), "/tmp");
                        zipsToCombine.add(nodeZip.getName() + ".zip");
                    } catch (Exception e) {
                        s_logger.warn("Failed to copy zipped file: " + nodeZip.getName(), e);
                    }

                });
        return zipsToCombine;
    }

    private static void zipFilesToInitialNodeWindows(Path zipFile,
                                                     Map<NodeIdentifier, String> nodeIdToHostname,
                                                     String dataDir) throws FileNotFoundException {
        // The stream is opened before logging and closed by try-with-resources.
        // FileNotFoundException from opening it is passed to the caller; an IOException raised
        // while closing is only logged.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile.toFile()))) {
            File ziplogFile = zipFile.toFile();
            s_logger.debug("Zipping logs to " + ziplogFile);
            nodeIdToHostname.entrySet().stream().sorted(Map.Entry.comparingByKey())
                    .forEachOrdered(nodeEntry -> {
                String nodeDataDir =
                        ServerRemoteUtils.getPathOnHost(nodeEntry.getValue(), dataDir)
                                .toString();
                // Each node's files go under a folder named for its node id, so files with the
                // same name on different nodes do not clash.
                addFilesToZipWindows(zip, nodeDataDir, nodeEntry.getKey());
            });
        } catch (IOException e) {
            s_logger.error("Failed to close zip file.", e);
        }
    }

    /**
     * Add the contents of the Tableau Server log and config directory to zip.
     *
     * @param zip     the zip object to write to.
     * @param dataDir the root directory on the remote server that we are getting files from.
     * @param nodeId  the string representation of the node that we are zipping.
     */
    private static void addFilesToZipWindows(ZipOutputStream zip, String dataDir,
                                             NodeIdentifier nodeId) {
        // zip log directory
        zipDir(zip, Paths.get(dataDir, "logs"), nodeId.getId() + "/logs");
        // zip out directory
        zipDir(zip, Paths.get(dataDir, "data", "tabsvc", "logs"), nodeId.getId());
        // zip config
        zipDir(zip, Paths.get(dataDir, "data", "tabsvc", "config"), nodeId.getId() + "/config");
    }

    private static void zipDir(ZipOutputStream zip, Path sourceDir, String zipTargetPrefix) {
        try {
            Files.walkFileTree(sourceDir, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) {
                    // Entry names come from the path relative to sourceDir. On Windows,
                    // Path.toString uses backslashes, which end up in the entry names.
                    Path zipTarget = sourceDir.relativize(file);
                    if (!Strings.isNullOrEmpty(zipTargetPrefix)) {
                        zipTarget = Paths.get(zipTargetPrefix).resolve(zipTarget);
                    }
                    s_logger.debug("Adding " + zipTarget + " to the zip.");
                    // A file that cannot be read is logged and skipped, so the rest of the tree is
                    // still zipped.
                    try {
                        zip.putNextEntry(new ZipEntry(zipTarget.toString()));

                        // read the file into a byte array and write it to zip
                        byte[] bytes = Files.readAllBytes(file);
                        zip.write(bytes, 0, bytes.length);
                    } catch (IOException e) {
                        s_logger.error("Failed to add " + file.toString() + " to the zip directory.", e);
                    } finally {
                        // The entry is closed even when the read fails, so the next putNextEntry
                        // starts from a closed entry.
                        try {
                            zip.closeEntry();
                        } catch (IOException e) {
                            s_logger.error("Failed to close zip entry for " + zipTarget, e);
                        }
                    }

                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // A missing or unreadable source directory adds nothing for that directory and does
            // not stop the other directories.
            s_logger.error("Failed to add files under " + sourceDir.toString() + " to the zip directory.", e);
        }
    }

    /**
     * Returns true if the zip contains errors.txt.
     * Assumes {@code file} is a valid zip or jar file
     */
    private static boolean zipContainsErrors(File file) throws Exception {
        final String errors = "errors.txt";
        // A remote Linux archive is listed on its host; any other File is opened locally with
        // ZipFile.
        if (file instanceof RemoteLinuxFile) {
            return ((RemoteLinuxFile) file).listZipEntries().stream()
                    .anyMatch(name -> name.contains(errors));
        } else {
            return new ZipFile(file).stream()
                    .anyMatch(entry -> entry.getName().contains(errors));
        }
    }
}
