/*
 * Wraps the NLP help center pop-up notification, an arrow dialog found by a CSS match on its data
 * test id. Its only action dismisses the pop-up by clicking the arrow dialog's confirm button.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.components;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

/**
 * Defines the NLP Help Center Pop Up Notification.
 */
public class NLPHelpCenterPopUpNotification extends Control
{
    /**
     * Public, so callers can look for the notification with the same selector the constructor
     * gives to Control.
     */
    public static final By M_HELP_CENTER_POP_UP_NOTIFICATION_ID = By.cssSelector("[data-tb-test-id='NLP-Help-Center-Pop-Up-Notification-Arrow-Dialog']");

    /**
     * Although it is named close, this field is bound to the arrow dialog's confirm button test
     * id.
     */
    @TabFindBy(dataTbTestId = "Arrow-Dialog-Confirm-Button")
    private ButtonWidget m_closeButton;

    /**
     * Default constructor
     */
    public NLPHelpCenterPopUpNotification()
    {
        super(M_HELP_CENTER_POP_UP_NOTIFICATION_ID);
    }

    /**
     * Method to click the close button
     */
    public void clickClose()
    {
        m_closeButton.clickButton();
    }
}
