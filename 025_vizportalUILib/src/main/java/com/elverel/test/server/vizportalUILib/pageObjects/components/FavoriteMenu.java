/*
 * Drives the favorites menu on a page that may be rendered by either an Angular or a React front
 * end. Each element has an Angular and a React locator, and getFrameworkType decides on every call
 * which set applies by probing for the page logo. Opening the menu through favoriteMenuClick and
 * typing a filter come first. The menu contents are then read through a list grid built over the
 * matching container, or through a React panel for counting. The single column header
 * FAVORITE_LIST gives the cell index used to click a favorite.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactDropdownGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactPanel;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Favorite Menu Page.
 */

public class FavoriteMenu extends VizportalPageObjectBase
{
    // basic controls
    @CacheLookup
    @FindBy(className = "tb-icon-favorite-menu")
    private WebElement m_angularMenuDropDown;
    /**
     * React counterpart of the Angular locator above; each pair is chosen between by the detected
     * framework type.
     */
    @CacheLookup
    @CustomByDataTestId("favorites-menu")
    private WebElement m_reactMenuDropDown;

    @CacheLookup
    @CustomByAnyTestId("favorites-menu-textbox-input")
    private WebElement m_angularFavoriteInputText;
    @CacheLookup
    @CustomByDataTestId("search-box-input")
    private WebElement m_reactFavoriteInputText;

    @CacheLookup
    @CustomByAnyTestId("favorites-menu")
    private WebElement m_angularFavoriteMenuContainer;
    @CacheLookup
    @CustomByDataTestId("tb-filtering-list-box")
    private WebElement m_reactFavoriteMenuContainer;

    @CacheLookup
    @CustomByAnyTestId("top-bar-logo-link")
    private WebElement m_angularPageLogo;
    @CacheLookup
    @CustomByDataTestId("top-bar-logo-link")
    private WebElement m_reactPageLogo;

    /**
     * Created once after PageFactory initialisation and shared by every grid that getListGrid
     * builds.
     */
    private final FavoriteMenuColumnHeaders m_columnHeaders;

    public FavoriteMenu()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_columnHeaders = new FavoriteMenuColumnHeaders();
    }

    public void clickFavorite(String favorite)
    {
        // Opens the menu and types the search text, so the first grid row is the entry that gets
        // clicked.
        inputFavorityFilterText(favorite);
        IListGrid lg = getListGrid();       
        GridRow row;
        try
        {
            row = lg.getRowByRowIndex(0);
        }
        catch (NoSuchElementException e)
        {
            // Rethrows with a message that names the search text that produced no rows, keeping
            // the original as the cause.
            throw new NoSuchElementException("No favorites found when searching for " + favorite, e);
        }
        row.getCell(m_columnHeaders.FAVORITE_LIST.getIndex()).click();
    }
    
    public List<String> getNamesOfAllFavoritesInMenu()
    {
        List<String> favoritesNames = new ArrayList<String>();
        // Opens the menu first; no filter text is typed here before the grid is read.
        favoriteMenuClick();        
        IListGrid lg = getListGrid();
        List<List<String>> rows = lg.getAllRowsInText();
        for (List<String> row : rows) {  
            // A row's text cells printed in list form, like "[Sales]", lose their outer brackets
            // to give "Sales"; a row of two cells would give "a, b".
            favoritesNames.add(row.toString().replaceAll("^\\[|\\]$", ""));
        }
        return favoritesNames;
    }

    /**
     * Unlike the other readers this does not open the menu, so the caller opens it first, for
     * example through inputFavorityFilterText.
     */
    public int getTotalNumberOfFavorites()
    {
        int totalFavorites = -1;
        // An UNKNOWN type takes the else branch, where getPanel throws, so the assertion below can
        // only fail if the grid or panel itself reports -1.
        if(getFrameworkType().equals(Grid.GridType.ANGULAR))
        {
           IListGrid lg = getListGrid();
           totalFavorites = lg.getNumberOfRows();
        }
        else
        {
            IPanel panel = getPanel();
            totalFavorites = panel.getNumberOfEntries();
        }
        Assert.assertFalse("Could not obtain count of total favorites", totalFavorites==-1 );
        return totalFavorites;
    }

    public void inputFavorityFilterText(String favorite)
    {
        favoriteMenuClick();
        WebElement input = (getFrameworkType().equals(Grid.GridType.ANGULAR)) 
                ? m_angularFavoriteInputText : m_reactFavoriteInputText;       
        input.sendKeys(favorite);  
        // Waits for the requests fired by the typed filter before anything reads the grid.
        waitForAxiosRequestToFinish();   
    }

    protected final class FavoriteMenuColumnHeaders extends ColumnHeaders
    {

        @SuppressWarnings("unchecked")
        public final ColumnHeader FAVORITE_LIST = new ColumnHeader(0, "", GridDataTextCell.class);

    }

    /**
     * Builds a new grid wrapper over the container on each call, so rows reflect the current
     * filter.
     */
    private IListGrid getListGrid()
    {
        if(getFrameworkType().equals(Grid.GridType.ANGULAR))
        {
             return  new AngularListGrid(m_angularFavoriteMenuContainer, m_columnHeaders);
        }
        return new ReactDropdownGrid(m_reactFavoriteMenuContainer, m_columnHeaders);
    }
    
    public IPanel getPanel()
    {
        Assert.assertNotNull(m_reactFavoriteMenuContainer);
        if (getFrameworkType().equals(Grid.GridType.REACT))
        {  
            return  new ReactPanel(m_reactFavoriteMenuContainer);
        }
        throw new IllegalStateException("Can not getPanel() for this page, it uses Angular");
    }
    
    private void favoriteMenuClick()
    {
        // The type is probed once here; for UNKNOWN nothing is clicked.
        final Grid.GridType thisGrid = getFrameworkType();
        switch (thisGrid)
        {
            case ANGULAR:
            {
                click(m_angularMenuDropDown);
                waitForAxiosRequestToFinish(); 
                break;
            }
            case REACT:
            {
                click(m_reactMenuDropDown);
                WebDriver driver = WebDriverInstance.getDriver();
                // Waits up to 10 seconds for the React search box to become visible before
                // asserting that it is shown.
                WebDriverWait wait = new WebDriverWait(driver, 10);
                @SuppressWarnings("unused")
                WebElement element = wait.until(ExpectedConditions.visibilityOf(m_reactFavoriteInputText));
                Assert.assertTrue(m_reactFavoriteInputText.isDisplayed());
            }
            default:
                break;
        }        
    }
    
    public Grid.GridType getFrameworkType()
    {
        // Not cached: each call probes the React logo, then the Angular logo, and a
        // NoSuchElementException from a missing element moves to the next case, ending in UNKNOWN.
        try
        {
            m_reactPageLogo.getTagName();
            return Grid.GridType.REACT;
        }
        catch(NoSuchElementException ex)
        {
            try
            {
                m_angularPageLogo.getTagName();
                return Grid.GridType.ANGULAR;
            }
            catch(NoSuchElementException innerEx)
            {
                return Grid.GridType.UNKNOWN;
            }
        }
    }
}
