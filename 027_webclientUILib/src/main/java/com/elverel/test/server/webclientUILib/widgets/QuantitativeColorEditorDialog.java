package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Quantitative color editor widget in order to change color pallet of quantitative marks
 */
public class QuantitativeColorEditorDialog extends Control {
    @TabFindBy(dataTbTestId = "tab-quantitativeColorDialog-Dialog-CloseButton")
    private WebElement m_qColorDialogCloseButton;
    /**
     * Matched by class name only, so this finds whichever element with that class comes first
     * inside the dialog floater.
     */
    @FindBy(className = "tab-Dropdown")
    private Dropdown m_paletteDropDown;
    @FindBy(className = "tab-quantitativeColorSwatchMin")
    private WebElement m_qColorSwatchMin;
    @FindBy(className = "tab-quantitativeColorSwatchMax")
    private WebElement m_qColorSwatchMax;
    @FindBy(className = "tab-quantitativeColorPaletteMin")
    private WebElement m_qColorPaletteMinLabel;
    @FindBy(className = "tab-quantitativeColorPaletteMax")
    private WebElement m_qColorPaletteMaxLabel;
    @TabFindBy(dataTbTestId = "Steps-Label")
    private CheckBoxWidget m_qColorSteps;
    @TabFindBy(dataTbTestId = "StepsSpinner-IntegerStepperWidget-TextInput")
    private IntegerStepperWidget m_qColorStepper;
    @TabFindBy(dataTbTestId = "Reverse-Label")
    private CheckBoxWidget m_qReverse;
    @TabFindBy(dataTbTestId = "FullColorRange-Label")
    private CheckBoxWidget m_qFullColorRange;
    @TabFindBy(dataTbTestId = "IncludeTotals-Label")
    private CheckBoxWidget m_qIncludeTotals;
    @TabFindBy(dataTbTestId = "find-show-advanced-test-id-Expando")
    private ExpandoWidget m_qAdvancedExpando;
    @TabFindBy(dataTbTestId = "Reset-Button")
    private WebElement m_qColorReset;
    @FindBy(className = "tab-quantitativeColorAdvancedItems")
    private QuantitativeColorEditorDialogAdvanced m_qColorEditorDialogAdvanced;

    /**
     * Root locator for this control. The field lookups are run against the floater this matches,
     * not the whole page.
     */
    private static final By S_LOCATOR = TabBy.dataTbTestId("tab-quantitativeColorDialog-Dialog-Floater");

    public QuantitativeColorEditorDialog() {
        super(S_LOCATOR);
    }

    /**
     *  Wait for the dialog to be visible
     */
    public void waitForDialogToBeVisible() {
        // Waits up to 10 seconds for the floater to become visible, and throws a timeout if it
        // doesn't, so callers can use the fields right away.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10L);
        wait.until(ExpectedConditions.visibilityOf(this));
    }
    
    /**
    *  Close dialog
    */
    public void closeDialog() {
        clickOrTap(m_qColorDialogCloseButton);
        // Waiting for the dialog to go away keeps the next step from acting on a floater that is
        // still closing.
        waitForInvisible(this);
    }
    
    /**
     *  Open color swatch uber for setting the minimum hex color and return object
     */
    public CustomHexColorUber getHexColorMinUber() {
        // The swatch click opens the hex color uber. The wrapper is created after the click so it
        // finds the popup that click just opened.
        clickOrTap(m_qColorSwatchMin);
        CustomHexColorUber hexColorUber = new CustomHexColorUber();
        // Waits for the popup before returning, so callers can type into it right away.
        hexColorUber.waitForVisible();
        return hexColorUber;
    }

    /**
     *   Open color swatch uber for setting the maximum hex color and return object
     */
    public CustomHexColorUber getHexColorMaxUber() {
        // Same order as for the minimum swatch: click first, then create the wrapper and wait for
        // it.
        clickOrTap(m_qColorSwatchMax);
        CustomHexColorUber hexColorUber = new CustomHexColorUber();
        hexColorUber.waitForVisible();
        return hexColorUber;
    }

