package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.TextBlock;
import com.elverel.test.serveradministration.client.components.TextInput;
import com.elverel.test.serveradministration.client.components.UploadFile;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.openqa.selenium.support.PageFactory;

/**
 * This is the object that represents the Activate and Configure Offline page
 * within initial server setup.
 */
public class OfflineLicensePage extends AdminPageBase<OfflineLicensePage> {
    /**
     * Shared by all instances; used to report temp file failures.
     */
    protected static Logger s_logger = Logger.getLogger(OfflineLicensePage.class);

    /**
     * Constructor for creating an object for the Activate and Configure Offline
     * page in the Admin UI.
     */
    public OfflineLicensePage() {
        // This is a setup page, so it has no relative URL.
        super("", "");
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    // Access to the license key input and confirmation dialog
    private final InitialSetupActivationPage m_activationPage = new InitialSetupActivationPage();
    private final ConfirmationDialog m_errorDialog = new ConfirmationDialog();

    // Container of the Offline Activation Page
    public final Container pageContainer = new Container("InitialSetup-OfflineActivation-Page");

    // The licenseKey input from activation page
    public final TextInput keyInput = m_activationPage.keyInput;

    // Third step of activating license - buttons
    private final Button m_activateLicense =
            new Button("ActivateLicense-Button");

    private final Button m_cancelButton =
            new Button("CancelOffline-Button");

    // Final buttons on page
    public final Button createLastOfflineFile =
            new Button("FinalCreateOfflineFile-Button").setWaitAfterClickMillis(100);

    public final Button lastUploadFile =
            new Button("FinalUploadFile-Button");

    /**
     * Error dialogs are dismissed through the shared confirm button, which also serves as the
     * marker for errorDialogAppeared.
     */
    public final Button errorDialogDismiss = m_errorDialog.confirm;

    // File input for the final upload
    public final UploadFile lastFileUpload = new UploadFile(
            "FileInput-FinalUploadFile");

    // File name of the uploaded file
    public final TextBlock lastFileName = new TextBlock("FinalUploadFile-FileName");

    // Indicator for steps being completed in offline process
    private final TextBlock m_stepOneCheck = new TextBlock("Step1-Icon");
    private final TextBlock m_stepTwoCheck = new TextBlock("Step2-Icon");

    /**
     * Synchronously waits for license activation page to load.
     * @param timeoutInSeconds - the timeout time in seconds.
     */
    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }

    /**
     * Check if the offline activation page is currently shown.
     * @return true if the activation page exists.
     */
    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    /**
     * Scroll to the bottom of the page and click the button at the argument.
     */
    public void clickButtonOnBottomOfPage(Button button) {
        // The final buttons sit at the page bottom, so scrolling first keeps them in view before
        // the click.
        scroll(PageDestination.Bottom);
        button.click();
    }

    /**
     * Checks if the activate button for the final step of configuring a
     * server offline is clickable.
     *
     * @return whether the activate button is enabled/clickable
     */
    public boolean activateIsEnabled() {
        return m_activateLicense.isEnabled();
    }

    /**
     * Get the activate button at the final step of configuring a server
     * offline.
     *
     * @return the activate button.
     */
    public Button getActivateButton() {
        return m_activateLicense;
    }

    /**
     * Get the cancel button for the offline activation page.
     *
     * @return the cancel button.
     */
    public Button getCancelButton() {
        return m_cancelButton;
    }

    /**
     * Check to see if an error dialog appeared.
     * @return true if the error dialog exists on the page.
     */
    public boolean errorDialogAppeared() {
        return errorDialogDismiss.exists();
    }

    /**
     * Identify how far the flow has progressed. 0 for no steps
     * completed, 1 for first step, 2 for both steps.
     */
    public int stepsCompleted() {
        // Step two is checked first, so a visible step-two icon gives 2 whatever step one shows.
        if (m_stepTwoCheck.exists()) {
            return 2;
        } else if (m_stepOneCheck.exists()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Variable for storing the file path of a temporary license file.
     * Mocked for non real license key.
     */
    private Path m_tempTlf;

    /**
     * Upload a mock file object to the file input object.
     * @return a file object used for the upload.
     */
    public Path uploadMockFile() {
        // The temp file is created once and reused on later uploads unless setTempTlf replaces it.
        if (m_tempTlf == null) {
            m_tempTlf = createTempFile();
        }
        lastFileUpload.setFile(m_tempTlf);
        return m_tempTlf;
    }

    /**
     * Creates a temp file on disk and returns the filepath to be used for
     * the upload control.
     * @return file filepath to the temp file.
     */
    public Path createTempFile() {
        // On an IOException the error is only logged and the result is null or a file without
        // content, so callers must allow for a null path.
        Path tempTlf = null;
        try {
            // The system temp directory gets a uniquely named file with the activation prefix and
            // the .tlf suffix; it is never deleted here.
            tempTlf = Files.createTempFile("activation", ".tlf");
            // Placeholder XML content is enough for the upload control in the mocked flow.
            String fileContent = "<xml></xml>";
            byte[] mockedWrite = fileContent.getBytes(Charset.defaultCharset());
            Files.write(tempTlf, mockedWrite);
        } catch (IOException e) {
            s_logger.error("Failed to create temp file activation.tlf");
        }
        return tempTlf;
    }

    /**
     * Getter for temporary file.
     *
     * @return temp file of the tlf.
     */
    public Path getTempTlf() {
        return m_tempTlf;
    }

    /**
     * Setter for temporary file to prevent having to create a new file.
     *
     * @param path path of the temporary file
     */
    public void setTempTlf(Path path) {
        // Lets tests share one file across page instances; a null path makes the next upload
        // create a fresh file.
        m_tempTlf = path;
    }
}
