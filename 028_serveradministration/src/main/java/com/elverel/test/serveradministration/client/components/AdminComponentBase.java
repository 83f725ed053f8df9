package com.elverel.test.serveradministration.client.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base for admin UI components located by their data-tb-test-id attribute; the element is looked
 * up again on every call, so stale references are never held.
 */
public abstract class AdminComponentBase extends PageObject 
{
    protected final String m_dataTestId;
    /* You must explicitly specify the label id for some components - for example, radio buttons. */
    protected final String m_labelTestId;
    
    /**
     * Null in the one- and two-argument constructors' callers only if the driver is null; lookups
     * are made inside this context.
     */
    private final SearchContext m_context;
    
    public AdminComponentBase(String dataTestId)
    {
        // Searches the whole page through the shared driver.
        this(WebDriverInstance.getDriver(), dataTestId, null);
    }
    
    public AdminComponentBase(String dataTestId, String labelTestId)
    {
        this(WebDriverInstance.getDriver(), dataTestId, labelTestId);
    }

    public AdminComponentBase(SearchContext context, String dataTestId)
    {
        this(context, dataTestId, null);
    }
    
    public AdminComponentBase(SearchContext context, String dataTestId, String labelTestId)
    {
        m_context = context;
        m_dataTestId = dataTestId;
        m_labelTestId = labelTestId;
    }
    
    /*
     * Check if an admin component is enabled or disabled.
     */
    public boolean isEnabled()
    {
        return getElement().isEnabled();
    }

    /*
     * return true if the admin component can be found.
     */
    public boolean exists()
    {
    	// Any failure, not only a missing element, counts as absent.
    	try {
    		// The result is ignored; an element that is found but hidden still counts as existing.
    		getElement().isDisplayed();
    		return true;
    	} catch (Exception e) {
    		return false;
    	}
    }

    /*
     * returns true if admin component appears within timeout
     */
    public boolean awaitAppearance(int timeoutSeconds)
    {
        // Polls every 100 ms until the timeout in seconds runs out.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), timeoutSeconds, 100);
        try {
        	wait.until(element -> exists());
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }

    /*
     * returns true if admin component disappears within timeout
     */
    public boolean awaitDisappearance()
    {
        // Fixed 10 second limit, polling every 100 ms.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10, 100);
        try {
        	wait.until(element -> !exists());
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }

    /**
     * Assert existence of an admin component otherwise throw ElementNotVisibleException
     */
    public void assertExistence()
    {
    	if (!exists()) {
            String errorText = String.format(
                    "UI component with %s=%s is expected to be rendered",
                    "data-tb-test-id", m_dataTestId);
            // Only the data-tb-test-id is named in the message, not the label id.
            throw new ElementNotVisibleException(errorText);
	    }
   }

    /**
     * Wait for the component to be clickable
     */
    public boolean awaitClickable(int waitTimeoutSeconds) {
        // Lookup failures inside the condition are retried by the wait until it times out.
        ExpectedCondition<Boolean> condition = driver -> {
        	WebElement element = getElement();
            return (element != null && element.isDisplayed() && element.isEnabled());
        };
        WebDriverWait wait = new WebDriverWait(getDriver(), waitTimeoutSeconds);
        // Throws TimeoutException rather than returning false when the element never becomes
        // clickable.
        return wait.until(condition);
    }
    
    /*
     * Get the element.
     */
    public WebElement getElement() throws NoSuchElementException
    {
        return PageObjectUtilities.findByDataTestId(m_context, m_dataTestId);
    }
    
    /*
     * Get the label of the element.
     */
    public WebElement getElementLabel() throws NoSuchElementException
    {
    	// Only meaningful when a label id was given; otherwise the lookup is made with a null id.
    	return PageObjectUtilities.findByDataTestId(m_context, m_labelTestId);
    }
}
