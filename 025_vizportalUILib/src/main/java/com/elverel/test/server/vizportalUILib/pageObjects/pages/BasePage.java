package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * Base Page that has all checks for static test elements that will be present in the page
 */
public class BasePage extends PageRequestWrapper<BasePage>
{
    /**
     * An empty base path, so the page URL is just the relative URL passed in.
     */
    static final String BASE_PATH = "";

    /**
     * Basic constructor without query params. Each page will be split down and only
     * get the path that is distinctly associated with the page. Every page should get
     * the current tab's driver and the logger from their super class.
     */
    public BasePage(String relativeUrl)
    {
        super(BASE_PATH, relativeUrl, null);
        // Field annotations are only resolved after this call, so it must follow the super
        // constructor that sets up the driver.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Base Method that will be used to verify if the page is not blank
     * @return true if the page is not blank
     */
    public boolean isPageNotBlank()
    {
        // Matches any element whose title attribute is exactly "Tableau Server".
        final String selector = String.format("[%s=\"%s\"]", "title", "Tableau Server");
        final WebElement element = getDriver().findElement(By.cssSelector(selector));

        // findElement throws when nothing matches rather than returning null, so a missing element
        // surfaces as an exception here.
        if (element == null)
        {
            return false;
        }

        return element.isEnabled();
    }
}
