package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;

/**
 * Field Context Menu on the Left Hand Side ribbon.
 */
public class FieldContextMenu extends ContextMenu {
    /**
     * Possible field menu actions.
     */
    public enum FieldContextMenuItem {
         /**
          * Each constant's toString returns the localized label shown in the menu, and every click
          * and presence check in this class matches on that text, so the label constants must
          * follow the UI language under test.
          */
         ADD_TO_SHEET {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.ADD_TO_SHEET; }
        }, ALIASES {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.ALIASES; }
        }, EDIT {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.EDIT; }
        }, EDIT_COPY {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.EDIT_COPY; }
        }, DIMENSION_TO_MEASURE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_MEASURE; }
        }, MEASURE_TO_DIMENSION {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_DIMENSION; }
        }, DISCRETE_TO_CONTINUOUS {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_CONTINUOUS; }
        }, CONTINUOUS_TO_DISCRETE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_DISCRETE; }
        }, HIDE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.HIDE; }
        }, UNHIDE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.UNHIDE; }
        }, CREATE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.CREATE; }
        }, DELETE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.DELETE; }
        }, DUPLICATE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.DUPLICATE; }
        }, RENAME {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.RENAME; }
        }, GEOGRAPHIC_ROLE {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.GEOGRAPHIC_ROLE; }
        }, DEFAULT_AGGREGATION {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.DEFAULT_AGGREGATION; }
        }, EDIT_GROUP {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.EDIT_GROUP; }
        }, HIERARCHY {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.HIERARCHY; }
        }, DEFAULT_PROPERTIES {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.DEFAULT_PROPERTIES; }
        }, SHOW_PARAMETER_CONTROL {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.SHOW_PARAMETER_CONTROL; }
        }, FOLDERS {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.FOLDERS; }
        }, CREATE_FOLDER {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.CREATE_FOLDER; }
        }, ADD_TO_FOLDER {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.ADD_TO_FOLDER; }
        }, REMOVE_FROM_FOLDER {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.REMOVE_FROM_FOLDER; }
        }, REMOVE_FOLDER {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.REMOVE_FOLDER; }
        }, SHOW_SET {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.SHOW_SET; }
        }, SHOW_FILTER {
            @Override
            public String toString() { return StringConstants.DataTabHeaderMenuOptions.SHOW_FILTER; }
        }
    }


    /**
     * Holds the most recent calculation dialog opened from this menu; each create or edit call
     * replaces it with a new instance.
     */
    private CalculationDialog m_calcDialog;


    /**
     * Clicks the "Add to sheet" context menu item.
     */
    public void addToSheet() {
        clickMenuItem(FieldContextMenuItem.ADD_TO_SHEET.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Clicks the "Show parameter control" context menu item.
     */
    public void showParameterControl() {
        clickMenuItem(FieldContextMenuItem.SHOW_PARAMETER_CONTROL.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Clicks the "Add to folder" context sub menu item and then adds to the desired folder.
     * @param folderName folder to select
     */
    public void addToFolder(String folderName) {
        ContextMenu subMenu;
        // Add to folder appears either at the top level or inside the Folders sub menu, so the top
        // level is checked first and the Folders path is used only when it is absent.
        if(containsMenuItem(FieldContextMenuItem.ADD_TO_FOLDER)) {
            subMenu = openSubMenu(FieldContextMenuItem.ADD_TO_FOLDER.toString());
        }
        else {
            subMenu = openFoldersSubMenu().openSubMenu(FoldersFieldSubMenu.FoldersMenuItems.ADD_TO_FOLDER.toString());
        }
        // The folder is chosen by its visible name, so folderName must match the sub menu entry
        // text exactly.
        subMenu.clickMenuItem(folderName);
    }

    /**
     * Removes the current field from the folder.
     */
    public void removeFromFolder() {
        // Same fallback as addToFolder: the top level entry is used when present, otherwise the
        // one in the Folders sub menu.
        if(containsMenuItem(FieldContextMenuItem.REMOVE_FROM_FOLDER)) {
            clickMenuItem(FieldContextMenuItem.REMOVE_FROM_FOLDER.toString());
        }
        else {
            openFoldersSubMenu()
            .clickMenuItem(FoldersFieldSubMenu.FoldersMenuItems.REMOVE_FROM_FOLDER.toString());
        }
    }

    /**
     * Removes the current folder.
     */
    public void removeFolder() {
        // No fallback here, so this works only when Remove Folder is a top level entry, as it is
        // on a folder's own menu.
        clickMenuItem(FieldContextMenuItem.REMOVE_FOLDER.toString());
    }

    /**
     * Clicks the "Edit" context menu item for the parameter field.
     * @return a page object representing the Parameter dialog.
     */
    public ParameterDialog editParameterField() {
        clickMenuItem(FieldContextMenuItem.EDIT.toString());
        ParameterDialog parameterDialog = new ParameterDialog();
        // The cast is needed because waitForDialogToAppear returns a wider dialog type.
        return (ParameterDialog) parameterDialog.waitForDialogToAppear();
    }

    /**
     * Clicks the "Alias" context menu item.
     * @return a page object representing the Alias dialog.
     */
    public AliasDialog editAliases() {
        clickMenuItem(FieldContextMenuItem.ALIASES.toString());
        AliasDialog aliasDialog = AliasDialog.getInstance();
        return (AliasDialog) aliasDialog.waitForDialogToAppear();
    }

    /**
     * Creates a calculated field.
     * @return a page object representing the Calculation dialog.
     */
    public CalculationDialog createCalculatedField() {
        // The calculated field entry lives in the Create sub menu, so that sub menu is opened
        // first and then its item is clicked.
        openCreateSubMenu().clickMenuItem(CreateFieldSubMenu.CreateMenuItems.CALCULATED_FIELD.toString());
        m_calcDialog = new CalculationDialog();
        return m_calcDialog.waitForDialogToAppear();
    }


    /**
     * Create a LOD calculation field.
     * @return a page object representing the Calculation dialog.
     */
    public CalculationDialog createLODCalculation() {
        openCreateSubMenu().clickMenuItem(CreateFieldSubMenu.CreateMenuItems.LOD_CALCULATION.toString());
        m_calcDialog = new CalculationDialog();
        return m_calcDialog.waitForDialogToAppear();
    }


    /**
     * Create a folder.
     * @return a page object representing the Create Folder dialog box.
     */
    public CreateFolderDialogBox createFolder() {
        // The Create Folder option is either in the top level context menu or in the Folders sub menu.
        if(containsMenuItem(FieldContextMenuItem.CREATE_FOLDER)) {
            // Clicking opens no wait, so the dialog is checked once right after; if it is not yet
            // shown an IllegalStateException is thrown without a message.
            clickMenuItem(FieldContextMenuItem.CREATE_FOLDER.toString());
        }
        else {
            openFoldersSubMenu().clickMenuItem(FoldersFieldSubMenu.FoldersMenuItems.CREATE_FOLDER.toString());
        }
        CreateFolderDialogBox createFolderDialog = new CreateFolderDialogBox();
        if(!createFolderDialog.isDialogBoxDisplayed()) {
            throw new IllegalStateException();
        }
        return createFolderDialog;
    }

    /**
     * Creates a group.
     * @return a page object representing the Groups dialog.
     */
    public GroupsDialog createGroup() {
        openCreateSubMenu().clickMenuItem(CreateFieldSubMenu.CreateMenuItems.GROUP.toString());
        // The viz is allowed to settle before the Groups dialog is looked up.
        CommonVizContainer.waitForVizToLoad();
        GroupsDialog groupDialog = new GroupsDialog();
        return (GroupsDialog) groupDialog.waitForDialogToAppear();
    }

    /**
     * Sets a default sort to the field.
     * @return sort dialog.
     */
    public SortDialog setDefaultSort() {
        openDefaultPropertiesSubMenu()
                          .clickMenuItem(DefaultPropertiesSubMenu.DefaultPropertiesMenuItems.SORT.toString());
        CommonVizContainer.waitForVizToLoad();
        SortDialog sortDialog = new SortDialog();
        return (SortDialog) sortDialog.waitForDialogToAppear();
    }

    /**
     * Removes a preset sort from the field.
     */
    public void clearDefaultSort() {
        openDefaultPropertiesSubMenu()
             .clickMenuItem(DefaultPropertiesSubMenu.DefaultPropertiesMenuItems.CLEAR_SORT.toString());
        CommonVizContainer.waitForVizToLoad();
    }


    /**
     * Edits a group.
     * @return a page object representing the Groups dialog.
     */
    public GroupsDialog editGroup() {
        // Edit Copy is tried before Edit Group. If neither is present nothing is clicked and the
        // wait below fails instead.
        if(containsMenuItem(FieldContextMenuItem.EDIT_COPY)) {
            clickMenuItem(FieldContextMenuItem.EDIT_COPY.toString());
        }
        else if(containsMenuItem(FieldContextMenuItem.EDIT_GROUP)) {
            clickMenuItem(FieldContextMenuItem.EDIT_GROUP.toString());
        }
        CommonVizContainer.waitForVizToLoad();
        GroupsDialog groupDialog = new GroupsDialog();
        return (GroupsDialog) groupDialog.waitForDialogToAppear();
    }

    /**
     * Creates a bin.
     * @return a page object representing the Dimension Binning dialog.
     */
    public BinsDialog createBin() {
        openCreateSubMenu().clickMenuItem(CreateFieldSubMenu.CreateMenuItems.BINS.toString());
        // Pending server commands finish before the Bins dialog is looked up; unlike most other
        // callers, the result of waitForDialogToAppear is not used and the new instance is
        // returned.
        ServerCommandWrapper.waitForCommandsToComplete();
        BinsDialog dialog = new BinsDialog();
        dialog.waitForDialogToAppear();
        return dialog;
    }

    /**
     * Edits a bin.
     * @return a page object representing the Dimension Binning dialog.
     */
    public BinsDialog editBin() {
        // Edit Copy is tried before plain Edit. If neither is present nothing is clicked and the
        // dialog wait decides the outcome.
        if(containsMenuItem(FieldContextMenuItem.EDIT_COPY)) {
            clickMenuItem(FieldContextMenuItem.EDIT_COPY.toString());
        }
        else if(containsMenuItem(FieldContextMenuItem.EDIT)) {
            clickMenuItem(FieldContextMenuItem.EDIT.toString());
        }
        BinsDialog dialog = new BinsDialog();
        return (BinsDialog) dialog.waitForDialogToAppear();
    }

    /**
     * Opens the Create sub-menu.
     * @return the create sub menu.
     */
    public CreateFieldSubMenu openCreateSubMenu() {
        // The factory builds the sub menu page object as the typed CreateFieldSubMenu, so callers
        // get its own item enum.
        return openSubMenu(FieldContextMenuItem.CREATE.toString(), CreateFieldSubMenu.CREATE_FIELD_CONTEXT_MENU_FACTORY);
    }

    /**
     * Opens the "Default Properties" sub-menu.
     * @return the default properties sub menu.
     */
    public DefaultPropertiesSubMenu openDefaultPropertiesSubMenu() {
        return openSubMenu(FieldContextMenuItem.DEFAULT_PROPERTIES.toString(),
                           DefaultPropertiesSubMenu.DEFAULT_PROPERTIES_CONTEXT_MENU_FACTORY);
    }

    /**
     * Opens the "Folders" sub-menu.
     * @return the folders sub menu.
     */
    public FoldersFieldSubMenu openFoldersSubMenu() {
        return openSubMenu(FieldContextMenuItem.FOLDERS.toString(),
                           FoldersFieldSubMenu.FOLDERS_FIELD_CONTEXT_MENU_FACTORY);
    }

    /**
     * Edits a calculated field.
     * @return a page object representing the Calculation dialog.
     */
    public CalculationDialog editCalculatedField() {
        clickMenuItem(FieldContextMenuItem.EDIT.toString());
        m_calcDialog = new CalculationDialog();
        return m_calcDialog.waitForDialogToAppear();
    }

    /**
     * Deletes a calculated field.
     * @return true if the delete menu option was available.
     */
    public boolean delete() {
        // Returns false without clicking when Delete is not offered, so callers can check whether
        // the field can be deleted.
        if(containsMenuItem(FieldContextMenuItem.DELETE)) {
            clickMenuItem(FieldContextMenuItem.DELETE.toString());
            ServerCommandWrapper.waitForAllContentReady();
            return true;
        }
        return false;
    }

    /**
     * Hides a field.
     * @return true if the hide menu option was available (field enabled to be hidden)
     */
    public boolean hide() {
        // The item must be present and also enabled; a disabled Hide entry gives false instead of
        // a click that does nothing.
        if(containsMenuItem(FieldContextMenuItem.HIDE) && !isMenuItemDisabled(FieldContextMenuItem.HIDE.toString())) {
            clickMenuItem(FieldContextMenuItem.HIDE.toString());
            ServerCommandWrapper.waitForAllContentReady();
            return true;
        }
        return false;
    }

    /**
     * Unhides a field.
     * @return true if the unhide menu option is available (field enabled to be unhidden).
     */
    public boolean unhide() {
        if(containsMenuItem(FieldContextMenuItem.UNHIDE) && !isMenuItemDisabled(FieldContextMenuItem.UNHIDE.toString())) {
            clickMenuItem(FieldContextMenuItem.UNHIDE.toString());
            ServerCommandWrapper.waitForAllContentReady();
            return true;
        }
        return false;
    }

    /**
     * Renames a field.
     * @return true if the rename menu option was available (field enabled to be renamed).
     */
    public boolean rename() {
        // Rename does not wait for content, because the click starts inline editing rather than a
        // server command.
        if(containsMenuItem(FieldContextMenuItem.RENAME)) {
            clickMenuItem(FieldContextMenuItem.RENAME.toString());
            return true;
        }
        return false;
    }

    /**
     * Duplicates a field.
     * @return true if the duplicate menu option was available (field enabled to be duplicated).
     */
    public boolean duplicate() {
        if(containsMenuItem(FieldContextMenuItem.DUPLICATE)) {
            clickMenuItem(FieldContextMenuItem.DUPLICATE.toString());
            ServerCommandWrapper.waitForAllContentReady();
            return true;
        }
        return false;
    }


    /**
     * Converts a measure to a dimension.
     */
    public void convertMeasureToDimension() {
        // The conversion methods have no presence check, so they fail in clickMenuItem when the
        // field type does not offer that entry.
        clickMenuItem(FieldContextMenuItem.MEASURE_TO_DIMENSION.toString());
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Converts a dimension to a measure.
     */
    public void convertDimensionToMeasure() {
        clickMenuItem(FieldContextMenuItem.DIMENSION_TO_MEASURE.toString());
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Converts a discrete field to a continuous field.
     */
    public void convertDiscreteToContinuous() {
        clickMenuItem(FieldContextMenuItem.DISCRETE_TO_CONTINUOUS.toString());
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Converts A continuous field to a discrete field.
     */
    public void convertContinuousToDiscrete() {
        clickMenuItem(FieldContextMenuItem.CONTINUOUS_TO_DISCRETE.toString());
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Does the top level field context menu contain the specified menu item
     * @param menuItem the menu item to look for.
     * @return true if menuItem is present.
     */
    public boolean containsMenuItem(FieldContextMenuItem menuItem) {
        // Presence is matched on the localized label, so it is only as exact as StringConstants.
        return isMenuItemPresent(menuItem.toString());
    }

    /**
     * Show or hide a set using interactive solo, set the checkbox to active or inactive
     */
    public void showSet() {
        // The same item toggles the set on and off, so each call flips its current state.
        clickMenuItem(FieldContextMenuItem.SHOW_SET.toString());
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Show or hide a filter card, set the checkbox to active or inactive
     */
    public void clickShowFilter() {
        // This toggles too: calling it twice brings the filter card back to where it started.
        clickMenuItem(FieldContextMenuItem.SHOW_FILTER.toString());
        ServerCommandWrapper.waitForAllContentReady();
    }
}
