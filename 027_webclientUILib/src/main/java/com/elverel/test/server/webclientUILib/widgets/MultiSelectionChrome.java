/*
 * Models a multi-selection chrome element, found by a class name, as a draggable control with a
 * group-zones button and a remove ("x") button. Its gripper element serves as the drag handle for
 * IDraggable callers. The two click methods tap the button and then block until pending server
 * commands finish, so the next step sees the command's result. The wait-only methods let a caller
 * confirm a button is usable without clicking it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class MultiSelectionChrome extends Control implements IDraggable {

    static final String LOCATOR = "tabMultiSelParent";

    @FindBy(className = "tabAuthZoneSelButtons")
    private WebElement m_zoneSelectionButtons;

    @FindBy(className = "tabAuthZoneDragTarget")
    private WebElement m_gripper;

    @FindBy(className = "tabAuthZoneChrome-tabGroupZones")
    private WebElement m_groupZonesButton;

    @FindBy(css = ".tabAuthZoneSelButtons .tabHideZone")
    private WebElement m_xButton;

    /**
     * Built once per instance from getDriver() and shared by every method; with Selenium's
     * (driver, long) constructor the 10 is a timeout in seconds, after which until throws a
     * TimeoutException.
     */
    WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10);

    public MultiSelectionChrome() {
        super(By.className(LOCATOR));
    }

    /**
     * Returns a WebElement that represents the 'gripper' which can be used to
     * drag this control around
     */
    @Override
    public WebElement getDraggableElement() {
        // Waits up to ten seconds for the gripper to become clickable before handing it out, so a
        // drag never starts on a hidden or disabled handle.
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_gripper));
        return m_gripper;
    }

    public void waitForGroupZonesButtonToBeClickable() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_groupZonesButton));
    }

    public void waitForZoneRemoveButtonToBeClickable() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_xButton));
    }

    public void clickGroupZonesButton() {
        clickOrTap(m_groupZonesButton);
        // The click alone returns before the server acts, so this wait keeps callers from checking
        // zones too early.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void clickZoneRemoveButton() {
        clickOrTap(m_xButton);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

}
