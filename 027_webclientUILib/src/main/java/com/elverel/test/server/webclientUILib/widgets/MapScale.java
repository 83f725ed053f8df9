package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Reads the map scale overlay inside one worksheet; elements are looked up relative to that
 * worksheet, not the whole page.
 */
public class MapScale extends VizportalPageObjectBase {

    @FindBy(className="tab-MapScale")
    private WebElement m_mapScale;
    
    @FindBy(className="tab-MapScaleReadout")
    private WebElement m_mapScaleReadout;
    
    public MapScale(WebElement worksheet) {
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet),this);
    }
    
    /**
     * Gets the uber tip associated with the map scale.
     * @return The uber tip string. Empty if no map scale exists.
     */
    public String getUberTip() {
        // Returns an empty string when hidden rather than reading the title of an invisible
        // element.
        return isVisible() ? m_mapScale.getAttribute("title") : "";
    }
    
    /**
     * Gets the map scale text.
     * @return The map scale text.
     */
    public String getMapScaleText() {
        return m_mapScaleReadout.getText();
    }
    
    /**
     * Whether map scale is displayed on the map
     * @return true if visible, false otherwise.
     */
    public boolean isVisible() {
        // Visibility is judged from the inline style only, so hiding by a CSS class would still
        // read as visible.
        return !m_mapScale.getAttribute("style").contains("display: none");
    }
}
