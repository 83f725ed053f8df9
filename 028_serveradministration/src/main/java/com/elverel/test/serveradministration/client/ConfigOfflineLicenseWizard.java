package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.LightBox;
import com.elverel.test.serveradministration.client.components.TextBlock;
import com.elverel.test.serveradministration.client.components.TextInput;
import com.elverel.test.serveradministration.client.components.UploadFile;

import java.nio.file.Path;

import org.openqa.selenium.support.PageFactory;

/**
 * LicensingOfflineWizard
 *
 * The offline activation and deactivation wizards shown on the licensing page.
 *
 */
public class ConfigOfflineLicenseWizard extends AdminPageBase<ConfigOfflineLicenseWizard>
{
    /**
     * Its key input is reused below, so this field must be declared first to be initialised before
     * keyInput.
     */
    private final InitialSetupActivationPage m_activationPage =
            new InitialSetupActivationPage();
    private final OfflineLicensePage m_offlinePage = new OfflineLicensePage();
    private final ConfirmationDialog m_confirmationDialog = new ConfirmationDialog();

    public static final String RELATIVE_URL = "configuration/licensing";


    public ConfigOfflineLicenseWizard()
    {
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /* activation wizard components */
    public final Button createLastOfflineFile = m_offlinePage.createLastOfflineFile;
    public final UploadFile lastFileUpload = m_offlinePage.lastFileUpload;


    /* deactivation wizard components */
    public final Button deactivateCreateFile = new Button("OfflineFileCreation-Button");


    /* main wizard components */
    public final Button activateLicense = new Button("Wizard-ActivateLicense-Button");
    public final TextInput keyInput = m_activationPage.keyInput;

    public final TextBlock errorContainer = new TextBlock("Wizard-ErrorContainer");
    public final Button cancel = new Button("Wizard-Cancel-Button");
    public final Button next = new Button("Wizard-Next-Button");
    public final Button prev = new Button("Wizard-Previous-Button");
    public final Button wizardComplete = new Button("Wizard-Finish-Button").setWaitAfterClickMillis(100);
    public final LightBox activateWizard = new LightBox("OfflineActivation-Wizard");
    public final LightBox deactivateWizard = new LightBox("OfflineDeactivation-Wizard");

    /* last step confirms going offline */
    public final Button goOffline = m_confirmationDialog.confirm;

    public Path uploadMockFile()
    {
        return m_offlinePage.uploadMockFile();
    }

    public void createNewFile()
    {
        // Replaces the offline page's temporary file with a freshly created one.
        m_offlinePage.setTempTlf(m_offlinePage.createTempFile());
    }

    /**
     * determine if the page render is complete
     *
     * @return true if the page is rendered
     */
    @Override
    public boolean atPage()
    {
        // The cancel button is shared by both wizards, so this is true in either one.
        return atPage(cancel);
    }

    public boolean atActivationWizard()
    {
        return activateWizard.exists() && cancel.exists();
    }

    public boolean atDeactivationWizard()
    {
        return deactivateWizard.exists() && cancel.exists();
    }

    /**
     * Returns 1 or 2 for the visible step, 0 for an activation wizard with neither step visible,
     * and -1 outside both wizards.
     */
    public int currentStep()
    {
        if (atActivationWizard())
        {
            if (createLastOfflineFile.exists())
            {
                return 1;
            }
            else if (lastFileUpload.exists())
            {
                return 2;
            }
            else
            {
                // None of the activation steps seem completed.
                // Returning step 0 so that caller node can take appropriate action.
                return 0;
            }
        }
        else if (atDeactivationWizard())
        {
            if (deactivateCreateFile.exists())
            {
                return 1;
            }
            else
            {
                // In the deactivation wizard anything past file creation counts as step 2.
                return 2;
            }
        }
        else
        {
            // Not in either wizard
            return -1;
        }

    }

    /**
     * Captures the error text on the wizard
     *
     * @return error string shown on the page
     */
    public String getError()
    {
        return errorContainer.getText();
    }

    /**
     * wait for the page to load
     *
     * @param timeoutInSeconds timeout in seconds
     */
    @Override
    public void waitForPageToLoad(int timeoutInSeconds)
    {
        waitForPageToLoad(cancel, (long) timeoutInSeconds);
    }
}
