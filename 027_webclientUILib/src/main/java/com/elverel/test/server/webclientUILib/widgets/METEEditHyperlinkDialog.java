package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

/**
 * Page object for the "Edit Hyperlink" Dialog that appears when an MET editable hyperlink is edited.
 */
public class METEEditHyperlinkDialog extends DialogWidget
{
    private static final String LOCATOR = "hyperlink";

    @TabFindBy(dataTbTestId = "displaytext-TextInput")
    private TextFieldInputWidget m_textTextInput;

    @TabFindBy(dataTbTestId = "url-TextInput")
    private TextFieldInputWidget m_linkTextInput;

    @TabFindBy(dataTbTestId = "cancel-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "ok-Button")
    private ButtonWidget m_okButton;

    METEEditHyperlinkDialog()
    {
        // The format pattern is filled with LOCATOR, giving a test-id suffix of
        // "hyperlink-Dialog".
        super(LOCATOR, "[data-tb-test-id$='%s-Dialog']");
    }

    /**
     * Replaces the text displayed by this hyperlink.
     * @param newText The text that the hyperlink should display.
     * @return This METEEditHyperlinkDialog.
     */
    public METEEditHyperlinkDialog replaceDisplayText(String newText)
    {
        m_textTextInput.setText(newText);
        return this;
    }

    /**
     * Retrieves the text displayed by this hyperlink.
     * @return The display text of the hyperlink.
     */
    public String getDisplayText()
    {
        return m_textTextInput.getText();
    }

    /**
     * Replaces the link text associated with this hyperlink.
     * @param newURL The URL text that this link should link to.
     * @return This METEEditHyperlinkDialog.
     */
    public METEEditHyperlinkDialog replaceURL(String newURL)
    {
        m_linkTextInput.setText(newURL);
        return this;
    }

    /**
     * Retrieves the link that this hyperlink is associated with.
     * @return The URL this hyperlink links to.
     */
    public String getLinkText()
    {
        return m_linkTextInput.getText();
    }

    /**
     * Cancels any changes made in the dialog and closes it.
     */
    public void cancel()
    {
        // Delegates to DialogWidget's cancel handling with this dialog's button.
        cancel(m_cancelButton);
    }

    /**
     * Saves changes made in the dialog and closes it.
     * This method will block until the dialog disappears.
     */
    public void ok()
    {
        // Blocks until the dialog has gone, so the caller sees the saved state afterward.
        m_okButton.clickButton();
        waitForDialogToDisappear();
    }
}
