/*
 * Finds image card cells in the grid by caption text or by a fragment of an anchor's inline style,
 * wrapping each match in an ImageCardViewCell. Metadata lookups go through the inherited
 * getAllCardViewsMetaData, with ImageCardViewCell.getMetaDataFromElement doing the per-card
 * parsing, and return the first card whose image url contains the requested text.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import java.util.List;

import org.jsoup.nodes.Element;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

public class ImageCardViewGrid extends CardViewGrid<ImageCardViewMetaData, ImageCardViewCell> {
    /**
     * Matches a span whose div child holds an anchor whose own text is exactly the caption, which
     * is inserted as-is between single quotes.
     */
    private static final String GRID_CELL_TEXT_XPATH_FORMAT = ".//span[div[a[text()='%s']]]";
    /**
     * Matches a div holding an anchor whose style attribute contains the given fragment anywhere.
     */
    private static final String GRID_CELL_STYLE_XPATH_FORMAT = ".//div[a[contains(@style, '%s')]]";

    public ImageCardViewGrid(WebElement searchContext) {
        super(searchContext);
    }

    /**
     * get the card view for a given caption
     *
     * @param caption - the caption of the card view
     * @return ImageCardViewCell object, or null if none is found
     */
    @Override
    public ImageCardViewCell getCardViewCellByCaption(String caption) {
        String locator = String.format(GRID_CELL_TEXT_XPATH_FORMAT, caption);
        try {
            WebElement element = m_searchContext.findElement(By.xpath(locator));
            return new ImageCardViewCell(element);
        } catch (NoSuchElementException e) {
            // A missing caption yields null, while getCardViewCellByImageUrl lets
            // NoSuchElementException propagate.
            return null;
        }
    }

    public ImageCardViewCell getCardViewCellByImageUrl(String url) {
        String locator = String.format(GRID_CELL_STYLE_XPATH_FORMAT, url);
        WebElement element = m_searchContext.findElement(By.xpath(locator));
        return new ImageCardViewCell(element);
    }

    public ImageCardViewMetaData getCardViewMetaDataByImageUrl(String url) {
        List<ImageCardViewMetaData> metaDatas = getAllCardViewsMetaData();
        for (ImageCardViewMetaData metaData : metaDatas) {
            // A substring check, so a partial path matches a full url, and the first card in list
            // order wins when several contain it.
            if (metaData.getImageUrl().contains(url)) {
                return metaData;
            }
        }
        // Also reached when the grid has no cards at all.
        throw new IllegalStateException(String.format("Unable to find the thumbnail cell whose url cotains %s", url));
    }

    @Override
    protected ImageCardViewMetaData getMetaDataFromElement(Element cardViewElement) {
        // Delegating keeps the parsing next to the class-name constants the cell uses for live
        // lookups.
        return ImageCardViewCell.getMetaDataFromElement(cardViewElement);
    }
}
