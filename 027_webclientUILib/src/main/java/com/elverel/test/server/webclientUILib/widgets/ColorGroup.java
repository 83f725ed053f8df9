package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * The color group is any group of color swatches in the Tableau color picker.
 */
class ColorGroup extends Control {

    // Elements with the unique class values that don't change
    public static final String BLACK_COLOR_GROUP_LOCATOR = "tabColorPickerBlack";
    public static final String WHITE_COLOR_GROUP_LOCATOR = "tabColorPickerWhite";
    public static final String DARK_GRAY_COLOR_GROUP_LOCATOR = "tabColorPickerDarkGrays";
    public static final String LIGHT_GRAY_COLOR_GROUP_LOCATOR = "tabColorPickerLightGrays";
    public static final String TOP_COLORS_COLOR_GROUP_LOCATOR = "tabColorPickerPreset1";
    public static final String BOTTOM_COLORS_COLOR_GROUP_LOCATOR = "tabColorPickerPreset2";

    @FindBy(className = "tabColorPickerColor")
    protected List<WebElement> m_colorSwatches;

    @FindBy(className = "tabColorSelected")
    protected WebElement m_selectedColor;

    /**
     * Constructor.
     *
     * @param colorGroupRoot - The root element of this <code>ColorGroup</code>
     */
    public ColorGroup(WebElement colorGroupRoot) {
        super(colorGroupRoot);
    }

    /**
     * @return The number of color swatches in this group.
     */
    protected int getColorCount() {
        return m_colorSwatches.size();
    }

    /**
     * @return The color of the currently selected swatch, or null if no selected swatch is found.
     */
    protected Color getCurrentSelectedColor() {
        // Returns null when no swatch carries the selected class.
        Color color = null;

        // No selected swatch may be found; treat that as no selected color
        try {
            color = getColor(m_selectedColor);
        } catch (NoSuchElementException e) {
            return null;
        }
        return color;
    }

    /**
     * @param index index of the swatch
     * @return The color of a swatch within the <code>ColorGroup</code>.
     */
    protected Color getColorByIndex(int index) {
        WebElement swatch = m_colorSwatches.get(index);
        return getColor(swatch);
    }

    /**
     * @return A list containing the color of every swatch in this group.
     */
    protected List<Color> getAllColorsInGroup() {
        List<Color> allColors = new ArrayList<>();
        for (int i = 0; i < getColorCount(); i++) {
            allColors.add(getColorByIndex(i));
        }
        return allColors;
    }

    /**
     * @param index index of the swatch
     * <p>
     * Clicks the <code>ColorGroup</code> color swatch at the given index.
     */
    protected void selectColorByIndex(int index) {
        try {
            WebElement swatch = m_colorSwatches.get(index);
            clickOrTap(swatch);
            CommonVizContainer.waitForVizToLoad();
        } catch (IndexOutOfBoundsException e) {
            // Rethrows with the requested index and the number of swatches in the message.
            throw new IndexOutOfBoundsException("Index" + index + " doesn't exist in the Color Group; only " + getColorCount() + " colors exist");
        }

    }

    /**
     * @param desiredColor The color of the swatch to be selected.
     *
     * Clicks a <code>ColorGroup</code> color swatch with the desired color.
     */
    protected void selectColor(Color desiredColor) {
        Color swatchColor;
        for (WebElement color : m_colorSwatches) {
            swatchColor = getColor(color);
            // Picks the first swatch whose RGB value equals desiredColor. A Color with alpha other
            // than 255 never matches, because parsed swatches are opaque.
            if (desiredColor.equals(swatchColor)) {
                clickOrTap(color);
                CommonVizContainer.waitForVizToLoad();
                return;
            }
        }
        // Throws when no swatch in the group has the requested color.
        throw new UnsupportedOperationException("The Color you requested doesn't exist in this color group");
    }

    /**
     * Given a particular color, check if it exists within this color group.
     * @param color the color to check for.
     * @return the index of the swatch if the color exists in this group, otherwise -1.
     */
    protected int doesColorExistInColorGroup(Color color) {
        for (int i = 0; i < getColorCount(); i++) {
            if (color.equals(getColorByIndex(i))) {
                return i;
            }
        }
        // Compares by RGB value and returns the first matching index.
        return -1;
    }

    /**
     * @param swatch the swatch element to analyze
     * @return The background color of the given swatch.
     */
    private Color getColor(WebElement swatch) {
        String color = swatch.getCssValue("background-color");
        // Reads the numbers between the last pair of parentheses. For example, "rgba(10, 20, 30,
        // 1)" gives 10, 20 and 30. Only the first three numbers are used, so alpha is ignored.
        String[] rgb = color.substring(color.lastIndexOf("(") + 1, color.lastIndexOf(")")).split(",");
        int[] rgbValues = new int[] {-1, -1, -1};
        for (int i = 0; i < rgbValues.length; i++) {
            rgbValues[i] = Integer.parseInt(rgb[i].trim());
        }
        return new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
    }
}
