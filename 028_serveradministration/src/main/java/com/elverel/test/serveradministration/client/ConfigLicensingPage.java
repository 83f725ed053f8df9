/*
 * Page object for the licensing configuration page at configuration/licensing. Its fields locate
 * buttons, the key input, the key error label, the maintenance warning markers and the offline
 * license wizard by element ID. The render and load checks look only at the page container.
 * customRadio builds product-key radio buttons on demand.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.RadioButton;
import com.elverel.test.serveradministration.client.components.TextBlock;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

/**
 * LicensingPage
 *
 * The Licensing page ID is "Config-Licensing-Page".
 *
 */
public class ConfigLicensingPage extends AdminPageBase<ConfigLicensingPage>
{
    public static final String RELATIVE_URL = "configuration/licensing";

    public ConfigLicensingPage()
    {
        super(RELATIVE_URL, null);
        // Field initializers run after super returns and before this line, so the component fields
        // already exist when the locator factory wires up the page.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public final Container pageContainer = new Container("Config-Licensing-Page");
    public final Button activate = new Button("Open-Activate-Dialog-CurrentTable-Button");
    /**
     * Deactivate and the activate confirm button each pause 100 ms after a click, set through
     * setWaitAfterClickMillis, which yields the Button stored in the field.
     */
    public final Button deactivate = new Button("Deactivate-License-CurrentTable-Button").setWaitAfterClickMillis(100);
    public final Button resync = new Button("Refresh-All-CurrentTable-Button");
    public final Button resumeOfflineActivation = new Button("Resume-Offline-Activation-CurrentTable");
    public final Button resumeOfflineDeactivation = new Button("Resume-Offline-Deactivation-CurrentTable");
    public final TextInput keyInput = new TextInput("Activate-Key-TextInput");
    public final TextBlock keyError = new TextBlock("Activate-Key-ErrorLabel");
    public final Button activateConfirm = new Button("Activate-Key-Button").setWaitAfterClickMillis(100);
    public final Button activateCancel = new Button("Cancel-Key-Button");
    /**
     * The wizard is a separate page object on the same relative URL. Building this page therefore
     * also builds the wizard and the activation, offline and confirmation objects it holds.
     */
    public final ConfigOfflineLicenseWizard wizard = new ConfigOfflineLicenseWizard();
    public final TextBlock maintenanceExpiringWarning = new TextBlock("maintenance-expiring-warningmark");
    public final TextBlock maintenanceExpiredWarning = new TextBlock("expired-alertmark");

    public RadioButton customRadio(String key)
    {
        // For key "ABC" this targets "Product-Key-ABC-RadioButton" with label
        // "Product-Key-ABC-Label". A new RadioButton is made on every call.
        return new RadioButton(
            String.format("Product-Key-%s-RadioButton", key),
            String.format("Product-Key-%s-Label", key)
        );
    }

    /**
     * determine if the page render is complete
     *
     * @return true if the page is rendered
     */
    @Override
    public boolean atPage()
    {
        return atPage(pageContainer);
    }

    /**
     * wait for the page to load
     *
     * @param timeoutInSeconds timeout in seconds
     */
    @Override
    public void waitForPageToLoad(int timeoutInSeconds)
    {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }
}
