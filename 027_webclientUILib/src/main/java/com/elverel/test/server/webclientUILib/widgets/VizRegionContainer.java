package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * This is the component for viz regions.
 *
 */
public class VizRegionContainer extends PageContentViewComponent
{
    @FindBy( className = "tab-tvView" )
    @CacheLookup
    private WebElement m_vizRegionContainer;

    @FindBy( className = "tabAnnotationChrome" )
    private List<AnnotationChrome> m_annotationChromes;

    @FindBy( className = "tabAnnotationPointTarget" )
    private AnnotationPointTarget m_annotationTarget;

    @Override
    public void init()
    {
        Control.initElements( new CustomElementLocatorFactory( getDriver() ), this );
    }

    @Override
    public void init( WebElement worksheet )
    {
        Control.initElements( new DefaultElementLocatorFactory( worksheet ), this );
    }

    @Override
    public WebElement getElement()
    {
        return m_vizRegionContainer;
    }

    @Override
    public PageContentView.Type getComponentType()
    {
        return PageContentView.Type.VIZ_REGION_CONTAINER;
    }

    /**
     * Put keyboard focus on viz region.
     */
    public void sendKeyboardFocusToVizRegion()
    {
        sendFocusToElement( m_vizRegionContainer );
    }

    /**
     * Determines whether viz region has keyboard focus.
     *
     * @return Returns true if viz region has keyboard focus.
     */
    public boolean isKeyboardFocusOnVizRegion()
    {
        // True only when the active element is the region container itself, not a child of it.
        return getActiveElement().equals( m_vizRegionContainer );
    }

    /**
     * Opens viewDataWindow using keyboard shortcut.
     *
     * @return Returns new ViewData instance
     */
    public ViewData openViewDataWindowWithKeyboardShortcut()
    {
        // ENTER on the focused region opens the view data UI; which of the two forms appears
        // depends on the page, so the caller picks the matching method.
        m_vizRegionContainer.sendKeys( Keys.ENTER );

        return new ViewData();
    }

    /**
     * Opens viewDataDialog using keyboard shortcut.
     *
     * @return Returns new ViewDataHybridDialog instance
     */
    public ViewDataHybridDialog openViewDataDialogWithKeyboardShortcut()
    {
        m_vizRegionContainer.sendKeys( Keys.ENTER );

        return new ViewDataHybridDialog();
    }

    //public methods for performing checks and actions

    /**
     * @return the sheet id for the containing viz region. Sheet IDs are the only unique identifiers
     * for viz region components in the page.
     */
    public String getSheetId()
    {
        // The id is expected to be "view" followed by the sheet id; an id shorter than four
        // characters makes substring throw.
        String id = m_vizRegionContainer.getAttribute( "id" );

        //remove 4 prepended chars
        if ( id.substring( 0, 4 ).equals( "view" ) )
        {
            id = id.substring( 4 );
        }
        else
        {
            // Any other prefix is treated as a broken page rather than returned unchanged.
            throw new IllegalStateException( String.format(
                    "ID in unexpected format: %s",
                    id ) );
        }

        return id;
    }

    /**
     * @return the set of annotation chromes (the annotations on the viz itself) within a
     * viz region element.
     */
    public List<AnnotationChrome> getAnnotationChromes()
    {
        return m_annotationChromes;
    }

    public AnnotationPointTarget getAnnotationPointTarget()
    {
        return m_annotationTarget;
    }

    public org.openqa.selenium.Dimension getSize()
    {
        return getElement().getSize();
    }
}
