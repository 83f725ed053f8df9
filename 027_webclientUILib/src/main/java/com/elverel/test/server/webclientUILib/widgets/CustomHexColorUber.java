/*
 * Drives a custom hex color popup: the constructor binds the annotated fields, then passes the
 * container to the popup base; enterHexValue types a value, retrying until the field matches its
 * first six characters; getHexValue reads the input's value attribute.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class CustomHexColorUber extends UberPopup
{
	@FindBy (className = "tabAuthCustomHexColorUberContainer")
	private WebElement m_hexUberContainer;

	@FindBys({
		@FindBy (className =  "tabAuthCustomHexColorUberTextInput"),
		@FindBy (className = "tabTextInputViewInputElement")
	})
	private WebElement m_hexColorInputElement;

	public CustomHexColorUber()
	{
		// Fields must be bound before initUberPopup receives m_hexUberContainer.
		Control.initElements(getDriver(), this);
		initUberPopup(m_hexUberContainer);
	}

	public CustomHexColorUber enterHexValue(String hexValue)
	{
		waitForWebElementToBeDisplayed(m_hexColorInputElement);

		String currentHexValue = getHexValue();
		// Only up to six characters are compared, so "FF0000AA" is checked as "FF0000", while
		// "ABC" is compared whole.
		int subStrCount = Math.min(hexValue.length(), 6);

		// Enter the value up to 3 times until the first 6 characters match.
		// If they still don't match, throw an exception.
		for(int entryRetries = 0;
			entryRetries < 3 &&
			!(currentHexValue.equals(hexValue.substring(0, subStrCount)));
			entryRetries++)
		{
			m_hexColorInputElement.click();
			// Clearing first makes sendKeys replace the old value instead of appending to it.
			m_hexColorInputElement.clear();
			m_hexColorInputElement.sendKeys(hexValue);

			currentHexValue = getHexValue();
		}

		// Three failed entries end with a RuntimeException.
		if(!(currentHexValue.equals(hexValue.substring(0, subStrCount))))
			throw new RuntimeException(String.format("The hex value was not applied.  Expected (first 6 characters of): %s Actual: %s", hexValue, currentHexValue));

		return this;
	}

	public String getHexValue()
	{
		waitForWebElementToBeDisplayed(m_hexColorInputElement);
		return m_hexColorInputElement.getAttribute("value");
	}
}
