/*
 * Drives the sheet rename dialog without any server command waits. It waits for the name input to
 * show, clears it and types the new name, then commits or cancels with plain button clicks.
 * Elements are bound with PageFactory in the constructor, and the OK button's disabled state is
 * read from its CSS class rather than from an attribute.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Rename Sheet Dialog.
 */
public class RenameSheetDialogBox extends DialogBox{
    @FindBys({
            @FindBy(className = "tab-dialogBodyContainer"),
            @FindBy(className = "tabAuthRenameSheet") })
    private WebElement m_renameDialogBoxContainer;

    @FindBy(className = "newSheetName")
    private WebElement m_newNameInput;

    @TabFindBy(dataTbTestId = "commit-Button")
    private WebElement m_okButton;

    @TabFindBy(dataTbTestId = "cancel-Button")
    private WebElement m_cancelButton;

    @FindBy(className = "tab-glass")
    private WebElement m_glass;

    public RenameSheetDialogBox() {
        PageFactory.initElements(getDriver(), this);
    }

    public RenameSheetDialogBox enterInput(final String newName) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Waits up to 10 seconds for the input to become visible before clearing it.
        wait.until(ExpectedConditions.visibilityOf(m_newNameInput));

        m_newNameInput.clear();
        m_newNameInput.sendKeys(newName);
        return this;
    }

    public String getText() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_newNameInput));
        return m_newNameInput.getAttribute("value");
    }

    public boolean isOKDisabled() {
        // This is a substring match on the class list, so any class name containing "disabled"
        // marks the button as disabled.
        return m_okButton.getAttribute("class").contains("disabled");
    }

    public void clickOK() {
        clickButton(m_okButton);
    }

    public void clickCancel() {
        clickButton(m_cancelButton);
    }
}
