/*
 * Reports whether the icons shown after publishing a workbook, a data source or an extract appear
 * on the page. The constructor has PageFactory fill the three element fields through the custom
 * locator factory, which searches from the driver. Each check method then waits for one of those
 * elements and turns a wait timeout into false with a logged warning.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class PublishConfirmationDialog extends VizportalPageObjectBase {
    
    @CacheLookup
    @FindBy(className = "tb-dialogs-workbook")
    private WebElement m_publishedWorkbookIcon;
    
    @CacheLookup
    @FindBy(className = "tb-data-pane-datasource-icon")
    private WebElement m_publishedDataSourceIcon;
    
    @CacheLookup
    @FindBy(className = "tb-data-pane-datasource-extract-icon")
    private WebElement m_publishedExtractIcon;
    
    
    public PublishConfirmationDialog() {
        
        // Initialize 'this' instance here.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isPublishedWorkbookIconDisplayed() {
        try {
            // Only TimeoutException becomes false; any other exception thrown while locating or
            // waiting goes on to the caller.
            waitForWebElementToBeDisplayed(m_publishedWorkbookIcon);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("Published Workbook Icon is not displayed");
            return false;
        }
    }
    
    public boolean ispublishedExtractIconDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishedExtractIcon);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("Published extract Icon is not displayed");
            return false;
        }
    }
    
    public boolean ispublishedDataSourceIconDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishedDataSourceIcon);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("Published datasource Icon is not displayed");
            return false;
        }
    }
}
