/*
 * Page object for the dialog that confirms saving a data source, found by its test id. The Yes and
 * No methods each wait until their button is clickable and then click it. The checkbox that
 * replaces the data source after the save waits only until it is displayed before it is clicked.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

/**
 * This class represents the confirm save datasource dialog.
 *
 */
public class ConfirmSaveDatasourceDialog extends Control
{
    public static final By LOCATOR = TabBy.dataTbTestId("Save-Datasource-Dialog-Dialog-Content");

    @TabFindBy(dataTbTestId = "YesBtn-Button")
    private ButtonWidget m_saveDatasourceYes;

    @TabFindBy(dataTbTestId = "NoBtn-Button")
    private ButtonWidget m_saveDatasourceNo;

    @TabFindBy(dataTbTestId = "replace-ds-after-save-Label")
    private CheckBoxWidget m_replaceDatasourceCheckbox;

    public ConfirmSaveDatasourceDialog()
    {
        super(LOCATOR);
    }

    public void clickYesOnConfirmSave()
    {
        PageObjectUtilities.waitForElementClickable(m_saveDatasourceYes);
        clickOrTap(m_saveDatasourceYes);
    }

    public void clickNoOnConfirmSave()
    {
        PageObjectUtilities.waitForElementClickable(m_saveDatasourceNo);
        clickOrTap((m_saveDatasourceNo));
    }

    /**
     * The checkbox's current state is not read first, so two calls click it twice, and the state
     * that results depends on the state it had before.
     */
    public void clickOnReplaceDatasourceCheckbox() {
        waitForWebElementToBeDisplayed(m_replaceDatasourceCheckbox);
        clickOrTap(m_replaceDatasourceCheckbox);
    }

}
