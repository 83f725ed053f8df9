/*
 * Page object for the table calculation dialog, rooted at an element with class
 * tabTableCalcEditDialog and holding primary and secondary calculation editors. Each toggle reads
 * its state, clicks a control, waits for the viz to load, and then polls up to 10 seconds until
 * the state differs from the value read before the click, so a click with no effect ends in a
 * timeout. State comes from CSS classes: showSecondary on the secondary editor and selected on the
 * assistance toggle. Closing waits for pending server commands and then for the dialog to stop
 * being displayed.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class TableCalcDialog extends Control {
    private static final By LOCATOR = By.className("tabTableCalcEditDialog");
    private static final String SHOW_SECONDARY = "showSecondary";

    @FindBy(css = ".tab-dialogCloseButton .tab-button")
    private WebElement m_closeButton;

    @FindBy(className = "tabPrimaryTableCalcEditor")
    private TableCalculationEditor m_primaryEditorElement;

    @FindBy(className = "tabSecondaryTableCalcEditor")
    private TableCalculationEditor m_secondaryEditor;

    @FindBy(xpath = "//span[text()='Add secondary calculation']")
    private WebElement m_addSecondaryCheckbox;

    @FindBy(css = ".showCalculationAssistance .tab-icon-toggle")
    private WebElement m_showCalculationAssistance;

    public TableCalcDialog() {
        super(LOCATOR);
    }

    public void waitForVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Passes the control itself to visibilityOf, which takes a WebElement, and waits up to 10
        // seconds.
        wait.until(ExpectedConditions.visibilityOf(this));
    }

    /**
     * Returns the primary table calculation editor control
     */
    public TableCalculationEditor getEditor() {
        return m_primaryEditorElement;
    }

    public void close() {
        clickOrTap(m_closeButton);

        // Pending server commands finish before the display check starts polling.
        ServerCommandWrapper.waitForCommandsToComplete();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> {
            return !isElementDisplayed();
        });
    }

    public TableCalcDialog toggleAddSecondary() {
        // Read before the click so the wait can detect the flip: if this is false, the wait ends
        // once the showSecondary class appears.
        boolean previousState = hasSecondaryCalculation();
        clickOrTap(m_addSecondaryCheckbox);
        CommonVizContainer.waitForVizToLoad();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> {
            return previousState != hasSecondaryCalculation();
        });
        return this;
    }

    public TableCalculationEditor getSecondaryEditor() {
        return m_secondaryEditor;
    }

    public boolean hasSecondaryCalculation() {
        // A secondary calculation counts as shown only when the editor carries the showSecondary
        // class, not merely when the editor element exists.
        return PageObjectUtilities.hasClass(getSecondaryEditor(), SHOW_SECONDARY);
    }

    public boolean isVisible() {
        return isElementDisplayed();
    }

    public TableCalcDialog toggleShowCalculationAssistance() {
        // Same before-and-after check as toggleAddSecondary, but it tracks the selected class on
        // the toggle.
        boolean previousState = isShowCalculationAssistanceChecked();
        clickOrTap(m_showCalculationAssistance);
        CommonVizContainer.waitForVizToLoad();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> {
            return previousState != isShowCalculationAssistanceChecked();
        });
        return this;
    }

    public boolean isShowCalculationAssistanceChecked() {
        return PageObjectUtilities.hasClass(m_showCalculationAssistance, "selected");
    }
}
