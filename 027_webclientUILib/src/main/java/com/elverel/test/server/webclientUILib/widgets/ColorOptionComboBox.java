package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page object for the color option combo boxes, such as the Color By color option combo box.
 * The combo box shows a color rule and opens a color effects popup when its button is clicked.
 */
public class ColorOptionComboBox extends Control
{
    // The container of this combo box.
    public static final String LOCATOR = "tabComboBox";
    private static final String DISABLED_CLASS = "disabled";

    @FindBy(className = "tabComboBoxName")
    protected WebElement m_comboBoxName;

    @FindBy(className = "tabComboBoxButton")
    protected WebElement m_comboBoxButton;

    // This is the color rule part in the combo box itself.
    @FindBy(className = "tabComboBoxColorRule")
    protected WebElement m_comboBoxColorRule;

    public ColorOptionComboBox(WebElement root)
    {
        super(root);
    }

    /**
     * Returns the text that is displayed inside the combo box.
     *
     * @return the text that represents the current state of the combo box
     */
    public String getCurrentValue()
    {
        return m_comboBoxName.getText();
    }

    /**
     * Opens the dropdown, and returns the color effects popup for the user to
     * make a selection.
     *
     * @return the color effects popup associated with the combo box.
     */
    public ColorEffectsPopup openDropdown()
    {
        clickOrTap(m_comboBoxButton);
        // This looks up the popup through the platform-specific widget lookup, not through this
        // combo box's root, because the popup is a separate element from the combo box.
        ColorEffectsPopup colorEffectsPopup =
                        PageObjectUtilities.getPlatformSpecificWidget(ColorEffectsPopup.class);
        // This waits so that callers get a popup they can act on right away.
        colorEffectsPopup.waitForVisible();
        return colorEffectsPopup;
    }

    /**
     * <code>false</code> when the combo box is disabled, <code>true</code>
     * otherwise.
     */
    @Override
    public boolean isEnabled()
    {
        // The enabled state comes only from the "disabled" CSS class on the root element.
        return !PageObjectUtilities.hasClass(getWrappedElement(), DISABLED_CLASS);
    }

    /**
     * Returns the color presented in the combo box only, parsed from the
     * background color of the color rule.
     */
    public Color getDisplayedColorInCombo()
    {
        String color = m_comboBoxColorRule.getCssValue("background-color");
        // The text between the last "(" and the last ")" is split on commas, so "rgba(31, 119,
        // 180, 0.5)" yields four parts and "rgb(31, 119, 180)" yields three. A red, green or blue
        // part that isn't an integer makes parseInt throw.
        String[] rgbString = color.substring(color.lastIndexOf("(")+1, color.lastIndexOf(")")).split(",");
        // Only the first three parts are parsed, so a fractional alpha part is skipped. Slots that
        // no part fills stay at -1.
        int[] rgbValues = {-1, -1, -1, -1};
        for (int val = 0; val < Math.min(rgbString.length, 3); val++)
        {
            rgbValues[val] = Integer.parseInt(rgbString[val].trim());
        }
        // Only red, green and blue are used, and any alpha part is dropped. If fewer than three
        // values were parsed, a -1 is left in place and the Color constructor rejects it.
        return new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
    }
}
