/*
 * Page object for the "Wildcard" panel of a categorical filter: a match-mode dropdown, a pattern
 * text box and an Exclude checkbox. None of the methods wait after acting, so any viz update is
 * left to the caller to wait for.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class NLPCatFilterRefinementWidgetWildcard extends Control {

    @TabFindBy(dataTbTestId="NLP-CategoricalFilter-Wildcard")
    private SingleSelectDropdownWidget m_sharedWidgetsDropdown;

    @TabFindBy(dataTbTestId="NLP-CategoricalFilter-Wildcard-TextInput")
    private TextFieldInputWidget m_wildcardInputBox;

    /**
     * Same test id as the Exclude checkbox on the Specific Values panel.
     */
    @TabFindBy(dataTbTestId="NLP-CategoricalFilter-Exclude-Label")
    protected CheckBoxWidget m_excludeCheckBox;

    /**
     * Each constant holds the visible dropdown text, for example StartsWith gives "Starts with",
     * which selectItem matches.
     */
    public enum WildCardDropdownOptions {
        Contains("Contains"),
        StartsWith("Starts with"),
        EndsWith("Ends with"),
        DoesNotContain("Does not contain"),
        DoesNotStartWith("Does not start with"),
        DoesNotEndWith("Does not end with");

        private String m_value;

        WildCardDropdownOptions(String value) {
            m_value = value;
        }
        @Override
        public String toString() {
            return m_value;
        }
    }

    public NLPCatFilterRefinementWidgetWildcard(WebElement webelement) {
        super(webelement);
    }

    /**
     * open() gives the dropdown's list (a ListWidget), from which the option is selected.
     */
    public void selectValueFromDropdown (WildCardDropdownOptions option) {

        // Passes option.toString(), the visible label, so the constants' strings must match the
        // dropdown entries exactly.
        m_sharedWidgetsDropdown.open().selectItem(option.toString());
    }

    public void changeWildcardValue (String value) {
        // Replaces the pattern text with the given value; no viz wait follows.
        m_wildcardInputBox.setText(value);
    }

    public void toggleExcludeCheckBox() {
        m_excludeCheckBox.toggle();
    }

}
