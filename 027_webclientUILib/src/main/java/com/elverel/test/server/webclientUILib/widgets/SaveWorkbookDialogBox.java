package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class which captures the information related to the save workbook dialog box.
 *
 */
public class SaveWorkbookDialogBox extends DialogBox {

    /**
     * Enum sets the location in which to save a workbook when saving in the Web Authoring.
     */
    public enum SaveToLocation {
        PERSONAL_SPACE,
        PERSONAL_SPACE_AS_AN_EXPLORER,
        PROJECT,
        DEFAULT_PROJECT
    }

    @FindBy(css = "div.tabAuthSaveNameRowValue input.tab-selectable")
    private WebElement m_nameInput;

    @FindBy(className = "tabAuthSaveSaveButton")
    private WebElement m_saveButton;

    @FindBy(className = "tabAuthSaveCancelButton")
    private WebElement m_cancelButton;

    @TabFindBy(dataTbTestId = "personal-space-cell")
    private WebElement m_personalSpaceOption;

    /**
     * The XPath lowercases only the letters of "DEFAULT" in the text, so "Default" and "default"
     * both match; it searches the whole page, not just this dialog.
     */
    @TabFindBy(xpath = "//span[contains(translate(text(), 'DEFAULT', 'default'), 'default')]")
    private WebElement m_defaultProjectOption;

    @TabFindBy(xpath = "//span[contains(text(), 'Embed password for data source')]")
    private WebElement m_authSaveOption;

    @TabFindBy(dataTbTestId = "save-dialog-analyze-workbook-Button")
    private ButtonWidget m_optimizeWorkbookButton;

    /**
     * Constructor for SaveWorkbookDialogBox class.
     */
    public SaveWorkbookDialogBox() {
        // empty
    }

    /**
     * Inputs the workbook name to save and retries the setting of name for three times if
     * setting is failed.
     *
     * @param newName given name
     * @return instance of itself.
     */
    public SaveWorkbookDialogBox setWorkbookName(String newName) {
        // Each attempt waits up to 10 seconds for the field, so the worst case before the final
        // error is about 30 seconds plus command waits.
        int retryCount = 3;
        while (retryCount > 0) {
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until(ExpectedConditions.visibilityOf(m_nameInput));
            clickOrTap(m_nameInput);
            m_nameInput.clear();
            m_nameInput.sendKeys(newName);
            // Reading the value back before the server commands finish could see a stale field and
            // cause a needless retry.
            ServerCommandWrapper.waitForCommandsToComplete();
            String actualWorkbookName = m_nameInput.getAttribute("value");
            // Comparison is exact, so trailing whitespace or auto-formatting by the field counts
            // as a failure.
            if (actualWorkbookName.equals(newName)) {
                break;
            }

            m_logger.warn(String.format("Expected workbook name field to be \"%s\" but value is \"%s\"",
                    newName, actualWorkbookName));
            retryCount--;
            m_logger.warn("Retry count left: " + retryCount);
        }
        
        // After three failed attempts the method only logs and still returns this; callers are not
        // told the name is wrong.
        if (retryCount == 0) {
            m_logger.error("Failed setting workbook name.");
        }
        
        return this;
    }


    /**
     * Inputs the workbook name to save
     *
     * @param newName workbook name
     * @return instance of itself
     */
    public SaveWorkbookDialogBox setWorkbookNameNoRetries(String newName) {
        // Same steps as setWorkbookName but without the read-back check, for cases where the field
        // value is not expected to equal the input.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_nameInput));
        clickOrTap(m_nameInput);
        m_nameInput.clear();
        m_nameInput.sendKeys(newName);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Clicks the "Embed password for data source" option for SaveAs dialog.
     *
     * @return instance of itself
     */
    public SaveWorkbookDialogBox clickAuthSaveOption() {
        clickOrTap(m_authSaveOption);
        return this;
    }

    /**
     * Check if the save button is disabled.
     *
     * @return true if the save button is disabled, otherwise false.
     */
    public boolean isSaveDisabled() {
        // Disabled state is read from the "tab-disabled" CSS class, not the element's enabled
        // property.
        return m_saveButton.getAttribute("class").contains("tab-disabled");
    }

    /**
     * Clicks the save button.
     */
    public void clickSave() {
        clickOrTap(m_saveButton);
    }

    /**
     * Clicks the cancel  button.
     */
    public void clickCancel() {
        clickButton(m_cancelButton);
    }

    /**
     * Clicks the optimize workbook button.
     */
    public void clickOptimizeWorkbook() {
        clickButton(m_optimizeWorkbookButton);
    }

    /**
     * Selects a project on save as dialog.
     *
     * @param location {@link SaveToLocation} enum
     */
    public void selectProjectFromList(SaveToLocation location) {
        Actions builder = new Actions(getDriver());
        // Up to five PAGE_DOWN presses; if the option only appears after the fifth, loopCount is 0
        // and it is still reported as not found.
        int loopCount = 5;
        while (!isElementDisplayed(m_defaultProjectOption)
                && loopCount > 0) {
            // Keep scrolling down until the element can be found
            builder.sendKeys(Keys.PAGE_DOWN)
                   .build()
                   .perform();
            loopCount--;
        }

        // Any location, including PERSONAL_SPACE, is selected only when the default project option
        // became visible first.
        if (loopCount == 0) {
            m_logger.error("Failed to find the default project.");
        } else {
            selectWebSaveAsLocation(location);
        }
    }

    @Override
    public boolean isDialogBoxDisplayed() {
        // The name input must also be visible, so a different dialog sharing the base locator is
        // not mistaken for this one.
        return super.isDialogBoxDisplayed() && isElementDisplayed(m_nameInput);
    }

    protected WebElement getSaveButton() {
        return m_saveButton;
    }

    public SaveWorkbookDialogBox selectWebSaveAsLocation(SaveToLocation location) {
        switch (location) {
        case DEFAULT_PROJECT:
            clickOrTap(m_defaultProjectOption);
            break;
        case PERSONAL_SPACE:
            clickButton(m_personalSpaceOption);
            break;
        // PERSONAL_SPACE_AS_AN_EXPLORER and PROJECT select nothing here.
        default:
            break;
        }

        return this;
    }
}
