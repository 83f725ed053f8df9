/*
 * Reads and acts on a group's details tab. It returns the domain, sync and timestamp values as
 * text, and its delete and synchronize actions return a confirmation dialog once Angular requests
 * finish. It can be built with a URL for direct navigation, or with none when reached through
 * GroupInfoBase.clickDetails.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * This class contains WebElements and methods for interacting with GroupDetailspage
 *
 * /#/site/<siteName>/groups/<groupId>/details
 *
 */
public class GroupDetailsPage extends GroupInfoBase
{
    /**
     * Appended after the group path, so site "s" and group "42" give
     * "/#/site/s/groups/42/details".
     */
    static final String RELATIVE_URL = "details";
    
    private @CustomByTbTestId ("tb-domain-value-id") WebElement m_domainName;
    private @CustomByTbTestId ("tb-last-sync-time-id") WebElement m_lastSyncTime;
    private @CustomByTbTestId ("tb-created-id") WebElement m_createdTime;
    private @CustomByTbTestId ("tb-modified-id") WebElement m_modifiedTime;
    private @CustomByTbTestId ("settings-action-delete") WebElement m_delete;
    private @CustomByTbTestId ("action-synchronize-group") WebElement m_synchronize;

    /**
     * No URL: clickDetails uses this once the tab is already open.
     */
    public GroupDetailsPage()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * 
     * @param siteName -
     * @param queryParams
     * @param groupId
     */
    public GroupDetailsPage(String siteName, String queryParams, String groupId)
    {
        super(prepareUrl(RELATIVE_URL, siteName, groupId), queryParams);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }
    
    public ConfirmationDialog deleteGroup()
    {   
        click(m_delete);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }
    
    public boolean isDeleteEnabled()
    {
        // These fields are not cached, so each access looks the element up again. A missing delete
        // button throws NoSuchElementException, which is reported as false.
        try
        {
            return m_delete.isDisplayed() && m_delete.isEnabled();
        }
        catch (NoSuchElementException ex)
        {   return false;
        }
    }

    public ConfirmationDialog synchronize()
    {   
        // Like deleteGroup, this waits for Angular requests before building the confirmation
        // dialog.
        click(m_synchronize);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }
    
    public boolean isSynchronizeDisplayed()
    {
        return isElementDisplayed(m_synchronize);
    }
    
    /**
     * Returns the element's visible text unparsed.
     */
    public String getDomainName()
    {
        return m_domainName.getText();
    }
    public String getLastSyncTime()
    {
        return m_lastSyncTime.getText();
    }
    public String getCreatedTime()
    {
        return m_createdTime.getText();
    }
    public String getModifiedTime()
    {
        return m_modifiedTime.getText();
    }
}
