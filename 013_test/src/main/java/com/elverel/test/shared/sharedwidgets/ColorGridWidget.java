package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents a color grid.
 */
public class ColorGridWidget extends Control {
    static final String COLORGRID_FORMAT_STRING = "[data-tb-test-id$='%s-ColorGrid']";
    public static final String COLORGRID_ROOT_LOCATOR = "-ColorGrid";

    /**
     * Matches every swatch whose test id contains "-ColorSwatch-"; list order defines the indices
     * used by selectColor.
     */
    @TabFindBy(dataTbTestId = "-ColorSwatch-", matchType = CssMatchType.CONTAINS)
    private List<WebElement> m_colorSwatches;

    /**
     * Only the first swatch with aria-selected="true" is used.
     */
    @FindBy(css = "[aria-selected='true']")
    private WebElement m_selectedColorSwatch;

    /**
     * Internal constructor that is only used within the wrapper, since we use control factory to instantiate these.
     *
     * @param element the element that represents this widget
     */
    ColorGridWidget(WebElement element) {
        super(element);
    }

    /**
     * Client code constructor which uses the name of the colorgrid.
     *
     * @param colorGridName The name of the color grid that we want to look for. If this is "", then it is simply looking for any
     *                      color grid.
     */
    public ColorGridWidget(String colorGridName) {
        // Passing "" gives an ends-with match on "-ColorGrid", matching any color grid.
        super(By.cssSelector(String.format(COLORGRID_FORMAT_STRING, colorGridName)));
    }

    /**
     * Gets the current selected color represented by a string.
     *
     * @return a Color in the form of a string.
     */
    public String getCurrentSelectedColorAsString() {
        return getSwatchColorAsString(m_selectedColorSwatch);
    }

    /**
     * Gets the current selected color as a java.awt.Color object.
     *
     * @return the color java.awt.Color object.
     */
    public Color getCurrentSelectedColor() {
        return convertColorStringToColor(getCurrentSelectedColorAsString());
    }

    /**
     * Gets the list of possible colors in the color grid.
     *
     * @return a list of java.awt.Color objects.
     */
    public List<Color> getAvailableColors() {
        List<Color> availableColors = new ArrayList<>();
        for (WebElement el : m_colorSwatches) {
            availableColors.add(getSwatchColor(el));
        }

        return availableColors;
    }

    /**
     * Checks if any swatch in the color grid is marked with aria-selected="true".
     *
     * @return has selected item
     */
    public boolean hasColorSwatchSelected() {
        // False when no swatch is selected, instead of failing on the missing element.
        return isElementDisplayed(m_selectedColorSwatch);
    }

    /**
     * Clicks a color swatch based on its index in the list of swatches. The list is a 1D list starting from left to right.
     *
     * @param index Index of the swatch you want to pick from
     * @return this
     */
    public ColorGridWidget selectColor(final int index) {
        // Throws IndexOutOfBoundsException for an index outside the swatch list.
        clickOrTap(m_colorSwatches.get(index));
        return this;
    }

    /**
     * Given an awt.Color object, test whether the color exists in the color grid and click it if it does
     *
     * @param clr java.awt.Color object that we wish to select
     * @return this
     */
    public ColorGridWidget selectColor(Color clr) {
        for (WebElement el : m_colorSwatches) {
            // Color equality also compares alpha, which is always 255 from the conversion below.
            if (getSwatchColor(el).equals(clr)) {
                clickOrTap(el);

                return this;
            }
        }

        // Reached only when no swatch matches.
        throw new NoSuchElementException(String.format("Given color: %s does not exist in color grid", clr.toString()));
    }

    /**
     * Converts the colorString into an awt.Color object.
     *
     * @param colorString a string - that generally is retrieved from cssValue() in the form of "rgb(r, g, b)"
     * @return java.awt.Color object with the corresponding rgb values inputted
     */
    public static Color convertColorStringToColor(String colorString) {
        // "transparent" has no digits and is mapped to black.
        if (!colorString.equals("transparent")) {
            // Takes the first three digit runs, so "rgba(10, 20, 30, 0)" gives (10, 20, 30) and
            // alpha is ignored; decimal parts split into separate runs.
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(colorString);

            int[] rgbValues = new int[3];
            for (int i = 0; i < 3; i++) {
                if (!m.find()) {
                    // Fewer than three numbers cannot build a color.
                    throw new IllegalArgumentException(colorString + "is not in a format we can use to convert to a color object");
                }

                rgbValues[i] = Integer.parseInt(m.group());
            }

            // Color rejects any component above 255 with IllegalArgumentException.
            return new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
        }

        return new Color(0, 0, 0);
    }

    /**
     * Returns the color of the swatch as a string
     * @param swatchElement the swatch to get color from
     * @return the color string
     */
    protected static String getSwatchColorAsString(WebElement swatchElement) {
        return swatchElement.getCssValue("background-color");
    }

    /**
     * Returns the color of the swatch.
     * @param swatchElement swatch color to get color from
     * @return the color
     */
    private Color getSwatchColor(WebElement swatchElement) {
        String colorString = getSwatchColorAsString(swatchElement);
        return convertColorStringToColor(colorString);
    }
}
