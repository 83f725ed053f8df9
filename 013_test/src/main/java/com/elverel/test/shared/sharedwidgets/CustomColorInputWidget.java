package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents the custom color input widget
 */
public class CustomColorInputWidget extends Control {
    static final String CUSTOM_COLOR_INPUT_FORMAT_STRING = "[data-tb-test-id$='%s-CustomColorInput']";

    /**
     * Exact test id, so only the color picker's own text input is found.
     */
    @TabFindBy(dataTbTestId = "colorpickerwidget-TextInput")
    private TextFieldInputWidget m_customColorInput;

    @TabFindBy(dataTbTestId = "-ColorSwatch-", matchType = CssMatchType.CONTAINS)
    private WebElement m_previewSwatch;

    @FindBy(css = "[aria-selected='true']")
    private WebElement m_selectedColorSwatch;

    /**
     * Client code constructor which uses the name of the custom input field.
     *
     * @param customColorInputName is the name of the custom color input.
     */
    public CustomColorInputWidget(String customColorInputName) {
        super(By.cssSelector(String.format(CUSTOM_COLOR_INPUT_FORMAT_STRING, customColorInputName)));
    }

    /**
     * Enters the given awt.Color object into the text field as hex and presses "Enter" key to set the input
     *
     * @param clr java.awt.Color object that we wish to set to custom color
     */
    public void setCustomColorByEnter(Color clr) {
        // Hex without a leading "#", e.g. red 255, green 128, blue 0 gives "ff8000"; the Enter key
        // commits it.
        m_customColorInput.setText(colorToHexString(clr) + Keys.ENTER);
    }

    /**
     * Enters the given string into the text field and presses "Enter" key to set the input
     *
     * @param clr hex string that we wish to set to custom color
     */
    public void typeCustomColorWithEnter(String clr) {
        m_customColorInput.setText(clr + Keys.ENTER);
    }

    /**
     * Returns whether the current custom color is currently selected or not
     *
     * @return whether current custom color is picked
     */
    public boolean isCustomColorSelected() {
        // False when no selected swatch exists.
        return isElementDisplayed(m_selectedColorSwatch);
    }

    /**
     * Returns the color of the current preview swatch
     */
    public Color getCurrentPreviewColor() {
        return ColorGridWidget.convertColorStringToColor(ColorGridWidget.getSwatchColorAsString(m_previewSwatch));
    }

    /**
     * Converts an awt.Color object to a six digit hex string
     *
     * @param clr: java.awt.Color object that we wish to convert
     * @return the six digit hex string for the given clr
     */
    private String colorToHexString(Color clr) {
        // Each component is two lowercase hex digits, zero-padded, so 5 becomes "05".
        return String.format("%02x%02x%02x", clr.getRed(), clr.getGreen(), clr.getBlue());
    }
}
