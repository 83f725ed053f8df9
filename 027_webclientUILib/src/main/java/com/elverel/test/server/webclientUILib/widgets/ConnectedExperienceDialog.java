package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Class for the dialog that is displayed to troubleshoot workbook open in desktop errors
 */
public class ConnectedExperienceDialog extends DialogWidget
{
    /*
     * Connected Experience Dialog attributes and methods
     */

    public static final String DIALOG_NAME = "open-workbook-in-desktop-dialog";

    // Attributes for the dialog box
    // These are found by TB_TEST_ID
    @TabFindBy(dataTbTestId = "ce-retry-button-Button")
    private ButtonWidget m_retryButton;
    
    /**
     * The primary button is treated as Close here, despite its test id.
     */
    @TabFindBy(dataTbTestId = "ce-primary-button-Button")
    private ButtonWidget m_closeButton;
    
    @TabFindBy(dataTbTestId = "open-workbook-in-desktop-dialog-Dialog-CloseButton")
    private WebElement m_closeX;
    
    @TabFindBy(dataTbTestId = "open-workbook-dialog-expando-Expando")
    private ExpandoWidget m_expando;
    
    @TabFindBy(dataTbTestId = "open-workbook-in-desktop-dialog-Dialog-TitleBar")
    private WebElement m_titleBar;
    
    // This is a multi-use, paragraph field that contains the overview, here    
    @FindBy(tagName = "p")
    private WebElement m_dialogText;

    /**
     * Create a ConnectedExperienceDialog object
     */
    public ConnectedExperienceDialog()
    {
        // The name is the dialog's identifier, matching the prefix of the close button and title
        // bar test ids.
        super(DIALOG_NAME);
    }

    /**
     * Click the Retry button on the Connected Experience dialog
     */
    public void clickRetry()
    {
        clickOrTap(m_retryButton);
    }
    
    /**
     * Click the Close button on the Connected Experience dialog
     */
    public void clickClose()
    {
        clickOrTap(m_closeButton);
    }
    
    /**
     * Click the close X on the Connected Experience dialog
     */
    public void clickCloseX()
    {
        clickOrTap(m_closeX);
    }
    
    /**
     * Returns the Connected Experience's dialog's title 
     * @return The dialog title string
     */
    public String getTitle()
    {
        return m_titleBar.getText();
    }
    
    /**
     * Returns the Connected Experience's dialog's overview text
     * @return The dialog text string
     */
    public String getDialogText()
    {
        return m_dialogText.getText();
    }
    
    /**
     * Expands the Connected Experience dialog's expando element
     */
    public void expandExpando()
    {
        m_expando.expand();
    }
    
    /**
     * Returns the text in the Connected Experience dialog's expando element
     * @return The expando label
     */
    public String getExpandoLabel()
    {
    	return m_expando.getLabel();
    }
    
    /**
     * Returns the Connected Experience dialog's expanded elements
     * @return The expanded content text
     */
    public String getExpandoContent()
    {
        return m_expando.getContentText();
    }
    
}
