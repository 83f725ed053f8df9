package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class EmbeddedVizPage
{
    WebElement m_title;

    public EmbeddedVizPage()
    {
        WebDriverInstance.getDriver().switchTo().defaultContent();

        // Waits up to 50 seconds for the frame with class "tableauViz" and switches into it, so
        // the title is read from inside that frame.
        new WebDriverWait(WebDriverInstance.getDriver(), 50)
                .until(ExpectedConditions.frameToBeAvailableAndSwitchToIt((By.className("tableauViz"))));

        m_title = WebDriverInstance.getDriver().findElement(By.xpath("/html/head/title"));
    }

    public WebElement getTitle()
    {
        return m_title;
    }

    public void closePage()
    {
        // quit ends the whole driver session, not just this page.
        WebDriverInstance.getDriver().quit();
    }
}
