/*
 * A text zone that reports the title zone type and returns its displayed text as the zone title.
 * It inherits formatting and link reading from TextZone.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;

public class TitleZone extends TextZone
{
    static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-title')]";

    TitleZone(WebElement root)
    {
        super(root);
    }

    @Override
    public ZoneType getZoneType()
    {
        return ZoneType.title;
    }

    @Override
    public String getZoneTitle()
    {
        return getText();
    }
}
