/*
 * Wraps a legend zone, which is a zone whose element carries one of four tabZone class names
 * (color, shape, size, map). The class name decides the ZoneType. The legend title serves as both
 * the zone title and its extra identification. The zone is passed to CategoricalLegend,
 * QuantitativeLegend and Image wrappers that are built on demand, and only the categorical getter
 * first waits for a legend title to appear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Describes the legend zone.
 */
public class LegendZone extends Zone {
    //CSS class names for the different legend zones
    private static final String COLOR_ZONE_CLASS_NAME = "tabZone-color";
    private static final String SHAPE_ZONE_CLASS_NAME = "tabZone-shape";
    private static final String SIZE_ZONE_CLASS_NAME = "tabZone-size";
    private static final String MAP_ZONE_CLASS_NAME = "tabZone-map";
    
    /**
     * Relative XPath for direct child divs whose class contains any of the four names; contains()
     * matches substrings, so a class such as tabZone-color-x also matches.
     */
    static final String LEGEND_ZONE_XPATH_LOCATOR =
            "./div[contains(@class, '" + COLOR_ZONE_CLASS_NAME + "') or " +
                   "contains(@class, '" + SHAPE_ZONE_CLASS_NAME + "') or " +
                   "contains(@class, '" + SIZE_ZONE_CLASS_NAME + "') or " +
                   "contains(@class, '" + MAP_ZONE_CLASS_NAME + "')]";
    
    @FindBy(className="tabLegendTitle")
    private WebElement m_legendTitle;

    @FindBy(xpath = ".//div[contains(@class, 'LegendPanel')]")
    private WebElement m_legendPanel;

    /**
     * Creates a legend zone object from the passed in element.
     * @param root The web element to wrap.
     */
    LegendZone(WebElement root) {
        super(root);
    }
    
    /**
     * Each call builds a new CategoricalLegend over this zone.
     */
    public CategoricalLegend getCategoricalLegend() {
        // Wait for the title of the legend to be present before any action
        waitUntilLegendContentIsLoaded();

        return new CategoricalLegend(this);
    }

    public QuantitativeLegend getQuantitativeLegend() {
        return new QuantitativeLegend(this);
    }

    @Override
    public ZoneType getZoneType() {
        // The checks run in the order color, shape, size, map; the first matching class wins, and
        // null is returned when none match.
        if (PageObjectUtilities.hasClass(this, COLOR_ZONE_CLASS_NAME)) {
            return ZoneType.color;
        } else if (PageObjectUtilities.hasClass(this, SHAPE_ZONE_CLASS_NAME)) {
            return ZoneType.shape;
        } else if (PageObjectUtilities.hasClass(this, SIZE_ZONE_CLASS_NAME)) {
            return ZoneType.size;
        } else if (PageObjectUtilities.hasClass(this, MAP_ZONE_CLASS_NAME)) {
            return ZoneType.map;
        } else {
            return null;
        }
    }
    
    @Override
    public String getZoneExtraIdentification() {
        return getZoneTitle();
    }

    @Override
    public String getZoneTitle() {
        return m_legendTitle.getText();
    }

    public Image getZoneImage() {
        return new Image(this);
    }

    @Override
    public boolean hasContent() {
        // Content is judged from the LegendPanel descendant, not from the whole zone.
        return hasContent(m_legendPanel);
    }
    
    /**
     * Polls every 20 ms for up to 10 seconds. The locator is resolved from the driver, so it
     * searches the whole page rather than this zone, and a legend title present anywhere ends the
     * wait.
     */
    public void waitUntilLegendContentIsLoaded() {
        //Wait for legend title to show
        FluentWait<WebDriver> wait =
                new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                    .withTimeout(Duration.ofSeconds(10))
                    .pollingEvery(Duration.ofMillis(20));

        wait.until(ExpectedConditions.presenceOfElementLocated(
                By.className("tabLegendTitle")));
    }
}
