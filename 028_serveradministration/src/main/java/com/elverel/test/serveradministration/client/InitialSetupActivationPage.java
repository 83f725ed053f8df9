/*
 * Page object for the activation step of initial server setup. A Container marks the page, and
 * Buttons and a TextInput wrap its controls by id. Three popup buttons are not built here but are
 * taken from one ConfirmationDialog, and both page checks use the same container.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

/**
 * The page object for checking and testing the split up Activation/Configuration page during
 * initial server setup.
 */
public class InitialSetupActivationPage extends AdminPageBase<InitialSetupActivationPage> {
    public InitialSetupActivationPage() {
        super("", "");
        // This runs after every field initializer below, because Java runs instance initializers
        // right after super() returns, so the element fields already exist when PageFactory wires
        // them to the driver.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }


    // Confirmation dialog element for popups that have a Cancel and Confirm button
    private final ConfirmationDialog m_errorDialog = new ConfirmationDialog();

    // Enclosing container
    public final Container pageContainer = new Container("InitialSetup-Activation-Page");

    // Activation related UI elements
    public final Button activateTrialButton = new Button("Activate-Trial-Button");
    /**
     * setWaitAfterClickMillis returns a Button, so the setting can be chained right at the
     * declaration.
     */
    public final Button activateKeyButton = new Button("Activate-Key-Button").setWaitAfterClickMillis(100);
    public final Button nextButton = new Button("Next-Activate-Key-Button").setWaitAfterClickMillis(100);
    /**
     * m_errorDialog is declared above these lines because fields initialize in text order;
     * declared below them, it would still be null here.
     */
    public final Button offlinePopupActivate = m_errorDialog.confirm;
    public final Button offlinePopupGoBack = m_errorDialog.abort;
    /**
     * This is the same object as offlinePopupActivate, so both names click one confirm button; the
     * popup that is showing decides which meaning applies.
     */
    public final Button insufficientWarningGoBack = m_errorDialog.confirm;
    public final TextInput keyInput = new TextInput("Activate-Key-TextInput");

    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }
}
