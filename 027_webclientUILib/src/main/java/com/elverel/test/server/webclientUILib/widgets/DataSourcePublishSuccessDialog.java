/*
 * Page object for the dialog shown after a data source is published, letting a caller close it or
 * follow the link to the published data source.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * This class is the Success Publish datasource dialog.
 *
 */
public class DataSourcePublishSuccessDialog extends DialogWidget
{
    /**
     * Passed to the DialogWidget constructor as the dialog's name; DataSources also finds this
     * dialog by appending "-Dialog-Floater" to it.
     */
    public static final String DIALOG_NAME = "publish-confirm-dialog-test-id";
    
    @TabFindBy(dataTbTestId = "cancel-button-test-id-Button")
    private ButtonWidget m_closeButton;
    
    @TabFindBy(dataTbTestId = "link-container-test-id")
    private WebElement m_link;
    
    @FindBy(css = "a[class*=Dialog__confirmationDialogLink]")
    private WebElement m_url;
    
    public DataSourcePublishSuccessDialog() {
        super(DIALOG_NAME);
    }

    /**
     * Clicks the Close button.
     */
    public void clickClose()
    {
        clickOrTap(m_closeButton);
    }
    
    /**
     * Clicks the single Link button.
     */
    public void clickUrlLink()
    {
        // The address is read from the anchor's href, but the click goes to the surrounding link
        // container.
        m_logger.info("Published Data Source URL: " + m_url.getAttribute("href"));
        clickOrTap(m_link);
    }

}
