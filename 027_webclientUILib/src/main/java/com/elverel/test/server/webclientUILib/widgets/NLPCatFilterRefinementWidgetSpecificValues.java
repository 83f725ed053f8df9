/*
 * Page object for the "Specific Values" panel of a categorical filter. Each value is a checkbox
 * found by a test id ending in "-Label", chosen by exact label text. The All and None buttons
 * change the whole selection and then wait for the viz to reload. The search field and Exclude
 * checkbox act at once without any wait.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.NoSuchElementException;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class NLPCatFilterRefinementWidgetSpecificValues extends Control {

    public static final By S_LOCATOR = TabBy.dataTbTestId("NLP-CategoricalFilter-tabpanel-container");

    @TabFindBy(dataTbTestId = "NLP-CategoricalFilter-Exclude-Label")
    protected CheckBoxWidget m_excludeCheckBox;

    @TabFindBy(dataTbTestId = "-TextInput", matchType = CssMatchType.ENDS_WITH)
    private TextFieldInputWidget m_searchField;

    /**
     * The suffix match also covers the Exclude checkbox, whose test id
     * "NLP-CategoricalFilter-Exclude-Label" ends in "-Label".
     */
    @TabFindBy(dataTbTestId = "-Label", matchType=CssMatchType.ENDS_WITH)
    private List<CheckBoxWidget> m_availableValues;

    @TabFindBy(dataTbTestId = "NLP-CategoricalFilter-All-Button")
    private ButtonWidget m_allButton;

    @TabFindBy(dataTbTestId = "NLP-CategoricalFilter-None-Button")
    private ButtonWidget m_noneButton;

    public NLPCatFilterRefinementWidgetSpecificValues(WebElement element) {
        super(element);
    }

    /**
     * Toggles only the first checkbox whose label equals the value exactly and case-sensitively,
     * so "East" does not match "east" or "East Coast".
     */
    public void toggleValue(String value) {
        for (CheckBoxWidget avaialableValue: m_availableValues) {
            if (avaialableValue.getLabel().equals(value)) {
                avaialableValue.toggle();

                return;
            }
        }

        // This is java.util.NoSuchElementException, not Selenium's, raised when no label matched,
        // including when the list is empty.
        throw new NoSuchElementException();
    }

    public void clickAllButton() {
        m_allButton.clickButton();
        // The viz redraws after a bulk selection change, so the wait keeps the next step from
        // reading stale marks.
        CommonVizContainer.waitForVizToLoad();
    }

    public void clickNoneButton() {
        m_noneButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    public void search(String search) {
        // Only types into the field; no wait follows, so the filtered list of values may not be
        // updated yet.
        m_searchField.setText(search);
    }

    public void toggleExcludeCheckBox() {
        m_excludeCheckBox.toggle();
    }
}
