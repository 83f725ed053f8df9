package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

/**
 * Work with a context menu in the viz region
 */
public class WorksheetContextMenu extends ContextMenu {

    /**
     * Menu labels come from the string resources, so they match the running locale; each is looked
     * up once when the enum loads.
     */
    public static enum WorksheetContextMenuItem {
        NEW_WORKSHEET(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
        . extractId("IDS_CMDID_EDIT_NEW_SHEET")),
        CLEAR(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
        . extractId("IDS_AUTHORING_WORKSHEET_MENU_CLEAR")),
        ACTIONS(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
                . extractId("IDS_DASHBOARD_ACTIONS")),
        TITLE(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
        . extractId("IDS_CMDID_DASHBOARD_SHOWTITLE")),
        CAPTION(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
        . extractId("IDS_CMDID_DASHBOARD_SHOWCAPTION")),
        VIEWTOOLBAR(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
        . extractId("IDS_FLOATING_TOOLBAR_SHOW")),
        SHOW_SORT_CONTROLS(ResourceExtractor . setSearchContext(ResourceType.TS, "TABSTRINGS")
        . extractId("IDS_AUTHORING_WORKSHEET_MENU_SHOW_SORT_CONTROLS")),
        DUPLICATE_AS_CROSSTAB(ResourceExtractor . setSearchContext(ResourceType . TS,
        "TABSTRINGS") . extractId("IDS_CMDID_EDIT_DUPLICATE_CROSSTAB")),
        AUTO_UPDATE(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
            . extractId("IDS_CMDID_DATA_AUTO_UPDATE")),
        RUN_UPDATE(ResourceExtractor . setSearchContext(ResourceType . TS, "TABSTRINGS")
            . extractId("IDS_CMDID_DATA_RUN_UPDATE"));

        private final String m_menuText;

        private WorksheetContextMenuItem(String menuText) {
            m_menuText = menuText;

        }

        @Override
        public String toString() {
            return m_menuText;
        }
    }

    /**
     * These submenu labels are fixed English text, unlike the resource based items above, so they
     * only match an English UI.
     */
    public static enum ViewToolbar {
        AUTOMATIC("Automatic"),
        SHOW_ON_HOVER("Show on Hover"),
        HIDE("Hide"),
        ;
        
        private String m_value;
        
        private ViewToolbar(String value) {
            m_value = value;
        }
        
        @Override
        public String toString() {
            return m_value;
        }
    }

    /**
     * Also fixed English labels, matched against the Clear submenu.
     */
    public static enum ClearSubMenu {
        SHEET("Sheet"),
        SORTS("Sorts"),
        ;
        
        private String m_name;
        
        private ClearSubMenu(String name) {
            m_name = name;
        }
        
        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Clicks on the New Worksheet menu item
     */
    public void clickNewWorksheet() {
        // Waits for the newDocWorksheet command so the new sheet exists before the caller
        // continues.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickMenuItem(WorksheetContextMenuItem.NEW_WORKSHEET.toString()),
                DocCommands.newDocWorksheet);
    }

    /**
     * Clicks on the Clear > Sheet menu item
     */
    public void clickClearSheet() {
        // Click on menu, go into Clear submenu and click on sheet
        openSubMenu(WorksheetContextMenuItem.CLEAR.toString()).clickMenuItem(ClearSubMenu.SHEET.toString());
    }
    
