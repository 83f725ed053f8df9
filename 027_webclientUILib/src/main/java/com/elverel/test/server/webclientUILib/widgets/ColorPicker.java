package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * This is the color picker that will pop up when the user clicks on a dropdown to assign a color to a mark.
 *
 *   + - - - - - - - - - - - - - - - - - - - - - - - - - - - +
 *   |               ColorPicker                             |
 *   |   + - - - - - - - - - - - - - - - - - - - - - - - +   |
 *   |   |  B    W  [G][G][G][G][G][G][G][G][G][G][G][G]  |   |
 *   |   | [B] [W] [G][G][G][G][G][G][G][G][G][G][G][G]  |   |
 *   |   + - - - - - - - - - - - - - - - - - - - - - - - +   |
 *   + - - - - - - - - - - - - - - - - - - - - - - - - - - - +
 *
 * An instance of a color picker does not track its state; the current selection is always read from the page.
 */
public class ColorPicker extends Control
{
    public static final String LOCATOR = "tabColorPicker";

    // These are the elements that actually have colors inside them that the user can press to select
    @FindBy(className = "tabColorPickerBlack")
    private ColorGroup m_black;

    @FindBy(className = "tabColorPickerWhite")
    private ColorGroup m_white;

    @FindBy(className = "tabColorPickerDarkGrays")
    private ColorGroup m_darkGrays;

    @FindBy(className = "tabColorPickerLightGrays")
    private ColorGroup m_lightGrays;

    // The top row of colors
    @FindBy(className = "tabColorPickerPreset1")
    private ColorGroup m_topColors;

    // The bottom row of colors
    @FindBy(className = "tabColorPickerPreset2")
    private ColorGroup m_bottomColors;

    /**
     * Enum representing the names of the different groups in the color picker.
     */
    public static enum ColorGroupName
    {
        BLACK,
        WHITE,
        DARK_GRAY,
        LIGHT_GRAY,
        COLORS_TOP,
        COLORS_BOTTOM
    }

    /**
     * Constructs a {@code ColorPicker} with the given root element.
     */
    public ColorPicker(final WebElement colorPickerRoot)
    {
        super(colorPickerRoot);
    }

    /**
     * Selects "Black" as a color.
     */
    public void selectBlack()
    {
        // The black and white groups each hold a single color, so index 0 is the only choice.
        m_black.selectColorByIndex(0);
    }

    /**
     * Selects "White" as a color.
     */
    public void selectWhite()
    {
        m_white.selectColorByIndex(0);
    }

    /**
     * Selects any color from its group given an index.
     * @param group   The group name of the color group to select from.
     * @param index   A 0-based index of the color to select in the group.
     */
    public void selectColorByGroupAndIndex(final ColorGroupName group, final int index)
    {
        ColorGroup colorGroup = getColorGroupByEnum(group);
        colorGroup.selectColorByIndex(index);
    }

    /**
     * Selects a color given its RGB values.
     * @param rgb   The red, green, and blue values for the color you want to select.
     */
    public void selectByRGB(int[] rgb)
    {
        // The array must hold at least three values. Any extra entries are ignored, and each value
        // must fall in 0 to 255 or the Color constructor throws.
        int red = rgb[0];
        int green = rgb[1];
        int blue = rgb[2];
        Color color = new Color(red, green, blue);
        this.selectByColor(color);
    }

    /**
     * Provides a means to get the values of the current selected color, which are getCurrentSelectedColor.getRed(),
     * getGreen(), and getBlue.
     */
    public int[] getCurrentSelectedColorRGBValues()
    {
        Color color = getCurrentSelectedColor();
        return new int[] { color.getRed(), color.getGreen(), color.getBlue() };
    }

    /**
     * Selects the given color.
     * @throws UnsupportedOperationException if the color you choose is not in any of the pallete's groups.
     */
    public void selectByColor(final Color color)
    {
        // Groups are searched in the order the enum declares them, and the first group holding a
        // match wins. A color present in two groups is therefore always selected from the earlier
        // group.
        for (ColorGroupName group : ColorGroupName.values())
        {
            ColorGroup groupObject = getColorGroupByEnum(group);
            // This returns the index of the match within the group, or a negative value when the
            // group has no match.
            int existIndex = groupObject.doesColorExistInColorGroup(color);
            if (existIndex > -1)
            {
                groupObject.selectColorByIndex(existIndex);
                return;
            }
        }
        throw new UnsupportedOperationException("The color you chose does not exist in the picker");
    }

    /**
     * @return the Color object representing the currently selected color on the color picker, or null if none.
     */
    public Color getCurrentSelectedColor()
    {
        // Returns the selection from the first group, in enum order, that reports one. The picker
        // is not assumed to allow only one selected group.
        for (ColorGroupName group : ColorGroupName.values())
        {
            ColorGroup groupObject = getColorGroupByEnum(group);
            Color selectedColor = groupObject.getCurrentSelectedColor();
            if (selectedColor != null)
            {
                return selectedColor;
            }
        }
        return null;
    }

    /**
     * @return the ColorGroupName object representing the currently selected color group on the color picker,
     * or null if none.
     */
    public ColorGroupName getCurrentSelectedColorGroupName()
    {
        // This scans in the same order as getCurrentSelectedColor, so both methods report the same
        // group for the same page state.
        for (ColorGroupName group : ColorGroupName.values())
        {
            ColorGroup groupObject = getColorGroupByEnum(group);
            Color selectedColor = groupObject.getCurrentSelectedColor();
            if (selectedColor != null)
            {
                return group;
            }
        }
        return null;
    }

    /**
     * Retrieves a list of all of the available colors for the ColorPicker object.
     * @return a list of each available color as a <code>Color</code> object.
     */
    public List<Color> getAllAvailableColors()
    {
        List<Color> colorList = new ArrayList<Color>();
        // The list is built in enum order, group by group, so its order follows the layout of the
        // groups in the picker.
        for (ColorGroupName group : ColorGroupName.values())
        {
            colorList.addAll(getColorList(group));
        }
        return colorList;
    }

    /**
     * Retrieves a list of all of the colors in a particular color group in the color picker.
     *
     * @param group   The group name of the colors you want.
     * @return   A list of each of the colors in the color group as a <code>Color</code> object.
     */
    public List<Color> getColorList(ColorGroupName group)
    {
        ColorGroup colorGroup = getColorGroupByEnum(group);
        return colorGroup.getAllColorsInGroup();
    }

    /**
     * Gets the color group object based on the group name.
     */
    private ColorGroup getColorGroupByEnum(ColorGroupName group)
    {
        switch (group)
        {
            case BLACK:
                return m_black;
            case WHITE:
                return m_white;
            case DARK_GRAY:
                return m_darkGrays;
            case LIGHT_GRAY:
                return m_lightGrays;
            case COLORS_TOP:
                return m_topColors;
            case COLORS_BOTTOM:
                return m_bottomColors;
            default:
                // This is reached only if a constant is added to ColorGroupName without a matching
                // case here.
                throw new UnsupportedOperationException("That color group name doesn't exist");
        }
    }
}
