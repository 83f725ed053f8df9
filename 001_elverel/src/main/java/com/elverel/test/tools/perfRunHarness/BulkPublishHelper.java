package com.elverel.test.tools.perfRunHarness;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.tools.TabjoltUI.StringLiterals;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Publishes every workbook file under user.dir/workbooks, then rewrites vizpool.csv with the views
 * of the workbooks just published.
 */
public class BulkPublishHelper {
    private static Logger s_logger = Logger.getLogger(BulkPublishHelper.class);

    /**
     * Credentials come from the first configured user and are read once, when the class is loaded.
     */
    private static String s_username = ((User) ServerTestConfig.getInstance().getUsers().get(0)).getName();
    private static String s_password = ((User) ServerTestConfig.getInstance().getUsers().get(0)).getPassword();

    public static void bulkUploadWorkbook() {
        String workbookFolderPath = System.getProperty("user.dir") + File.separatorChar + "workbooks";
        File workbookFolder = new File(workbookFolderPath);
        // The workbooks folder must exist. listFiles returns null otherwise, and the loop below
        // then throws NullPointerException.
        File[] listOfWorkbooks = workbookFolder.listFiles();

        DesktopApi desktopApi = DesktopApi.getSingletonInstance();
        desktopApi.userLogin(s_username, s_password, "");

        List<String> workbookNames = new ArrayList<>();
        // Loop through list and upload each file
        for (File file : listOfWorkbooks) {
            String currentWorkbookName = file.getName();
            // files without an extension cannot be workbooks
            if (currentWorkbookName.lastIndexOf('.') < 0) {
                continue;
            }
            // The extension is the text after the last dot, so "Sales.v2.twbx" gives extension
            // "twbx" and name "Sales.v2". contains("twb") accepts both twb and twbx.
            String currentWorkbookNameExt = currentWorkbookName.substring(currentWorkbookName.lastIndexOf('.') + 1);
            String currentWorkbookNameNoExt = currentWorkbookName.substring(0, currentWorkbookName.lastIndexOf('.'));
            if (currentWorkbookNameExt.contains("twb")) {
                s_logger.info("Publishing " + currentWorkbookName + "...");
                desktopApi.publishWorkbook("Default", currentWorkbookNameNoExt, "file", "en", workbookFolderPath + File.separatorChar + file.getName(), "", true, false, null, null);
                s_logger.info("Published " + currentWorkbookName + ".");

                // Only published names are kept; they are later matched against view paths.
                workbookNames.add(currentWorkbookNameNoExt);
            }
        }

        updateVizpool(workbookNames);
    }

    /**
     * Update vizpool.csv so that it contains the newly added vizzes.
     * We are updating the vizpool by querying the server for the most recently uploaded views, and writing the top 50
     * to vizpool.csv.
     * @param workbookNames - Name of the workbooks that we just uploaded to the server.
     */
    private static void updateVizpool(List<String> workbookNames) {
        // log in
        ServerStateManager.loginViaApi("", s_username, s_password);

        // first do a query to get all the updated Views
        // in other words, get the most recently uploaded workbooks.
        SortOrderClause soc = new SortOrderClause("updatedAt", false);
        List<SortOrderClause> soclist = new ArrayList<>();
        soclist.add(soc);

        PagingParams numToRetrieve = new PagingParams(0, 50);
        @SuppressWarnings("unchecked")
        WebClientResponse<ViewListViewModel> wcr = ServerStateManager.getViews(null, numToRetrieve, soclist);

        // just for convenience
        ViewListViewModel vlvm = (ViewListViewModel)wcr.viewModel;

        List<View> defaultViews = vlvm.views;

        // The stop bound below caps the scan at 50: 12 views gives 12, 80 gives 50.
        List<String> result = new ArrayList<String>();

        // at most store top 50
        int stop = defaultViews.size() < 50 ? defaultViews.size() : 50;

        // Uploading a bulk of workbooks simply means that all the desired vizzes are among the most recently uploaded
        // vizzes. Thus, we need to find them too.
        for (int i = 0; i < stop; i++) {
            // stop at the first view that does not belong to one of the uploaded workbooks
            String path = defaultViews.get(i).path;
            // Views are sorted newest first, so only the leading run of matching paths is kept.
            // The first view from any other workbook ends the scan, even if later views match.
            if (!startsWithAny(path, workbookNames)) {
                break;
            }

            result.add(StringLiterals.viewsPathSection + defaultViews.get(i).path);
        }

        // An empty result still replaces the file, leaving vizpool.csv empty.
        writeToVizpool(result);
    }

    /**
     * Check if path starts with one of the strings in workbookNames followed by "/"
     * @param path - The viz's path
     * @param workbookNames - the List of workbook names that we just uploaded
     * @return True if path matches any string in workbookNames, and false otherwise.
     */
    private static boolean startsWithAny(String path, List<String> workbookNames) {
        for (String workbookName : workbookNames) {
            // The trailing "/" keeps a name from matching a longer one, e.g. "Sales" does not
            // match "Sales2/Overview".
            if (path.startsWith(workbookName + "/")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes vizzes to vizpool.csv and log to logger. The old vizpool.csv is deleted first.
     * @param vizzes - the viz paths to write, one per line
     */
    private static void writeToVizpool(List<String> vizzes) {
        s_logger.info("writing " + vizzes.size() + " vizzes to vizpool.csv");

        // file to write vizzes to
        File vizpoolFile = new File(StringLiterals.vizpoolPath);
        try {
            // A failed delete is only logged. FileWriter below opens without append, so the old
            // contents are still replaced.
            Files.deleteIfExists(Paths.get(vizpoolFile.getAbsolutePath()));
        } catch (IOException e1) {
            s_logger.warn("Failed to clean up the old vizpool.csv.");
            e1.printStackTrace();
        }

        // write to the file
        try (FileWriter vizpoolWriter = new FileWriter(vizpoolFile)) {
            for (String line : vizzes) {
                vizpoolWriter.write(line + StringLiterals.newline);
            }
        } catch (IOException e) {
            s_logger.warn("Failed to write new vizzes name to vizpool.csv.");
            e.printStackTrace();
        }
    }
}
