/*
 * Page object for a dialog body found by the suffix of its data-tb-test-id. It offers a lookup of
 * the checkboxes inside that body by their label text. It also offers a shortcut that flips the
 * "All sides equal" checkbox.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;

public class SpinnersDialogContent extends Control {

    public enum SpinnerType {
        X("x"),
        Y("y"),
        W("w"),
        H("h"),
        LEFT("Left"),
        TOP("Top"),
        RIGHT("Right"),
        BOTTOM("Bottom");


        private final String m_text;

        SpinnerType(final String text) {
            m_text = text;
        }

        /* (non-Javadoc)
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString() {
            return m_text;
        }

    }

    /**
     * Ends-with match on data-tb-test-id. For example, an id of "Padding" gives
     * [data-tb-test-id$='Padding-Dialog-Content'].
     */
    private static final String S_LOCATOR = "[data-tb-test-id$='%s-Dialog-Content']";

    /**
     * Constructor to create a control with data tab test id
     * 
     * @param dataTbTestIdAttribute
     */
    public SpinnersDialogContent(final String dataTbTestIdAttribute) {
        super(By.cssSelector(String.format(S_LOCATOR, dataTbTestIdAttribute)));
    }

    @TabFindBy(dataTbTestId="-Label", matchType=CssMatchType.ENDS_WITH)
    List<CheckBoxWidget> m_checkBoxes;

    /**
     * Linear search that needs an exact, case-sensitive label match. It returns the first match,
     * or null when no checkbox has that label.
     */
    public CheckBoxWidget getSharedWidgetCheckbox(final String checkboxName) {
        for (CheckBoxWidget checkbox : m_checkBoxes) {
            if (checkbox.getLabel().equals(checkboxName)) {
                return checkbox;
            }
        }
        return null;
    }

    /**
     * The dialog must hold a checkbox labelled "All sides equal". The state is read after the
     * click, so the result is the new state.
     */
    public boolean toggleAllSidesEqualCheckbox() {
        CheckBoxWidget allSidesSame = getSharedWidgetCheckbox("All sides equal");
        allSidesSame.click();
        return allSidesSame.isSelected();
    }

}
