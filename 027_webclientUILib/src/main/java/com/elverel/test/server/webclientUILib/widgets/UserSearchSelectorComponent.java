/*
 * Drives a recipient picker in which typed text brings up matching users and each chosen user
 * becomes a pill with a name and a remove control. Pill lookups compare the pill name text to the
 * given name ignoring case. Selecting and removing block until the pill list reflects the change,
 * through waitForPill polling pillsContainName for up to 5 seconds. The expected order is
 * searchForUser, then selectUserFromSearchResults.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.gargoylesoftware.htmlunit.ElementNotFoundException;
import com.google.common.base.Function;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class UserSearchSelectorComponent extends Control implements IRecipientPicker {
	
	public static final String LOCATOR = "tab-UserSearchSelectorComponent";

	@FindBy(className = "tabUserPillsComponent")
	private WebElement m_userPillsComponent;
	
	@FindBy(className = "tabPagableList")
	private ScrollableDropdown m_searchResultsDropdown;
	
	@FindBy(className = "tabUserSearchInput")
	private WebElement m_userSearchInput;
	
	@FindBy(className = "tabUserPill")
	private List<WebElement> m_userPills;
	
	@FindBy(css = ".tabUserPill.error")
	private List<WebElement> m_errorUserPills;
	
	/**
	 * Chained lookup for a result item inside the search component, used only as the sign that
	 * results have arrived.
	 */
	@FindBys({ @FindBy(className = "tabUserSearchComponent"),
		       @FindBy(className = "tabPagableUserListItem") })
	private WebElement m_searchResultItem;
	
	private static final String USER_PILL_NAME_CLASS = "tabUserPillName";
	private static final String USER_PILL_REMOVE_CLASS = "tabUserPillRemove";
	
	public UserSearchSelectorComponent(WebElement loadedComponent) {
		super(loadedComponent);
	}
	
	// Types searchInput into the user search box.
	@Override
	public UserSearchSelectorComponent searchForUser(String searchInput) {
		// sendKeys adds to whatever the box already holds, so a second search without clearing
		// appends to the first term.
		PageObjectUtilities.waitForElementClickable(m_userSearchInput);
		m_userSearchInput.sendKeys(searchInput);
		return this;
	}
	
	// Selects a user from the search results drop down list that will appear after calling searchForUser().
	// user is the name of the user that will appear as the pill. 
	@Override
	public UserSearchSelectorComponent selectUserFromSearchResults(String user) {
		waitForSearchResult();
		// Afterwards the pill wait confirms the choice; if no pill with that name appears within 5
		// seconds, the wait times out with an exception.
		m_searchResultsDropdown.selectOptionByName(user);
		waitForPill(user, true);
		return this;
	}
	
	public List<String> getSearchResults() {
		return m_searchResultsDropdown.getOptionNames();
	}
	
	@Override
	public UserSearchSelectorComponent removeUser(String user) {
		// The first pill whose name matches ignoring case is removed, then the method waits until
		// no pill with that name is left; with no match it throws ElementNotVisibleException.
		for (WebElement userPill : m_userPills) {
			if (userPill.findElement(By.className(USER_PILL_NAME_CLASS)).getText().equalsIgnoreCase(user)) {
				clickOrTap(userPill.findElement(By.className(USER_PILL_REMOVE_CLASS)));
				waitForPill(user, false);
				return this;
			}
		}
		throw new ElementNotVisibleException(String.format("User '%s' cannot be found", user));
	}
	
	public ChromeTooltipSharedWidget hoverOnUser(String user) {
		for (WebElement userPill : m_userPills) {
			if (userPill.findElement(By.className(USER_PILL_NAME_CLASS)).getText().equalsIgnoreCase(user)) {
				new Actions(getDriver())
	        	.moveToElement(userPill)
	        	.perform();

				// A tooltip shown after the first hover is returned at once; otherwise a click and
				// a second hover are tried, and the tooltip is returned without rechecking.
				ChromeTooltipSharedWidget tooltip = new ChromeTooltipSharedWidget();
				if (tooltip.isElementDisplayed()) {
					return tooltip;
				}
				// The tooltip did not appear: click the user and hover again.
				new Actions(getDriver())
	        		.click(userPill)
	        		.perform();
				new Actions(getDriver())
	        		.moveToElement(userPill)
	        		.perform();
				return tooltip;
			}
		}
		throw new ElementNotVisibleException(String.format("User '%s' cannot be found", user));
	}
	
	@Override
	public List<String> getAllSelectedUsers() {
		List<String> selectedUsers = new ArrayList<String>();
		for (WebElement userPill : m_userPills) {
			selectedUsers.add(userPill.findElement(By.className(USER_PILL_NAME_CLASS)).getText());
		}
		return selectedUsers;
	}
	
	@Override
	public List<String> getAllErrorUsers() {
		// Error pills carry both the user pill and error classes; their names are read the same
		// way as selected users.
		return m_errorUserPills.stream()
			.map(userPill -> userPill.findElement(By.className(USER_PILL_NAME_CLASS)).getText())
			.collect(Collectors.toList());
	}
	
	private boolean pillsContainName(String userName) {
		for (WebElement pill : m_userPills) {
			if (pill.findElement(By.className(USER_PILL_NAME_CLASS)).getText().equalsIgnoreCase(userName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Polls with the user name as the wait input; stale element and HtmlUnit not-found errors
	 * count as not yet done, so re-rendered pills do not end the wait. toBeSeen false waits for
	 * the name to vanish, as after a removal.
	 */
	private void waitForPill(String userName, final boolean toBeSeen) {
		FluentWait<String> pillWait = new FluentWait<String>(userName);
		pillWait.withTimeout(Duration.ofSeconds(5))
        .ignoring(StaleElementReferenceException.class, ElementNotFoundException.class)
        .until( new Function<String, Boolean>() {
            public Boolean apply(String userName) {
            	return toBeSeen ? pillsContainName(userName) :
             						!pillsContainName(userName);
            }
        });
    }
	
	private void waitForSearchResult() {
		WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10)
		                                         .ignoring(ElementNotVisibleException.class)
		                                         .ignoring(NoSuchElementException.class)
		                                         .ignoring(StaleElementReferenceException.class);
		// The three ignored exceptions let polling go on while the result item is absent, hidden
		// or replaced, up to the 10 second limit.
		wait.until(ExpectedConditions.visibilityOf(m_searchResultItem));
	}

}
