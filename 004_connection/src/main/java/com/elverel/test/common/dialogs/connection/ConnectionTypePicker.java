/*
 * Page object for the connection type tab group: construction binds its elements and blocks until
 * the group has loaded, after which the button texts can be read as the available connection
 * types.
 */
package com.elverel.test.common.dialogs.connection;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ConnectionTypePicker extends PageObject {

    @FindBy(className = "tabConnectionTabGroup")
    private WebElement m_connectionTypePicker;

    @FindBy(className = "tab-UnifiedButton")
    protected List<WebElement> m_connectionTypePickerSubHeaders;

    /**
     * Uses the default PageFactory locator, so the className FindBy annotations apply; the wait
     * makes a newly constructed picker ready to query.
     */
    public ConnectionTypePicker() {
        PageFactory.initElements(getDriver(), this);
        waitForVisibility();
    }

    private void waitForVisibility() {
        waitForElementToLoad(m_connectionTypePicker);
    }

    public boolean isDisplayed() {
        return isElementDisplayed(m_connectionTypePicker);
    }

    /**
     * Get list of connection types available
     * @return List of connection types from connection type picker
     */
    public List<String> getSubHeaders() {
        // Texts come back in the order the buttons are found on the page, and the list is empty if
        // none match.
        List<String> subHeaders = new ArrayList<String>();
        for (WebElement connectionTypePickerSubHeader : m_connectionTypePickerSubHeaders) {
            subHeaders.add(connectionTypePickerSubHeader.getText());
        }
        return subHeaders;
    }
}
