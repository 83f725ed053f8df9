/*
 * Deprecated page object for the add-subscribers popup. It binds its elements on construction,
 * registers the content element as the popup root, and passes search, selection and removal of
 * users to the embedded user search component. Those calls return the dialog so they can be
 * chained, and cancel, confirm and reading results first wait for the popup to be visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

@Deprecated
public class AddSubscribersDialog extends UberPopup {

	@FindBy(className="tabAddSubscribersContent")
	private WebElement m_addSubscribersPopupContent;

	@FindBy(className="tabAddSubscribersCancelButton")
	private WebElement m_addSubscribersCancel;

	@FindBy(className="tabAddSubscribersConfirmButton")
	private WebElement m_addSubscribersConfirm;

	@FindBy(className="tab-UserSearchSelectorComponent")
	private UserSearchSelectorComponent m_subscribersSearchComponenet;

	public AddSubscribersDialog() {
		// Elements are bound before initUberPopup, because the content element passed to it must
		// already be set.
		Control.initElements(getDriver(), this);
		initUberPopup(m_addSubscribersPopupContent);
	}

	public AddSubscribersDialog searchForSubscriber(String searchInput) {
		m_subscribersSearchComponenet.searchForUser(searchInput);
		return this;
	}

	public AddSubscribersDialog selectSubscriber(String subscriberName) {
		m_subscribersSearchComponenet.selectUserFromSearchResults(subscriberName);
		return this;
	}

	public List<String> getSearchResults() {
		waitForVisible();
		return m_subscribersSearchComponenet.getSearchResults();
	}

	public AddSubscribersDialog removeSubscriber(String subscriberName) {
		m_subscribersSearchComponenet.removeUser(subscriberName);
		return this;
	}

	public void cancel() {
		waitForVisible();
		clickOrTap(m_addSubscribersCancel);
	}

	public void confirm() {
		waitForVisible();
		clickOrTap(m_addSubscribersConfirm);
	}
}
