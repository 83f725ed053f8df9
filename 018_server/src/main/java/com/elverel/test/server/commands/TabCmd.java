package com.elverel.test.server.commands;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.RunException;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Wrapper to the tabcmd utility
 */
public class TabCmd
{
    private static final String EXE_NAME = "tabcmd.exe";
    private static final Duration DEFAULT_TIMEOUT = Duration.ofMinutes(8);
    private static final Duration LONG_TIMEOUT = Duration.ofMinutes(20);

    private static String s_tabcmdPath;
    private static String s_tabcmdProject;

    private static Logger s_logger = Logger.getLogger(TabCmd.class);
    private static final String ROLE_PARAMETER = "--role";

    /**
     * Publish a workbook to TSM with a specific publish name.
     * Does not overwrite if the workbook already exists.
     * 
     * @return tabcmd result
     * @throws RunException
     */
    public static Result publish(String filePath, String publishName, Map<String, String> globalOpts)
    {
        return publish(filePath, publishName, false, globalOpts);
    }

    /**
     * Publish a workbook to a specific sub-project
     * Does not overwrite if the workbook already exists.
     *
     * @return tabcmd result
     * @throws RunException
     */
    public static Result publishToChild(String filePath, String publishName, List<String> projectInfo, Map<String, String> globalOpts)
    {
        return publish(filePath, publishName, projectInfo, false, null, null, false, globalOpts);
    }

    /**
     * Publish a workbook to TSM, optionally under a specific publish name.
     * 
     * @param overwrite true if the workbook published overwrites any
     *            previous workbook with the same name.
     * @return tabcmd result
     * @throws RunException
     */
    public static Result publish(String filePath, String publishName, boolean overwrite, Map<String, String> globalOpts)
    {
        return publish(filePath, publishName, overwrite, null, null, false, globalOpts);
    }

    /**
     * Publish a workbook with an optional db user and password
     * @param overwrite true if the workbook published overwrites any
     *            previous workbook with the same name.
     * @param dbUsername Optional dbUsername - used to generate workbook options
     * @param dbPassword Optional dbPassword - used to generate workbook options
     * @param saveDbPassword If true, saves db password
     * @return tabcmd result
     * @throws RunException
     */
    public static Result publish(String filePath, String publishName, boolean overwrite,
            String dbUsername, String dbPassword, boolean saveDbPassword, Map<String, String> globalOpts)
    {
        return publish(filePath, publishName, null, overwrite, dbUsername, dbPassword, saveDbPassword, globalOpts);
    }

    public static Result publish(String filePath, String publishName, List<String> project, boolean overwrite,
            String dbUsername, String dbPassword, boolean saveDbPassword, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(filePath), "filePath must be specified");

        List<String> args = new ArrayList<>();
        args.add("publish");
        args.add(filePath);
        if (overwrite) {
            args.add("--overwrite");
        }
        if (!StringUtils.isBlank(publishName)) {
            args.add("-n");
            args.add(publishName);
        }

        // A non-empty project list must have at least two elements (name, parent path), otherwise
        // get(1) throws. A blank name drops the parent path too.
        if (project != null && !project.isEmpty())
        {
            String name = project.get(0);
            String path = project.get(1);

            if (!StringUtils.isBlank(name)) {
                args.add("--project");
                args.add(name);

                if (!StringUtils.isBlank(path)) {
                    args.add("--parent-project-path");
                    args.add(path);
                }
            }
        }

        if (!StringUtils.isBlank(dbUsername)) {
            args.add("--db-username");
            args.add(dbUsername);
        }
        if (!StringUtils.isBlank(dbPassword)) {
            args.add("--db-password");
            args.add(dbPassword);
        }

        if (saveDbPassword) {
            args.add("--save-db-password");
        }

