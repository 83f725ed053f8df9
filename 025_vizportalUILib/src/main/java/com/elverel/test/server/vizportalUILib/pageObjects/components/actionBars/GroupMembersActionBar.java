/*
 * Page object for the group-members action bar, with a single remove item; both methods expand the
 * menu before touching it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class GroupMembersActionBar extends ActionBarBase {

    @CacheLookup
    @CustomByTbTestId("action-remove")
    private WebElement m_remove;

    public GroupMembersActionBar() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * A hidden remove item is skipped silently. The click goes straight to the element rather than
     * through the base click helper, and a missing element throws from isDisplayed.
     */
    public void clickRemove(){
        expandActionMenu();
        if(m_remove.isDisplayed()){
            m_remove.click();
            this.waitForAngularRequestToFinish();
        }
    }

    /**
     * Returns true only when the item is both displayed and enabled, and false when it cannot be
     * found.
     */
    public boolean isRemoveEnabled(){
        expandActionMenu();
        try {
            return m_remove.isDisplayed() && m_remove.isEnabled();
        } catch (NoSuchElementException ex){
            return false;
        }
    }
}
