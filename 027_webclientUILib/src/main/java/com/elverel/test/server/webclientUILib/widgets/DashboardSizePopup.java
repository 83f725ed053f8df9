/*
 * Drives the dashboard size popup in a browser test. It picks a sizing mode (automatic, fixed or
 * range) from one dropdown and a fixed preset from a second, and it types or reads pixel values in
 * the width and height spinner inputs. The constructor binds the annotated element fields, so it
 * must run before any other method. Each method waits up to ten seconds on the shared wait for its
 * element, acts on it, then calls ServerCommandWrapper.waitForCommandsToComplete so the next step
 * sees the finished server work. The two enums hold the preset sizes and the labels and summary
 * formats that describe them.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class of size selection popup for dashboard sheets.
 */
public class DashboardSizePopup extends VizportalPageObjectBase {
    /**
     * Class name used both to bind m_sizePopupBox and, in dismissPopup, to wait until no element
     * with this class is visible.
     */
    private static final String SIZE_POPUP_CLASS_NAME = "tabAuthDashboardSizePopup";

    @FindBy(className = SIZE_POPUP_CLASS_NAME)
    private WebElement m_sizePopupBox;

    @TabFindBy(dataTbTestId = "SizeMode-Dropdown")
    private WebElement m_sizeModeSelectionDownArrowButton;

    @TabFindBy(dataTbTestId = "SizeMode-ListMenu")
    private WebElement m_sizeModeDropDownContainer;

    @FindBy(className = "tabAuthDashboardSizeSelector")
    private WebElement m_fixedSizeSelectionDownArrowButton;

    @TabFindBy(dataTbTestId = "Presets-ListMenu")
    private WebElement m_fixedSizeDropDownContainer;

    @FindBy(css = "div.tabAuthDashboardWidthSpinner > div > div > div > input[type='text']")
    private WebElement m_fixedWidth;

    @FindBy(css = "div.tabAuthDashboardHeightSpinner > div > div > div > input[type='text']")
    private WebElement m_fixedHeight;

    /**
     * Range inputs are told apart by the min or max controls container above the spinner. The rest
     * of the path is the same as for the fixed-size inputs.
     */
    @FindBy(css = "div.tabAuthDashboardMinSizeControls > div > div.tabAuthDashboardWidthSpinner"
                + " > div > div > div > input[type='text']")
    private WebElement m_rangeMinWidth;

    @FindBy(css = "div.tabAuthDashboardMinSizeControls > div > div.tabAuthDashboardHeightSpinner"
                + " > div > div > div > input[type='text']")
    private WebElement m_rangeMinHeight;

    @FindBy(css = "div.tabAuthDashboardMaxSizeControls > div > div.tabAuthDashboardWidthSpinner"
                + " > div > div > div > input[type='text']")
    private WebElement m_rangeMaxWidth;

    @FindBy(css = "div.tabAuthDashboardMaxSizeControls > div > div.tabAuthDashboardHeightSpinner"
                + " > div > div > div > input[type='text']")
    private WebElement m_rangeMaxHeight;

    /**
     * Backdrop behind the popup; dismissPopup clicks it to close the popup.
     */
    @TabFindBy(dataTbTestId = "DashboardSizeAuthoringPopup-Dialog-Glass")
    private WebElement m_glass;

    /**
     * Both checkboxes are created in the constructor from the ids passed to CheckBoxWidget, not
     * bound by initElements.
     */
    private CheckBoxWidget m_minimumCheckBox;
    private CheckBoxWidget m_maximumCheckBox;
    /**
     * Initialised before the constructor body runs, so getDriver() must already return a driver.
     * The timeout is ten seconds, and until throws a TimeoutException when the condition is not
     * met in time.
     */
    private WebDriverWait m_mediumSecsWait = new WebDriverWait(getDriver(), 10);

    /**
     * Preset fixed sizes, each with its menu label and its width and height in pixels.
     */
    public enum FixedSizeType {
        FULL_SCREEN("Full Screen", 1024, 768),
        DESKTOP_BROWSER("Desktop Browser", 1000, 800),
        BLOG_EMBEDDED("Blog Embedded", 650, 860),
        SMALL_BLOG_EMBEDDED("Small Blog Embedded", 420, 650),
        COLUMN("Column", 550, 1000),
        LAPTOP_BROWSER("Laptop Browser", 800, 600),
        WEB_PAGE_EMBEDDED("Web Page Embedded", 800, 800),
        IPAD_PORTRAIT("iPad Portrait", 764, 855),
        IPAD_LANDSCAPE("iPad Landscape", 1020, 625);

