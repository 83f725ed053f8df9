/*
 * Reports whether any element with class tabErrorDialog is displayed, using Selenium PageFactory
 * in the constructor to bind the list of matching error boxes.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Represents a ErrorDialog
 */
public class ErrorDialog extends VizportalPageObjectBase {

    @FindBy(className = "tabErrorDialog")
    private List<WebElement> m_errorBoxes;

    public ErrorDialog() {
        PageFactory.initElements(getDriver(), this);
    }

    /**
     * Returns true at the first displayed match; when nothing matches, or every match is hidden,
     * it returns false.
     */
    public boolean isVisible() {
        if (m_errorBoxes.size() > 0) {
            for (WebElement errorbox : m_errorBoxes) {
                if (errorbox.isDisplayed()) {
                    return true;
                }
            }
        }
        return false;
    }
}
