/*
 * Checks that the run-as user holds the expected Windows ACL rights on everything under the server
 * data directory. verifyRunAsUser works out the expected account name and then lists the data
 * directory root. Each top-level child, and every folder and file below it, is handed to a
 * DeepCompletionExecutor as its own task, so the tree is walked as many small submitted jobs. Each
 * node passes through a chain of skip rules before its ACL is read with FilePermissionHelper,
 * parsed into per-principal permission maps and checked with JUnit assertions. On a remote host,
 * ACL reads that fail are retried; on the local host they run once.
 */
package com.elverel.test.serveradministration.common;

import com.elverel.tabadmin.webapp.viewmodels.RunAsUserType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.utils.FilePermissionHelper;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.serveradministration.ControlServiceNames;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.log4j.Logger;
import org.jsoup.helper.StringUtil;
import org.junit.Assert;

public class RunAsUserValidationHelper {
    /**
     * Names are matched exactly against a node's own file name, not its path; a match skips that
     * node and, for a folder, its whole subtree.
     */
    private static final List<String> SKIP_VALIDATION_LIST = List.of("jmxpassword", "jmxaccess");

    protected static Logger s_logger = Logger.getLogger(RunAsUserValidationHelper.class);
    /**
     * Paths this long or longer are not checked because getAcl returns null for them: a
     * 259-character path is checked and a 260-character one is skipped.
     */
    private static final int MAX_PATH_LENGTH = 260;

    private FilePermissionHelper m_filePermissionHelper;
    /**
     * Runs the walk: the root listing runs under runUntilDeepCompletion, and every deeper node is
     * queued with submit.
     */
    private DeepCompletionExecutor m_executor;

    public RunAsUserValidationHelper()
    {
        m_filePermissionHelper = new FilePermissionHelper();
        m_executor = new DeepCompletionExecutor();
    }

    /**
     * Reads the attributes without following links and, when they are DOS attributes, calls their
     * non-public isReparsePoint method by reflection. Non-DOS attributes give false, and so does
     * any exception (including a missing method), which is only logged.
     */
    private static boolean isJunction(File file) {
        boolean isJunction = false;
        try {
            BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            if (DosFileAttributes.class.isInstance(attr)) {
                Method m = attr.getClass().getDeclaredMethod("isReparsePoint");
                m.setAccessible(true);
                isJunction = (Boolean) m.invoke(attr);
            }
        } catch (Exception e) {
            s_logger.info(String.format("Exception while trying to determine whether the folder is a symlink! %s", e.getMessage()));
        }
        return isJunction;
    }

    /**
     * Traverse through all the files/folders under data directary and match file/folder permissions to target RAU.
     * @param runAsUserName the expected RAU, or blank to query the requested configuration for it
     */
    public void verifyRunAsUser(String runAsUserName)
    {
        File dataDirRoot = ServerRemoteUtils.getPathOnHost(ServerAdministrationConfig.getInstance().getDataDir());

        if (StringUtil.isBlank(runAsUserName))
        {
            ConfigurationVersion version = ConfigurationVersion.requested();

            //Get expected RAU.
            TsmResponse runAsUser = version.entities().runAsUser().query();
            RunAsUserType data = (RunAsUserType)runAsUser.getConfigEntity();
            // Only a name queried from the configuration is lowercased; a name passed in by the
            // caller is used exactly as given. Example: a configured "NT AUTHORITY\NetworkService"
            // becomes "nt authority\networkservice" here and is then rewritten below.
            runAsUserName = data.getName().toLowerCase();
            if (runAsUserName.equalsIgnoreCase("nt authority\\networkservice")) {
                // Normalize to the account name spelled with a space
                runAsUserName = "nt authority\\network service";
            }
        }
        // The copy is needed because runAsUserName may be reassigned above, and the lambda below
        // can capture only an effectively final local.
        final String finalRunAsUserName = runAsUserName;
        s_logger.info(String.format("Starting RAU validation for RAU [%s] on [%s]", runAsUserName, dataDirRoot));

        m_executor.runUntilDeepCompletion(() -> verifyPermissionsForDataDirRoot(dataDirRoot, finalRunAsUserName));

        s_logger.info(String.format("Finished RAU validation for RAU [%s] on [%s]", runAsUserName, dataDirRoot));
    }