        private final String m_value;
        private final int m_width;
        private final int m_height;

        private FixedSizeType(String value, int width, int height) {
            m_value = value;
            m_width = width;
            m_height = height;
        }

        @Override
        public String toString() {
            // Returns only the label, e.g. "Full Screen", without the dimensions.
            return m_value;
        }

        public int getWidth() {
            return m_width;
        }

        public int getHeight() {
            return m_height;
        }

        // Note: this value is the same as what shows up as summary string in content dialog.
        public String selectorString() {
            // Fills the FIXED summary pattern with label, width and height; FULL_SCREEN gives
            // "Full Screen (1024 x 768)".
            return String.format(SizingType.FIXED.summaryString(), m_value, m_width, m_height);
        }
    }

    /**
     * Each mode pairs the label shown in the size-mode menu with a summary pattern. AUTO's summary
     * is plain text. FIXED takes a label and two integers, and RANGE takes four integers, e.g.
     * "min 400x300 - max 1200x900".
     */
    public enum SizingType {
        AUTO("Automatic", "Automatic"),
        FIXED("Fixed size", "%s (%d x %d)"),
        RANGE("Range", "min %dx%d - max %dx%d");

        private final String m_selector;
        private final String m_summary;

        private SizingType(String selector, String summary) {
            m_selector = selector;
            m_summary = summary;
        }

        public String selectorString() {
            return m_selector;
        }

        public String summaryString() {
            return m_summary;
        }
    }

    public DashboardSizePopup() {
        // Binds the @FindBy and @TabFindBy fields to this page object; every later method depends
        // on those fields.
        Control.initElements(getDriver(), this);
        m_minimumCheckBox = new CheckBoxWidget("dash-size-min-checkbox");
        m_maximumCheckBox = new CheckBoxWidget("dash-size-max-checkbox");
    }

