/*
 * Drives the bottom strip of NLP sheet tabs: it adds a sheet, opens the context menu on the first
 * sheet tab, counts the tabs and picks items from the multi-sheet list menu. Creating a sheet
 * waits for the viz to load before returning.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class NLPBottomSection extends Control {

    /**
     * Attribute selector template that matches any element whose test id ends with the formatted
     * id followed by "-MenuItem".
     */
    private static final String ALL_MULTISHEETS_ACTIONS = "[data-tb-test-id$='%s-MenuItem']";

    /**
     * Begins-with match, so every tab whose test id starts with "NLP-SheetTab" is collected,
     * whatever the sheet's name.
     */
    @TabFindBy(dataTbTestId="NLP-SheetTab", matchType= CssMatchType.BEGINS_WITH)
    private List<WebElement> m_nlpSheetList;

    @TabFindBy(dataTbTestId="-ListMenu", matchType = CssMatchType.ENDS_WITH)
    private ListMenuWidget m_multiSheetsActions;

    @TabFindBy(dataTbTestId="NLP-NewSheetButton")
    private WebElement m_newNLPSheet;

    /**
     * Bound to the tab whose test id is exactly "NLP-SheetTab-Sheet 1", so the right-click always
     * targets that sheet and no other.
     */
    @TabFindBy(dataTbTestId="NLP-SheetTab-Sheet 1")
    private WebElement m_nlpSheet1;

    /**
     * Maps each menu action to its context-menu test id; toString returns that id, for example
     * Delete gives "contextMenuTestId-delete".
     */
    public enum MultiSheetAction {

        Duplicate("contextMenuTestId-duplicate"),
        Delete("contextMenuTestId-delete");

        public String m_value;

        MultiSheetAction (String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    }

    public void createNewNLPSheet() {
        clickOrTap(m_newNLPSheet);
        CommonVizContainer.waitForVizToLoad();
    }

    public void rightClickSheetTab() {
        Actions builder = new Actions(getDriver());
        // A context click on the tab followed by release opens its context menu without performing
        // a normal left click.
        builder.contextClick(m_nlpSheet1).release().perform();
    }

    public int numberOfNLPSheets() {
        // Count of the tab elements collected by the begins-with match; with no sheet tabs shown
        // it returns 0.
        return m_nlpSheetList.size();
    }

    public void performMultiSheetAction (String actionToPerformWebId) {
        m_multiSheetsActions.selectItem(String.format(actionToPerformWebId, ALL_MULTISHEETS_ACTIONS));
    }

}