    private void verifyPermissionsForDataDirRoot(File dataDirRoot, String runAsUserName)
    {
        Assert.assertNotNull(String.format("[%s] must exist", dataDirRoot.getAbsolutePath()), dataDirRoot);
        Assert.assertTrue(String.format("[%s] must be directory", dataDirRoot.getAbsolutePath()), dataDirRoot.isDirectory());
        String[] childFileNames = dataDirRoot.list();
        Assert.assertNotNull(String.format("[%s] must be readable", dataDirRoot.getAbsolutePath()), childFileNames);
        // A data directory with ten or fewer entries fails here, so an empty or nearly empty tree
        // fails instead of passing with nothing checked; with 11 entries the walk goes on.
        Assert.assertTrue(String.format("[%s] must be full", dataDirRoot.getAbsolutePath()), childFileNames.length > 10);

        for (String childFileName : childFileNames) {
            String fullPath = Paths.get(dataDirRoot.getAbsolutePath(), childFileName).toString();
            // These names are skipped with their whole subtree; the match is exact and
            // case-sensitive, and applies to top-level child names only.
            if (childFileName.equals("crypto") || childFileName.equals("files") || childFileName.equals("temp")) {
                s_logger.info(String.format("Skipping RAU validation for [%s] entirely", fullPath));
            }
            else if (childFileName.equals("vizqlserver"))
            {
                s_logger.info(String.format("Skipping RAU validation for [%s] because of TFSID: 890944", fullPath));
            }
            else {
                // The file node is needed to call Java file methods, and must point to the remote bay file system.
                File fileNode = ServerRemoteUtils.getPathOnHost(fullPath);
                // verifySelf is false, so the top-level child's own ACL is not checked, only the
                // ACLs of its descendants.
                m_executor.submit(() -> verifyPermissionsRecursively(fileNode, runAsUserName, /* verifySelf */ false));
            }
        }
    }

    /**
     * The branches are tried in order and the first match wins. Skip-list names come first, then
     * symbolic links (tested before junctions, so a link is never verified), then junctions
     * (verified but never listed). Then come folders named Catalina (skipped with their children),
     * then a data folder under pgsql (verified, children skipped), then the general case.
     */
    private void verifyPermissionsRecursively(File fileOrFolder, String runAsUserName, Boolean verifySelf)
    {
        if (SKIP_VALIDATION_LIST.contains(fileOrFolder.getName())) {
            s_logger.info(String.format("Skipping RAU validation for [%s]", fileOrFolder.getAbsolutePath()));
        }
        else if (java.nio.file.Files.isSymbolicLink(fileOrFolder.toPath())) {
            // Exclude symbolic links
            s_logger.info(String.format("Skipping RAU validation for symlink [%s]", fileOrFolder.getAbsolutePath()));
        }
        else if (isJunction(fileOrFolder)) {
            // Junctions are verified themselves but not traversed
            s_logger.info(String.format("Verifying permissions for junction [%s]", fileOrFolder.getAbsolutePath()));
            verifyPermissionsForLeafWithRetryIfRemoteServer(fileOrFolder, runAsUserName);
        }
        else if (fileOrFolder.isDirectory() && fileOrFolder.getName().equals("Catalina"))
        {
            // Skip Tomcat work directories and their children
            String p = fileOrFolder.getAbsolutePath();
            s_logger.info(String.format("Skipping RAU validation for [%s] as it is a Tomcat work dir", p));
        }
        else if (fileOrFolder.isDirectory() && fileOrFolder.getName().equals("data") &&
                fileOrFolder.getParentFile().getName().equals("pgsql"))
        {
            // Verify the PGSQL work directory itself but skip its children
            String p = fileOrFolder.getAbsolutePath();
            s_logger.info(String.format("Skipping RAU validation for children of [%s] as it is a PGSQL work dir", p));
            verifyPermissionsForLeafWithRetryIfRemoteServer(fileOrFolder, runAsUserName);
        }
        else
        {
            // Only top-level data-directory children arrive with verifySelf false; every deeper
            // node is queued with true.
            if (verifySelf)
            {
                verifyPermissionsForLeafWithRetryIfRemoteServer(fileOrFolder, runAsUserName);
            }
            else {
                s_logger.info(String.format("Skipping RAU validation for [%s] but will validate child directories",
                        fileOrFolder.getAbsolutePath()));
            }

            if (fileOrFolder.isDirectory())
            {
                String[] childFileNames = fileOrFolder.list();
                // A null listing means the folder could not be read, and it fails the check
                // instead of silently skipping the subtree.
                Assert.assertNotNull(String.format("IO error listing children of [%s]", fileOrFolder.getAbsolutePath()), childFileNames);

                for (String childFileName : childFileNames) {
                    String childFullPath = Paths.get(fileOrFolder.getAbsolutePath(), childFileName).toString();

                    // The file node is needed to call Java file methods, and must point to the remote bay file system.
                    File childFileNode = ServerRemoteUtils.getPathOnHost(childFullPath);

                    // Each child is queued as a separate task with verifySelf true, so every level
                    // below the top is verified.
                    m_executor.submit(() -> verifyPermissionsRecursively(childFileNode, runAsUserName, true));
                }
            }
        }
    }

