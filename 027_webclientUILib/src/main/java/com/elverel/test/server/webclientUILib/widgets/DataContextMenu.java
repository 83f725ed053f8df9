/*
 * Drives the data pane's context menu in browser tests. The nested enums hold the visible item
 * labels, and most actions click an item by that label through the inherited clickMenuItem.
 * newDataSource waits up to 10 seconds for its dialog to show before returning it. closeConnection
 * opens the named connection's submenu and clicks Remove while waiting for the closeConnection
 * server command. It then waits for all pending commands and content before returning this menu,
 * so calls can be chained.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import org.openqa.selenium.support.ui.WebDriverWait;

public class DataContextMenu extends ContextMenu {


    /**
     * Each label comes from the TABSTRINGS resources through ResourceExtractor, resolved by id
     * when the enum is first used; toString returns that label, which is what clickMenuItem
     * receives.
     */
    public enum DataContextMenuItem {
        NEW_DATA_SOURCE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                .extractId("IDS_CMDID_CONNECT_DATASOURCE")),
        DUPLICATE_DATA_SOURCE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                .extractId("IDS_DUPLICATE_DATA_SOURCE")),
        JOIN_NULL_VALUES(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                .extractId("IDS_CMDID_IND_JOIN_SEMANTICS")),
        REFERENTIAL_INTEGRITY(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                .extractId("IDS_DS_REFERENTIAL_INTEGRITY")),
        CONVERT_TO_CUSTOM_SQL(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                .extractId("IDS_CONNECT_CONVERT_TO_CUSTOM_SQL"));

        private final String m_item;

        private DataContextMenuItem(String item) {
            m_item = item;
        }

        @Override
        public String toString() {
            return m_item;
        }
    }

    /**
     * Unlike DataContextMenuItem, these labels are fixed strings written in the code rather than
     * looked up by resource id.
     */
    public enum ConnectionMenuItem {
        RENAME("Rename"),
        EDIT_CONNECTION("Edit Connection..."),
        REMOVE("Remove"),
        ;

        private final String m_item;

        private ConnectionMenuItem(String item) {
            m_item = item;
        }

        @Override
        public String toString() {
            return m_item;
        }
    }

    /**
     * If the dialog never reports itself displayed, the wait throws a TimeoutException instead of
     * returning the dialog.
     */
    public NewDataSourceDialog newDataSource() {
        clickMenuItem(DataContextMenuItem.NEW_DATA_SOURCE.toString());
        NewDataSourceDialog newDataSourceDialog = new NewDataSourceDialog();
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(driver -> newDataSourceDialog.isDialogBoxDisplayed());
        return newDataSourceDialog;
    }

    public void duplicateDataSource() {
        clickMenuItem(DataContextMenuItem.DUPLICATE_DATA_SOURCE.toString());
    }

    /**
     * Passing the factory makes the opened submenu come back typed as a DataSourceContextMenu;
     * getConnectionSubMenu passes none and gets a plain ContextMenu.
     */
    public DataSourceContextMenu getDataSourceSubMenu(String dataSourceName) {
        return openSubMenu(dataSourceName, DataSourceContextMenu.DATA_SOURCE_CONTEXT_MENU_FACTORY);
    }

    /**
     * Clicks the item and returns at once; no wait for server commands follows, unlike
     * closeConnection.
     */
    public void clickReferentialIntegrityCheckBox(){
        clickMenuItem(DataContextMenuItem.REFERENTIAL_INTEGRITY.toString());
    }

    public void clickJoinNullValuesCheckBox(){
        clickMenuItem(DataContextMenuItem.JOIN_NULL_VALUES.toString());
    }

    public ContextMenu getConnectionSubMenu(String connectionName) {
        return openSubMenu(connectionName);
    }

    public DataContextMenu closeConnection(String connectionName) {
        ServerCommandWrapper.runActionAndWaitForCommand(
            () -> getConnectionSubMenu(connectionName)
                .clickMenuItem(ConnectionMenuItem.REMOVE.toString()),
            DocCommands.closeConnection);

        // Don't complete until the connection has been closed.
        ServerCommandWrapper.waitForCommandsToComplete();
        // Waiting for content as well as commands lets a caller read the pane straight after the
        // connection is gone.
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

}
