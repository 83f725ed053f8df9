/*
 * Drives the omnibox search field: it focuses the input, types or clears query text, and checks a
 * user result's profile picture. To check a picture, it finds the user-results row whose username
 * text matches, reads the src of its img, and sends an HTTP GET to that URL. The picture counts as
 * valid only if the response status is 200. The constructor binds the element fields through
 * PageFactory over the current driver.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;
import java.util.NoSuchElementException;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class OmniSearchBox extends VizportalPageObjectBase {

    public OmniSearchBox() {
        // PageFactory fills each annotated field with a lazy proxy, so the search panel need not
        // be open yet when this object is built; each element is found at its first use.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    private static final String USER_CONTAINER_CSS_SELECTOR = ".tb-omnibox-menu-item-user";
    private static final String OMNIBOX_INPUT_TEST_ID = "omnibox-TextInput";
    private static final String USER_RESULT_USERNAME_TEST_ID = "omnibox-result-item-username";

    @FindBy (className = "tb-search-box-icon-button")
    private WebElement m_searchBoxIcon;

    @CacheLookup
    @CustomByAnyTestId(OMNIBOX_INPUT_TEST_ID)
    private WebElement m_searchInput;

    @CacheLookup
    @CustomByAnyTestId("omnibox-result-section-users")
    private WebElement m_searchUserResultContainer;

    /**
     * Waits for the search bar icon to be clickable and focuses the input text box by clicking it
     */
    public void toggleSearchBar() {
        // The wait on the icon acts only as a readiness check; the click that follows goes to the
        // input itself.
        PageObjectUtilities.waitForElementClickable(m_searchBoxIcon);
        m_searchInput.click();
    }

    public void enterSearchText(String text) {
        waitForWebElementToBeDisplayed(m_searchInput);
        m_searchInput.sendKeys(text);
    }

    public void clearSearchText() {
        waitForWebElementToBeDisplayed(m_searchInput);
        clearText(m_searchInput);
    }

    /*  Whether the OmniSearchBox input can be used
     */
    public boolean isEnabled() {
        return m_searchInput.isEnabled();
    }

    /**
     * A failing HTTP request or status read yields false, but a missing username row throws from
     * getUserProfileIcon before the try block and reaches the caller.
     */
    public boolean hasValidUserProfileImage(String username) {
        String imageUrl = getUserProfileIcon(username)
                .findElement(By.tagName("img"))
                .getAttribute("src");
        try{
            TabHttpResponse response = TabHttpRequest.get(imageUrl);
            // Only an exact 200 counts, so a redirect or a 204 also returns false.
            return response.getResponse().getStatusLine().getStatusCode() == 200;
        } catch (Exception e) {
            m_logger.error(e.getStackTrace());
            return false;
        }
    }

    /**
     * Waits for the user-results section, then scans its rows in page order and returns the first
     * whose username text equals the argument exactly, case included.
     */
    private WebElement getUserProfileIcon(String username) {
        waitForElementToLoad(m_searchUserResultContainer);

        List<WebElement> domElements = m_searchUserResultContainer.findElements(By.cssSelector(USER_CONTAINER_CSS_SELECTOR));
        for (WebElement domElement : domElements) {
            if (PageObjectUtilities.findByDataTestId(domElement, USER_RESULT_USERNAME_TEST_ID).getText().equals(username)) {
                return domElement;
            }
        }
        // This is java.util.NoSuchElementException, not Selenium's, so a caller catching only
        // Selenium's exception will not catch it.
        throw new NoSuchElementException("User with specified username not found");
    }

}
