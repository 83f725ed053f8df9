/*
 * Page object for the email server settings under notifications, reached at RELATIVE_URL, with one
 * TextInput per SMTP field and Cancel and Save buttons. The server address input is the page
 * marker for both atPage and waitForPageToLoad.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

public class NotificationsEmailServerPage extends AdminPageBase<NotificationsEmailServerPage> {
    public final static String RELATIVE_URL = "configuration/notifications/email-server";

    public NotificationsEmailServerPage() {
        super(RELATIVE_URL, null);

        // This runs after the field initializers, so every TextInput below already exists when
        // PageFactory wires the page to the driver.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    // TextInput elements
    public final TextInput smtpServerAddressTextInput = new TextInput("smtp-server-address-TextInput");
    public final TextInput smtpUsernameTextInput = new TextInput("smtp-username-TextInput");
    public final TextInput smtpPasswordTextInput = new TextInput("smtp-password-TextInput");
    public final TextInput smtpPortTextInput = new TextInput("smtp-port-TextInput");
    public final TextInput smtpFromEmailTextInput = new TextInput("smtp-from-email-TextInput");
    public final TextInput smtpTargetEmailTextInput = new TextInput("smtp-target-email-TextInput");
    public final TextInput smtpTableauServerUrlTextInput = new TextInput("smtp-tableau-server-url-TextInput");

    // Bottom buttons
    public final Button cancelButton = new Button("Cancel-Button");
    public final Button savePendingChangesButton = new Button("SavePendingChanges-Button");



    @Override
    public boolean atPage() {
        // This is keyed to the server address input, the same element that waitForPageToLoad waits
        // on; change both together.
        return atPage(smtpServerAddressTextInput);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        // The cast to long selects the base overload that takes an element.
        waitForPageToLoad(smtpServerAddressTextInput, (long) timeoutInSeconds);
    }
}
