package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ErrorDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Defines the /error page
 */
public class ErrorPage extends PageRequestWrapper<ErrorPage>
{

    // Page unique elements only
    static final String RELATIVE_URL = "error";

    /**
     * Basic constructor
     */
    public ErrorPage()
    {
        // Construct with the Error Page's relative URL
        super(RELATIVE_URL, null);
        // Resolves annotated fields against the current driver; needed before any element field is
        // used.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Returns a wrapper for the Error Content Panel
     * @return Error Content Panel object
     */
    public ErrorDialog getErrorContentPanel()
    {
        // A new wrapper on each call, so it reflects the dialog as it is now.
        return new ErrorDialog();
    }

    /**
     * Method that gets the page to load with the wait
     * @param wait The WebDriverWait
     */
    public void waitForPageToLoad(WebDriverWait wait)
    {
        // The error box is taken as the sign the error page has rendered.
        final By selector = By.className("tb-error-box");
        // Throws a timeout if the box is not visible within the wait's limit.
        wait.until(ExpectedConditions.visibilityOfElementLocated(selector));
    }
}