    /**
     * Clicks on the Clear > Sorts menu item
     */
    public void clickClearSorts() {
        // Click Clear, go to Sub menu, click Sorts
        openSubMenu(WorksheetContextMenuItem.CLEAR.toString()).clickMenuItem(ClearSubMenu.SORTS.toString());
        // Clearing sorts redraws the viz, so wait for it to load; clearing the sheet does not
        // wait.
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Clicks on the Title menu item
     */
    public void clickTitle() {
        clickMenuItem(WorksheetContextMenuItem.TITLE.toString());
    }

    /**
     * Clicks on the Caption menu item
     */
    public void clickCaption() {
        clickMenuItem(WorksheetContextMenuItem.CAPTION.toString());
    }

    /**
     * Opens the Auto Update menu
     */
    public AutoUpdateContextMenu expandAutoUpdateMenu() {
        // Fails fast with a clear message when the item is missing or disabled, instead of a
        // lookup timeout inside openSubMenu.
        if (isMenuItemPresent(WorksheetContextMenuItem.AUTO_UPDATE.toString())
                && !isMenuItemDisabled(WorksheetContextMenuItem.AUTO_UPDATE.toString())) {
            AutoUpdateContextMenu menu = new AutoUpdateContextMenu(openSubMenu(WorksheetContextMenuItem.AUTO_UPDATE.toString()));

            // Opening can still fail silently, so visibility is checked before the menu is handed
            // back.
            if (menu.isVisible()) {
                return menu;
            } else {
                throw new WidgetException("Unable to open context menu: " + WorksheetContextMenuItem.AUTO_UPDATE);
            }

        } else {
            throw new WidgetException("Unable to locate Worksheet Context Menu item: " +  WorksheetContextMenuItem.AUTO_UPDATE);
        }
    }
    
    private WorksheetContextMenu clickViewToolbar() {
        clickMenuItem(WorksheetContextMenuItem.VIEWTOOLBAR.toString());
        return this;
    }

    /**
     * Clicks Show Sort Controls menu item
     */
    public void clickShowSortControls() {
        clickMenuItem(WorksheetContextMenuItem.SHOW_SORT_CONTROLS.toString());
    }
    
    /**
     * Opens the View Toolbar menu and clicks the submenu indicated by the parameter
     * 
     * @param item The option to click
     */
    public void clickViewToolbarSubMenu(ViewToolbar item) {
        // Clicks the View Toolbar item first and then opens its submenu, so the submenu is open
        // before the option is clicked.
        clickViewToolbar().openSubMenu(WorksheetContextMenuItem.VIEWTOOLBAR.toString()).clickMenuItem(item.toString());
    }
    
    /**
     * Returns true if the Clear > Sheet menu item is disabled/greyed out
     * 
     * @return true if Clear > Sheet menu item is disabled
     */
    public boolean isClearSheetDisabled() {
        // Reading state opens the submenu, so the menu is dismissed afterwards to leave the page
        // as it was.
        boolean isDisabled =  openSubMenu(WorksheetContextMenuItem.CLEAR.toString()).isMenuItemDisabled(ClearSubMenu.SHEET.toString());
        PageObjectUtilities.dismissContextMenuOrFlyout();
        return isDisabled;
    }
    
    /**
     * Returns whether the Title menu item is present
     * 
     * @return true if the Title menu item is present
     */
    public boolean isTitleMenuItemPresent() {
        return isMenuItemPresent(WorksheetContextMenuItem.TITLE.toString());
    }
    
    /**
     * Returns whether the Caption menu item is present
     * 
     * @return true if the Caption menu item is present
     */
    public boolean isCaptionMenuItemPresent() {
        return isMenuItemPresent(WorksheetContextMenuItem.CAPTION.toString());
    }
    
    /**
     * Returns whether the Clear menu item is present
     * 
     * @return true if the Clear menu item is present
     */
    public boolean isClearMenuItemPresent() {
        return isMenuItemPresent(WorksheetContextMenuItem.CLEAR.toString());
    }
    
    /**
     * Returns whether the View Toolbar menu item is present
     * 
     * @return true if the View Toolbar menu item is present
     */
    public boolean isViewToolbarMenuItemPresent() {
        return isMenuItemPresent(WorksheetContextMenuItem.VIEWTOOLBAR.toString());
    }

    /**
     * A convenience method that returns true if the Title menu item is checked
     * @return true if the Title menu item is checked
     */
    public boolean isTitleMenuItemChecked() {
        return isWorksheetMenuItemChecked(WorksheetContextMenuItem.TITLE.toString());
    }

    /**
     * A convenience method that returns true if the Caption menu item is checked
     * @return true if the Caption menu item is checked.
     */
    public boolean isCaptionMenuItemChecked() {
        return isWorksheetMenuItemChecked(WorksheetContextMenuItem.CAPTION.toString());
    }
    
    /**
     * Checks if the Show Sort Controls menu item is present
     * 
     * @return true if the Show Sort Controls menu item is present
     */
    public boolean isShowSortControlsPresent() {
        return isMenuItemPresent(WorksheetContextMenuItem.SHOW_SORT_CONTROLS.toString());
    }
    
    /**
     * A convenience method that returns true if the Show Sort Controls menu item is checked
     * @return true if the Show Sort Controls menu item is checked.
     */
    public boolean isShowSortControlsChecked() {
        return isWorksheetMenuItemChecked(WorksheetContextMenuItem.SHOW_SORT_CONTROLS.toString());
    }

    /**
     * Determines if the menu item is checked
     * @param menuLabel - the menu label we're looking for
     * @return true if it is checked, false if it is not checked
     */
    private boolean isWorksheetMenuItemChecked(String menuLabel) {
        // Dismisses the menu after reading, so callers must reopen it before clicking any item.
        boolean isChecked = isMenuItemChecked(menuLabel);
        PageObjectUtilities.dismissContextMenuOrFlyout();
        return isChecked;
    }

    /**
     * Click the actions... menu item
     */
    public ActionsDialog clickActions() {
        clickMenuItem(WorksheetContextMenuItem.ACTIONS.toString());
        // Waits for the dialog so the returned object is ready for use.
        return(ActionsDialog) new ActionsDialog().waitForDialogToAppear();
    }

}
