package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Represents a viz glyph embedded in an ubertip.
 */
public class VizInTooltip extends Control
{
    /**
     * XPath positions are 1-based, so the 0-based index is incremented before formatting.
     */
    private static String s_xpathSearch = "(//span[@data-tableau='VizInTooltip'])[%d]/img";

    private WebElement m_webElement;

    /**
     * Create object representing a viz glyph embedded in an ubertip.
     *
     * @param baseElement The card itself
     * @param index The index into the web element array
     */
    public VizInTooltip( WebElement baseElement, int index )
    {
        // The locator searches the whole document, not baseElement, so the index counts every
        // VizInTooltip span on the page.
        super( By.xpath( String.format( s_xpathSearch, index + 1 ) ) );
        m_webElement = baseElement;
    }
}
