/*
 * Drives the add-site page: the constructor binds its single create-site button through the custom
 * locator factory, and createNewSite clicks it, waits for Angular requests to finish, then returns
 * the create dialog object.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.NewSiteCreateDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Represents the Add New Site page.
 *
 */
public class AddNewSitePage extends PageBase<AddNewSitePage> {
	
	static final String RELATIVE_URL = "/#/server/addSite";
    
    @CacheLookup
    @CustomByTbTestId("action-create-new-site")
    private WebElement m_newSite;
    
    public AddNewSitePage()
    {
      // Null query parameters, so the page URL is just the relative path.
      super(RELATIVE_URL, null);
      PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

	public NewSiteCreateDialog createNewSite() {
		click(m_newSite);
		waitForAngularRequestToFinish();
		return new NewSiteCreateDialog();
	}

	public boolean isNewSiteButtonEnabled() {
		// True only when the button is both visible and enabled.
		return m_newSite.isDisplayed() && m_newSite.isEnabled();		
	}
}
