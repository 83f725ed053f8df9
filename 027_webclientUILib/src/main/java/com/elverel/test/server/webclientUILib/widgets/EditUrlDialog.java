/*
 * Page object for the dialog that edits an embedding URL. The constructor binds the fields through
 * PageFactory, and the waits use a 10-second limit. setSiteUrl, clearInputField and
 * waitForDialogToAppear return the dialog, so calls can be chained. Confirming waits for the
 * dialog to close and then for the visualization to load, while cancelling waits only for the
 * dialog to close.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A widget representing the 'Edit URL' dialog that appears from
 * an Embedding URL when you click the Edit button
 */

public class EditUrlDialog extends DialogBox {

    @FindBy(className = "tabUrlDialogRoot")
    private WebElement m_editUrlDialog;

    @FindBy(css = ".tab-urlDialogInputs input")
    private WebElement m_nameInput;

    @TabFindBy(dataTbTestId = "Submit-Button")
    private WebElement m_buttonOk;

    @TabFindBy(dataTbTestId = "Cancel-Button")
    private WebElement m_buttonCancel;

    @FindBy(className = "tab-ArrowDropdownButton")
    private WebElement m_dropDownButton;

    @FindBy(className = "tab-SelectorContainer")
    private WebElement m_predefinedKeywordOptionContainer;

    @FindBy(className = "tab-SelectableButtonGroup")
    private List<WebElement> m_buttonGroup;

    @FindBy(className = "tab-UnifiedButton")
    private List<WebElement> m_buttons;

    EditUrlDialog() {
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public EditUrlDialog waitForDialogToAppear() {
        // Waits up to 10 seconds for the root to become visible and throws TimeoutException if it
        // never appears.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_editUrlDialog));

        return this;
    }

    @Override
    public boolean isDialogBoxDisplayed() {
        return isElementDisplayed(m_editUrlDialog);
    }

    /**
     * Set the URL in the input field.
     */
    public EditUrlDialog setSiteUrl(String siteUrl) {
        // Waits for the input to become visible, pastes the URL and verifies it, then waits for
        // outstanding server commands so the next step works against the applied value.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_nameInput));

        // Set the site content name
        pasteStringInElementAndVerify(m_nameInput, siteUrl);

        // Make sure there are no outstanding server commands
        ServerCommandWrapper.waitForCommandsToComplete();

        return this;
    }

    public PreDefinedUrlKeywordWidget openPreDefinedUrlKeywordMenu() {
        // Clicks the arrow dropdown, then returns a new keyword widget for the menu it opened.
        clickButton(m_dropDownButton);
        return new PreDefinedUrlKeywordWidget();
    }

    public void clickOk() {
        clickButton(m_buttonOk);
        waitForDialogToDisappear();
        // After the dialog closes, also waits for the visualization to load before returning.
        CommonVizContainer.waitForVizToLoad();
    }

    public void clickCancel() {
        clickButton(m_buttonCancel);
        waitForDialogToDisappear();
    }

    public EditUrlDialog clearInputField() {
        // Clicks the input first to give it focus, then clears it.
        clickOrTap(m_nameInput);

        // Clear the input element
        m_nameInput.clear();

        return this;
    }

}
