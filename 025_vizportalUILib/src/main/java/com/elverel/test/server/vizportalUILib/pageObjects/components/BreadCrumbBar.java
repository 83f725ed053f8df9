package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Title bar used on the viz view page. This currently implements favoriting.
 */
public class BreadCrumbBar extends VizportalPageObjectBase
{
    /** Class set on the favorite button when the viz is favorited */
    private static final String FAVORITE_VALUE = "tb-selected";


    /**
     * Wrapper containing the favorite button.
     */

    @CacheLookup
    @CustomByAnyTestId("viz-viewer-breadcrumb-favorite")
    private WebElement m_favoriteWrapper;

    /** The favorite button */
    private WebElement m_favorite;

    /** Public constructor */
    public BreadCrumbBar()
    {
        // Leaves any iframe first so the breadcrumb in the top document can be found.
        getDriver().switchTo().defaultContent();
        PageFactory.initElements( new CustomElementLocatorFactory(getDriver()), this );
    }

    /** Returns true if the viz is favorited false if not */
    public boolean isFavorite()
    {
        // Looked up again on every call so the class reflects the current DOM. The result is also
        // stored for clickFavorite.
        m_favorite = m_favoriteWrapper.findElement(By.className("tb-favorite-button"));
        return m_favorite.getAttribute("class").contains(FAVORITE_VALUE);
    }

    /** Clicks on the favorite button */
    public void clickFavorite()
    {
        // Reuses the element stored by an earlier isFavorite call; otherwise it is looked up here.
        if (m_favorite == null)
        {
            m_favorite = m_favoriteWrapper.findElement(By.className("tb-favorite-button"));
        }
        click(m_favorite);
        waitForAxiosRequestToFinish();
    }
}
