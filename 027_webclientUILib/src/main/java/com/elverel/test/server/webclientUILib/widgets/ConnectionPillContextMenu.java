/*
 * Page object for the menu that a right-click opens on a connection pill, found through the
 * ListMenuWidget id "connectionPillMenu". Each item is addressed by that id plus a suffix, so
 * RENAME becomes "connectionPillMenu-rename". The constructor waits for the menu to be displayed.
 * The edit actions return a dialog object, while the rename, remove and initial-SQL actions only
 * click their item.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ConnectionPillContextMenu extends ListMenuWidget {
    @FindBy (className = "tabAuthTextEditingLabel")
    private WebElement m_tabAuthTextEditingLabel;
    private static final String DATA_SOURCE_EDIT_MENU = "connectionPillMenu";

    public ConnectionPillContextMenu() {
        super(DATA_SOURCE_EDIT_MENU);
        // Blocks until the menu root is displayed, so callers can act on the menu as soon as it is
        // constructed.
        waitForWebElementToBeDisplayed(getWrappedElement());
    }

    private enum ConnectionPillContextMenuItem {
        EDIT_CONNECTION(String.format("%s-editConnection", DATA_SOURCE_EDIT_MENU)),
        RENAME(String.format("%s-rename", DATA_SOURCE_EDIT_MENU)),
        REMOVE(String.format("%s-closeConnection", DATA_SOURCE_EDIT_MENU)),
        INITIAL_SQL(String.format("%s-initialSql", DATA_SOURCE_EDIT_MENU));

        private final String m_item;
        ConnectionPillContextMenuItem(String item) {
            m_item = item;
        }
        /**
         * toString returns the item id that ListMenuWidget uses for lookup, which is why each call
         * site passes toString().
         */
        public String toString() {
            return m_item;
        }
    }

    public FileUploadConnectionDialog editConnection() {
        selectItem(ConnectionPillContextMenuItem.EDIT_CONNECTION.toString());

        FileUploadConnectionDialog fileUploadConnectionDialog = new FileUploadConnectionDialog();
        // Waits for the file-upload dialog to appear before returning it.
        fileUploadConnectionDialog.waitForVisibility();

        return fileUploadConnectionDialog;
    }

    public NewDataSourceConnectorLoginDialog editDatabaseConnection() {
        // Selects the same item as editConnection but returns a database login dialog, and does
        // not wait for it to appear.
        selectItem(ConnectionPillContextMenuItem.EDIT_CONNECTION.toString());
        return new NewDataSourceConnectorLoginDialog();
    }

    public void selectRename() {
        clickItem(ConnectionPillContextMenuItem.RENAME.toString());
    }

    public void selectRemove() {
        clickItem(ConnectionPillContextMenuItem.REMOVE.toString());
    }

    public void selectInitialSql() {
        clickItem(ConnectionPillContextMenuItem.INITIAL_SQL.toString());
    }

    /**
     * Reports whether the Remove item is enabled, not whether it is present.
     */
    public boolean isRemoveEnabled() {
        return isItemEnabled(ConnectionPillContextMenuItem.REMOVE.toString());
    }

    public boolean isInitialSqlDisplayed() {
        return isItemDisplayed(ConnectionPillContextMenuItem.INITIAL_SQL.toString());
    }
}
