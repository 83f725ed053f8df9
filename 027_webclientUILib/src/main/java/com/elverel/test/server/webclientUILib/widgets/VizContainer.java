package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.pages.IVizClientPage;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.apache.commons.lang.NotImplementedException;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class is binding for the container in
 * TVVizContainer that holds VizViews
 */
public class VizContainer extends PageContentViewComponent
{

    /**
     * the direction to scan for the first mark in the viz
     */
    public enum ScanDirection {
        LEFT_TO_RIGHT,
        TOP_TO_BOTTOM
    }

    @FindBy( css = ".tab-tvView .tvimagesContainer:nth-child(2)" )
    @CacheLookup
    protected WebElement m_vizCanvas;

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
        return m_vizCanvas;
    }

    @Override
    public PageContentView.Type getComponentType()
    {
        return PageContentView.Type.VIZ_CONTAINER;
    }

    public Point getLocation()
    {
        return getElement().getLocation();
    }

    /**
     * Tell whether the hover will change a highlight of viz or not.
     *
     * @param xOffsetOfHover - offset
     * @param yOffsetOfHover - offset
     *
     * @return false if hover will not change the color of the mark
     */
    public boolean isHoverCausingHighlighting( int xOffsetOfHover, int yOffsetOfHover )
    {

        // The pixel is sampled before the hover so the two screenshots compare the same point;
        // offsets are relative to the canvas image and must lie inside it or getRGB throws.
        int rgbBeforeHover = getImageOfWebElement( m_vizCanvas )
                .getRGB( xOffsetOfHover, yOffsetOfHover );

        hoverWithinContentView( xOffsetOfHover, yOffsetOfHover );

        int rgbAfterHover = getImageOfWebElement( m_vizCanvas )
                .getRGB( xOffsetOfHover, yOffsetOfHover );

        // A dark pixel can only be highlighted by getting lighter and a light one by getting
        // darker, so the expected direction of change depends on the starting luminance.
        if ( isDark( rgbBeforeHover ) )
        {
            // An unchanged pixel counts as no highlighting in either branch, since both
            // comparisons are strict.
            return ( luminance( rgbAfterHover ) > luminance( rgbBeforeHover ) );
        }
        else
        {
            return ( luminance( rgbAfterHover ) < luminance( rgbBeforeHover ) );
        }
    }

    /**
     * Tell whether the click will change the color of the mark passed in. This
     * method assumes that the click is triggering fogging of a mark. Current
     * implementation checks that the color the mark is passed in and after the
     * click has happen, the mark have changed it's color.
     *
     * @param xOffsetOfClick Offset of a click
     * @param yOffsetOfClick Offset of a click
     * @param xOffsetOfMark Offset to locate a mark
     * @param yOffsetOfMark Offset to locate a mark
     * @return true if click on the mark will change a color of the mark.
     */
    public boolean isClickCausingFogging(
            int xOffsetOfClick,
            int yOffsetOfClick,
            int xOffsetOfMark,
            int yOffsetOfMark )
    {
        // The mark is sampled at its own offsets, which may differ from the click point, so
        // clicking one mark can be checked against the fading of another.
        Color colorOfMarkBeforeClick = new Color( getImageOfWebElement( m_vizCanvas ).getRGB(
                xOffsetOfMark, yOffsetOfMark ) );

        clickWithinContentView( xOffsetOfClick, yOffsetOfClick );

        Color colorOfMarkAfterClick = new Color( getImageOfWebElement( m_vizCanvas ).getRGB(
                xOffsetOfMark,
                yOffsetOfMark ) );

        // Fogging is read as the mark becoming strictly lighter; a mark that darkens or keeps its
        // color returns false.
        return ( luminance( colorOfMarkBeforeClick ) < luminance( colorOfMarkAfterClick ) );
    }

    public boolean isFogged( int xOffsetOfMark, int yOffsetOfMark, Color originalColor )
    {
        Color currentColor = new Color( getImageOfWebElement( m_vizCanvas ).getRGB(
                xOffsetOfMark,
                yOffsetOfMark ) );

        // Same lighter-than test as isClickCausingFogging, but against a color captured earlier by
        // the caller rather than one sampled here.
        return ( luminance( originalColor ) < luminance( currentColor ) );
    }

    /**
     * Get the nth edge in the given direction. An edge is a point where the background
     * gridlines or trend lines begin. Not implemented yet; always throws
     * NotImplementedException.
     *
     * @param direction - the direction to start looking for the mark
     * @param nth - which edge to return (0-based)
     * @return the nth edge point
     */
    public Point getNthEdge( ScanDirection direction, int nth )
    {
        throw new NotImplementedException();
    }

    /**
     * Get the edge for a reference trend line. An edge is a point where the background
     * gridlines or trend lines begin.
     *
     * @param direction - the direction to start looking for the mark
     * @return the edge point, or null if no edge is found
     */
    public Point getOriginPositionOfRefTrendLine( ScanDirection direction )
    {

        //  Visualization border width and height is determined by observing the canvas
        int pixelWidthOfCanvasBorder = 1;
        // Starting one pixel past the border on the axis that is not scanned keeps the scan off
        // the border line itself.
        int pixelHeightOfCanvasBorder = 1;
        int startX;
        int startY;
        // LEFT_TO_RIGHT advances y in detectEdge, so here x sits on the border column and y is
        // moved one pixel inward.
        if ( direction == ScanDirection.LEFT_TO_RIGHT )
        {
            startX = pixelWidthOfCanvasBorder;
            startY = pixelHeightOfCanvasBorder + 1;
        }
        else
        {
            startX = pixelWidthOfCanvasBorder + 1;
            startY = pixelHeightOfCanvasBorder;
        }

        return detectEdge( direction, startX, startY );
    }

    private boolean isDark( int rgb )
    {
        // 128 is the midpoint of the 0-255 channel range; luminance exactly 128 counts as dark.
        return luminance( rgb ) <= 128;
    }

    private double luminance( int rgb )
    {
        Color toAnalyze = new Color( rgb );

        return luminance( toAnalyze );
    }

    /**
     * Weights sum to 1.0, so the result stays in 0-255; for example pure green (0,255,0) gives
     * about 182.4.
     */
    private double luminance( Color rgb )
    {
        // Weighted 709 as per W3C
        return 0.2126 * rgb.getRed()
                + 0.7152 * rgb.getGreen()
                + 0.0722 * rgb.getBlue();
    }

    /**
     * This method returns the point where the color of the pixel changes in the
     * specified direction. This, along with the color specified will help in
     * getting the position of the mark in the viz.
     *
     * @param direction the scan direction
     * @param startX x coordinate of the starting pixel
     * @param startY y coordinate of the starting pixel
     * @return a point which gives the position of the mark
     */
    private Point detectEdge( ScanDirection direction, int startX, int startY )
    {
        BufferedImage img = getImageOfWebElement( m_vizCanvas );
        int width = img.getWidth();
        int height = img.getHeight();
        // The start pixel's color is the reference; the first pixel that differs from it in the
        // scan is the edge.
        int startingRGB = img.getRGB( startX, startY );

        // Scan from the starting pixel until the pixel color changes
        while ( startY < ( height - 1 ) && startX < ( width - 1 ) )
        {
            if ( img.getRGB( startX, startY ) != startingRGB )
            {
                // We have got a color change
                return new Point( startX, startY );
            }
            // LEFT_TO_RIGHT moves down the column (y increases) and TOP_TO_BOTTOM moves across the
            // row (x increases).
            if ( direction == ScanDirection.LEFT_TO_RIGHT )
            {
                startY++;
            }
            else
            {
                startX++;
            }
        }

        //edge not found
        return null;
    }

    public PageContentViewComponent selectAreaWithinCanvasViz( int xOffset, int yOffset )
    {
        // Waits up to 10 seconds for the canvas to be clickable before dragging.
        WebDriverWait wait = new WebDriverWait( getDriver(), 10 );
        wait.until( ExpectedConditions.elementToBeClickable( getElement() ) );
        Actions action = new Actions( getDriver() );
        // The pointer is moved onto the canvas first so the drag starts from its center.
        action.moveToElement( getElement() ).perform();
        action.dragAndDropBy( getElement(), xOffset, yOffset ).perform();
        return this;
    }

    public VizContainer clickMark( int markID )
    {
        Point markCenter = getMarkCenterForAllBrowsers( markID );

        // The click is tied to the tooltip render command so the method does not return before the
        // server has replied.
        clickWithinContentViewAndWaitForCommand( markCenter, VizqlserverCommands.renderTooltipServer );

        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Select Multiple marks on the top of the viz by pressing CTRL or META key.
     * There is no indication that the mark is selected usually except if data point
     * highlighting is turned off, marks are anti-faded.
     *
     * @param markIDs order in which the marks are listed in the viz
     * @return the page object
     */
    public VizContainer selectMultipleMarks( int[] markIDs )
    {
        Point[] markCenters = new Point[markIDs.length];
        for ( int inx = 0; inx < markIDs.length; inx++ )
        {
            markCenters[inx] = getMarkCenterForAllBrowsers( markIDs[inx] );
        }

        // All centers are computed before any click so that clicking does not shift later lookups.
        multipleClickWithinContentView( markCenters );

        return this;
    }

    public VizContainer hoverMark( int markID )
    {
        hoverMarkWithOffset( markID, 0, 0 );
        return this;
    }

    public void hoverElement( WebElement e )
    {
        new Actions( getDriver() ).moveToElement( e ).perform();
    }

    /**
     * Hover over a Mark using a marks coordinates
     * @param markID The ID of the mark to hover over
     * @param xOffset The x-axis offset from the center of the mark
     * @param yOffset The y-axis offset from the center of the mark
     */
    public VizContainer hoverMarkWithOffset( int markID, int xOffset, int yOffset )
    {
        Point markCenter = getMarkCenterForAllBrowsers( markID );

        hoverWithinContentViewAndWaitForCommand(
            markCenter.getX() + xOffset,
            markCenter.getY() + yOffset,
            VizqlserverCommands.renderTooltipServer );

        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    /**
     * Hover over a Mark using a marks coordinates
     * @param markID The ID of the mark to hover over
     */

    public VizContainer hoverMarkAndMoveWithinMark( int markID )
    {
        Point markCenter = getMarkCenterForAllBrowsers( markID );

        hoverWithinContentViewAndMoveWithinMark( markCenter );

        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    public Ubertip hoverMarkAndGetTooltip( final IVizClientPage page, final int markId )
    {
        Point markCenter = Marks.getCenterOfMark( markId );

        // Hover the center of the mark
        ServerCommandWrapper.runActionAndWaitForCommand(
            () -> hoverWithinContentView( markCenter.getX(), markCenter.getY() ),
            VizqlserverCommands.renderTooltipServer );

        // wait for server to finish
        ServerCommandWrapper.waitForCommandsToComplete();

        return page.getVizWidgets().getUbertip();
    }

    public Point getMarkCenterForAllBrowsers( int markID )
    {
        return Marks.getCenterOfMark( markID );
    }

    /**
     * Clicks or taps a piece of whitespace of the given color within the viz.
     *
     * @param whitespaceColor The Color of the piece of whitespace to click
     *
     * @return the viz container instance
     */
    @Override
    public PageContentViewComponent clickOrTapWhitespaceWithinContentView( Color whitespaceColor )
    {
        Point locationOfWhiteSpace = getLocationOfSpecificColorWithinPageContentView(
            whitespaceColor, true );
        clickOrTapWithinContentView(
            locationOfWhiteSpace.getX(), locationOfWhiteSpace.getY() );

        return this;
    }
}
