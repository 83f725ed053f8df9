package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.WebDriverWait;

public class FileContextMenu extends ContextMenu {
    public enum FileContextMenuItem {
        /**
         * Labels are read from the TABSTRINGS resources when the enum is first loaded, so menu
         * text follows the resources of the running locale.
         */
        SAVE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_SAVE")),
        SAVE_AS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_SAVE_AS")),
        REVERT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_REVERT")),
        PUBLISH(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_PUBLISH")),
        PUBLISH_AS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_PUBLISH_AS")),
        REVERT_TO_PUBLISHED(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_REVERT_TO_PUBLISHED")),
        WHERE_DID_SAVE_GO(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_SAVE_GONE")),
        CLOSE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AUTHORING_MENU_CLOSE"));

        private final String m_item;

        private FileContextMenuItem(String item) {
            m_item = item;
        }

        @Override
        public String toString() {
            return m_item;
        }

        /**
         * Parses a menu item string into a FileContextMenuItem enum.
         * @param targetValue the string to parse.
         * @return a FileContextMenuItem enum.
         */
        public static FileContextMenuItem parse(String targetValue) {
            // Matching is exact and case sensitive against the localized labels. A value that
            // matches nothing throws IllegalArgumentException rather than returning null.
            for (FileContextMenuItem menuItem : FileContextMenuItem.values()) {
                if (menuItem.toString().equals(targetValue)) {
                    return menuItem;
                }
            }
            throw new IllegalArgumentException(String.format("Value '%s' cannot be parsed to enum type FileContextMenuItem", targetValue));
        }
    }

    /** Clicks the FileContextMenuItem.REVERT item.
     * @return FileContextMenu
     */
    public FileContextMenu revert() {
        try {
            // Some documents show Revert to Published instead of Revert, so a missing Revert entry
            // falls through to that item.
            clickMenuItem(FileContextMenuItem.REVERT.toString());
            return this;
        }
        catch(NoSuchElementException e) {
            return revertToPublished();
        }
    }

    /**
     * Clicks the FileContextMenuItem.REVERT_TO_PUBLISHED item.
     * @return FileContextMenu
     */
    public FileContextMenu revertToPublished() {
        clickMenuItem(FileContextMenuItem.REVERT_TO_PUBLISHED.toString());
        return this;
    }

    /**
     * Clicks the FileContextMenuItem.REVERT_TO_PUBLISHED item and expecting a confirmation dialog.
     * @return RevertPublishConfirmationDialog
     */
    public RevertPublishConfirmationDialog revertToPublishedAndExpectWarning() {
        clickMenuItem(FileContextMenuItem.REVERT_TO_PUBLISHED.toString());
        return (RevertPublishConfirmationDialog) new RevertPublishConfirmationDialog().waitForDialogToAppear();
    }

    /** Returns Save Notification
     * @return Save Notification
     */
    public Notification getSaveNotification() {
        Notification saveNotification = new Notification();
        saveNotification.waitForToastNotificationToAppear();
        return saveNotification;
    }

    /** Clicks the FileContextMenuItem.SAVE item but does not wait for the toast to show
     * @return FileContextMenu
     */
    public FileContextMenu save() {
        try {
            // The click does not wait by itself; completion is detected by the getWorldUpdate
            // command, with a limit of 60. If Save is missing, Publish is used instead.
            ServerCommandWrapper.runActionAndWaitForCommand(() -> {clickMenuItemNoWait(FileContextMenuItem.SAVE.toString());}, DocCommands.getWorldUpdate, 60);
            return this;
        }
        catch(NoSuchElementException e) {
            return publish();
        }
    }

    /** Clicks the FileContextMenuItem.PUBLISH item but does not wait for the toast to show
     * @return FileContextMenu
     */
    public FileContextMenu publish() {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {clickMenuItemNoWait(FileContextMenuItem.PUBLISH.toString());}, DocCommands.getWorldUpdate, 60);
        return this;
    }

    /**
     * Is the FileContextMenuItem.SAVE disabled
     * @return true if the item is disabled
     */
    public boolean isSaveDisabled() {
        try {
            // Here a missing item is expected to surface as IllegalStateException from
            // isMenuItemDisabled, not NoSuchElementException, so the fallback catches that type.
            return isMenuItemDisabled(FileContextMenuItem.SAVE.toString());
        }
        catch(IllegalStateException e) {
            return isMenuItemDisabled(FileContextMenuItem.PUBLISH.toString());
        }
    }

    /**
     * Is the FileContextMenuItem.REVERT disabled
     * @return true if the item is disabled
     */
    public boolean isRevertDisabled() {
        try {
            return isMenuItemDisabled(FileContextMenuItem.REVERT.toString());
        }
        catch(IllegalStateException e) {
            return isMenuItemDisabled(FileContextMenuItem.REVERT_TO_PUBLISHED.toString());
        }
    }

    /**
     * Clicks the FileContextMenuItem.SAVE or FileContextMenuItem.PUBLISH item
     * @return ConfirmationDialog error dialog.
     */
    public ConfirmationDialog saveExpectingError() {
        try {
            // Save or Publish is expected to fail, so the method waits for a ConfirmationDialog
            // rather than a command.
            clickMenuItem(FileContextMenuItem.SAVE.toString());
        }
        catch(NoSuchElementException e) {
            clickMenuItem(FileContextMenuItem.PUBLISH.toString());
        }
        ConfirmationDialog errorDialog = new ConfirmationDialog();
        errorDialog.waitForDialogToAppear();
        return errorDialog;
    }

    /**
     * Clicks the FileContextMenuItem.SAVE_AS or FileContextMenuItem.PUBLISH_AS item
     * @return SaveWorkbookDialogBox
     */
    public SaveWorkbookDialogBox saveAs() {
        try {
            clickMenuItem(FileContextMenuItem.SAVE_AS.toString());
            SaveWorkbookDialogBox saveWorkbookDialogBox =  new SaveWorkbookDialogBox();
            // Waits up to 30 seconds for the dialog; if it does not appear, WebDriverWait throws a
            // timeout.
            WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 30);
            wait.until(driver -> {return saveWorkbookDialogBox.isDialogBoxDisplayed();});
            return saveWorkbookDialogBox;
        }
        catch(NoSuchElementException e) {
            return publishAs();
        }
    }

