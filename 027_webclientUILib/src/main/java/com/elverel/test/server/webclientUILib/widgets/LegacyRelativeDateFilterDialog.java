/*
 * Drives the legacy relative-date filter dialog in browser tests. It waits for the dialog, presses
 * a range button (years to days), picks a period radio button, types N into a last or next text
 * box, and reads back text box values and the preview text. Rows are found by locator lists, where
 * the PeriodOptions and TypeOptions values give the zero-based position in document order. Each
 * changing action runs through ServerCommandWrapper tied to the relDateFilter command and then
 * waits for the viz to load. The click is skipped when the wanted state is already set, so no
 * command is awaited.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class LegacyRelativeDateFilterDialog extends Control {
    /**
     * Class name of the dialog's root element, passed to the Control superclass constructor.
     */
    private static final By S_LOCATOR =
        By.className("RelativeDateFilterDialog");
    @FindBy(className="RangeButtonsBar")
    private WebElement m_rangeButtonsBar;
    @FindBy(css = ".preview > span")
    private WebElement m_preview;
    @FindBy(name = "year")
    private WebElement m_years;
    @FindBy(name = "quarter")
    private WebElement m_quarters;
    @FindBy(name = "month")
    private WebElement m_months;
    @FindBy(name = "week")
    private WebElement m_weeks;
    @FindBy(name = "day")
    private WebElement m_days;

    /**
     * These locators match one element per row, so they are used only through getElementAtIndex
     * with an enum position.
     */
    private By m_radioButton = By.className("rradio");
    /**
     * clickOnRadioButton clicks these labels while isRadioButtonChecked reads the .rradio elements
     * at the same index, so both lists must come in the same order.
     */
    private By m_radioLabel = By.cssSelector(".fakeRadio + .rlabel");
    private By m_textBox = By.className("rtext");
        
    public enum RangeOptions {
        YEARS,
        QUARTERS,
        MONTHS,
        WEEKS,
        DAYS
    }

    /**
     * Each value is the zero-based position of its row among the radio buttons and labels; for
     * example, CURR is 2, which selects the third .rradio element.
     */
    public enum PeriodOptions {
        LAST (0),
        LAST_N(1),
        CURR(2),
        NEXT_N(3),
        NEXT(4),
        TO_DATE(5);

        private int m_value;
        
        PeriodOptions(int value) {
            m_value = value;
        }
    }
    
    /**
     * These are positions among the .rtext boxes, not PeriodOptions values: LAST_N is 0 here but 1
     * in PeriodOptions.
     */
    public enum TypeOptions {
        LAST_N(0),
        NEXT_N(1);
        
        private int m_value;
        
        TypeOptions(int value) {
            m_value = value;
        }
    }
    
    public LegacyRelativeDateFilterDialog() {
        super(S_LOCATOR);
    }
    
    /**
     * Call after opening the dialog; waiting until the range bar is clickable ensures its buttons
     * can be pressed before selectRange runs.
     */
    public LegacyRelativeDateFilterDialog waitForDialogToLoad() {
        FluentWait<WebDriver> wait =
            PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(this));
        wait.until(ExpectedConditions.elementToBeClickable(m_rangeButtonsBar));
        return this;
    }
    
    /**
     * Waits for the relDateFilter command that the click triggers, then for any other pending
     * commands, before returning.
     */
    private void clickAndWaitForCommandToComplete(final WebElement element) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(element), FilterCommands.relDateFilter);
        ServerCommandWrapper.waitForCommandsToComplete();
    }
    
    /**
     * Every RangeOptions value has a case, so target is always set before the aria-pressed check.
     */
    public LegacyRelativeDateFilterDialog selectRange(RangeOptions option) {
        FluentWait<WebDriver> wait =
            PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(m_rangeButtonsBar));
        
        WebElement target = null;
        switch (option) {
            case YEARS:
                target = m_years;
                break;
            case QUARTERS:
                target = m_quarters;
                break;
            case MONTHS:
                target = m_months;
                break;
            case WEEKS:
                target = m_weeks;
                break;
            case DAYS:
                target = m_days;
                break;
        }
        
        //The buttons in this control are not radio buttons.
        //They are "pressed buttons". We must use 
        //aria-pressed to tell if they're selected.
        
        if (target.getAttribute("aria-pressed").contains("false")) {
            clickAndWaitForCommandToComplete(target);
            CommonVizContainer.waitForVizToLoad();
        }
        
        return this;
    }
    
    /**
     * The list is queried again on each call, so it reflects the current page; an index past the
     * end throws IndexOutOfBoundsException from List.get.
     */
    private WebElement getElementAtIndex(By by, int index) {
        List<WebElement> elements = findElements(by);
        return elements.get(index);
    }

    public LegacyRelativeDateFilterDialog clickOnRadioButton(final PeriodOptions option) {
        WebElement rLabel = getElementAtIndex(m_radioLabel, option.m_value);
        
        // A period that is already checked is not clicked, so the command wait and viz reload run
        // only when the selection changes.
        if (!isRadioButtonChecked(option)) {
            clickAndWaitForCommandToComplete(rLabel);
            CommonVizContainer.waitForVizToLoad();
        }
        
        return this;
    }
    
    public boolean isRadioButtonChecked(final PeriodOptions option) {
        WebElement rButton = getElementAtIndex(m_radioButton, option.m_value);
        return rButton.isSelected();
    }
    
    /**
     * The steps run in this order: wait until visible and enabled, click, clear by backspace, then
     * type inside the command wait so the relDateFilter round trip and viz reload finish before
     * returning. For example, typeValueInTextbox(NEXT_N, "3") fills the second .rtext box.
     */
    public LegacyRelativeDateFilterDialog typeValueInTextbox(final TypeOptions option, final String value) {
        final WebElement textBox = getElementAtIndex(m_textBox, option.m_value);
        FluentWait<WebDriver> wait =
                PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(textBox));
        
        // Controls are set to disabled before their value is returned. No further
        // processing should occur until this process has completed.
        wait.until(d -> textBox.isEnabled());
        
        clickOrTap(textBox);

        wait.until(ExpectedConditions.elementToBeClickable(textBox));
        clearTextWithBackspace(textBox);

        ServerCommandWrapper.runActionAndWaitForCommand(() -> textBox.sendKeys(value), FilterCommands.relDateFilter);
        ServerCommandWrapper.waitForCommandsToComplete();        
        CommonVizContainer.waitForVizToLoad();
        
        // Controls are set to disabled before their value is returned. No further
        // processing should occur until this process has completed.
        wait.until(ExpectedConditions.elementToBeClickable(textBox));
        
        return this;
    }
    
    public String getValueInTextbox(final TypeOptions option) {
        final WebElement textBox = getElementAtIndex(m_textBox, option.m_value);
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(textBox));
                
        // Reads the value attribute, which holds the number in the box rather than the element's
        // text.
        return textBox.getAttribute("value");
    }
    
    public String getValueInPreview() {
        PageObjectUtilities.getHighResolutionWaitObject().until(
                ExpectedConditions.visibilityOf(m_preview));
        return m_preview.getText();
    }
}
