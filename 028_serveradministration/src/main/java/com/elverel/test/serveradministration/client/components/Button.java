/*
 * Clickable button found by test id. click logs, clicks, and can pause for a set delay. On a
 * WebDriverException it scrolls the button into view and clicks once more.
 */
package com.elverel.test.serveradministration.client.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriverException;

public class Button extends AdminComponentBase
{

    /**
     * Null means no pause after a click.
     */
    private Integer m_waitAfterClickMillis = null;

	public Button(String dataTestId)
	{
		super(dataTestId);
	}
	
	public Button(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}

	public Button click()
	{
		try {
			m_logger.info(String.format("%s.click()", m_dataTestId));
			getElement().click();
			if (m_waitAfterClickMillis != null) {
				Thread.sleep(m_waitAfterClickMillis);
			}
		} catch (WebDriverException e) {
			m_logger.warn("Caught WebDriverException. Attempting to scroll to button to click again.");
			// The retry path skips the pause, and a failure on this second click is not caught.
			PageObjectUtilities.scrollElementView(getElement(), true);
			getElement().click();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return this;
	}
	
	@Override
	public boolean isEnabled()
	{
		// The disabled attribute is read rather than the element state, so any value other than
		// "true", including absence, counts as enabled.
		return !("true".equals(getElement().getAttribute("disabled")));
	}
	
	public Button setWaitAfterClickMillis(int waitAfterClickMilliseconds)
	{
		m_waitAfterClickMillis = waitAfterClickMilliseconds;
		return this;
	}
}
