package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.configuration.User;

import java.util.List;

/**
 * Interface for the multi-user picker dialog.
 */
public interface ISubscribeRecipientComponent {

	/**
	 * Types the text into the search box without selecting any result.
	 */
	public void searchForSubscriber(String subscriberToSearch);

	/**
	 * When expectToBeAttached is true, the subscriber is expected to end up in the attached list.
	 */
	public void selectSubscriber(String subscriber, boolean expectToBeAttached);

	/**
	 * Searches for the given user and selects them from the results.
	 */
	public void searchAndSelectSubscriber(User userToSubscribe);

	/**
	 * Same as searchAndSelectSubscriber, but the search is done on the user's email.
	 */
	public void searchAndSelectSubscriberOnEmail(User userToSubscribe);

	/**
	 * returns the subscribers that appear in the search results box
	 */
	public List<String> getSearchResults();

	/**
	 * Validates assumption specified by the test:
	 * subscriberToSearch will return nothing.
	 */
	public void getAndVerifyEmptySearchResults(String subscriberToSearch);

	/**
	 * Remove the subscriber from the list of people who will be subscribed
	 */
	public void removeSubscriber(String subscriber);

	/**
	 * Confirm selection in the subscriber dialog
	 */
	public void confirm();

	/**
	 * Blocks until the given subscriber shows up in the search results.
	 */
	public void waitForSearchResult(String subscriber);

}
