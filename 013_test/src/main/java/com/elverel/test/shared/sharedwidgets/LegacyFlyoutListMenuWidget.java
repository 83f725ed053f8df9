/*
 * Locates an overlay by a test id ending in "Overlay-Root" and exposes two children found inside
 * it: a list menu matched by a "-ListMenu" suffix and a search input identified by
 * "flyout-search-TextInput".
 */
package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

public class LegacyFlyoutListMenuWidget extends Control {
    /**
     * This is a suffix match, so overlay ids with any prefix before "Overlay-Root" also match.
     */
    private static final By LOCATOR = TabBy.dataTbTestId("Overlay-Root", CssMatchType.ENDS_WITH);

    @TabFindBy(dataTbTestId = "-ListMenu", matchType = CssMatchType.ENDS_WITH)
    private ListMenuWidget m_dropdownListMenu;

    @TabFindBy(dataTbTestId = "flyout-search-TextInput")
    private TextFieldInputWidget m_searchFlyoutInput;

    public LegacyFlyoutListMenuWidget() {
        super(LOCATOR);
    }

    public ListMenuWidget getListMenu() {
        return m_dropdownListMenu;
    }

    public TextFieldInputWidget getSearchTextInput() {
        return m_searchFlyoutInput;
    }
}
