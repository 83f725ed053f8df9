/*
 * Models the menu button that creates new content, whose list menu is located by its own test id
 * rather than under the button element. isExpanded treats the menu as open when
 * waitForElementClickable, given a timeout of 1, returns that container and it is displayed.
 * newVirtualConnection opens the menu, wraps the container in a ListMenuWidget and selects the
 * virtual connection item by its test id.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;

public class NewContentButton extends MenuButtonWidget<ListMenuWidget> {
    private static final By LIST_MENU_CONTAINER_LOCATE_BY =
            TabBy.dataTbTestId("create-content-buttons-panel-ListMenu");

    /**
     * Maps each entry of the create menu to the data test id of its menu item.
     */
    private enum NewContentMenuEnum {
        // @formatter:off
        Project("create-content-buttons-panel-project-MenuItem"),
        Workbook("create-content-buttons-panel-workbook-MenuItem"),
        Flow("create-content-buttons-panel-flow-MenuItem"),
        PublishedDataSource("create-content-buttons-panel-datasource-MenuItem"),
        VirtualConnection("create-content-buttons-panel-publishedConnection-MenuItem"),
        UploadWorkbook("create-content-buttons-panel-workbookUpload-MenuItem");
        // @formatter:on

        final String m_itemId;

        private NewContentMenuEnum(String itemId) {
            m_itemId = itemId;
        }
    }

    public NewContentButton(WebElement element) {
        super(element);
    }

    public boolean isExpanded() {
        try {
            WebElement listMenu = getListMenuContainer();
            return listMenu.isDisplayed();
        } catch (TimeoutException e) {
            return false;
        }
    }

    private WebElement getListMenuContainer() {
        return PageObjectUtilities.waitForElementClickable(LIST_MENU_CONTAINER_LOCATE_BY, 1);
    }

    public void newVirtualConnection() {
        open();
        ListMenuWidget listMenu = new ListMenuWidget(getListMenuContainer());
        listMenu.selectItemByTestId(NewContentMenuEnum.VirtualConnection.m_itemId);
    }
}
