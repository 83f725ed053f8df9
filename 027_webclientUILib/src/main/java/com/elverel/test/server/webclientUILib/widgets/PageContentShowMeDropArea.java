/*
 * Models the area used as a drop destination on a worksheet. After init binds both cached fields,
 * getDropTarget checks whether the empty-sheet message is shown. It then wraps either the
 * empty-sheet drop area or the table view in a DropTarget.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentShowMeDropArea extends PageContentViewComponent
{

    @FindBy (className = "showMeVizDropArea")
    @CacheLookup
    private WebElement m_showMeVizDropArea;

    @FindBy (className = "tab-tvView")
    @CacheLookup
    private WebElement m_tabView;

    @Override
    public void init ()
    {
        PageFactory.initElements (new CustomElementLocatorFactory (getDriver ()), this);
    }

    @Override
    public void init (WebElement worksheet)
    {
        PageFactory.initElements (new DefaultElementLocatorFactory (worksheet), this);
    }

    @Override
    public WebElement getElement ()
    {
        return m_showMeVizDropArea;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.SHOW_ME_DROP_AREA;
    }

    /**
     * The show me drop area can be either the empty message top level element or the table view area.
     * 
     * @return
     */
    public DropTarget getDropTarget ()
    {
        // A fresh message component bound across the whole driver, not limited to any worksheet
        // scope given to this object.
        PageContentEmptySheetMessage emptySheetMessage = new PageContentEmptySheetMessage ();

        emptySheetMessage.init ();

        // An empty sheet shows the message, so drops go to the dedicated area; otherwise the
        // populated table view takes the drop.
        if (emptySheetMessage.isDisplayed ())
        {
            return new DropTarget (m_showMeVizDropArea);
        }

        return new DropTarget (m_tabView);
    }
}
