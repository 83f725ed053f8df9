package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Right hand pane for Uploading files to create a datasource
 */
public class FileUploadConnectionDialog extends NewDataSourceDialogRightPane {

    protected static Logger s_logger = Logger.getLogger(TestBase.class);
    @FindBy(className = "fileUploadContent")
    protected WebElement m_fileUploadContent;
    @FindBy(className = "fileUploadButton")
    protected WebElement m_fileUploadButton;

    /**
     * Returns String containing the static text in the right pane
     */
    @Override
    public String getText() {
        waitForVisibility();
        return m_fileUploadContent.getText();
    }

    /**
     * Uploads a file to create a new data source in the NewDSDialog
     * Upload Data Source created on success.
     */
    public void uploadFile(String absolutePath, boolean isSuccessExpected) {
        uploadFile(absolutePath, isSuccessExpected, DocCommands.createDataSourceFromFileUpload);
    }

    /**
     * Sends the path straight to the upload element, which stands in for picking a file in the
     * browser's file chooser. When success is expected, the key send runs inside a wait for the
     * given command, so the call returns only after that command has run.
     */
    public void uploadFile(String absolutePath, boolean isSuccessExpected, DocCommands commandType) {
        s_logger.info("File upload path: " + absolutePath);
        // When the button is disabled nothing is sent and no wait happens, so the method returns
        // quietly without uploading.
        if (m_fileUploadButton.isEnabled()) {
            if (isSuccessExpected) {
                ServerCommandWrapper.runActionAndWaitForCommand(() -> m_fileUploadButton.sendKeys(absolutePath), commandType);
            } else {
                m_fileUploadButton.sendKeys(absolutePath);
            }
            // Both waits run on the failure path as well, so the dialog has settled before the
            // caller checks for errors.
            ServerCommandWrapper.waitForAllContentReady();
            ServerCommandWrapper.waitForCommandsToComplete();
        }
    }

    /**
     * Shortcut that expects success and waits for the default file upload data source command.
     */
    public void uploadFile(String absolutePath) {
        uploadFile(absolutePath, true);
    }

    public void waitForRightPaneVisibility() {
        super.waitForVisibility();
    }
}
