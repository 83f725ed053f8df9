package com.elverel.test.tools.auditor.discoverer;

import com.elverel.test.server.configuration.User;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.auditor.webapiutility.WebAPIUtility;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Collects workbook and datasource files from local directories and lists workbooks on a server
 * through WebAPIUtility.
 */
public class WorkbookDiscoverer{

    /**
     * Roots already passed to discover, kept so the same root string is never searched twice.
     */
    private List<String> m_rootDirectoriesSearched = new ArrayList<String>();
    /**
     * Grows across calls to discover, so each call returns the files from every root searched so
     * far, not just its own.
     */
    private List<WorkbookFeature> m_workbooks = new ArrayList<WorkbookFeature>();

    private static Logger s_logger = Logger.getLogger(WorkbookDiscoverer.class);

    /**
     * Using the recursive helper, discover all workbooks in a certain directory.
     * @param rootDir the directory to search; each directory may only be searched once
     * @return the canonical paths of all workbooks discovered so far
     */
    public List<String> discover(String rootDir){
        // The check compares the strings as given, so "dir" and "dir/" count as different roots
        // and both get searched.
        if (m_rootDirectoriesSearched.contains(rootDir)) throw new IllegalArgumentException("This directory has already been searched.");
        m_rootDirectoriesSearched.add(rootDir);

        File root = new File(rootDir);
        discoverHelper(root);

        List<String> filePaths = new ArrayList<String>();
        for(WorkbookFeature wkbk: m_workbooks){
            try {
                // A file whose canonical path fails is logged and left out, so the returned list
                // can be shorter than the number of files found.
                filePaths.add(wkbk.getFile().getCanonicalPath());
            } catch (IOException e) {
                s_logger.log(Level.ERROR, e.getLocalizedMessage());
            }
        }

        return filePaths;
    }

    /**
     * Recursive helper method to discover workbooks in a filesystem
     */
    private void discoverHelper(File file){
        // Files ending in .twb, .twbx or .tds are kept whatever their letter case, so "A.TWBX"
        // also counts.
        if (file.isFile()){
            if (file.getName().toLowerCase().endsWith(".twb") ||
                    file.getName().toLowerCase().endsWith(".twbx") ||
                    file.getName().toLowerCase().endsWith(".tds")){
                WorkbookFeature auditedBook = new WorkbookFeature();
                auditedBook.setFileAndName(file);
                m_workbooks.add(auditedBook);
            }
        } else if (file.isDirectory()){
            // listFiles gives null when the directory cannot be read; such a directory is skipped
            // without an error.
            File[] filesInDirectory = file.listFiles();
            if(filesInDirectory != null){
                for (File subfile : filesInDirectory){
                    discoverHelper(subfile);
                }
            }
        }
    }

    /**
     * Get all workbooks that exist on the default pool user's site
     * @return list of ServerWorkbookInfo objects containing metadata about the workbooks on the site
     */
    public List<ServerWorkbookInfo> getAllWorkbooksOnDefaultSite(){
        // Logs in as the default pool user on the default site, with no view limit and no project
        // filter.
        User user = UserPool.DEFAULT.getUserConfig();
        return getWorkbooksOnSite(Optional.empty(), false, user.getName(), user.getPassword(), Optional.empty(), Optional.empty());
    }

    /**
     * Get all workbooks that exist on the specified site
     * @param limitViewCount (OPTIONAL) Specifies a limit on the number of views
     * @param overrideWorkbookDiscoveryOrderOnServer Whether to override the order in which workbooks are discovered on the server
     * @param username The user that will be logged in to discover the workbooks
     * @param password The user's password
     * @param siteId (OPTIONAL) The site to discover workbooks on, if non-default
     * @param projectName (OPTIONAL) The project to discover workbooks within, if non-default
     * @return list of ServerWorkbookInfo objects containing metadata about the workbooks on the site
     */
    public List<ServerWorkbookInfo> getWorkbooksOnSite(Optional<Integer> limitViewCount, Boolean overrideWorkbookDiscoveryOrderOnServer, String username, String password, Optional<String> siteId, Optional<String> projectName){
        // A new WebAPIUtility is made on every call, so nothing is shared between calls.
        WebAPIUtility webAPI = new WebAPIUtility(username, password, siteId);
        return webAPI.getWorkbooksOnServer(limitViewCount, overrideWorkbookDiscoveryOrderOnServer, projectName);
    }
}
