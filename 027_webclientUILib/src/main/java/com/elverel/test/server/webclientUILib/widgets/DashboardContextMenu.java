package com.elverel.test.server.webclientUILib.widgets;

/**
 * Page object for the dashboard context menu. Every item is located by its visible menu text, so
 * any change to a label in the UI must be matched in the enum below.
 */
public class DashboardContextMenu extends ContextMenu {
  public enum DashboardContextMenuItem {
    // Two elements may have same index. Don't use index for computation.
    NEW_DASHBOARD(0, "New Dashboard"),
    NEW_FLEXIBLE_DASHBOARD(1, "New Flexible Dashboard"),
    CLEAR_DASHBOARD(1, "Clear Dashboard"),
    SHOW_GRID(2, "Show Grid"),
    GRID_OPTIONS(3, "Grid Options..."),
    TITLE(4, "Show Title"),
    AUTO_UPDATE(5, "Auto Update"),
    RUN_UPDATE(6, "Run Update"),
    UPGRADE_TO_FLEXIBLE_DASHBOARD(7, "Upgrade to Flexible Dashboard"),
    ACTIONS(5, "Actions..."),
    ADD_PHONE_LAYOUTS_TO_EXISTING_DASHBOARDS(5, "Add Phone Layouts to Existing Dashboards"),
    ADD_PHONE_LAYOUTS_TO_NEW_DASHBOARDS(6, "Add Phone Layouts to New Dashboards");

    /**
     * Kept for callers only. Nothing in this class looks up or clicks an item by its index.
     */
    private final int m_index;
    private final String m_menuText;

    DashboardContextMenuItem(int index, String menuText) {
      m_index = index;
      m_menuText = menuText;
    }

    public int getIndex() {
      return m_index;
    }

    /**
     * Returns the visible label, which is the key passed to clickMenuItem and the other lookups.
     * Changing it changes which menu entry is found.
     */
    @Override
    public String toString() {
      return m_menuText;
    }
  }

  public DashboardContextMenu clickNewDashboard() {
    clickMenuItem(DashboardContextMenuItem.NEW_DASHBOARD.toString());
    return this;
  }

  public DashboardContextMenu clickNewFlexibleDashboard() {
    clickMenuItem(DashboardContextMenuItem.NEW_FLEXIBLE_DASHBOARD.toString());
    return this;
  }

  public DashboardContextMenu clickClearDashboard() {
    clickMenuItem(DashboardContextMenuItem.CLEAR_DASHBOARD.toString());
    return this;
  }

  public DashboardContextMenu clickShowGrid() {
    clickMenuItem(DashboardContextMenuItem.SHOW_GRID.toString());
    return this;
  }

  /**
   * Returns a new GridSizeDialog without waiting for it to appear, unlike clickActions.
   */
  public GridSizeDialog clickGridOptions() {
    clickMenuItem(DashboardContextMenuItem.GRID_OPTIONS.toString());
    return new GridSizeDialog();
  }

  public DashboardContextMenu clickTitle() {
    clickMenuItem(DashboardContextMenuItem.TITLE.toString());
    return this;
  }

  public DashboardContextMenu clickUpgradeToFlexibleDashboard() {
    clickMenuItem(DashboardContextMenuItem.UPGRADE_TO_FLEXIBLE_DASHBOARD.toString());
    return this;
  }

  public ActionsDialog clickActions() {
    clickMenuItem(DashboardContextMenuItem.ACTIONS.toString());
    // Waits for the dialog before returning, so callers get a dialog that is already on screen.
    return (ActionsDialog) new ActionsDialog().waitForDialogToAppear();
  }

  /**
   * Unlike the disabled and checked queries, the presence queries leave the menu open so further
   * calls can use it.
   */
  public boolean isClearDashboardMenuItemPresent() {
    return isMenuItemPresent(DashboardContextMenuItem.CLEAR_DASHBOARD.toString());
  }

  /**
   * Returns true if the menu item for Clear Dashboard is disabled.
   * Makes sure the context menu is dismissed.
   *
   * @return true if Clear Dashboard is disabled, and false otherwise
   */
  public boolean isClearDashboardMenuItemDisabled() {
    // The state is read before dismissing, because the item cannot be queried once the menu is
    // closed.
    boolean isDisabled =
        isMenuItemDisabled(DashboardContextMenuItem.CLEAR_DASHBOARD.toString());
    dismissMenu();
    return isDisabled;
  }

  /**
   * Returns true if "Grid Options" is disabled. We return false if we can click the option.
   * Makes sure the context menu is dismissed.
   *
   * @return true if "Grid Options" is disabled, and false otherwise
   */
  public boolean isGridOptionsDisabled() {
    boolean isDisabled =
        isMenuItemDisabled(DashboardContextMenuItem.GRID_OPTIONS.toString());
    dismissMenu();
    return isDisabled;
  }

  public boolean isShowGridMenuItemPresent() {
    return isMenuItemPresent(DashboardContextMenuItem.SHOW_GRID.toString());
  }

  /**
   * Returns true if the "Show Grid" menu option is checked, and false otherwise.
   *
   * @return true if "Show Grid" is checked, and false otherwise
   */
  public boolean isShowGridMenuItemIsChecked() {
    // The menu is dismissed after this check, so the menu must be reopened before any other item
    // is clicked.
    boolean isChecked =
        isMenuItemChecked(DashboardContextMenuItem.SHOW_GRID.toString());
    dismissMenu();
    return isChecked;
  }

  public boolean isTitleMenuItemPresent() {
    return isMenuItemPresent(DashboardContextMenuItem.TITLE.toString());
  }

  /**
   * Returns true if the "Title" menu option is checked, and false otherwise.
   *
   * @return true if the "Title" item is checked, and false otherwise
   */
  public boolean verifyTitleMenuItemIsChecked() {
    boolean isChecked =
        isMenuItemChecked(DashboardContextMenuItem.TITLE.toString());
    dismissMenu();
    return isChecked;
  }

  public boolean isAddPhoneLayoutsToExistingDashboardsPresent() {
    return isMenuItemPresent(DashboardContextMenuItem.ADD_PHONE_LAYOUTS_TO_EXISTING_DASHBOARDS.toString());
  }

  /**
   * Does not dismiss the menu, so a click on the same item can follow directly.
   */
  public boolean isAddPhoneLayoutsToExistingDashboardsEnabled() {
    return !isMenuItemDisabled(DashboardContextMenuItem.ADD_PHONE_LAYOUTS_TO_EXISTING_DASHBOARDS.toString());
  }

  public DashboardContextMenu clickAddPhoneLayoutsToExistingDashboards() {
    clickMenuItem(DashboardContextMenuItem.ADD_PHONE_LAYOUTS_TO_EXISTING_DASHBOARDS.toString());
    return this;
  }

  /**
   * Unlike the Show Grid and Title checks, this one leaves the menu open.
   */
  public boolean isAddPhoneLayoutsToNewDashboardsChecked() {
    return isMenuItemChecked(DashboardContextMenuItem.ADD_PHONE_LAYOUTS_TO_NEW_DASHBOARDS.toString());
  }

  public DashboardContextMenu clickAddPhoneLayoutsToNewDashboards() {
    clickMenuItem(DashboardContextMenuItem.ADD_PHONE_LAYOUTS_TO_NEW_DASHBOARDS.toString());
    return this;
  }
}
