package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.widgets.filterDialog.QuantitativeFilterDialog;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

/**
 * A context menu that is opened on a measure quantitative quick filter. This context menu can be used to modify 
 * settings of the quick filter.
 */
public class QuantitativeQFContextMenu extends ContextMenu {
    /**
     * Shared by all instances. Menu ids are looked up in the TABSTRINGS resources.
     */
    private static ResourceExtractor s_resourceExtractor = ResourceExtractor
            .setSearchContext(ResourceType.TS, "TABSTRINGS");

    /**
     * These labels are literal English text, unlike editFilter, so the check only matches an
     * English UI.
     */
    private static final String VALUES_IN_RANGE = "Values in Range";
    private static final String VALUES_IN_RANGE_AND_NULL_VALUES = "Values in Range and Null Values";
    private static final String NULL_VALUES_ONLY = "Null Values Only";
    private static final String NON_NULL_VALUES_ONLY = "Non-Null Values Only";
    private static final String ALL_VALUES = "All Values";

    /**
     * Returns if the quick filter contains the above menu items
     * 
     * @return true if all the menu items ("Values in Range", "Values in Range and Null Values", "Null Values Only",
     *         "Non-Null Values Only", "All Values") are present, else returns false
     */
    public boolean containsShowNullControlsMenuItems() {
        // All five items must be present. The check stops at the first one that is missing.
        return isMenuItemPresent(VALUES_IN_RANGE) && isMenuItemPresent(VALUES_IN_RANGE_AND_NULL_VALUES)
                && isMenuItemPresent(NULL_VALUES_ONLY) && isMenuItemPresent(NON_NULL_VALUES_ONLY)
                && isMenuItemPresent(ALL_VALUES);
    }
    /**
     * Click on edit filter
     */
    public QuantitativeFilterDialog editFilter() {
        // The dialog is fetched after the click, so it is the one opened for editing this filter.
        clickMenuItem(s_resourceExtractor.extractId("IDS_CTX_EDIT_FILTER"));
        return QuantitativeFilterDialog.getFilterDialogForFilterEdit();
    }
}
