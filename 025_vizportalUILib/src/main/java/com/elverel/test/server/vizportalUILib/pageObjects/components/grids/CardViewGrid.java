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

/****************************************************************************************
 *
 * A component class for the <tb-card-view-grid> componet.
 *
 ****************************************************************************************/
public abstract class CardViewGrid<MetaData extends CardViewMetaDataBase, Cell extends GridDataCardViewCellBase> extends Grid
{
    /**
     * The attribute name and repeater value must match the card template exactly.
     */
    private static final String NG_REPEAT_NAME = "ng-repeat";
    private static final String CELL_REPEATER_VALUE = "item in slice.items"; // Magic value driven by Angular uses.

    /****************************************************************************************
     * Constructs the CardViewGrid.
     *
     * @param searchContext - The base search context to use for looking up CardViewGrid elements.
     ****************************************************************************************/
    public CardViewGrid(WebElement searchContext)
    {
        super(searchContext);
    }

    protected abstract MetaData getMetaDataFromElement(Element cellElement);
    public abstract Cell getCardViewCellByCaption(String caption);

    /****************************************************************************************
     * Get all the metadata of the cards in the card view grid.
     * @return a List<CardViewMetaData> will all of the data within the card view grid
     ****************************************************************************************/
    public List<MetaData> getAllCardViewsMetaData()
    {
        // The whole search context is parsed once, so metadata for every card comes from a single
        // snapshot.
        String contents = PageObjectUtilities.getRawHtml(m_searchContext);
        Document output = Jsoup.parse(contents);
        List<MetaData> datas = new ArrayList<>();

        Elements cellElements = output.getElementsByAttributeValue(NG_REPEAT_NAME, CELL_REPEATER_VALUE);
        for(int cellIndex = 0; cellIndex < cellElements.size(); cellIndex++)
        {
            Element cellElement = cellElements.get(cellIndex);
            datas.add(getMetaDataFromElement(cellElement));
        }

        return datas;
    }


    /****************************************************************************************
     * Gets the number of thumbnails (or cells) in the grid. This method returns zero if there
     * is no matching element found.
     * @return An int value indicating the number of thumbnails in the card view grid.
     ****************************************************************************************/
    public int getNumberOfCells()
    {
        try
        {
             // findElements returns an empty list when nothing matches, so zero comes from here in
             // that case as well.
             return m_searchContext.findElements(ByAngular.repeater(CELL_REPEATER_VALUE)).size();
        }
        catch (NoSuchElementException ex)
        {
            return 0;
        }
    }

    /****************************************************************************************
     * Gets the metadata about a particular card within the grid
     * @param caption the Caption for the card to get metadata for
     * @return the CardViewMetaData object that has data of the card.
     ****************************************************************************************/
    public MetaData getCardViewMetaDataByCaption(String caption)
    {
        List<MetaData> metaDatas = getAllCardViewsMetaData();

        for(MetaData metaData : metaDatas)
        {
            // Captions are compared exactly; the first match wins, and a null caption throws
            // NullPointerException.
            if(metaData.getCaption().equals(caption))
            {
                return metaData;
            }
        }

        throw new IllegalStateException(String.format("Unable to find the thumbnail cell whose caption is %s", caption));

    }
}
