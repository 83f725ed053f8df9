package com.elverel.test.serveradministration.client;

import com.elverel.test.serveradministration.client.components.AdminComponentBase;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.TextBlock;

import org.openqa.selenium.JavascriptExecutor;

/**
 * Class for interacting with the modal dialog rendered at the site root
 * for displaying information about an error that occurred in the shell UI.
 * 
 */
public class GlobalErrorDialog extends AdminComponentBase
{

    private TextBlock m_firstErrorTitle;
    private TextBlock m_firstErrorText;
    private Button m_dismissButton;

    /**
     * constructor
     */
    public GlobalErrorDialog()
    {
        // The dialog's own id; its child ids below are looked up independently of it.
        super("GlobalError-Dialog");

        m_firstErrorTitle = new TextBlock("GlobalErrorDialog-Title");
        m_firstErrorText = new TextBlock("GlobalErrorDialog-Text");
        m_dismissButton = new Button("GlobalErrorDialog-Dismiss-Button");
    }

    /**
     * get the title
     *
     * @return the title
     */
    public String getTitle()
    {
        return m_firstErrorTitle.getText();
    }

    /**
     * get error message
     *
     * @return the error message
     */
    public String getMessage()
    {
        return m_firstErrorText.getText();
    }

    /**
     * dismiss the dialog
     */
    public void dismissDialog()
    {
        // Click through JavaScript rather than the button component, then wait for the dialog to go away
        ((JavascriptExecutor) getDriver()).executeScript("arguments[0].click()",
                m_dismissButton.getElement());
        // Returns only once the dialog is gone, so callers can interact with the page underneath
        // immediately.
        awaitDisappearance();
    }

}
