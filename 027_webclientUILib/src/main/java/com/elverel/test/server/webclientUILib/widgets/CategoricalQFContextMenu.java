/*
 * Context menu for a categorical quick filter. Edit Filter clicks the item whose label is looked
 * up by resource id, then waits for the filter dialog to appear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.widgets.filterDialog.CategoricalFilterDialog;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

public class CategoricalQFContextMenu extends ContextMenu {
    
    private static ResourceExtractor s_resourceExtractor = ResourceExtractor
        .setSearchContext(ResourceType.TS, "TABSTRINGS");
    
    public CategoricalFilterDialog editFilter() {
        clickMenuItem(s_resourceExtractor.extractId("IDS_CTX_EDIT_FILTER"));
        // The result of waitForDialogToAppear is cast back to the filter dialog type.
        return (CategoricalFilterDialog) new CategoricalFilterDialog().waitForDialogToAppear();
    }
}
