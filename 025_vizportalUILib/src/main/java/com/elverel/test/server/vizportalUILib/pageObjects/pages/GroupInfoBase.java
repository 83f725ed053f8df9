/*
 * Shared base for a group's pages: it locates the group name, the rename action, the member and
 * details tabs and the add-users action, and builds the group URL for subclasses. Each navigation
 * helper clicks through clickElement, which waits for pending Angular requests, then returns a new
 * page or dialog object for what is now shown.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.GroupsAddUsersDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 *
 * Base class for group info pages such as GroupDetailsPage.
 *
 *
 */
public abstract class GroupInfoBase extends PageBase<GroupInfoBase>
{
    static final String URL_PART1 = "/#/";
    private @CustomByTbTestId("place-name") WebElement m_name;
    private @CustomByTbTestId("action-rename-place") WebElement m_rename;
    @CacheLookup
    private @CustomByTbTestId("groups-link") WebElement m_groupsLink;
    @CacheLookup
    private @CustomByTbTestId("subplace-tab-button-users") WebElement m_members;
    @CacheLookup
    private @CustomByTbTestId("subplace-tab-count") WebElement m_memberCount;
    @CacheLookup
    private @CustomByTbTestId("subplace-tab-button-details") WebElement m_details;
    @CacheLookup
    private @CustomByTbTestId("action-add-users-to-group") WebElement m_addUsers;
    
    /**
     * Holds the dialog from the latest clickRename call; each call replaces it.
     */
    private ConfirmationInputDialog m_renameGroupDialog;
    /**
     * Constructor for use when w/ valid relative URL.
     * 
     * @param relativeUrl
     * @param queryParams
     */
    protected GroupInfoBase(String relativeUrl, String queryParams)
    {
        super(relativeUrl, queryParams);
    }

    /**
     * Constructor for use by subclasses w/o a valid relative URL.
     */
     protected GroupInfoBase()
    {
        // Null URL and query: subclasses built this way stand for a page already reached by
        // clicking.
        super(null, null);       
    }

    public String getGroupName()
    {
        return m_name.getText();
    }
    
    public GroupMembersPage clickMembers()
    {
        clickElement(m_members);
        return new GroupMembersPage();
    }

    public GroupDetailsPage clickDetails()
    {
        clickElement(m_details);
        return new GroupDetailsPage();
    }

    public GroupsAddUsersDialog clickAddUsers(){
    	clickElement(m_addUsers);
    	return new GroupsAddUsersDialog();
    }
    
    public boolean isAddUsersDisplayed(){
    	return isElementDisplayed(m_addUsers);
    }
    
    public boolean isRenameDisplayed(){
    	return isElementDisplayed(m_rename);
    }
    
    public ConfirmationInputDialog clickRename()
    {
    	clickElement(m_rename);
    	m_renameGroupDialog = new ConfirmationInputDialog();
    	return m_renameGroupDialog;
    }
    
    /**
     * Opens a new rename dialog, types the name and confirms; cancelRenameGroup below does the
     * same but dismisses.
     */
    public void renameGroup(String groupName){
    	clickRename().enterTextToInputBox(groupName).confirm();
    }
    
    public void cancelRenameGroup(String groupName){
    	clickRename().enterTextToInputBox(groupName).dismiss();
    }
    
    public int getMemberCount()
    {
        // Trims the tab count text before parsing. Text that is not a plain integer, such as an
        // empty badge, makes parseInt throw NumberFormatException.
        return Integer.parseInt(m_memberCount.getText().trim());
    }
    
    /**
    * @param relativeUrl
    * @param siteName -
    * @param groupId
    * @return The prepared URL.
    */
   protected static String prepareUrl(String relativeUrl, String siteName, String groupId) {
       // For site "s", group "42" and relative "details" this gives "/#/site/s/groups/42/details";
       // a blank site drops the site segment, giving "/#/groups/42/details". StringBuffer appends
       // a null groupId as the text "null".
       StringBuffer updatedUrl = new StringBuffer(URL_PART1);
       if (!StringUtils.isBlank(siteName)) {
           updatedUrl.append("site/").append(siteName).append("/");
           updatedUrl.append("groups/").append(groupId).append("/");
       } else {
           updatedUrl.append("groups/").append(groupId).append("/");
       }
       updatedUrl.append(relativeUrl);

       return updatedUrl.toString();
   }

    // - Private Helpers -------------------------------------------------------
    private void clickElement(WebElement element)
    {
        // Waits for the Angular requests started by the click to finish before the caller builds
        // the next page object.
        click(element);
        waitForAngularRequestToFinish();
    }
}
