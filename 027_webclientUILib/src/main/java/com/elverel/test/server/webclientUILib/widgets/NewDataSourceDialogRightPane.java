/*
 * Base for the right-hand pane of the new data source dialog; the connector login dialog extends
 * it. The pane counts as visible once its connection detail container, found by class name, has
 * loaded, and subclasses inherit that wait.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class NewDataSourceDialogRightPane extends Control {

    @FindBy(className = "tabConnectionDetailContainer")
    private WebElement m_connectionDetailContainer;

    public NewDataSourceDialogRightPane() {}

    public NewDataSourceDialogRightPane(final By locator) {
        super(locator);
    }

    public NewDataSourceDialogRightPane(final By locator, final WebDriver driver) {
        super(locator, driver);
    }

    @Override
    protected void waitForVisibility() {
        waitForElementToLoad(m_connectionDetailContainer);
    }

}
