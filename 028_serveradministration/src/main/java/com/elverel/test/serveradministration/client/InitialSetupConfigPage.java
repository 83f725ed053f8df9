/*
 * Page object for the configuration step of initial setup, holding identity store, run-as user,
 * gateway, sample data and save controls. The run-as fields are not built here; they are read from
 * a private SecurityRunAsUserPage created as a field, so both objects hold the same input
 * instances. Both page checks use the enclosing container.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.CheckBox;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.TextBlock;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

public class InitialSetupConfigPage extends AdminPageBase<InitialSetupConfigPage> {
    public InitialSetupConfigPage() {
        super("", "");
        // The field initializers, including the SecurityRunAsUserPage construction, have already
        // run at this point, so PageFactory sees the finished fields.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /*
     * Enclosing container
     */
    public final Container pageContainer = new Container("InitialSetup-Config-Page");

    /*
     * Identity Store related UI elements
     */
    public final TextInput IdentityStoreDomain = new TextInput("IdentityStore-Domain-TextInput");
    public final TextInput IdentityStoreNickname = new TextInput("IdentityStore-Nickname-TextInput");

    /*
     * SecurityRunAsUser elements
     */
    private SecurityRunAsUserPage m_securityRunAsUserPage = new SecurityRunAsUserPage();
    /**
     * These read from m_securityRunAsUserPage, which must stay declared above all three lines:
     * Java initializes fields in text order, and a later declaration would leave it null here and
     * throw.
     */
    public final TextInput runAsUserField = m_securityRunAsUserPage.runAsUserField;
    public final TextInput runAsPasswordField = m_securityRunAsUserPage.runAsPasswordField;
    public final TextBlock runAsUserErrorText = m_securityRunAsUserPage.runAsUserErrorText;


    /*
     * Gateway Related UI
     */
    public final TextInput gatewayPort = new TextInput("Gateway-Port-TextInput");
    public final CheckBox gatewayFirewallOpenEnabled = new CheckBox("Gateway-FirewallOpenEnabled-CheckBox");

    /*
     * Install Sample Data
     */
    public final CheckBox isInstallSamples = new CheckBox("IsInstallSamples-CheckBox");

    /*
     * Save button
     */
    public final Button setupConfigSave = new Button("SetupConfig-Save-Button");

    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        // The cast to long reaches the base overload that takes a marker element. atPage and this
        // method both key on pageContainer, so a change of marker belongs in both.
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }
}
