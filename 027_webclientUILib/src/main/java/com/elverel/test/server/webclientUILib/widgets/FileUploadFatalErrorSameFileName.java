package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;

/**
 * The fatal error for the upload that occurs when we're uploading a file that has the same file name
 * as an existing file.
 */
public class FileUploadFatalErrorSameFileName extends FileUploadFatalError {

    public static final String TITLE = "Same File Name";
    public static final String ERROR = "The file you're uploading has the same file name as one currently " +
            "in use. Do you want to replace and update the existing file, or add this file with a new name?";

    @TabFindBy(dataTbTestId = "FatalErrorAddButton-Button")
    private ButtonWidget m_add;

    public FileUploadFatalErrorSameFileName(WebElement element) {
        super(element);
    }

    @Override
    public String getErrorTitle() {
        return m_errorTitle.getText();
    }

    /**
     * Clicking Add fires the same server command as Replace, so both methods wait on
     * replaceFileConnectionFromFileUpload. Both return this so calls can be chained.
     */
    public FileUploadFatalErrorSameFileName selectAdd() {
        // The add command is also a "replaceFileConnectionFromFileUpload" command
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_add), DocCommands.replaceFileConnectionFromFileUpload);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * In the same-file-name layout, the inherited skip button element is the Replace button.
     */
    public FileUploadFatalErrorSameFileName selectReplace() {
        // The m_skipError is the Replace button element
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_skipError), DocCommands.replaceFileConnectionFromFileUpload);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();

        return this;
    }
}
