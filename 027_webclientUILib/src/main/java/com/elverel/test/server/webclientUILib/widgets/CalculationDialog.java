package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A CalcuationDialog Widget
 *
 * This widget should basically present a full calculation dialog.
 * This dialog is used to edit an existing calculation or create a new calculation.
 * The user can use this dialog to specify the name of the calculation as well as enter
 * an arbitrary formula.
 */
public class CalculationDialog extends Control
{
    // Locators
    private final static By LOCATOR = By.className("tabCalcEditDialog");

    /**
     * Read-only span of the editable title; clicking it switches to the edit-mode element below.
     */
    @FindBy(xpath ="//div[contains(@class, 'tab-editable-text-view')]//div[contains(@class, 'view-mode')]/span")
    private WebElement m_calcTitleXpath;

    @FindBy(css = ".tab-editable-text-view .edit-mode")
    private WebElement m_calcTitleEditMode;

    @FindBy(className = "tabCalcEditor")
    private CalculationDialogEditor m_editor;

    @FindBy(className = "tabCalcEditorFuncFlyoutControl")
    private WebElement m_funcFlyoutControl;

    /**
     * Appears when the flyout control is hovered; its visibility gates the click in toggleFlyout.
     */
    private By m_functionListHovered = By.cssSelector(".hover");

    @FindBy(className = "tabCalcEditorApplyButton")
    private WebElement m_applyButton;

    @FindBy(className = "tabCalcEditorOkButton")
    private WebElement m_okButton;

    @FindBy(xpath = "//div[contains(@class, 'tab-dialogCloseButton')]/button[contains(@class,'tab-button')]")
    private WebElement m_closeButton;

    @FindBy(className = "CodeMirror-scroll")
    private WebElement m_editorContent;

    /**
     * Matches only when the OK status is not hidden by inline style, so its presence means the
     * formula is valid.
     */
    @FindBy(xpath = "//div[contains(@class, 'tabCalcEditorStatusOk') and not(contains(@style, 'display: none;'))]")
    private WebElement m_okStatus;

    @FindBy(className = "tabCalcEditorStatusErrorText")
    private WebElement m_errorDropDown;

    @FindBy(className = "tabCalcEditorFunctionArea")
    private CalculationDialogFunctionArea m_functionArea;

    CalculationDialog()
    {
        super(LOCATOR);
    }

    /**
     * Waits for the calculation dialog to show
     *
     * @return the calculation dialog
     */
    public CalculationDialog waitForDialogToAppear()
    {
        // Screenshot is taken only after the dialog is displayed so it shows the full dialog.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isElementDisplayed());
        ScreenshotTestRule.captureLocalizationScreenshot();
        return this;
    }

    /**
     * Hover must register before the click, so the click is delayed until the hover style is
     * visible; the same action toggles open or closed.
     */
    private void toggleFlyout()
    {
        Actions action = new Actions(getDriver());
        action.moveToElement(m_funcFlyoutControl).build().perform();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOfElementLocated(m_functionListHovered));
        action.click(m_funcFlyoutControl).build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Shows the function area flyout if it is not displayed.
     *
     * @return the flyout for the calculation dialog
     */
    public CalculationDialogFunctionArea showFlyout()
    {
        // Shorter 5 second wait than the toggle's 10; only used when a toggle happens.
        WebDriverWait wait = new WebDriverWait(getDriver(),5);
        if(!getFlyout().isElementDisplayed())
        {
            toggleFlyout();
            wait.until(d -> getFlyout().isElementDisplayed());
        }
        return m_functionArea;
    }

    /**
     * Hide the function area flyout if it is displayed.
     *
     * @return the calculation dialog
     */
    public CalculationDialog hideFlyout()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(),5);
        if(getFlyout().isElementDisplayed())
        {
            toggleFlyout();
            wait.until(d -> !getFlyout().isElementDisplayed());
        }
        return this;
    }

    /**
     * Gets the CalculationDialogFunctionArea
     *
     * @return the function area widget
     */
    public CalculationDialogFunctionArea getFlyout()
    {
        return m_functionArea;
    }

    /**
     * Returns if the 'Apply' button is visible.
     *
     * @return boolean true if the 'Apply' button is visible
     */
    public boolean isApplyButtonVisible()
    {
        return m_applyButton.isDisplayed();
    }

    /**
     * Clicks on the "Apply" button.
     *
     * @return the calculation dialog
     */
    public CalculationDialog apply()
    {
        // Waits for the viz to reload because applying recalculates it.
        clickOrTap(m_applyButton);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Clicks on the "Apply" button. Can be used if an attempt will be made to apply an invalid calculation
     *
     * @return the calculation dialog
     */
    public CalculationDialog clickApply()
    {
        // Uses plain click instead of clickOrTap, as the Javadoc notes for invalid calculations.
        click(m_applyButton);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Clicks on the "Ok" button.
     */
    public void ok()
    {
        // Waits for the viz first, then for outstanding server commands before returning.
        clickOrTap(m_okButton);
        CommonVizContainer.waitForVizToLoad();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Clicks on the "Close" button.
     */
    public void close()
    {
        clickOrTap(m_closeButton);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Gets the CalculationDialogEditor.
     *
     * @return The Calculation Dialog Editor
     */
    public CalculationDialogEditor getEditor()
    {
        return m_editor;
    }

    /**
     * Enter Calculation name.
     *
     * @param calcName The name of the calculation
     *
     * @return The CaculationDialog(self)
     */
    public CalculationDialog setName(String calcName)
    {
        // Clicking the editor first moves out of any active title edit so the title span is in
        // view mode.
        clickOrTap(m_editorContent);
        clickOrTap(m_calcTitleXpath);
        m_calcTitleEditMode.sendKeys(calcName);
        // Clicking away commits the typed name before waiting on server commands.
        clickOrTap(m_editorContent);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Gets the calculation name.
     *
     * @return The name of the calculation
     */
    public String getName()
    {
        // Leaves title edit mode so the view-mode span shows the current name.
        clickOrTap(m_editorContent);
        return m_calcTitleXpath.getText();
    }

    /**
     * Checks that a calculation entered in the editor is valid
     *
     * @return true if the calculation is not throwing an error
     */
    public boolean isCalculationValid()
    {
        // Moving focus to the editor refreshes the status area before it is checked.
        clickOrTap(m_editorContent);
        return isElementDisplayed(m_okStatus);
    }

    /**
     * Gets the error message for an invalid calculation
     *
     * @return the error message for an invalid calculation or empty string
     */
    public String getErrorMessage()
    {
        clickOrTap(m_editorContent);
        if (!isCalculationValid())
        {
            // The error text opens as a context menu; the first item is taken as the message.
            clickOrTap(m_errorDropDown);
            ServerCommandWrapper.waitForCommandsToComplete();
            ContextMenu errorMenu = new ContextMenu();
            // Throws if the menu has no items.
            return errorMenu.getMenuItemNameList().get(0);
        }
        return "";
    }
}
