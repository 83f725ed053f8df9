/*
 * Fills the name and site id fields of the new-site dialog. Both text widgets are bound by test id
 * through Control.initElements against the whole driver and are cached after their first lookup.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.support.CacheLookup;

public class NewSiteCreateDialog extends ConfirmationDialogReact
{
	@CacheLookup
	@CustomByAnyTestId("site-name-TextInput")
	private TextFieldInputWidget m_siteNameTextInput;

	@CacheLookup
	@CustomByAnyTestId("site-id-TextInput")
	private TextFieldInputWidget m_siteIDTextInput;

	public NewSiteCreateDialog()
	{
		Control.initElements(
				new CustomElementLocatorFactory(getDriver()),
				this);
	}

	public void setSiteName(String siteName){
		// Each field is clicked first and only then given its text through setText.
		click(m_siteNameTextInput);
		m_siteNameTextInput.setText(siteName);
	}

	public void setSiteId(String siteID){
		click(m_siteIDTextInput);
		m_siteIDTextInput.setText(siteID);
	}

}
