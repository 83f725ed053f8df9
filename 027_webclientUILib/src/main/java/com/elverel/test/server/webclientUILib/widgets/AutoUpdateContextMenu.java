/*
 * Wraps a context menu whose items are the auto update options, naming each item by its visible
 * label through MenuItem. clickMenuItem, checkMenuItem and uncheckMenuItem all first require the
 * item to be present and not disabled. The check and uncheck variants also require the opposite
 * checked state, and each throws WidgetException when a condition fails rather than toggling
 * blindly.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

/**
 * Automatic update context menu
 */
public class AutoUpdateContextMenu extends ContextMenu {
  /**
   * Auto update items available in the menu
   */
  public enum MenuItem {
    AUTO_UPDATE_WORKSHEET("Auto Update Worksheet"),
    AUTO_UPDATE_FILTERS("Auto Update Filters"),
    AUTO_UPDATE_DASHBOARD("Auto Update Dashboard");

    private String m_name;
    MenuItem(String name) {
      m_name = name;
    }

    @Override
    public String toString() {
      return m_name;
    }
  }

  AutoUpdateContextMenu() {}

  /**
   * Reuses the root element of an existing ContextMenu, so this menu operates on the same element.
   */
  AutoUpdateContextMenu(ContextMenu menu) {
    super(menu.m_menuRoot);
  }

  public void clickMenuItem(MenuItem item) {
    if (!isMenuItemInteractionAvailable(item)) {
      throw new WidgetException(String.format("Menu Item '%s' is either disabled or not present in the menu",item.toString()));
    }
    clickMenuItem(item.toString());
  }

  public void checkMenuItem(MenuItem item){
    if (!isMenuItemInteractionAvailable(item)) {
      throw new WidgetException(String.format("Menu Item '%s' is not available or present in the menu",item.toString()));
    }

    if(isMenuItemChecked(item.toString())) {
      throw new WidgetException(String.format("Menu item '%s' is checked and therefore enabled already",item.toString()));
    }
    clickMenuItem(item);
    // Only checking waits for the loading glass pane to disappear; uncheckMenuItem returns right
    // after its click.
    CommonVizContainer.waitForLoadingGlassPaneToDisappear();
  }

  public void uncheckMenuItem(MenuItem item){
    if (!isMenuItemInteractionAvailable(item)) {
      throw new WidgetException(String.format("Menu Item '%s' is not available or present in the menu",item.toString()));
    }

    if(!isMenuItemChecked(item.toString())) {
      throw new WidgetException(String.format("Menu item '%s' is not checked therefore cannot uncheck it",item.toString()));
    }
    clickMenuItem(item);
  }

  private boolean isMenuItemInteractionAvailable(MenuItem item) {
    return (isMenuItemPresent(item.toString()) && !isMenuItemDisabled(item.toString()));
  }

  public boolean isMenuItemChecked(MenuItem item) {
    return isMenuItemChecked(item.toString());
  }
}
