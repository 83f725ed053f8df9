package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * Wrapper for a radio group widget.
 *
 */
public class RadioGroupWidget extends Control {

    public static final String LOCATOR_PREFIX = "RadioButtonWithLabelGroupWidget-";

    /**
     * Each button is found by a data test id ending in "-Label", so the widget root is the label
     * and the radio input sits beneath it.
     */
    @TabFindBy(dataTbTestId = "-Label", matchType = CssMatchType.ENDS_WITH)
    protected List<RadioButtonWidget> m_radioButtons;

    public RadioGroupWidget(WebElement element) {
        super(element);
    }

    /**
     * Gets the selected button in the group.
     *
     * @return selected button. If there isn't a selected button, null is returned.
     */
    public RadioButtonWidget getSelectedButton() {
        // Stays null when no button reports selected; the first selected button wins if several
        // do.
        RadioButtonWidget selectedButton = null;
        for (RadioButtonWidget button: m_radioButtons) {
            if (button.isSelected()) {
                selectedButton = button;
                break;
            }
        }
        return selectedButton;
    }

    /**
     * Gets all of the names in the group.
     *
     * @return radio button names.
     */
    public List<String> getRadioNames() {
        // Names come back in the order the buttons are found, matching the indexes used by
        // selectItemByIndex.
        List<String> names = new ArrayList<String>();
        for (RadioButtonWidget button: m_radioButtons) {
            names.add(button.getLabel());
        }
        return names;
    }

    /**
     * Selects the item in the radio with provided name.
     *
     * @param name radio name.
     */
    public void selectItem(String name) {
        // Matching is exact and case sensitive; an unknown name clicks nothing and raises no
        // error, and only the first duplicate label is clicked.
        for (RadioButtonWidget button: m_radioButtons) {
            if (button.getLabel().equals(name)) {
                clickOrTap(button);
                break;
            }
        }
    }

    /**
     * @param itemIndex index of item in list to select
     */
    public void selectItemByIndex(int itemIndex) {
        // The range check only runs with assertions enabled; otherwise an out-of-range index fails
        // in List.get.
        assert itemIndex >= 0 && itemIndex < m_radioButtons.size() :
                String.format("Index %d is out of range of radio button list of size %d",
                        itemIndex, m_radioButtons.size());
        clickOrTap(m_radioButtons.get(itemIndex));
    }

    /**
     * Returns true when the radio item with the provided name is focused
     *
     * @param name radio name.
     */
    public boolean isFocusOnItem(String name) {
        // Returns false both when the named item is unfocused and when no item has that name.
        for (RadioButtonWidget button: m_radioButtons) {
            if (button.getLabel().equals(name)) {
                return button.isFocused();
            }
        }
        return false;
    }

}
