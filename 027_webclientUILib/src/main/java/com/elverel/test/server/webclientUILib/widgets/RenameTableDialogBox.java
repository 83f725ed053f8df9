/*
 * Renames a table through the field rename dialog and commits with the object caption edit
 * command.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Rename Table Dialog.
 */
public class RenameTableDialogBox extends RenameFieldDialogBox {

    @Override
    public RenameTableDialogBox enterInput(final String newName) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_newNameInput));

        // Unlike the inherited version, typing is not wrapped in a command wait; only the viz-load
        // wait follows the keystrokes.
        m_newNameInput.clear();
        m_newNameInput.sendKeys(newName);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    @Override
    public void clickOK() {
        clickOKAndWaitForCommand(ObjectGraphCommands.editObjectCaption);
    }

}