    /**
     * On the local host the leaf check runs once. On a remote host, a failure that is an Exception
     * is retried up to five more times, so there are at most six attempts, and a warning is logged
     * before each retry.
     */
    private void verifyPermissionsForLeafWithRetryIfRemoteServer(File fileOrFolder, String runAsUserName)
    {
        if (ServerRemoteUtils.isHostLocal())
        {
            verifyPermissionsForLeaf(fileOrFolder, runAsUserName);
            return;
        }

        RetryPolicy retries = new RetryPolicy()
                .retryOn(Exception.class).withMaxRetries(5);

        Failsafe.with(retries)
                .onRetry(error -> s_logger.warn("Getting permissions failed, retrying: " + error.getMessage()))
                .run(() -> verifyPermissionsForLeaf(fileOrFolder, runAsUserName));
    }

    /**
     * Reads and parses the ACL, then checks it. The two builtin-group assertions run for every
     * node whose ACL was read, including nodes later skipped by the service, crashdumps or
     * services-folder rules. Only the final branch requires the run-as user to appear with full
     * access.
     */
    private void verifyPermissionsForLeaf(File fileOrFolder, String runAsUserName)
    {
        String path = fileOrFolder.getAbsolutePath();
        s_logger.info(String.format("Verifying RAU=[%s] has full permissions on [%s]", runAsUserName, path));

        Optional<String> acl = getAcl(path);
        // No ACL (an over-long path or a missing file) means no assertion at all for this node.
        if (acl == null || !acl.isPresent())
        {
            return;
        }

        // The result maps a principal name to a map from permission code to a count; "f" is the
        // code tested for full access and "rx" the one tested for read/execute.
        HashMap<String, HashMap<String, Integer>> permissions = m_filePermissionHelper.parseACLOutput(acl.get(), path);

        // Administrators must hold full access; the users group may appear but must not hold full
        // access.
        Assert.assertTrue(permissions.get("builtin\\administrators").get("f") >= 1);
        Assert.assertTrue(permissions.get("builtin\\users") == null || permissions.get("builtin\\users").get("f") == null);

        // Service-owned paths are matched by substring anywhere in the absolute path, so an
        // ancestor folder carrying one of these service names exempts the node.
        if (path.contains(ControlServiceNames.tabadminagent.getServiceName())) {
            s_logger.info(String.format("Skipping RAU validation for folder=[%s] because it belongs to service=[%s]",
                    path, ControlServiceNames.tabadminagent.getServiceName()));
        } else if (path.contains(ControlServiceNames.licenseservice.getServiceName())) {
            s_logger.info(String.format("Skipping RAU validation for folder=[%s] because it belongs to service=[%s]",
                    path, ControlServiceNames.licenseservice.getServiceName()));
        } else if (path.contains(ControlServiceNames.tabadmincontroller.getServiceName())) {
            s_logger.info(String.format("Skipping RAU validation for folder=[%s] because it belongs to service=[%s]",
                    path, ControlServiceNames.tabadmincontroller.getServiceName()));
        } else if (path.contains(ControlServiceNames.clientfileservice.getServiceName())) {
            s_logger.info(String.format("Skipping RAU validation for folder=[%s] because it belongs to service=[%s]",
                    path, ControlServiceNames.clientfileservice.getServiceName()));
        } else if (path.contains(ControlServiceNames.appzookeeper.getServiceName())) {
            s_logger.info(String.format("Skipping RAU validation for folder=[%s] because it belongs to service=[%s]",
                    path, ControlServiceNames.appzookeeper.getServiceName()));
        } else if (fileOrFolder.isFile() && fileOrFolder.getParentFile().getName().equals("services")) {
            s_logger.info(String.format("Skipping RAU validation for [%s]", path));
        } else if (path.contains("crashdumps")) {
            s_logger.info(String.format("Skipping RAU validation for crashdumps file [%s]", path));
        } else if (fileOrFolder.isFile() && fileOrFolder.getParentFile().getParentFile().getName().equals("services")) {
            verifyPermissonsForServiceEnvDir(fileOrFolder, runAsUserName, path, acl.get(), permissions);
        } else {
            // A missing entry and an entry without "f" fail with different messages, and the ACL
            // is logged first to help with diagnosis.
            if (permissions.get(runAsUserName) == null) {
                s_logger.warn(String.format("ACL output for failed validation: \n %s", acl));
                Assert.fail(String.format("RunAsUser [%s] must be present on [%s]", runAsUserName, path));
            }
            if (permissions.get(runAsUserName).get("f") == null) {
                s_logger.warn(String.format("ACL output for failed validation: \n %s", acl));
                Assert.fail(String.format("RunAsUser [%s] must have full access on [%s]", runAsUserName, path));
            }
        }
    }

