/*
 * Reads card-style Angular grids, where each card is an element repeated by the same ng-repeat
 * expression. Metadata for all cards comes from one snapshot of the grid's HTML, parsed with
 * Jsoup. Subclasses turn each card element into metadata and look up cells by caption, and the
 * caption lookup here scans that metadata list.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.paulhammant.ngwebdriver.ByAngular;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Wrapper for Angular grids containing cells (e.g., thumbnail)
 */
public abstract class AngularCardViewGrid<MetaData extends CardViewMetaDataBase, Cell extends GridDataCardViewCellBase>
        extends AngularGrid {
    private static final String CELL_REPEATER_VALUE = "item in slice.items";

    public AngularCardViewGrid(WebElement searchContext) {
        super(searchContext);
    }

    protected abstract MetaData getMetaDataFromElement(Element element);

    public abstract Cell getCardViewCellByCaption(String caption);

    /**
     * Parsing one HTML snapshot avoids a browser round trip per card. The result reflects the page
     * at that moment and keeps document order.
     */
    public List<MetaData> getAllCardViewsMetaData() {
        String contents = PageObjectUtilities.getRawHtml(m_searchContext);
        Document output = Jsoup.parse(contents);

        List<MetaData> datas = new ArrayList<>();

        // Matches elements whose ng-repeat attribute equals the whole expression, not ones that
        // merely contain it.
        Elements cellElements = output.getElementsByAttributeValue(NG_REPEAT_NAME, CELL_REPEATER_VALUE);
        for (int cellIndex = 0; cellIndex < cellElements.size(); cellIndex++) {
            Element cellElement = cellElements.get(cellIndex);
            datas.add(getMetaDataFromElement(cellElement));
        }

        return datas;
    }

    public int getNumberOfCells() {
        try {
            // Counts live elements through the Angular repeater locator, so an empty grid gives 0.
            return m_searchContext.findElements(ByAngular.repeater(CELL_REPEATER_VALUE)).size();
        } catch (NoSuchElementException ex) {
            return 0;
        }
    }

    public MetaData getCardViewMetaDataByCaption(String caption) {
        List<MetaData> metaDatas = getAllCardViewsMetaData();
        // The first card with an exactly equal caption wins. If no caption matches, an
        // IllegalStateException is thrown instead of returning null.
        for (MetaData metaData : metaDatas) {
            if (metaData.getCaption().equals(caption)) {
                return metaData;
            }
        }

        throw new IllegalStateException(String.format("Unable to find the thumbnail cell whose caption is %s", caption));
    }
}
