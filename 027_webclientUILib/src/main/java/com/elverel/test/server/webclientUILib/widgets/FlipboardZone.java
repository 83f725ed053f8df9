package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Implementation of the flipboard zone. 
 */
public class FlipboardZone extends Zone
{
	
	@FindBy(className="tab-dashboard") private Dashboard   m_innerDashboard;
	@FindBy(className="tabFlipboard") private WebElement    m_contentElement;
	
	/**
	 * Padding the class list with spaces matches only the whole class token, so
	 * 'tabZone-flipboard-nav' zones are not matched here.
	 */
	static final String ZONE_XPATH_LOCATOR = "./div[contains(concat(' ', @class, ' '), ' tabZone-flipboard ')]";
	
	FlipboardZone(WebElement root)
	{
		super(root);
	}
	
	/**
	 * Gets the inner dashboard object associated with the zone. 
	 * @return the inner dashboard object
	 */
	public Dashboard getInnerDashboard()
	{
		return m_innerDashboard;
	}

	@Override
	public ZoneType getZoneType()
	{
		return ZoneType.flipboard;
	}
	
	/**
	 * Gets the flipboard (story) object associated with the zone.
	 * @return the flipboard object
	 */
	public StoryFlipboard getFlipboard()
	{
		// A new flipboard object wraps this zone on every call.
		return new StoryFlipboard(this);
	}

	@Override
	public boolean hasContent()
	{
		// Content is judged from the flipboard element, not from the inner dashboard.
		return hasContent(m_contentElement);
	}
}
