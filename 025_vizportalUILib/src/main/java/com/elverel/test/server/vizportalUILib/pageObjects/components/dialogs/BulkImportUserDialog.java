/*
 * Drives the bulk user import dialog on top of the React confirmation dialog: a file path is sent
 * to the file input, import is clicked, and the summary text is read once it shows. Each action
 * waits for outstanding Axios requests before returning. Cancel and Done both dismiss through the
 * base class and wait the same way, so the two methods act identically.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class BulkImportUserDialog extends ConfirmationDialogReact
{
    @TabFindBy(dataTbTestId = "bulk-import-user-dialog-import-Button")
    private ButtonWidget m_importUsers;

    @TabFindBy(dataTbTestId = "bulk-import-user-learn-more-TextLink")
    private WebElement m_learnMore;

    @CacheLookup
    @FindBy(css = "input[type='file']")
    private WebElement m_browseFile;

    @FindBy(className = "tb-bulk-import-results-summary")
    private WebElement m_importResults;

    public BulkImportUserDialog()
    {
        super();
    }

    public void clickImportUsers()
    {
        m_importUsers.clickButton();
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public void clickCancel()
    {
        super.dismiss();
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public void clickDone()
    {
        super.dismiss();
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public void clickLearnMore()
    {
        this.click(m_learnMore);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public BulkImportUserDialog browseFile(String filePath)
    {
        // Sending a path to a file input sets the file to upload without opening a file chooser.
        m_browseFile.sendKeys(filePath);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return this;
    }

    public String getImportResultsText()
    {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>()
        {
            @Override
            public Boolean apply(WebDriver driver)
            {
                // Checked on each poll; the wait ends once the summary is displayed, and if 20
                // seconds pass first, the toString text below appears in the timeout message.
                return  m_importResults.isDisplayed();
            }

            @Override
            public String toString()
            {
                return "waiting for import results to be displayed";
            }
        };

        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 20);
        wait.until(condition);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();

        return m_importResults.getText();
    }
}
