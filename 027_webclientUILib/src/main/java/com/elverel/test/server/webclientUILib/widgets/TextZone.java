/*
 * Page object for a text zone: it reads computed CSS styles of the zone's text, collects the
 * targets of its links, reports the text zone type and uses the zone's text as its extra
 * identification. Its two enums turn a formatting choice into the CSS property name through
 * toString, which is what getCssValue needs. TitleZone builds on this class.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class TextZone extends Zone
{
    /**
     * XPath relative to a parent element that matches a child div whose class contains
     * tabZone-text. TitleZone declares its own constant with the same name, which hides this one.
     */
    static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-text')]";

    /**
     * toString yields the CSS property to query, so FONT_SIZE gives font-size and ALIGNMENT gives
     * text-align.
     */
    public static enum TextFormattingType
    {
        FONT_FAMILY("font-family"),
        FONT_SIZE("font-size"),
        COLOR("color"),
        FONT_WEIGHT("font-weight"),
        FONT_STYLE("font-style"),
        FONT_DECORATION("text-decoration"),
        ALIGNMENT("text-align");

        private final String m_cssLookup;

        private TextFormattingType(String cssLookup)
        {
            m_cssLookup = cssLookup;
        }

        public String toString()
        {
            return m_cssLookup;
        }
    };

    /**
     * Uses the same toString-to-CSS-name scheme as TextFormattingType, but for line styling.
     */
    public static enum LineFormattingType
    {
        COLOR("border-top-color"),
        STYLE("border-top-style"),
        WIDTH("border-top-width"),
        OPACITY("opacity"),
        VISIBILITY("display"),
        PREVIEW("preview");

        private final String m_cssLookup;

        private LineFormattingType(String cssLookup)
        {
            m_cssLookup = cssLookup;
        }

        @Override
        public String toString()
        {
            return m_cssLookup;
        }
    };

    @FindBy(tagName = "a")
    private List<WebElement> m_urlElements;

    @FindBy(className = "tab-textRegion")
    private WebElement m_contentElement;

    TextZone(WebElement root)
    {
        super(root);
    }

    /**
     * Reads the computed value from the first span nested inside another span in the zone, so only
     * the styling of that first run of text is reported.
     */
    public String getTextFormatting(TextFormattingType formatting)
    {
        By byStyle = By.cssSelector("span span");
        return findElement(byStyle).getCssValue(formatting.toString());
    }

    @Override
    public ZoneType getZoneType()
    {
        return ZoneType.text;
    }

    /**
     * Joins the href of every link in the zone, each followed by a semicolon, so links a and b
     * give a;b;. When the zone has no links the result is null, not an empty string.
     */
    public String getZoneUrl()
    {
        String concatenatedUrl = null;
        for (WebElement urlElement : m_urlElements)
        {
            concatenatedUrl = (concatenatedUrl == null ? "" : concatenatedUrl) + urlElement.getAttribute("href") + ";";
        }
        return concatenatedUrl;
    }

    @Override
    public String getZoneExtraIdentification()
    {
        return getText();
    }

    @Override
    public boolean hasContent()
    {
        return hasContent(m_contentElement);
    }
}
