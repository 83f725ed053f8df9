/*
 * Wraps the categorical-filter refinement dialog, which has two tabs. Selecting a tab clicks it by
 * its visible label and returns the page object for that tab's panel, found by a fixed element id,
 * so callers chain further actions on the returned panel.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TabsWidget;

import org.openqa.selenium.support.FindBy;

public class NLPCatFilterRefinementWidget extends NLPRefinementWidgetBaseDialogBox {
    /**
     * These strings must equal the tab labels exactly, since selectTab matches on visible text.
     */
    public static final String SPECIFIC_VALUES_TAB_NAME = "Specific Values";
    public static final String WILDCARD_TAB_NAME = "Wildcard";

    @TabFindBy(dataTbTestId = "-tablist", matchType = CssMatchType.ENDS_WITH)
    private TabsWidget m_sharedWidgetTab;

    @FindBy(id="NLP-CategoricalFilter-tabpanel1")
    private NLPCatFilterRefinementWidgetSpecificValues m_specificValuesTabContent;

    @FindBy(id="NLP-CategoricalFilter-tabpanel2")
    private NLPCatFilterRefinementWidgetWildcard m_wildcardTabContent;

    public NLPCatFilterRefinementWidgetSpecificValues selectSpecificValuesTab() {
        m_sharedWidgetTab.selectTab(SPECIFIC_VALUES_TAB_NAME);

        // Returns the panel with id "NLP-CategoricalFilter-tabpanel1"; the tab click is what makes
        // its content current.
        return m_specificValuesTabContent;
    }

    public NLPCatFilterRefinementWidgetWildcard selectWildcardTab() {
        m_sharedWidgetTab.selectTab(WILDCARD_TAB_NAME);

        return m_wildcardTabContent;
    }
}
