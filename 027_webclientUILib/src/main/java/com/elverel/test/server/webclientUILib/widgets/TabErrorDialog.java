/*
 * Detects and dismisses error dialogs found by a fixed CSS selector. didErrorOccur looks up the
 * dialogs once and, if any exist, waits up to 10 seconds for the first one to have nonzero size
 * and be displayed, turning a timeout into false. closeErrorDialogs logs the text of each visible
 * dialog and clicks its close element through JavaScript.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class TabErrorDialog extends PageObject {
    static Logger s_logger = Logger.getLogger(Class.class);
    By m_tabErrorDialog = By.cssSelector(".dijitDialog.dijitContentPane.tabErrorDialog");

    public TabErrorDialog() {
        PageFactory.initElements(WebDriverInstance.getDriver(), this);
    }

    public boolean didErrorOccur() {

        // The list is captured once; the wait below re-checks these same elements instead of
        // searching again.
        final List<WebElement> tabErrorDialog = getDriver().findElements(m_tabErrorDialog);

        // No dialog in the DOM means no error, and the method returns without waiting.
        if (tabErrorDialog.size() == 0) {
            return false;
        }

        try {
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until(new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(final WebDriver input) {
                    // Nonzero height and width are required along with isDisplayed, so a
                    // zero-sized dialog counts as no error.
                    return tabErrorDialog.get(0).getSize().height > 0 && tabErrorDialog.get(0).getSize().width > 0 && tabErrorDialog.get(0).isDisplayed();
                }
            });
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }

    public void closeErrorDialogs() {
        List<WebElement> tabErrorDialog = getDriver().findElements(m_tabErrorDialog);
        tabErrorDialog = tabErrorDialog.stream().filter(p -> p.isDisplayed()).collect(Collectors.toList());
        if (tabErrorDialog != null && tabErrorDialog.size() > 0) {
            for (WebElement we : tabErrorDialog) {
                s_logger.warn("Closing error dialog: " + we.getText());
                WebElement dialogCloseButton = we.findElement(By.className("closeText"));

                // A script click fires on the element directly, without WebDriver's visibility and
                // overlap checks.
                PageObjectUtilities.executeScript("arguments[0].click();", dialogCloseButton);
            }
        }
    }

}