    public void clickExpandSizeModeDropDown() {
        m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(m_sizeModeSelectionDownArrowButton));
        m_sizeModeSelectionDownArrowButton.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Opens the size-mode menu, then clicks the first menu item whose text contains size, e.g.
     * "Range" or SizingType.RANGE.selectorString(). If no item's text contains it, the method
     * returns without clicking anything and throws nothing.
     */
    public void selectSizeMode(String size) {
        clickExpandSizeModeDropDown();
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_sizeModeDropDownContainer));
        // The locator has no format specifier, so formatting leaves it unchanged and every
        // size-mode menu item matches. The size string is applied only by the text check below.
        String sizeModeSelector = String.format(SIZE_SELECTION_BUTTON_CSS_LOCATOR, size);

        List<WebElement> sizeModeButton = m_sizeModeDropDownContainer.findElements(
                    By.cssSelector(sizeModeSelector));
        for (WebElement e : sizeModeButton) {
           if (e.getText().contains(size)) {
               m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(e));
               e.click();
               ServerCommandWrapper.waitForCommandsToComplete();
               // Stops after the first match, so a later item whose text also contains size is not
               // clicked.
               return;
           }
        }
    }

    /**
     * Clicking the backdrop closes the popup; the final wait, by class name, confirms the popup
     * has gone.
     */
    public void dismissPopup() {
        clickOrTap(m_glass);
        ServerCommandWrapper.waitForCommandsToComplete();
        m_mediumSecsWait.until(ExpectedConditions.invisibilityOfElementLocated(By.className(SIZE_POPUP_CLASS_NAME)));
    }

    /**
     * Clicks the fixed-size selector through an Actions chain built on the WebDriverInstance
     * driver, which moves focus off the control that had it.
     */
    public void clickAway() {
        m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(m_fixedSizeSelectionDownArrowButton));
        Actions action = new Actions(WebDriverInstance.getDriver());
        action.click(m_fixedSizeSelectionDownArrowButton).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    @FindBy(className = "wcGlassPane")
    private WebElement m_spinningGlass;

    /**
     * Waits for the glass pane to be visible, then clicks it to take focus away from a spinner
     * input.
     */
    public void unfocusSpinner() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_spinningGlass));
        m_spinningGlass.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Clears the input before typing, so the new number replaces the old one instead of being
     * appended; w = 1000 types "1000".
     */
    public void setFixedSizeWidth(int w) {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_fixedWidth));
        m_fixedWidth.clear();
        m_fixedWidth.sendKeys(Integer.toString(w));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void setFixedSizeHeight(int h) {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_fixedHeight));
        m_fixedHeight.clear();
        m_fixedHeight.sendKeys(Integer.toString(h));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Parses the input's value attribute; an empty or non-numeric value makes Integer.valueOf
     * throw NumberFormatException.
     */
    public int getFixedSizeWidth() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_fixedWidth));
        return Integer.valueOf(m_fixedWidth.getAttribute("value"));
    }

    public int getFixedSizeHeight() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_fixedHeight));
        return Integer.valueOf(m_fixedHeight.getAttribute("value"));
    }

    public void clickExpandFixedSizeDropDown() {
        m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(m_fixedSizeSelectionDownArrowButton));
        m_fixedSizeSelectionDownArrowButton.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void selectFixedSize(String size) {
        clickExpandFixedSizeDropDown();
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_fixedSizeDropDownContainer));

        String fixedSizeSelector = String.format(FIXED_SIZE_SELECTION_BUTTON_XPATH_LOCATOR, size);
        WebElement fixedSizeButton = m_fixedSizeDropDownContainer.findElement(
                    By.xpath(fixedSizeSelector));
        m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(fixedSizeButton));
        fixedSizeButton.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Follows the same clear, type and wait steps as the fixed-size setters. The visibility wait
     * times out after ten seconds if this range input is not showing.
     */
    public void setRangeMinimumHeight(int minH) {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMinHeight));
        m_rangeMinHeight.clear();
        m_rangeMinHeight.sendKeys(Integer.toString(minH));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void setRangeMinimumWidth(int minW) {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMinWidth));
        m_rangeMinWidth.clear();
        m_rangeMinWidth.sendKeys(Integer.toString(minW));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void setRangeMaximumHeight(int maxH) {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMaxHeight));
        m_rangeMaxHeight.clear();
        m_rangeMaxHeight.sendKeys(Integer.toString(maxH));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void setRangeMaximumWidth(int maxW) {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMaxWidth));
        m_rangeMaxWidth.clear();
        m_rangeMaxWidth.sendKeys(Integer.toString(maxW));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Reads back the current value; an empty or non-numeric value throws NumberFormatException, as
     * in getFixedSizeWidth.
     */
    public int getRangeMinimumHeight() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMinHeight));
        return Integer.valueOf(m_rangeMinHeight.getAttribute("value"));
    }

    public int getRangeMinimumWidth() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMinWidth));
        return Integer.valueOf(m_rangeMinWidth.getAttribute("value"));
    }

    public int getRangeMaximumHeight() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMaxHeight));
        return Integer.valueOf(m_rangeMaxHeight.getAttribute("value"));
    }

    public int getRangeMaximumWidth() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_rangeMaxWidth));
        return Integer.valueOf(m_rangeMaxWidth.getAttribute("value"));
    }

    /**
     * Each click flips the checkbox, so two calls restore the starting state. To reach a given
     * state, check isMinimumCheckBoxSelected first.
     */
    public void toggleMinimumCheckBox() {
        m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(m_minimumCheckBox));
        m_minimumCheckBox.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public boolean isMinimumCheckBoxSelected() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_minimumCheckBox));
        return m_minimumCheckBox.isSelected();
    }

    public void toggleMaximumCheckBox() {
        m_mediumSecsWait.until(ExpectedConditions.elementToBeClickable(m_maximumCheckBox));
        m_maximumCheckBox.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Waits for visibility, not clickability, because reading the state needs no click.
     */
    public boolean isMaximumCheckBoxSelected() {
        m_mediumSecsWait.until(ExpectedConditions.visibilityOf(m_maximumCheckBox));
        return m_maximumCheckBox.isSelected();
    }


    /**
     * Declared after its use in selectSizeMode. Static constants are initialised with the class,
     * so the order of declaration does not matter.
     */
    private static final String SIZE_SELECTION_BUTTON_CSS_LOCATOR =
        "[data-tb-test-id='SizeMode-TextMenuItem']";
    private static final String FIXED_SIZE_SELECTION_BUTTON_XPATH_LOCATOR =
        ".//div[contains(@data-tb-test-id, '%s')]";
}
