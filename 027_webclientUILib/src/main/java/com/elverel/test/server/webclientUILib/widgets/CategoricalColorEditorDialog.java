/*
 * Page object for the categorical color editor dialog, found by its test id. It reads each legend
 * swatch's CSS background-color into a java.awt.Color and assigns colors by double-clicking
 * swatches in order, then typing a hex value into the input popup. Actions that change colors or
 * palettes block until the viz finishes loading, so a read that follows sees the result.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.LegendCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public final class CategoricalColorEditorDialog extends Control {

    private static final By S_LOCATOR =
        TabBy.dataTbTestId("tab-categoricalColorEditor-Dialog-Floater");

    private static final String COLOR_FIELD_LEGEND_ITEM_NAME_SELECTED =
        "tab-ColorFieldLegendItemName-selected";

    @FindBy(className = "tb-assignPaletteButton")
    private WebElement m_assignPaletteButton;

    @TabFindBy(dataTbTestId = "tab-categoricalColorEditor-Dialog-TitleBar")
    private WebElement m_titleBar;

    @TabFindBy(dataTbTestId = "tab-categoricalColorEditor-Dialog-CloseButton")
    private WebElement m_closeButton;

    @FindBy(className = "tab-ColorFieldLegendItemSwatch")
    private List<WebElement> m_legendItemSwatches;

    @FindBy(className = "tab-ColorFieldLegendItemName")
    private List<WebElement> m_legendItemNames;

    @FindBy(className = "tab-Dropdown")
    private Dropdown m_paletteDropDown;

    @FindBy(className = "tab-DesignTint")
    private List<WebElement> m_paletteColors;

    @FindBy(className = "tb-resetPaletteButton")
    private WebElement m_resetPaletteButton;

    private CustomHexColorUber m_hexColorInputElement = new CustomHexColorUber();

    public CategoricalColorEditorDialog() {
        super(S_LOCATOR);
    }

    /**
     * Gets color from the background-color css property
     *
     * @param legendSwatch the legend swatch element
     * @return the color of the swatch
     */
    private static Color getColor(WebElement legendSwatch) {
        String color = legendSwatch.getCssValue("background-color");
        // Takes the text between the last "(" and the last ")" and splits it on commas. For
        // example, "rgba(10, 20, 30, 0.5)" gives "10", " 20", " 30" and " 0.5", and the alpha
        // becomes Math.round(0.5f * 255) = 128.
        List<String> rgbString =
            Arrays.asList(color.substring(color.lastIndexOf("(")+1, color.lastIndexOf(")")).split(","));

        // Alpha starts at 255, so an "rgb(r, g, b)" value with three parts keeps the opaque default.
        int[] rgbValues = new int[]{-1,-1,-1,255};
        for (int val = 0; val < rgbString.size(); val++) {
            // The CSS alpha is on a 0 to 1 scale and is scaled to 0 to 255; more than four
            // parts overflows the array.
            String part = rgbString.get(val).trim();
            // The trim is required because the split parts keep their leading spaces, and
            // Integer.parseInt throws NumberFormatException on " 20".
            rgbValues[val] = val < 3 ? Integer.parseInt(part) : Math.round(Float.parseFloat(part) * 255);
        }
        // The four-int Color constructor takes alpha from 0 to 255.
        return new Color(rgbValues[0], rgbValues[1], rgbValues[2], rgbValues[3]);

    }

    public String getTitleText() {
        return m_titleBar.getText();
    }

    /**
     * Waits for the close button to be displayed and clickable, clicks it, and then waits for the
     * dialog root to disappear, so the dialog is gone when this returns.
     */
    public void clickCloseButton() {
        waitForWebElementToBeDisplayed(m_closeButton);
        PageObjectUtilities.waitForElementClickable(m_closeButton);
        click(m_closeButton);
        waitForInvisible(this);
    }

    /**
     * Waits up to 10 seconds for the dialog's root element to become visible.
     */
    public void waitForDialogToBeVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(getWrappedElement()));
    }

    /**
     * After the click, this blocks until the viz has loaded, so any legend colors read afterward
     * reflect the assigned palette.
     */
    public void clickAssignPaletteButton() {
        PageObjectUtilities.waitForElementClickable(m_assignPaletteButton);
        clickOrTap(m_assignPaletteButton);
        CommonVizContainer.waitForVizToLoad();
    }

    public Dropdown getColorPaletteDropdown() {
        return m_paletteDropDown;
    }

    /**
     * Returns one Color per swatch, in the order the swatches appear in the DOM; with no swatches
     * the array is empty.
     */
    public Color[] getColorOfLegendItems() {
        List<Color> colors = new ArrayList<Color>();
        for (int color = 0; color < m_legendItemSwatches.size(); color++) {
            colors.add(getColor(m_legendItemSwatches.get(color)));
        }
        return colors.toArray(new Color[colors.size()]);
    }

    /**
     * Follows the same wait, click and viz-load sequence as assigning a palette.
     */
    public void clickResetButton() {
        PageObjectUtilities.waitForElementClickable(m_resetPaletteButton);
        clickOrTap(m_resetPaletteButton);
        CommonVizContainer.waitForVizToLoad();
    }

    private void waitForLegendItemToBeSelected(int index) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.attributeContains(m_legendItemNames.get(index), "class",
            COLOR_FIELD_LEGEND_ITEM_NAME_SELECTED));
    }

    /**
     * Input the color_codes provided by the user at the given legends
     */
    public void applyHexColors(List<String> hexColors) {

        // Precondition: the list may not be longer than the swatch list, because element i goes to
        // swatch i. The assert only runs when assertions are enabled.
        int hexColorsCount = hexColors.size();
        assert hexColorsCount <= m_legendItemSwatches.size();

        Actions actions = new Actions(getDriver());
        for (int legendint = 0; legendint < hexColorsCount; legendint++) {
            WebElement legendElement = m_legendItemSwatches.get(legendint);
            PageObjectUtilities.waitForElementClickable(legendElement);
            // Before each swatch is double-clicked, the dialog's title bar is clicked.
            clickOrTap(m_titleBar);
            // The double-click opens the hex color input, which is awaited below before a value is
            // typed.
            actions.doubleClick(legendElement).release().perform();
            ServerCommandWrapper.waitForCommandsToComplete();

            m_hexColorInputElement.waitForVisible();
            // Copied into a final local so the lambda below can capture it.
            final String hexColor = hexColors.get(legendint);
            // strict check. This should be the only command sent during this process 
            ServerCommandWrapper.runActionAndWaitForCommand( () -> m_hexColorInputElement.enterHexValue(hexColor).closePopup(),
                LegendCommands.setCategoricalLegendItemColor);

            // Waits for the viz to load before the next swatch is handled.
            CommonVizContainer.waitForVizToLoad();
        }
    }
    
    /**
     * Waits for the dialog's wrapped root element to become invisible.
     */
    public void waitForInvisible() {
        waitForInvisible(getWrappedElement());
    }
}
