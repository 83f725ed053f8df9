/*
 * Page object for the notification events settings at RELATIVE_URL. It holds checkboxes for each
 * event type, drive space threshold and interval inputs, a history checkbox, and Cancel and Save
 * buttons. The email refresh failure checkbox is the page marker for both atPage and
 * waitForPageToLoad.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.CheckBox;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

public class NotificationsEventsPage extends AdminPageBase<NotificationsEventsPage> {
    public final static String RELATIVE_URL = "configuration/notifications/notifications-events";

    public NotificationsEventsPage() {
        super(RELATIVE_URL, null);

        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    // CheckBox elements
    public final CheckBox emailRefreshFailureCheckBox =
            new CheckBox("email-refresh-failure-CheckBox", "email-refresh-failure-Label");
    /**
     * Each CheckBox here takes two ids, the control's own and one ending in -Label; the
     * Maintenance page's RadioButton uses the same pairing.
     */
    public final CheckBox subscriptionsEnabledCheckBox =
            new CheckBox("subscriptions-enabled-CheckBox", "subscriptions-enabled-Label");
    public final CheckBox subscriptionsAttachmentsEnabledCheckBox =
            new CheckBox("subscriptions-attachments-enabled-CheckBox", "subscriptions-attachments-enabled-Label");
    public final CheckBox componentEventsCheckBox =
            new CheckBox("component-events-CheckBox", "component-events-Label");
    public final CheckBox licenseReportingCheckBox =
            new CheckBox("license-reporting-CheckBox", "license-reporting-Label");
    public final CheckBox driveSpaceCheckBox =
            new CheckBox("drive-space-CheckBox", "drive-space-Label");

    // TextInput elements
    public final TextInput warningThresholdTextInput = new TextInput("warning-threshold-TextInput");
    /**
     * The threshold and interval fields are TextInputs, so values are entered as text, with no
     * numeric check in this class.
     */
    public final TextInput criticalThresholdTextInput = new TextInput("critical-threshold-TextInput");
    public final TextInput emailIntervalTextInput = new TextInput("email-interval-TextInput");

    // History recording CheckBox
    public final CheckBox recordHistoryCheckBox =
            new CheckBox("record-history-CheckBox", "record-history-Label");

    // Bottom buttons
    public final Button cancelButton = new Button("Cancel-Button");
    /**
     * These share their ids with the email server page's bottom buttons.
     */
    public final Button savePendingChangesButton = new Button("SavePendingChanges-Button");

    @Override
    public boolean atPage() {
        // The marker here is a checkbox rather than a text input as on the email server page.
        // waitForPageToLoad keys on the same checkbox, so change both together.
        return atPage(emailRefreshFailureCheckBox);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        // The cast to long selects the base overload that takes an element.
        waitForPageToLoad(emailRefreshFailureCheckBox, (long) timeoutInSeconds);
    }
}
