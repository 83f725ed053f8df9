package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Represents the shared with me card that appears under each extract item if a share is visible to the user */
public class SharedWithMeCard extends Control {
    @TabFindBy(dataTbTestId = "shared-views-button")
    private ButtonWidget m_sharedVersionsButton;

    public SharedWithMeCard(WebElement rootElement) {
        super(rootElement);
    }

    /** Opens the shared versions popup */
    public SharedVersionsPopup openSharedVersionsPopup() {
        // Waits up to 10 seconds for the button to be clickable before clicking, then returns the
        // popup it opens.
        WebDriverWait webDriverWait = new WebDriverWait(getDriver(), 10);
        webDriverWait.until(ExpectedConditions.elementToBeClickable(m_sharedVersionsButton));
        m_sharedVersionsButton.clickButton();
        return new SharedVersionsPopup();
    }
}
