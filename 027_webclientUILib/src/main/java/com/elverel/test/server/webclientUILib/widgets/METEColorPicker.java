package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.ImageCompareLib.Comparer.ApplitoolsImageComparer;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ColorGridWidget;
import com.elverel.test.shared.sharedwidgets.CustomColorInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A page object to represent the color picker in the MET editor UI.
 * Whether the flyout is open or closed is checked before each action, and read-only actions close it again
 * so that the flyout does not modally interfere with other actions.
 */
class METEColorPicker extends Control
{
    /**
     * Looked up from the driver root, not this control, because the flyout is not necessarily
     * inside the picker element.
     */
    private static final By FLYOUT_BY = TabBy.dataTbTestId("colorpickerwidget-ColorGridWrapper");

    protected static final String LOCATOR = "colorpickerwidget-ColorPicker";

    private static final String COLOR_PICKER_BUTTON = "colorpickerwidget-ColorPickerButton";

    @TabFindBy(dataTbTestId = COLOR_PICKER_BUTTON)
    private ButtonWidget m_colorPickerButton;

    /**
     * The id that is attached to the color grid within the METEColorPicker flyout.
     */
    public static final String COLOR_GRID_TEST_ID = "colorgrid";

    /**
     * The id that is attached to the custom color input within the METEColorPicker flyout.
     */
    public static final String CUSTOM_COLOR_INPUT_TEST_ID = "colorpickerwidget";

    /**
     * Constructor
     * @param element The METE color picker container element.
     */
    METEColorPicker(WebElement element)
    {
        super(element);
    }

    /**
     * Opens the color palette and returns all available colors in the grid.
     * @return A list of all available colors in the grid.
     */
    List<Color> getAvailableColorsInGrid()
    {
        // Opened first because the grid exists only while the flyout is showing.
        openColorPicker();
        try
        {
            return getColorGrid().getAvailableColors();
        }
        finally
        {
            // Closed in finally so an exception while reading still leaves the flyout shut and not
            // blocking other actions.
            closeColorPicker();
        }
    }

    /**
     * Gets the current selected color.
     * @return The current selected color.
     */
    Color getCurrentSelectedColor()
    {
        // Open the color palette to get the selected color from the grid.
        openColorPicker();
        try
        {
            // The custom input is checked first; when a custom color is active the grid has no
            // selected swatch to report.
            if (getCustomColorInput().isCustomColorSelected())
            {
                return getCustomColorInput().getCurrentPreviewColor();
            }

            return getColorGrid().getCurrentSelectedColor();
        }
        finally
        {
            // Closes even after an early return or an exception.
            closeColorPicker();
        }
    }

    /**
     * Gets the current color shown in the preview on the colorpicker button.
     * @return The current color shown in the preview on the colorpicker button.
     */
    Color getCurrentColorPreview()
    {
        // Reads the swatch from the button itself, so the flyout need not be opened.
        WebElement colorPickerPreview = m_colorPickerButton.findElement(By.cssSelector("span div"));

        // background-color comes back as a CSS color string, converted here into a java.awt.Color.
        return ColorGridWidget.convertColorStringToColor(colorPickerPreview.getCssValue("background-color"));
    }

    /**
     * Selects a color in the grid by opening the palette and clicking the specified color.
     * @param color The color to click.
     */
    void selectColorFromGrid(Color color)
    {
        openColorPicker();

        // The flyout is left open after selecting; later calls detect that and skip reopening.
        getColorGrid().selectColor(color);

        // Wait for the viz to update after the color change.
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Selects a custom color via the custom color picker, then presses enter.
     * @param color The color to set.
     */
    void setCustomColorViaEnter(Color color)
    {
        openColorPicker();

        // Leaves the flyout open, unlike the read-only methods.
        getCustomColorInput().setCustomColorByEnter(color);
    }

    /**
     * Types a custom color into the custom color picker, then presses enter.
     * @param color The color text to type.
     */
    void typeCustomColorWithEnter(String color)
    {
        openColorPicker();

        getCustomColorInput().typeCustomColorWithEnter(color);
    }

    // ---------------------- Private Methods ----------------------

    /**
     * Opens the color picker flyout if it is closed.
     * @return This METEColorPicker widget.
     */
    private METEColorPicker openColorPicker()
    {
        // The button toggles the flyout, so clicking while open would close it; hence the check.
        if (!isOpen())
        {
            clickOrTap(m_colorPickerButton);
            final WebDriverWait waitSmall = new WebDriverWait(getDriver(), 10);
            // Waits up to 10 seconds for the flyout to render, then throws TimeoutException.
            waitSmall.until(d -> isOpen());
        }

        return this;
    }

    /**
     * Closes the color picker flyout if it is open.
     */
    private void closeColorPicker()
    {
        if (isOpen())
        {
            // Does not wait for the flyout to disappear after the toggle click.
            clickOrTap(m_colorPickerButton);
        }
    }

    /**
     * @return True if the flyout is showing, false otherwise.
     */
    private boolean isOpen()
    {
        try
        {
            // findElement throws rather than returning null, so absence maps to false.
            getDriver().findElement(FLYOUT_BY);
            // If the flyout is found, it is open
            return true;
        }
        catch (NoSuchElementException e)
        {
            // If the flyout is not found, the flyout is closed
            return false;
        }
    }

    /**
     * A convenience method to return a color grid if expected.
     * @return A color grid widget, throws IllegalStateException if the color picker is closed.
     */
    private ColorGridWidget getColorGrid()
    {
        // Guards against reading a grid that isn't rendered, giving a clear error instead of a
        // locator failure.
        if (!isOpen())
        {
            throw new IllegalStateException("The color picker must be open to get available swatches");
        }
        // A new widget each call, so it binds to the flyout currently in the DOM.
        return new ColorGridWidget(COLOR_GRID_TEST_ID);
    }

    /**
     * A convenience method to return a custom color input if expected.
     * @return A custom color input widget, throws IllegalStateException if the color picker is closed.
     */
    private CustomColorInputWidget getCustomColorInput()
    {
        if (!isOpen())
        {
            throw new IllegalStateException("The color picker must be open to use custom color input");
        }
        return new CustomColorInputWidget(CUSTOM_COLOR_INPUT_TEST_ID);
    }

    /* Overrides */

    @Override
    public boolean compareWithApplitools(ApplitoolsImageComparer imageComparer, String imageDescription)
    {
        // Opened so the screenshot covers the flyout returned by getImageComparisonElement.
        openColorPicker();
        try
        {
            // The flyout is compared while it is open.
            return super.compareWithApplitools(imageComparer, imageDescription);
        }
        finally
        {
            closeColorPicker();
        }
    }

    /**
     * Throws NoSuchElementException if the flyout is closed.
     */
    public WebElement getImageComparisonElement()
    {
        return getDriver().findElement(FLYOUT_BY);
    }
}
