/*
 * Zone wrapper for a dashboard filter zone, identified by the filter ZoneType and by its title.
 * The title comes from whichever of two title selectors matches. Content is detected through
 * several filter-kind elements. Typed accessors return legacy quick-filter wrappers, most of them
 * built on this zone, and two formatting getters read one CSS property from the title or from the
 * body.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindAll;
import org.openqa.selenium.support.FindBy;

public class FilterZone extends Zone {

    /**
     * Relative XPath matching a direct child div whose class contains tabZone-filter; this file
     * does not use it.
     */
    final static String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-filter')]";

    /**
     * FindAll unions the matches of both selectors, so the list holds title spans from either
     * filter markup.
     */
    @FindAll({
        @FindBy(css = ".QFTitle div > span"),
        @FindBy(css = ".FilterTitle div > span")
    })
    private List<WebElement> m_titleElements;

    @FindBy(className = "tab-quick-filter")
    private WebElement m_quickFilterElement;

    @FindBy(className = "CategoricalFilter")
    private WebElement m_categoricalFilterElement;

    @FindBy(className = "tab-NewQF-CategoricalQuickFilter")
    private WebElement m_newCategoricalFilterElement;

    @FindBy(className = "QuantitativeFilter")
    private WebElement m_quantitativeFilter;

    @FindBy(className = "RelativeDateFilter")
    private WebElement m_relativeDateFilter;

    @FindBy(className = "RelativeDatePickFilter")
    private WebElement m_relativeDatePickFilter;

    @FindBy(className = "HierarchicalFilter")
    private WebElement m_hierarchicalFilter;

    FilterZone(WebElement root) {
        super(root);
    }

    @Override
    public ZoneType getZoneType() {
        return ZoneType.filter;
    }

    @Override
    public String getZoneExtraIdentification() {
        return getZoneTitle();
    }

    @Override
    public String getZoneTitle() {
        // Returns the first title element's text, or null when neither selector matched anything.
        for (WebElement titleElement : m_titleElements) {

            // Since we expect only one element, we can safely return here
            return titleElement.getText();
        }

        return null;
    }

    public LegacyQuantitativeQuickFilter getQuantitativeFilter() {
        return new LegacyQuantitativeQuickFilter(this);
    }

    public LegacyCategoricalQuickFilter getCategoricalFilter() {
        return new LegacyCategoricalQuickFilter(this);
    }

    public LegacyRelativeDateQuickFilter getRelativeDateFilter() {
        return new LegacyRelativeDateQuickFilter(this);
    }

    public LegacyRelativeDatePickQuickFilter getRelativeDatePickFilter() {
        return new LegacyRelativeDatePickQuickFilter(this);
    }

    public LegacyCustomListQuickFilter getCustomListFilter() {
        // Unlike the other accessors, the custom-list filter is created without a reference to
        // this zone.
        return new LegacyCustomListQuickFilter();
    }

    public LegacyQuickFilter getDefaultFilter() {
        return new LegacyQuickFilter(this);
    }

    @Override
    public boolean hasContent() {
        // True as soon as any of the seven filter elements passes the inherited hasContent check;
        // the remaining ones are then not checked.
        return hasContent(m_quickFilterElement) ||
            hasContent(m_categoricalFilterElement) ||
            hasContent(m_newCategoricalFilterElement) ||
            hasContent(m_quantitativeFilter) ||
            hasContent(m_relativeDateFilter) ||
            hasContent(m_relativeDatePickFilter) ||
            hasContent(m_hierarchicalFilter);
    }

    /**
     * The CSS property name comes from formatting.toString(), and it is read from the first nested
     * span found in the zone.
     */
    public String getTitleFormatting(TextZone.TextFormattingType formatting) {

        // "span span" matches any span inside another span in this zone; only the first match is
        // used.
        final By byStyle = By.cssSelector("span span");

        WebElement element = findElement(byStyle);
        return element.getCssValue(formatting.toString());
    }

    public String getBodyFormatting(TextZone.TextFormattingType formatting) {

        // all OR'ed selectors will get returned by findElements, BUT the findElement
        // method below will only return the first match

        final By byStyle = By.cssSelector(".CFInnerContainer, .QuantitativeFilter .readoutText");

        WebElement element = findElement(byStyle);
        // The property name is formatting.toString(), so each TextFormattingType must map to a
        // valid CSS property name.
        return element.getCssValue(formatting.toString());
    }
}
