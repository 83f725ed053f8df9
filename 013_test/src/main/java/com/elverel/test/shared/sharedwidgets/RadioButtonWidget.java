package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Wrapper for a radio button widget.
 *
 */
public class RadioButtonWidget extends Control {

    public static final String LOCATOR_SUFFIX = "-Label";

    /**
     * The radio input is located inside this widget's root by a data test id ending in
     * "-RadioButton"; its selection state comes from that input, not from the label root.
     */
    @TabFindBy(dataTbTestId = "-RadioButton", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_radioButton;

    public RadioButtonWidget(WebElement root) {
        super(root);
    }

    /**
     * Returns the component's label.
     *
     * @return label.
     */
    public String getLabel() {
        // The label is the root element's visible text, which is what RadioGroupWidget matches
        // names against.
        return getText();
    }

    @Override
    public boolean isSelected() {
        return m_radioButton.isSelected();
    }

    /**
     * Returns true if the element is focused.
     *
     * @return whether the element is focused or not.
     */
    public boolean isFocused() {
        // Focus is judged by element equality with the page's active element, so focus on the
        // label root alone does not count.
        return m_radioButton.equals(getActiveElement());
    }

    /**
     * Clicks on the RadioButton element
     */
    public void clickRadioButtonElement() {
        // Actions clicks the located input itself rather than the label root, which clickOrTap
        // would target.
        Actions builder = new Actions(getDriver());
        // click on the radio button element, the action receipe should be built and executed immediately
        builder.click(m_radioButton).perform();
    }
}
