/*
 * Page object for the dialog that sends feedback to a curator: a message text area, a "send me a
 * copy" checkbox and a send button, plus read-back methods for the message text and checkbox
 * state. No method waits; sendMessage only clicks, so a caller that needs the outcome has to wait
 * on the status dialog that follows.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

public class NLPFeedbackToCuratorDialog extends Control {
    private static final By S_LOCATOR = TabBy.dataTbTestId("NLP-FeedbackToCuratorDialog-Dialog-Floater");

    @TabFindBy(dataTbTestId = "NLP-FeedbackToCuratorDialog-Message-TextArea")
    private TextFieldInputWidget m_messageTextBox;

    @TabFindBy(dataTbTestId = "NLP-FeedbackToCuratorDialog-SendMeACopy-Label")
    private CheckBoxWidget m_sendMeACopyCheckbox;

    @TabFindBy(dataTbTestId = "NLP-FeedbackToCuratorDialog-SendButton-Button")
    private ButtonWidget m_sendMessageButton;

    public NLPFeedbackToCuratorDialog() {
        super(S_LOCATOR);
    }

    public void typeMessageInTextBox(String message) {
        // Uses enterText, and not setText as the filter widgets do, to fill the text area.
        m_messageTextBox.enterText(message);
    }

    public void toggleSendMeACopyCheckBox() {
        m_sendMeACopyCheckbox.toggle();
    }

    public void sendMessage() {
        // Returns as soon as the button is clicked; the outcome is shown in a separate status
        // dialog.
        m_sendMessageButton.clickButton();
    }

    public String getTextFromMessageTextBox() {
        return m_messageTextBox.getText();
    }

    public boolean isSendMeACopySelected() {
        // Reports the checkbox's current state, so reading it right after a toggle shows the
        // result.
        return m_sendMeACopyCheckbox.isSelected();
    }
}