    /**
     *  Color palette dropdown
     * @return Dropdown dropdown to select a color palette
     */
    public Dropdown getColorPaletteDropdown() {
        return m_paletteDropDown;
    }

    /**
     * Get palette minimum lable
     * @return String value of minimum palette label
     */
    public String getPaletteMinLabel() {
        return m_qColorPaletteMinLabel.getText();
    }

    /**
     * Get palette maximum lable
     * @return String value of maximum palette label
     */
    public String getPaletteMaxLabel() {
        return m_qColorPaletteMaxLabel.getText();
    }

    /**
     *  Steps checkbox in the dialog
     * @return CheckBoxWidget colorSteps checkbox
     */
    public CheckBoxWidget getColorStepsCheckbox() {
        return m_qColorSteps;
    }

    /**
     * Color stepper
     * @return IntegerStepperWidget number of color steps
     */
    public IntegerStepperWidget getColorStepper() {
        return m_qColorStepper;
    }

    /**
     * Reverse checkbox in the dialog
     * @return CheckBoxWidget color palette reverse
     */
    public CheckBoxWidget getReverseCheckbox() {
        return m_qReverse;
    }

    /**
     *  Full color range checkbox in the dialog
     * @return CheckBoxWidget full color range
     */
    public CheckBoxWidget getFullColorRangeCheckbox() {
        return m_qFullColorRange;
    }

    /**
     * Include totals checkbox in the dialog
     * @return CheckBoxWidget include totals
     */
    public CheckBoxWidget getIncludeTotalsCheckbox() {
        return m_qIncludeTotals;
    }
    /**
     * Open advanced color editor dialog
     * @return QuantitativeColorEditorDialogAdvanced advanced color editor dialog
     */
    public QuantitativeColorEditorDialogAdvanced openAdvancedColorEditorDialog() {
        // Expanding first makes the advanced section's inputs visible before the caller touches
        // them.
        m_qAdvancedExpando.expand();
        return getAdvancedColorEditorDialog();
    }
    /**
     * Get advanced color editor dialog
     * @return QuantitativeColorEditorDialogAdvanced advanced color editor dialog
     */
    public QuantitativeColorEditorDialogAdvanced getAdvancedColorEditorDialog() {
        return m_qColorEditorDialogAdvanced;
    }
    /**
     *  Close the advanced color editor dialog
     * @return QuantitativeColorEditorDialog color editor dialog
     */
    public QuantitativeColorEditorDialog closeAdvancedColorEditorDialog() {
        m_qAdvancedExpando.collapse();
        return this;
    }
    /**
     *  Is advanced color editor dialog opened
     * @return boolean Whether advanced color editor dialog is opened
     */
    public boolean isQuantitativeColorEditorDialogAdvancedOpened() {
        // Reports the expando state, not whether the advanced fields are shown.
        return m_qAdvancedExpando.isExpanded();
    }
    /**
     * Is minimum quantitative color swatch displayed
     * @return boolean Whether minimum quantitative color swatch is displayed
     */
    public boolean isQuantitativeColorSwatchMinDisplayed() {
        return isElementDisplayed(m_qColorSwatchMin);
    }
    /**
     *  Is maximum quantitative color swatch displayed
     * @return boolean Whether maximum quantitative color swatch displayed
     */
    public boolean isQuantitativeColorSwatchMaxDisplayed() {
        return isElementDisplayed(m_qColorSwatchMax);
    }
    /**
     * Reset the color editor dialog to its defaults
     * @return QuantitativeColorEditorDialog color editor dialog
     */
    public QuantitativeColorEditorDialog resetToDefaults() {
        // This uses click rather than clickOrTap, unlike the other buttons in this dialog.
        click(m_qColorReset);
        return this;
    }
    /**
     *  Press keyboard key in the quantitative color editor dialog
     * @param key Keys to be pressed on the quantitative color editor dialog
     */
    public void pressKey(Keys key) {
        Actions action = new Actions(getDriver());
        action.sendKeys(key).perform();
        // Key presses can start server commands, so this waits for them to finish before a test
        // reads the result.
        ServerCommandWrapper.waitForCommandsToComplete();
    }
}
