package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * PageObject a map in map card (or worksheet).
 */
public class Map extends VizportalPageObjectBase
{
    /**
     * Cached after first lookup, so a rerendered map leaves a stale element.
     */
    @CacheLookup
    @FindBy(className = "tab-tvView")
    private WebElement m_map;

    /**
     * Empty string means "not yet read"; an empty id is fetched again on every call.
     */
    private String m_id = "";
    private String m_title = "";

    /**
     * Constructor.
     * Intended for use on a Worksheet which contains a Map only.
     * @param worksheet The Worksheet which contains the map MapCard
     */
    public Map(final Worksheet worksheet)
    {
        // Scopes the field lookups to the worksheet element rather than the whole page.
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet.getElement()), this);
    }

    public WebElement getElement()
    {
        return m_map;
    }

    /**
     * Gets the id of the map.
     * @return the id of the map.
     */
    public String getId()
    {
        if (m_id.isEmpty())
        {
            m_id = m_map.getAttribute("id");
        }
        return m_id;
    }

    /**
     * Get title of the map.
     * @return The title of the map
     */
    public String getTitle()
    {
        if (m_title.isEmpty())
        {
            // The title sits in a sibling of the map, so the search starts at the parent.
            final WebElement parent = m_map.findElement(By.xpath(".."));
            final WebElement titleElement = parent.findElement(By.className("tab-tvTitle"));
            final List<WebElement> titleSpan = titleElement.findElements(
                By.xpath(".//div[contains(@class, 'tab-textRegion-content')]/span/div/span"));
            // With no title span, the title stays empty and the lookup repeats next call.
            if (!titleSpan.isEmpty())
            {
                // innerHTML, so any markup or entities inside the span are returned as-is.
                m_title = titleSpan.get(0).getAttribute("innerHTML");
            }
        }
        return m_title;
    }
}