    /**
     * Returns null for paths at or over MAX_PATH_LENGTH, an empty Optional when
     * FileNotFoundException is thrown, and the ACL text otherwise; the caller treats both null and
     * empty as "skip this node".
     */
    private Optional<String> getAcl(String path)
    {
        try
        {
            if (path.length() >= MAX_PATH_LENGTH)
            {
                s_logger.warn(String.format("Skipping RAU validation for path [%s] due to excessive path length", path));
                return null;
            }
            return Optional.of(m_filePermissionHelper.listACLWindows(path));
        }
        catch (FileNotFoundException ex)
        {
            s_logger.warn(String.format("Ignoring exception [%s]", ex));
            return Optional.empty();
        }
    }

    /**
     * The match is a substring test on the full path, so any path containing ".cmd" or
     * "manifest.json", even in a folder name, needs read/execute; other files are only logged.
     */
    private void verifyPermissonsForServiceEnvDir(File fileOrFolder, String runAsUserName, String path, String acl, HashMap<String, HashMap<String, Integer>> permissions) {
        // Only junctions, manifests and .cmd files need read/execute for the RAU
        if (isJunction(fileOrFolder) || path.contains("manifest.json") || path.contains(".cmd")) {
            if (permissions.get(runAsUserName).get("rx") == null) {
                s_logger.warn(String.format("ACL output for failed validation: \n %s", acl));
                Assert.fail(String.format("RunAsUser [%s] must have read execute on [%s]", runAsUserName, path));
            }
        } else {
            s_logger.info(String.format("Skipping RAU validation for [%s]", path));
        }
    }
}