    /**
     * Clicks the FileContextMenuItem.PUBLISH_AS
     * @return SaveWorkbookDialogBox
     */
    public SaveWorkbookDialogBox publishAs() {
        clickMenuItem(FileContextMenuItem.PUBLISH_AS.toString());
        SaveWorkbookDialogBox saveWorkbookDialogBox =  new SaveWorkbookDialogBox();
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 30);
        wait.until(driver -> {return saveWorkbookDialogBox.isDialogBoxDisplayed();});
        return saveWorkbookDialogBox;
    }

    /**
     * Clicks the FileContextMenuItem.CLOSE item and waits for the save dialog
     * @return SaveWorkbookOnCloseDialogBox dialog.
     */
    public SaveWorkbookOnCloseDialogBox closeAndGetSaveDialog() {
        clickClose();
        return waitForSaveWorkbookOnCloseDialogBox();
    }

     /**
     * Clicks the FileContextMenuItem.CLOSE item for cases where no save dialog is expected
     * @return ViewModePage of the doc close occurred in.
     */
    public ViewModePage closeAndDontExpectSaveDialog() {
        // The URL is captured before the click, because closing navigates away and the change in
        // URL is what marks the close as done.
        String urlBeforeClose = WebDriverInstance.getDriver().getCurrentUrl();
        clickClose();
        return getViewModePageAfterClose(urlBeforeClose);
    }

    /**
     * Clicks the FileContextMenuItem.CLOSE item and handles the dialog if necessary
     * Note: This method handles a rendered dialog if it shows up, please use closeAndDontExpectSaveDialog()
     * for cases you don't expect to see a dialog
     * @return the viewModePage after closing the doc and escaping from dialogs that popped up in Authoring.
     */
    public ViewModePage close() {
        String urlBeforeClose = WebDriverInstance.getDriver().getCurrentUrl();
        // When no reload happens a save dialog must appear; it is dismissed with dontSave, so
        // unsaved changes are discarded.
        boolean didPageReload = clickClose();
        if(!didPageReload) {
            SaveWorkbookOnCloseDialogBox saveDialog = waitForSaveWorkbookOnCloseDialogBox();
            if(!saveDialog.isDisplayed()) {
                throw new DialogNotFoundException("Expected save dialog on close");
            }
            return saveDialog.dontSave();
        }
        return getViewModePageAfterClose(urlBeforeClose);
    }

    /**
     * Private helper method to wait for the SaveWorkbookOnCloseDialogBox once you click close
     * @return the SaveWorkbookOnCloseDialogBox that's opened
     */
    private SaveWorkbookOnCloseDialogBox waitForSaveWorkbookOnCloseDialogBox() {
        SaveWorkbookOnCloseDialogBox saveWorkbookOnCloseDialogBox = new SaveWorkbookOnCloseDialogBox();
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(driver -> {return saveWorkbookOnCloseDialogBox.isDisplayed();});
        return saveWorkbookOnCloseDialogBox;
    }

    /**
     * Private helper method called after closing in Authoring. Waits for the url to change, the page to load
     * and the viz to load
     * @param urlBeforeClose the url that's checked for changes
     * @return a ViewModePage once the Dashboard loads
     */
    private ViewModePage getViewModePageAfterClose(String urlBeforeClose) {
        waitForUrlToChange(urlBeforeClose);
        // The page object is built from the URL reached after the close.
        ViewModePage page = DashboardViewModePage.createDashboardViewModePage(new UrlModel(WebDriverInstance.getDriver().getCurrentUrl()));
        page.waitTillPageIsLoaded();
        page.waitForVizToLoad();
        return page;
    }

    /**
     * Private helper method that clicks the menu item Close
     * @return true if the click causes the page to reload, false otherwise
     */
    private boolean clickClose() {
        boolean didPageReload = false;
        try {
            // A WebDriverException during the click is taken to mean the page reloaded under the
            // driver. Since NoSuchElementException is a subtype, a missing Close entry is counted
            // as a reload as well.
            clickMenuItem(FileContextMenuItem.CLOSE.toString());
        }
        catch(WebDriverException e) {
            didPageReload = true;
        }
        return didPageReload;
    }

    /**
     * Private helper method that waits for url to change
     * @param urlBeforeClose the url that's checked for changes
     */
    private void waitForUrlToChange(String urlBeforeClose) {
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        // Waits up to 15 seconds for navigation; if the URL never changes, a timeout is thrown.
        wait.until(driver -> {return !driver.getCurrentUrl().equals(urlBeforeClose);});
    }

}
