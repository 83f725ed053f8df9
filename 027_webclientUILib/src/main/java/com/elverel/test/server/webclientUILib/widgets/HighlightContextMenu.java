/*
 * Wraps the highlighter's context menu and maps each known entry to its menu position and visible
 * label. The toggle methods check which label of an enable/disable pair is shown, then click that
 * entry by position through the inherited ContextMenu calls. areMenuItemsDisabled checks label
 * strings one by one against the inherited disabled-state query.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.List;

/**
 * Context menu for Highlights
 *
 */
public class HighlightContextMenu extends ContextMenu {
    /**
     * The workbook pair shares position 0 and the sheet pair shares position 1. Whichever label of
     * a pair is present is therefore clicked at the same index.
     */
    public static enum MenuItem {
        DISABLE_WORKBOOK_HIGHLIGHTING(0, "Disable Workbook Highlighting"),
        ENABLE_WORKBOOK_HIGHLIGHTING(0, "Enable Workbook Highlighting"),
        DISABLE_SHEET_HIGHLIGHTING(1, "Disable Sheet Highlighting"),
        ENABLE_SHEET_HIGHLIGHTING(1, "Enable Sheet Highlighting"),
        ALL_FIELDS(2, "All Fields"),
        DATES_AND_TIMES(3, "Dates and Times");

        private int m_index;
        private String m_name;
        MenuItem(final int value, final String name) {
            m_index = value;
            m_name = name;
        }

        public int getIndex() {
            return m_index;
        }

        /**
         * The visible label is returned here, which is what the toggle methods pass to
         * isMenuItemPresent.
         */
        @Override
        public String toString() {
            return m_name;
        }

    }

    /**
     * Determines if all the provided menu items are disabled
     *
     * @param menuItems a list of strings corresponding to menu items
     * @return true if all the items are disabled and false otherwise
     */
    public boolean areMenuItemsDisabled(final List<String> menuItems) {
        // An empty list counts as all disabled and returns true. A size is never negative, so this
        // only matches an empty list.
        if (menuItems.size() <= 0) {
            return true;
        }
        // Returns at the first enabled item. For example, with ["All Fields", "Dates and Times"]
        // and All Fields enabled, it returns false without checking the second entry.
        for (String item : menuItems) {
            if (!isMenuItemDisabled(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles workbook highlighting from the highlighter raw ui context menu.
     */
    public void toggleWorkbookHighlighting() {
        // -1 is only a placeholder: every branch either assigns a real index or throws, so
        // clickMenuItem never receives -1.
        int selectedItemIndex = -1;
        // Disable is checked first, so if both labels were present the disable entry's index would
        // be used.
        if (isMenuItemPresent(MenuItem.DISABLE_WORKBOOK_HIGHLIGHTING.toString())) {
            selectedItemIndex = MenuItem.DISABLE_WORKBOOK_HIGHLIGHTING.getIndex();
        } else if (isMenuItemPresent(MenuItem.ENABLE_WORKBOOK_HIGHLIGHTING.toString())) {
            selectedItemIndex = MenuItem.ENABLE_WORKBOOK_HIGHLIGHTING.getIndex();
        } else {
            // Thrown when the menu shows neither label of the workbook pair.
            throw new IllegalStateException(String.format("Neither %s nor %s menu items are present",
                    MenuItem.DISABLE_WORKBOOK_HIGHLIGHTING.toString(),
                    MenuItem.ENABLE_WORKBOOK_HIGHLIGHTING.toString()));
        }

        clickMenuItem(selectedItemIndex);
    }

    /**
     * Toggles worksheet highlighting from the highlighter raw ui context menu.
     */
    public void toggleSheetHighlighting() {
        // Same lookup as the workbook toggle, but for the sheet pair at position 1.
        int selectedItemIndex = -1;
        if (isMenuItemPresent(MenuItem.DISABLE_SHEET_HIGHLIGHTING.toString())) {
            selectedItemIndex = MenuItem.DISABLE_SHEET_HIGHLIGHTING.getIndex();
        } else if (isMenuItemPresent(MenuItem.ENABLE_SHEET_HIGHLIGHTING.toString())) {
            selectedItemIndex = MenuItem.ENABLE_SHEET_HIGHLIGHTING.getIndex();
        } else {
            throw new IllegalStateException(String.format("Neither %s nor %s menu items are present",
                    MenuItem.DISABLE_SHEET_HIGHLIGHTING.toString(),
                    MenuItem.ENABLE_SHEET_HIGHLIGHTING.toString()));
        }

        clickMenuItem(selectedItemIndex);
    }
}