        // Online publishes into the configured tabcmd project unless a project was already given
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE && !args.contains("--project")) {
            args.add("--project");
            args.add(getTabcmdProject());
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Manually refresh workbook(s) extracts
     *
     * @param workbookUrl If blank or null, refresh all workbooks. Otherwise, include all embedded extracts in the workbook
     * @param refreLoadOptions extra refresh options, passed as option and optional value
     * @return Result of the tabcmd call
     */
    public static Result refreshExtracts(String workbookUrl, Map<String, String> refreLoadOptions, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("refreshextracts");

        //This is the workbook URL to perform refresh on embedded extracts in the workbook
        //If not specified, perform refresh on all the workbooks on server
        if (!StringUtils.isBlank(workbookUrl))
        {
            args.add(workbookUrl);
        }

        // remaining args are for the refresh load group only.
        if (refreLoadOptions != null)
        {
            // Map entries become "key [value]" in the map's iteration order. Options whose order
            // matters need an ordered map.
            for (Map.Entry<String, String> opt : refreLoadOptions.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Manually refresh a given extract. Runs synchronously, so the command will return result only after the extract
     * job finish(success or fail).
     *
     * @param datasourceName Name of the data source to refresh; if blank or null, no data source is passed
     * @param refreshOptions options to config details for the extract refresh
     * @return Result of tabcmd call
     */
    public static Result refreshExtract(String datasourceName, Map<String, String> refreshOptions, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("refreshextracts");

        if (StringUtils.isNotBlank(datasourceName))
        {
            args.add("--datasource");
            args.add(datasourceName);
        }

        if (refreshOptions != null)
        {
            for (Map.Entry<String, String> opt : refreshOptions.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        // add synchronous flag so the command can be run synchronously
        args.add("--synchronous");

        return runTabCmd(args, globalOpts);
    }

    /**
     * Manually delete data extracts
     *
     * @param deleteOptions Which data extracts will be deleted.
     */
    public static Result deleteExtracts(Map<String, String> deleteOptions, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("deleteextracts");

        // add option
        if (deleteOptions != null)
        {
            for (Map.Entry<String, String> opt : deleteOptions.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Creates missing extracts for a specified workbook or all workbooks
     *
     * @param createOptions Location where the extract should be created
     */
    public static Result createExtracts(Map<String, String> createOptions, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("createextracts");

        //remaining args are for create load group only.
        if (createOptions != null)
        {
            for (Map.Entry<String, String> opt : createOptions.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Publish a file with arbitrary publish options
     */
    public static Result publishAllOptions(String fileName, Map<String, String> publishOption, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(fileName), "file name must be specified");
        List<String> args = new ArrayList<>();
        args.add("publish");
        args.add(fileName);

        if (publishOption != null)
        {
            for (Map.Entry<String, String> opt : publishOption.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Publish sample workbooks to a named project
     *
     * @param projectName Sample workbooks will be published to the specified project.
     */
    public static Result publishSamples(String projectName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(projectName), "project name must be specified");

        List<String> args = new ArrayList<>();
        args.add("publishsamples");
        args.add("-n");
        args.add(projectName);

        return runTabCmd(args, globalOpts);
    }

    /**
     * Create an initial server admin user account for Tableau Server.
     */
    public static Result initialUser(String user, String password, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(user), "user name must be specified");
        Preconditions.checkArgument(!StringUtils.isBlank(password), "password must be specified");
        List<String> args = new ArrayList<>();
        args.add("initialuser");
        args.add("-u");
        args.add(user);
        args.add("-p");
        args.add(password);
        if (globalOpts != null)
        {
            // Clears any -u/-p from the caller's map, which changes that map, so they do not
            // repeat the credentials given as arguments. The map must be mutable or this throws.
            globalOpts.remove("-u");
            globalOpts.remove("-p");
        }
        // Uses the 20-minute timeout instead of the default 8 minutes.
        return runTabCmd(args, globalOpts, LONG_TIMEOUT);
    }

    public static Result help(String commandName)
    {
        List<String> args = new ArrayList<>();
        args.add("help");
        // commandName must be non-null, since isEmpty is called on it directly.
        if (!commandName.isEmpty())
        {
            args.add(commandName);
        }
        // Passes no global options, so help runs without server or credentials.
        return runTabCmd(args, null);
    }
      
    /**
     * Edit properties for a domain
     */
    public static Result editDomain(Integer id, String name, String nickname, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(id != null, "domain id must be specified");
        List<String> args = new ArrayList<>(Arrays.asList("editdomain", "--id", id.toString()));
        // Null checks only: an empty name or nickname is still passed through as an empty value.
        if (name != null)
        {
            args.add("--name");
            args.add(name);
        }
        if (nickname != null)
        {
            args.add("--nickname");
            args.add(nickname);
        }
        return runTabCmd(args, globalOpts);
    }

    /**
     * Create a group on TSM. There crucially is no "--ad" suffix present.
     * 
     * @param groupName Name of the group to create.
     * @return tabcmd result
     * @throws RunException
     */
    public static Result createGroup(String groupName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(groupName), "group name must be specified");
        List<String> args = new ArrayList<>();
        args.add("creategroup");
        args.add(groupName);

        return runTabCmd(args, globalOpts);
    }

    public static Result syncGroup(String groupName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(groupName), "group name must be specified");
        // Arrays.asList gives a fixed-size list. That is fine here because runTabCmd only reads
        // args.
        List<String> args = Arrays.asList("syncgroup", groupName);
        return runTabCmd(args, globalOpts);
    }

    public static Result deleteGroup(String groupName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(groupName), "group name must be specified");
        List<String> args = new ArrayList<>();
        args.add("deletegroup");
        args.add(groupName);

        return runTabCmd(args, globalOpts);
    }

    /**
     * Add a list of named users to a group with a csv file that contains a list of users
     * 
     * @param groupName Target group to add users to
     * @param csvFile File containing the names of users
     * @param complete Import at only the group level("--no-complete"), or both the site and group level("--complete").
     * @return tabcmd result
     * @throws RunException
     */
    public static Result addUsersToGroup(String groupName, String csvFile, Map<String, String> globalOpts, Boolean complete)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(groupName), "group name must be specified");
        List<String> args = new ArrayList<>();
        args.add("addusers");
        args.add(groupName);
        args.add("--users");
        args.add(csvFile);
        // A null complete adds neither flag, leaving tabcmd's own default in effect.
        if (complete != null)
        {
            if (complete)
            {
                args.add("--complete");
            }
            else
            {
                args.add("--no-complete");
            }
        }

        return runTabCmd(args, globalOpts);
    }

    public static Result addUsersToGroup(String groupName, String csvFile, Map<String, String> globalOpts)
    {
        return addUsersToGroup(groupName, csvFile, globalOpts, null);
    }

    /**
     * Remove a list of named users defined by the csv to a group
     * 
     * @param groupName Target group to remove users from
     * @param csvFile File containing the names of users
     * @param globalOpts tabcmd global options
     * @param complete Remove either only the group level for the group or both site and group level.
     * @return tabcmd result
     * @throws RunException
     */
    public static Result removeUsersFromGroup(String groupName, String csvFile, Map<String, String> globalOpts, Boolean complete)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(groupName), "group name must be specified");
        List<String> args = new ArrayList<>();
        args.add("removeusers");
        args.add(groupName);
        args.add("--users");
        args.add(csvFile);
        if (complete != null)
        {
            if (complete)
            {
                args.add("--complete");
            }
            else
            {
                args.add("--no-complete");
            }
        }

        return runTabCmd(args, globalOpts);
    }

    public static Result removeUsersFromGroup(String groupName, String csvFile, Map<String, String> globalOpts)
    {
        return removeUsersFromGroup(groupName, csvFile, globalOpts, null);
    }

    public static Result reencryptExtracts(String siteName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(siteName), "site name must be specified");
        List<String> args = new ArrayList<>();
        args.add("reencryptextracts");
        args.add(siteName);

        return runTabCmd(args, globalOpts);
    }

    /**
     * Creates users on Tableau Server from a csv.
     */
    public static Result createUsers(String csvFile, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(csvFile), "csv file must be specified");
        List<String> args = new ArrayList<>();
        args.add("createusers");
        args.add(csvFile);

        return runTabCmd(args, globalOpts);
    }
    
    /**
     * Creates users on Tableau Server from a csv using tabcmd createsiteusers
     *
     * @param csvFile File containing the usernames
     * @param siteRole Role for the specfied user
     * @param complete Creates the user at the server level if true. Creates the user
     *                 on the site specified with the -t option if false.
     */
    public static Result createSiteUsers(String csvFile, String siteRole, Boolean complete, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(csvFile), "csv file name must be specified");

        List<String> args = new ArrayList<>();
        args.add("createsiteusers");
        args.add(csvFile);

        // A null siteRole omits --role. Unlike other strings here, an empty role is still passed.
        if (siteRole != null)
        {
            args.add(ROLE_PARAMETER);
            args.add(siteRole);
        }

        if (complete != null)
        {
            if (complete)
            {
                args.add("--complete");
            }
            else
            {
                args.add("--no-complete");
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Deletes users on Tableau Server from a csv
     */
    public static Result deleteUsers(String csvFile, Map<String, String> globalOpts)
    {
        return deleteUsers(csvFile, globalOpts, null);
    }

    /**
     * Deletes users on Tableau Server from a csv
     * 
     * @param complete If true, takes effect at the server level, and removes users on Tableau Server defined in the csv file.
     *                 If false, removes users only at the site level: -t site-name must also be included
     * @param globalOpts tabcmd global options
     * @return tabcmd result
     * @throws RunException
     */
    public static Result deleteUsers(String csvFile, Map<String, String> globalOpts, Boolean complete)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(csvFile), "csv file must be specified");
        List<String> args = new ArrayList<>();
        args.add("deleteusers");
        args.add(csvFile);
        if (complete != null)
        {
            if (complete)
            {
                args.add("--complete");
            }
            else
            {
                args.add("--no-complete");
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Deletes users from a site on Tableau Server from a csv
     */
    public static Result deleteSiteUsers(String csvFile, Map<String, String> globalOpts)
    {
        return deleteSiteUsers(csvFile, globalOpts, null);
    }

    /**
     * Deletes users from a site on Tableau Server from a csv
     * 
     * @param complete If false, removes users from the site that is currently logged in.
     * @param globalOpts tabcmd global options
     * @return tabcmd result
     * @throws RunException
     */
    public static Result deleteSiteUsers(String csvFile, Map<String, String> globalOpts, Boolean complete)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(csvFile), "csv file must be specified");

        List<String> args = new ArrayList<>();
        args.add("deletesiteusers");
        args.add(csvFile);
        if (complete != null)
        {
            if (complete)
            {
                args.add("--complete");
            }
            else
            {
                args.add("--no-complete");
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Create a project
     */
    public static Result createProject(String projectName, String parentProjectName, String description, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(projectName), "project name must be specified");
        List<String> args = new ArrayList<>();
        args.add("createproject");
        args.add("-n");
        args.add(projectName);
        if (!StringUtils.isBlank(parentProjectName))
        {
            args.add("--parent-project-path");
            args.add(parentProjectName);
        }
        if (!StringUtils.isBlank(description))
        {
            args.add("-d");
            args.add(description);
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Delete a project
     */
    public static Result deleteProject(String projectName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(projectName), "project name must be specified");
        List<String> args = new ArrayList<>();
        args.add("deleteproject");
        args.add(projectName);

        return runTabCmd(args, globalOpts);
    }

    /**
     * Create a site
     */
    public static Result createSite(String siteName, Map<String, String> globalOpts)
    {
        return createSite(siteName, null, globalOpts);
    }

    /**
     * Create a site
     */
    public static Result createSite(String siteName, Map<String, String> createSiteOpts, Map<String, String> globalOpts)
    {
        //Can't create site on online server
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE)
        {
            throw new RuntimeException("Creating site in online mode");
        }

        Preconditions.checkArgument(!StringUtils.isBlank(siteName), "site name must be specified");
        List<String> args = new ArrayList<>();
        args.add("createsite");
        args.add(siteName);
        if (createSiteOpts != null)
        {
            for (Map.Entry<String, String> opt : createSiteOpts.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Delete a site
     */
    public static Result deleteSite(String siteName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(siteName), "site name must be specified");
        List<String> args = new ArrayList<>();
        args.add("deletesite");
        args.add(siteName);

        return runTabCmd(args, globalOpts);
    }

    public static Result listSites(boolean getSiteEncryptionMode, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("listsites");
        if (getSiteEncryptionMode)
        {
            args.add("--get-extract-encryption-mode");
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Edit a site
     */
    public static Result editSite(String siteName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(siteName), "site name must be specified");
        List<String> args = new ArrayList<>();
        args.add("editsite");
        args.add(siteName);

        return runTabCmd(args, globalOpts);
    }

    /**
     * Edit a site
     */
    public static Result editSite(String siteName, Map<String, String> editSiteOpts, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(siteName), "site name must be specified");
        List<String> args = new ArrayList<>();
        args.add("editsite");
        args.add(siteName);

        if (editSiteOpts != null)
        {
            for (Map.Entry<String, String> opt : editSiteOpts.entrySet())
            {
                args.add(opt.getKey());
                if (!StringUtils.isBlank(opt.getValue()))
                {
                    args.add(opt.getValue());
                }
            }
        }

        return runTabCmd(args, globalOpts);
    }

    /**
     * Login with global options.
     */
    public static Result login(Map<String, String> globalOpts)
    {
        return login(null, null, globalOpts);
    }

    public static Result login(String username, String password, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("login");
        // Uses null-or-empty, not blank, so whitespace-only credentials are still passed.
        if (!Strings.isNullOrEmpty(username))
        {
            args.add("--username");
            args.add(username);
        }
        if (!Strings.isNullOrEmpty(password))
        {
            args.add("--password");
            args.add(password);
        }

        return runTabCmd(args, globalOpts);
    }

    public static Result login(String username, String password, String testSite, Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("login");
        if (!Strings.isNullOrEmpty(username))
        {
            args.add("--username");
            args.add(username);
        }
        if (!Strings.isNullOrEmpty(password))
        {
            args.add("--password");
            args.add(password);
        }
        if (!Strings.isNullOrEmpty(testSite))
        {
            args.add("--site");
            args.add(testSite);
        }

        return runTabCmd(args, globalOpts);
    }
    
    /**
     * Logout.
     */
    public static Result logout()
    {
        List<String> args = new ArrayList<>();
        args.add("logout");
        // Passes no global options, unlike the other commands.
        return runTabCmd(args, null);
    }

    /**
     * Deletes the specified workbook. Data sources that the workbook uses are
     * not deleted.
     * 
     * @throws RunException
     */
    public static Result deleteWorkbook(String workbookName, Map<String, String> globalOpts)
    {
        return delete(workbookName, "workbook", globalOpts);
    }

    /**
     * Deletes the named data source.
     * 
     * @throws RunException
     */
    public static Result deleteDataSource(String dataSourceName, Map<String, String> globalOpts)
    {
        return delete(dataSourceName, "datasource", globalOpts);
    }

    /**
     * Deletes either a data source or workbook
     * 
     * @throws RunException
     */
    public static Result delete(String objectName, String objectType, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(objectName),
                "objectName, either workbook or datasource, must be specified");
        List<String> args = new ArrayList<>();
        args.add("delete");
        if (!StringUtils.isBlank(objectType))
        {
            // objectType becomes a flag, so "workbook" gives "--workbook". A blank type leaves
            // only the name.
            args.add(String.format("--%s", objectType));
        }
        args.add(objectName);
        return runTabCmd(args, globalOpts);
    }

    /**
     * Export a view to a file
     * 
     * @param workbookName Name of the workbook to be exported
     * @param viewName The specific view within the workbook to export
     * @param filePath The path to the file the view is exported to
     * @param format export format, passed as --format
     * @return tabcmd result
     * @throws RunException
     */
    public static Result export(String workbookName, String viewName, String filePath, String format,
            Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(viewName) && !StringUtils.isBlank(workbookName),
                "workbookName and viewName must be specified");
        List<String> args = new ArrayList<>();
        args.add("export");
        // Workbook and view are joined as "workbook/view", so "Sales" and "Overview" give
        // "Sales/Overview".
        args.add(String.format("%s/%s", workbookName, viewName));
        if (!StringUtils.isBlank(filePath))
        {
            args.add("-f");
            args.add(filePath);
        }
        if (!StringUtils.isBlank(format))
        {
            // The format string is passed as a flag, so "pdf" gives "--pdf".
            args.add(String.format("--%s", format));
        }
        return runTabCmd(args, globalOpts);
    }

    /**
     * Fetches data from a URL.
     *
     * @param url Either an XHR endpoint on the server or complete URL to another server.
     * @param filePath Optional filePath for where the downloaded data will be stored.
     * @param globalArgs tabcmd global arguments
     * @return Result of calling the endpoint.
     */
    public static Result getUrl(String url, String filePath, Map<String, String> globalArgs)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(url), "url must be specified");
        List<String> args = new ArrayList<>();
        args.add("get");
        args.add(url);
        if (!StringUtils.isBlank(filePath))
        {
            args.add("-f");
            args.add(filePath);
        }

        return runTabCmd(args, globalArgs);
    }

    /**
     * Run a schedule
     * 
     * @param scheduleName Name of an existing schedule
     * @param globalOpts tabcmd global options
     * @return tabcmd result
     * @throws RunException
     */
    public static Result runSchedule(String scheduleName, Map<String, String> globalOpts)
    {
        Preconditions.checkArgument(!StringUtils.isBlank(scheduleName), "Schedule name must be specified");
        List<String> args = new ArrayList<>();
        args.add("runschedule");
        args.add(scheduleName);
        return runTabCmd(args, globalOpts);
    }

    /**
     * Get the version of tabcmd being used.
     * 
     * @return tabcmd result
     * @throws RunException
     */
    public static Result version(Map<String, String> globalOpts)
    {
        List<String> args = new ArrayList<>();
        args.add("version");
        return runTabCmd(args, globalOpts);
    }

    /**
     * Runs a tabcmd command and logs the result
     * 
     * @param args tabcmd command and its arguments
     * @param globalOpts global options
     * @return tabcmd result
     * @throws RunException
     */
    public static Result runTabCmd(List<String> args, Map<String, String> globalOpts)
    {
        return runTabCmd(args, globalOpts, DEFAULT_TIMEOUT);
    }

    /**
     * Builds the full process command line: executable, then command args, then global options. It
     * logs a redacted form and runs it with the given timeout.
     */
    private static Result runTabCmd(List<String> args, Map<String, String> globalOpts, Duration timeout)
    {
        try
        {
            ServerProcessRunner runner = new ServerProcessRunner();
            ArrayList<String> processArgs = new ArrayList<>();
            int startIndex = 0;

            // Online runs never resolve a path here; they use whatever s_tabcmdPath was set
            // through setTabcmdPath, which may be null.
            if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE)
            {
                // The path is resolved once and cached in s_tabcmdPath. It is only resolved again
                // when it is blank or no longer exists on the host.
                if (StringUtils.isBlank(s_tabcmdPath) || !tabcmdPathExists())
                {
                    // Here the runner is replaced by one bound to the configured host. This only
                    // happens on the call that resolves the path; later calls with the cached path
                    // use the default runner.
                    if (ServerRemoteUtils.isHumpbackServer())
                    {
                        runner = new ServerProcessRunner(ServerTestConfig.getInstance().getHost(), true);
                        runner.setAddSudoArguments(false);
                        // EXE_NAME up to the first '.', giving "tabcmd", so the command is found
                        // on the remote host's PATH rather than by a Windows path.
                        s_tabcmdPath = EXE_NAME.substring(0, EXE_NAME.indexOf('.'));
                    }
                    else if (ServerRemoteUtils.isLinuxServer())
                    {
                        // The "-i" goes ahead of the tabcmd name. startIndex = 1 keeps it out of
                        // the logged argument list.
                        processArgs.add("-i");
                        s_tabcmdPath = EXE_NAME.substring(0, EXE_NAME.indexOf('.'));
                        startIndex = 1;
                    }
                    else
                    {
                        // On Windows, tabcmd.exe is expected in the same bin directory as
                        // TabAdmin.
                        s_tabcmdPath = Paths.get(TabAdmin.binPath(), EXE_NAME).toString();
                    }
                }
            }
            runner.addArgsWithQuotesIfUsingNewPsexec(processArgs, Arrays.asList(s_tabcmdPath));
            runner.addArgsWithQuotesIfUsingNewPsexec(processArgs, args);

            // Global options always come after the command and its arguments. Each key is added,
            // and its value follows only when the value is non-blank, so flag-only options can map
            // to null or "".
            if (globalOpts != null)
            {
                for (Map.Entry<String, String> opt : globalOpts.entrySet())
                {
                    processArgs.add(opt.getKey());
                    if (!StringUtils.isBlank(opt.getValue()))
                    {
                        processArgs.add(opt.getValue());
                    }
                }
            }

            //Remove passwords for logging purposes
            List<String> redactList = new ArrayList<>();
            // Redaction starts at startIndex, so on Linux the leading "-i" is left out of the
            // logged and redacted list. The redactList filled here is passed to runProcess so the
            // runner can mask the same values.
            List<String> argsForLogging =
                    TabAdminHelpers.removePasswordFromArgsForLogging(processArgs.subList(startIndex, processArgs.size()), redactList);

            StringBuilder processArgsString = new StringBuilder();
            // Starts at 1 to skip the executable path (element 0 of argsForLogging), so the log
            // shows "tabcmd <command> ..." without repeating the binary path. With args [path,
            // login, --username, u], this logs "login --username u".
            for (int i = 1; i < argsForLogging.size(); i++)
            {
                processArgsString.append(argsForLogging.get(i));
                if (i + 1 < argsForLogging.size())
                {
                    processArgsString.append(" ");
                }
            }

            s_logger.info("Running 'tabcmd " + processArgsString.toString());
            // The timeout is passed in milliseconds: DEFAULT_TIMEOUT is 8 min = 480000 ms and
            // LONG_TIMEOUT is 20 min = 1200000 ms.
            return runner.runProcess(processArgs, timeout.toMillis(), redactList);
        }
        catch (IOException | InterruptedException ex)
        {
            // Checked IO and interrupt failures are rethrown as the unchecked RunException, so
            // callers do not declare them.
            throw new RunException("Error running tabcmd: " + ex.getMessage(), ex);
        }
    }

    public static String getTabcmdPath()
    {
        return s_tabcmdPath;
    }

    /**
     * Overrides the cached path. A blank or nonexistent path is re-resolved on the next non-Online
     * run.
     */
    public static void setTabcmdPath(String tabcmdPath)
    {
        s_tabcmdPath = tabcmdPath;
    }

    /**
     * Used only for Online publishes, and may be null if it was never set.
     */
    public static String getTabcmdProject()
    {
        return s_tabcmdProject;
    }

    public static void setTabcmdProject(String tabcmdProject)
    {
        s_tabcmdProject = tabcmdProject;
    }

    /**
     * Returns true if the cached value exists on the host either as the full executable path or as
     * a directory holding EXE_NAME. Returns false for a blank value without touching the host.
     */
    private static boolean tabcmdPathExists()
    {
        if (StringUtils.isBlank(s_tabcmdPath))
        {
            return false;
        }

        // Tabcmd path could be either a directory or the full tabcmd.exe path
        return ServerRemoteUtils.getPathOnHost(s_tabcmdPath).exists()
                || ServerRemoteUtils.getPathOnHost(Paths.get(s_tabcmdPath, EXE_NAME).toString()).exists();
    }
}
