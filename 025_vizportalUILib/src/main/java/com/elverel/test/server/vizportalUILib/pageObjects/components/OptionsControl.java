/*
 * Reports a toggle-like control's state from its class attribute: tb-checked means on, tb-selected
 * means selected, and the absence of tb-disabled means enabled. It is built either from an element
 * already found or from a test id value. With a test id, every check locates the element again,
 * waiting up to 10 seconds for it to be present.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class OptionsControl extends VizportalPageObjectBase {

    protected WebElement m_element;
    protected String m_testIdValue;
    private static final String TOGGLE_ON = "tb-checked";
    private static final String TOGGLE_DISABLED = "tb-disabled";
    private static final String TOGGLE_SELECTED = "tb-selected";

    public OptionsControl(WebElement element) {
        m_element = element;
    }

    public OptionsControl(String testIdVal) {
        m_testIdValue = testIdVal;
    }

    private boolean checkIfElementHasClassName(String className) {
        String elementClasses;
        // A non-null element from the first constructor takes precedence; otherwise each call
        // looks the element up by test id again.
        if (m_element != null) {
            elementClasses = m_element.getAttribute("class");
        } else {
            elementClasses = getElementWithWait().getAttribute("class");
        }
        // contains is a substring test on the whole class string, so any class name that merely
        // includes the constant also counts.
        return elementClasses.contains(className);
    }

    /**
    *  Get the webelement of the options control with wait
    *  The webelement contains the attribute data-tb-test-id or tb-test-id with the value passed into the constructor
    */
    public WebElement getElementWithWait() {
        // Matches either the data-tb-test-id or the tb-test-id attribute, and ignores Selenium's
        // NoSuchElementException while polling for up to 10 seconds.
        WebDriverWait wait = (WebDriverWait) (new WebDriverWait(getDriver(), 10))
        .ignoring(NoSuchElementException.class);

        return wait.until(
                ExpectedConditions.presenceOfElementLocated(By.cssSelector(String.format("[data-tb-test-id='%s'], [tb-test-id='%s']", m_testIdValue, m_testIdValue)))
        );

    }

    /**
     * Uses m_element, which is set only by the element constructor; with a test id,
     * clickAfterWaitForElementLocated finds the element first.
     */
    public void click() {
        click(m_element);
    }

    public void clickAfterWaitForElementLocated() {
        getElementWithWait().click();
    }

    public boolean isOn() {
        return checkIfElementHasClassName(TOGGLE_ON);
    }

    public boolean isSelected() {
        return checkIfElementHasClassName(TOGGLE_SELECTED);
    }

    public boolean isEnabled() {
        return !checkIfElementHasClassName(TOGGLE_DISABLED);
    }
}
