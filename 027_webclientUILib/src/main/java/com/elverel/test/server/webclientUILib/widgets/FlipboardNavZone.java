package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Implementation of the flipboard nav zone. 
 */
public class FlipboardNavZone extends Zone
{
	
	/**
	 * This is searched for inside the zone root that was passed to the constructor.
	 */
	@FindBy(className="tabFlipboardNav") private WebElement m_flipboardNavRoot;

	/**
	 * contains() also matches longer class names that start with this text, such as any class
	 * beginning with 'tabZone-flipboard-nav'.
	 */
	static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-flipboard-nav')]";
	
	FlipboardNavZone(WebElement root)
	{
		super(root);
	}
	
	/**
	 * Gets the flipboard navigation object associated with the zone.
	 * @return the flipboard navigation object
	 */
	public FlipboardNav getFlipboardNav()
	{
		// A new nav object is built on each call, so its elements are located again every time.
		return new FlipboardNav(m_flipboardNavRoot);
	}

	@Override
	public ZoneType getZoneType()
	{
		return ZoneType.flipboardNav;
	}

	@Override
	public boolean hasContent()
	{
		return hasContent(m_flipboardNavRoot);
	}
}
