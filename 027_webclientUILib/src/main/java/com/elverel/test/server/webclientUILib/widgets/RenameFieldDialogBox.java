/*
 * Models the rename dialog for a schema field and ties each input and each commit to a server
 * command round trip. Entering a name clears the input, types the name and blocks until the given
 * command completes, with a caption check as the default, then waits for the viz to load. OK does
 * the same with the caption edit command. Subclasses reuse this flow and only swap the command
 * they wait on.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.SchemaViewerCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Rename Field Dialog.
 */
public class RenameFieldDialogBox extends DialogBox implements IRenameDialogBox {
    @FindBys({
            @FindBy(className = "tab-dialogBodyContainer"),
            @FindBy(className = "tabAuthRenameField") })
    private WebElement m_renameDialogBoxContainer;

    @FindBy(className = "tab-rename-input-field")
    protected WebElement m_newNameInput;

    @TabFindBy(dataTbTestId = "commit-Button")
    private ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = "cancel-Button")
    private ButtonWidget m_cancelButton;

    @FindBy(className = "tab-dialog-status-msg")
    private WebElement m_statusMsg;

    @FindBy(className = "tab-schema-name-reset-icon")
    private WebElement m_resetButton;

    public RenameFieldDialogBox() {
        Control.initElements(getDriver(), this);
    }

    @Override
    public RenameFieldDialogBox enterInput(final String newName) {
        return enterInputAndWaitForCommand(newName, SchemaViewerCommands.validateFieldCaption);
    }

    @Override
    public <E extends Enum<E>> RenameFieldDialogBox enterInputAndWaitForCommand(final String newName,
            final E command) {
        // Waits up to 10 seconds for the input to show, so typing does not start before the dialog
        // has rendered.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_newNameInput));

        // Clearing first makes the field hold exactly newName rather than newName appended to the
        // old text.
        m_newNameInput.clear();
        // The keystrokes run inside the wrapper so the wait covers the command they cause; for
        // example, enterInput("Sales") returns only after validateFieldCaption has come back.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_newNameInput.sendKeys(newName), command);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    @Override
    public String getText() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_newNameInput));
        return m_newNameInput.getAttribute("value");
    }

    @Override
    public String getStatusMsg() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Waits until the status element's title attribute is non-empty, then returns its visible
        // text rather than the title.
        wait.until(ExpectedConditions.attributeToBeNotEmpty(m_statusMsg, "title"));
        return m_statusMsg.getText();
    }

    @Override
    public boolean canReset() {
        return m_resetButton.isDisplayed();
    }

    @Override
    public void clickOK() {
        clickOKAndWaitForCommand(SchemaViewerCommands.editSchemaCaption);
    }

    @Override
    public <E extends Enum<E>> void clickOKAndWaitForCommand(final E command) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickButton(m_okButton), command);
        CommonVizContainer.waitForVizToLoad();
    }

    @Override
    public void waitForOkButtonToBeDisabled() {
        // Polls okButtonIsDisabled for up to 5 seconds; a button that stays enabled ends in the
        // wait's timeout exception.
        new WebDriverWait(getDriver(), 5).until((WebDriver d) -> okButtonIsDisabled());
    }

    @Override
    public boolean okButtonIsDisabled() {
        // The button counts as disabled whenever its disabled attribute reads as non-null.
        return m_okButton.getAttribute("disabled") != null;
    }

    @Override
    public void clickCancel() {
        clickButton(m_cancelButton);
    }

    @Override
    public RenameFieldDialogBox clickReset() {
        clickButton(m_resetButton);
        return this;
    }
}
