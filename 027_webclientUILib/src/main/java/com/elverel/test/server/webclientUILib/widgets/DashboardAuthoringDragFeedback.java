package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Polygon;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class represents drag preview which tiled/floating drag or resize actions at the Dashboard authoring
*/
public class DashboardAuthoringDragFeedback extends Control {


    /**
     * Drag cursor behavior while dragging dashboard element or viz
     */
    public enum DragCursor {
        /** A cursor indicating a Dashboard is being copied*/
        Copy,

        /** A cursor indicating elements are being deleted */
        Delete,

        /** A cursor indicating an object move will occur. */
        Move,

        /** A cursor indicating that a worksheet cannot be added */
        NoOp,

        /** A default cursor */
        Other,

        /** Cursor not appear */
        NoAppear
    }

    public enum EdgeSnapPointType {
        /**
         * Possible snap points at tiled zone edges (snap points at TOP, BOTTOM, LEFT, RIGHT).
         */
        ALL,

        /**
         * Possible snap points at TOP tiled zone edge.
         */
        TOP,

        /**
         * Possible snap points at BOTTOM tiled zone edge.
         */
        BOTTOM,

        /**
         * Possible snap points at LEFT tiled zone edge.
         */
        LEFT,

        /**
         * Possible snap points at RIGHT tiled zone edge.
         */
        RIGHT
    }

    public enum DashboardSnapPointType {
        /**
         * Snap points at 1/4 of dashboard width or height.
         */
        ONE_QUARTER,

        /**
         * Snap points at 1/3 of dashboard width or height.
         */
        ONE_THIRD,

        /**
         * Snap points at 1/2 of dashboard width or height.
         */
        HALF,

        /**
         * Snap points at 2/3 of dashboard width or height.
         */
        TWO_THIRD,

        /**
         * Snap points at 3/4 of dashboard width or height.
         */
        THREE_QUARTER
    }

    private class EdgeSnapPoint {
        private Point m_location;
        private Polygon m_size;

        public EdgeSnapPoint(Point pt, Polygon pg) {
            m_location = pt;
            m_size = pg;
        }

        public Point getLocation() {
            return m_location;
        }

        public Polygon getSize() {
            return m_size;
        }
    }

    // Drag feedback element and areas

    @FindBy(className="dashboardSpacer")
    private WebElement m_dashboardSpacer;

    @FindBy(className = "tab-dashboard")
    private WebElement m_dashboard;

    @FindBy(className = "tab-ZoneDragAvatarContainer")
    private WebElement m_zoneDragAvatar;

    @FindBy(className = "tab-FloatingZoneDragAvatar")
    private WebElement m_floatingZoneDragPreview;

    @FindBy(css = ".tab-glass.clear-glass.tab-widget")
    private WebElement m_dropTargetAvatarGlass;

    @FindBy(css = ".tab-glass")
    private WebElement m_dropTargetGlass;

    // drop target preview on the tiled layout
    @FindBy(className = "tab-dashCurrentDropTarget")
    private WebElement m_dropTargetPreview;

    // drop target preview on the floating layout
    @FindBy(className = "tab-dashDropTargetContainer")
    private WebElement m_dropTargetContainer;

    // The overlay show zone borders
    @FindBy(className = "tab-dashZoneBorderPreview")
    private List<WebElement> m_zoneBorders;

    // The container guide border
    @FindBy(className = "tab-dashContainerGuideBorder")
    private WebElement m_containerGuideBorder;

    // The container guide's thick line, which shows the major resize direction.
    @FindBy(className = "tab-dashContainerGuideLine")
    private WebElement m_containerGuideLine;

    // And container guide container for layout containers showing the location to drop into
    @FindBy(className = "tab-dashContainerGuideContainer")
    private WebElement m_containerGuideContainer;

    @FindBy(css = "div.tabZoneSelParent > div.tabZoneNWResizer")
    private WebElement m_tabZoneResizerNW;

    @FindBy(css = "div.tabZoneSelParent > div.tabZoneNEResizer")
    private WebElement m_tabZoneResizerNE;

    @FindBy(css = "div.tabZoneSelParent > div.tabZoneSWResizer")
    private WebElement m_tabZoneResizerSW;

    @FindBy(css = "div.tabZoneSelParent > div.tabZoneSEResizer")
    private WebElement m_tabZoneResizerSE;

    @FindBy(css = "div.tabZoneReadyParent > div.tabZoneTopResizer")
    private WebElement m_tabZoneTopResizer;

    @FindBy(css = "div.tabZoneReadyParent > div.tabZoneBottomResizer ")
    private WebElement m_tabZoneBottomResizer;

    @FindBy(css = "div.tabZoneReadyParent > div.tabZoneLeftResizer ")
    private WebElement m_tabZoneLeftResizer;

    @FindBy(css = "div.tabZoneReadyParent > div.tabZoneRightResizer")
    private WebElement m_tabZoneRightResizer;

    // container edge resizers for tiled layout zones
    @FindBy(className = "tab-dashZoneEdgeResizer")
    private WebElement m_edgeResizer;

    // container for dash resize
    @FindBy(className = "tab-dashContainerGuideBorder")
    private WebElement m_dashResizeContainer;

    // resize preview tip on floating layout
    @FindBy(className = "tab-dashFloatingResizePreview")
    private WebElement m_floatingZoneResizePreview;

    // snap point for drag drop on floating layout
    @FindBy(className = "tab-snapPointIndicator")
    private List<WebElement> m_snapPointIndicator;

    @FindBy(className = "tab-snapPointTop")
    private List<WebElement> m_snapPointAtTop;

    @FindBy(className = "tab-snapPointBottom")
    private List<WebElement> m_snapPointAtBottom;

    @FindBy(className = "tab-snapPointLeft")
    private List<WebElement> m_snapPointAtLeft;

    @FindBy(className = "tab-snapPointRight")
    private List<WebElement> m_snapPointAtRight;

    private static final String CURSOR = "cursor";

    private static final By EDGE_RESIZER = By.className("tab-dashZoneEdgeResizer");

    public DashboardAuthoringDragFeedback() {
        // PageFactory binds the @FindBy fields to the current driver. Each field is looked up on
        // use, so the values reflect the page at the time of the call.
        PageFactory.initElements(getDriver(), this);
    }
    
    /**
     * Gets the coordinates of the resize preview in the viewport.
     * <p>This position moves as the size is changed.
     * @return The x,y coordinates of the resize preview in the viewport
     */
    public Point getResizePreviewCoordinates() {
        // The x and y attributes must be integer strings. A fractional or missing value makes
        // parseInt throw.
        return new Point(Integer.parseInt(m_floatingZoneResizePreview.getAttribute("x")),
                         Integer.parseInt(m_floatingZoneResizePreview.getAttribute("y")));
    }

    /**
     * Retrieves the size of the floating resize preview tip.
     * @return the size of the resize preview tip.
     */
    public Dimension getResizePreviewSize() {
        // The width and height attributes must be integer strings, for the same reason as the
        // coordinates.
        return new Dimension(Integer.parseInt(m_floatingZoneResizePreview.getAttribute("width")),
                             Integer.parseInt(m_floatingZoneResizePreview.getAttribute("height")));
    }


    /**
     * Returns a boolean indicating if the floating resize preview tip is visible
     */
    public boolean isFloatingZoneResizePreviewVisible() {
        return isElementDisplayed(m_floatingZoneResizePreview);
    }

    /**
     *  Gets the size of the edge resizer at hover invoke in dashboard.
     */
    public Dimension getEdgeResizerSize() {
        return m_edgeResizer.getSize();
    }

    /**
     * Waits for edge resizer presence.
     *
     */
    public void waitForEdgeResizerPresence() {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(10L))
                .pollingEvery(Duration.ofMillis(1L));
        // Polling every 1 ms catches the resizer as soon as it is attached. The wait fails with
        // TimeoutException after 10 seconds.
        wait.until(ExpectedConditions.presenceOfElementLocated(EDGE_RESIZER));
    }

    /**
     * Waits for the edge resizer movement completion.
     *
     * @param originalLocation
     *            The original location of edge resizer.
     *
     */
    public void waitForEdgeResizerMovementComplete(Point originalLocation) {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(5L))
                .pollingEvery(Duration.ofMillis(1L));
        // The first phase waits until the resizer has left originalLocation. If it never moves
        // within 5 seconds, a TimeoutException is thrown.
        ExpectedCondition<Boolean> conditionStartSizing = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                Point newLocation = getEdgeResizerLocation();
                if (newLocation.x == originalLocation.x && newLocation.y == originalLocation.y) {
                    return false;
                }
                return true;
            }
        };
        wait.until(conditionStartSizing);
        ExpectedCondition<Boolean> conditionSizingDone = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                Point newLocation = getEdgeResizerLocation();
                // The second phase treats movement as finished when two consecutive polls report
                // the same location. m_oldLocation is instance state that carries over from
                // earlier calls, and it is overwritten on every poll that differs.
                if (newLocation.x == m_oldLocation.x && newLocation.y == m_oldLocation.y) {
                    return true;
                }
                m_oldLocation = newLocation;
                return false;
            }
        };
        wait.until(conditionSizingDone);
    }
    /**
     * Gets the location of the edge resizer at hover invoke in dashboard.
     *
     */
    public Point getEdgeResizerLocation() {
        return m_edgeResizer.getLocation();
    }

    /**
     * Determines if the edge resizer is present.
     *
     * @return <code>true</code> if the resizer is visible,
     * <code>false</code> otherwise.
     */
    public boolean isEdgeResizerVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5L);
        try {
            // The wait only checks presence in the DOM, not visibility. A resizer that exists but
            // is hidden still returns true.
            wait.until(ExpectedConditions.presenceOfElementLocated(EDGE_RESIZER));
            return true;
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
    }

    /**
     * Retrieves a boolean indicating if the floating dash resize container is visible
     */
    public boolean isResizeBorderVisible() {
        return isElementDisplayed(m_dashResizeContainer);
    }

    /**
     * Retrieves the CSS cursor used for tiled parts in dashboard while dragging.
     *
     * @return The CSS cursor value used for tiled parts in dashboard when dragging.
     */
    public String getTiledFeedbackCursor() {
        // The cursor is read from the dashboard spacer, which carries the tiled drag cursor.
        return m_dashboardSpacer.getCssValue(CURSOR);
    }

    /**
     * Retrieves the CSS cursor used for a floating feedback.
     *
     * @return The cursor used for floating resize feedback.
     */
    public String getFloatingFeedbackCursor(Zone.IZoneFrame dragPosition) {
        return getResizeElement(dragPosition).getCssValue(CURSOR);
    }

    /**
     * Retrieves a boolean indicating if the drag avatar is visible.
     *
     * @return <code>true</code> if the drag avatar is visible, <code>false</code> otherwise.
     */
    public boolean isDragAvatarDisplayed() {
        return isElementDisplayed(m_zoneDragAvatar);
    }

    /**
     * Obtains the drag avatar location.
     * @return drag feedback Point
     */
    public Point getFloatingDragAvatarLocation() {
        // Location is read only while the avatar is displayed. Otherwise the call throws
        // NoSuchElementException with a message naming the avatar.
        if(isDragAvatarDisplayed()){
            return m_zoneDragAvatar.getLocation();
        }
        else{
            throw new NoSuchElementException("Drag avatar doesn't exist");
        }
    }

    /**
     * Obtains the drag avatar size.
     * @return drag feedback Dimension
     */
    public Dimension getFloatingDragAvatarSize() {
        // Visibility is judged from the zone drag avatar, but the size returned is that of the
        // floating drag preview element.
        if(isDragAvatarDisplayed()){
            return m_floatingZoneDragPreview.getSize();
        }
        else{
            throw new NoSuchElementException("Floating zone drag preview doesn't exist");
        }
    }


    /**
     * A value indicating whether a drop target is visible.
     *
     * @return A value indicating whether a drop target is visible.
     */
    public boolean isDropTargetPreviewVisible() {

        // The element is checked for display before its size is read. A missing element yields
        // false here rather than an exception.
        if (isElementDisplayed(m_dropTargetPreview)) {

            Dimension previewSize = m_dropTargetPreview.getSize();
            // A displayed preview of zero width or height still counts as not visible.
            return previewSize.getHeight() > 0 && previewSize.getWidth() > 0;
        }

        return false;
    }

    private static final By DROP_TARGET_PREVIEW = By.className("tab-dashCurrentDropTarget");

    /**
     * Waits for the drop target preview presence.
     */
    public void waitDropTargetPreviewPresents() {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(10L))
                .pollingEvery(Duration.ofMillis(1L));
        // This checks only presence by class name, polled every 1 ms for up to 10 seconds.
        wait.until(ExpectedConditions.presenceOfElementLocated(DROP_TARGET_PREVIEW));
    }

    /**
     * Waits for the floating resize preview tip presence.
     */
    public void waitForFloatingResizePreviewPresence() {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver()).withTimeout(
                Duration.ofSeconds(5L)).pollingEvery(
                                            Duration.ofMillis(1L)).ignoring(NoSuchElementException.class);
        // NoSuchElementException is ignored while polling, so the wait keeps retrying until the
        // preview exists and is visible, for up to 5 seconds.
        wait.until(ExpectedConditions.visibilityOf(m_floatingZoneResizePreview));
    }

    private Dimension m_oldSize = new Dimension(0, 0);
    private Point m_oldLocation = new Point(0,0);
    /**
     * Waits for the floating resize preview tip change completion.
     *
     * @param originalSize
     *            The original size of floating resize preview tip.
     */
    public void waitForFloatingResizePreviewChangeComplete(Dimension originalSize) {
        // The method throws at once when the preview is hidden, rather than spending the wait
        // timeouts polling an element that is not shown.
        if (!isFloatingZoneResizePreviewVisible()) {
            throw new NoSuchElementException("Floating zone resize preview element doesn't exist");
        }
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
                .withTimeout(Duration.ofSeconds(5L))
                .pollingEvery(Duration.ofMillis(1L));
        // The first phase waits until the preview size differs from originalSize. If the size
        // never changes within 5 seconds, a TimeoutException is thrown.
        ExpectedCondition<Boolean> conditionStartSizing = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                Dimension newSize = getResizePreviewSize();
                if (newSize.width == originalSize.width && newSize.height == originalSize.height) {
                    return false;
                }
                return true;
            }
        };
        wait.until(conditionStartSizing);
        ExpectedCondition<Boolean> conditionSizingDone = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                Dimension newSize = getResizePreviewSize();
                // Sizing counts as finished once two consecutive polls return the same size.
                // m_oldSize keeps the last polled size between polls and across calls.
                if (newSize.width == m_oldSize.width && newSize.height == m_oldSize.height) {
                    return true;
                }
                m_oldSize = newSize;
                return false;
            }
        };
        wait.until(conditionSizingDone);
    }

    /**
     * Retrieves the location of the drop target widget if it exists, else throws a WebDriverException.
     *
     * @return The location of the drop target widget.
     *
     * @exception NoSuchElementException
     *                Thrown if the widget can't be found.
     */
    public Point getDropTargetPreviewWidgetLocation() {

        if (isElementDisplayed(m_dropTargetPreview)) {
            // The location is only reported while the preview is displayed, so callers get an
            // explicit NoSuchElementException instead of a stale position.
            return m_dropTargetPreview.getLocation();
        } else {
            throw new NoSuchElementException(
                "Drop target isn't visible or doesn't exist.");
        }
    }

    /**
     * Retrieves the size of the drop target widget if it exists, else throws a
     * WebDriverException.
     *
     * @return The size of the drop target widget.
     *
     * @exception NoSuchElementException
     *                Thrown if the widget can't be found.
     */
    public Dimension getDropTargetPreviewWidgetSize() {

        if (isElementDisplayed(m_dropTargetPreview)) {
            return m_dropTargetPreview.getSize();
        }

        throw new NoSuchElementException(
                "Drop target isn't visible or doesn't exist.");
    }

    /**
     * Returns a boolean indicating if the layout container shape guide is visible
     */
    public boolean isContainerBorderVisible() {
        return isElementDisplayed(m_containerGuideBorder);
    }

    /**
     * Returns the size of the layout container guide border element
     */
    public Dimension getContainerBorderSize() {
        return m_containerGuideBorder.getSize();
    }

    /**
     * Returns the location of the layout container guide border element
     */
    public Point getContainerBorderLocation() {
        return m_containerGuideBorder.getLocation();
    }

    /**
     * Returns a boolean indicating if the layout container guide line is visible.
     */
    public boolean isContainerGuideLineVisible() {
        return isElementDisplayed(m_containerGuideLine);
    }

    /**
     * Returns the size of the layout container guide line
     */
    public Dimension getContainerGuideLineSize() {
        return m_containerGuideLine.getSize();
    }

    /**
     * Returns the location of the layout container guide line
     */
    public Point getContainerGuideLineLocation() {
        return m_containerGuideLine.getLocation();
    }

    /**
     * Returns a boolean indicating if the drop guide container is visible or not
     */
    public boolean isLayoutContainerGuideContainerVisible() {
        return isElementDisplayed(m_containerGuideContainer);
    }

    /**
     * Returns the size of the drop guide container
     */
    public Dimension getLayoutContainerGuideContainerSize() {
        return m_containerGuideContainer.getSize();
    }

    /**
     * Tests to see if the zone boundary borders are visible.
     *
     * @return True if the borders are visible, false if not.
     */

    public boolean areZoneBordersVisible() {
        // This returns true as soon as any one border overlay is displayed. An empty list returns
        // false.
        for (WebElement element : m_zoneBorders) {
            if (isElementDisplayed(element)) {
                return true;
            }
        }

        return false;
    }

    public DragCursor getDragCursor() {

        String cursorValue = null;

        // When the glass element is absent, the cursor reports as NoAppear instead of propagating
        // the lookup failure.
        try {
            cursorValue = m_dropTargetGlass.getCssValue(CURSOR);
        } catch (NoSuchElementException e) {
            return DragCursor.NoAppear;
        }

        // Checks run in order and the first substring match wins. A cursor value containing more
        // than one marker is therefore classified by the earliest check.
        if (cursorValue.contains("dragnop")) {
            return DragCursor.NoOp;
        }

        if (cursorValue.contains("dragcopy")) {
            return DragCursor.Copy;
        }

        if (cursorValue.contains("dragmove")) {
            return DragCursor.Move;
        }

        if (cursorValue.contains("dragdel")) {
            return DragCursor.Delete;
        }

        return DragCursor.Other;
    }

    /**
     *  Drop areas taking the form of edges.
     */
    public enum EdgeDropArea implements IZoneDropArea, IDashboardDropArea {
        TopEdge,
        BottomEdge,
        LeftEdge,
        RightEdge;

        public static final int ZONE_PIX_NEAR_EDGE = 15;
        public static final int DASH_PIX_NEAR_EDGE = 5;

        public Point pointForZone(Zone zone) {

            Point topLeft = zone.getLocation();
            Point bottomRight = new Point(topLeft.getX() + zone.getSize().getWidth(), topLeft.getY()
                    + zone.getSize().getHeight());

            // The point is the middle of a strip ZONE_PIX_NEAR_EDGE (15) pixels deep along the
            // chosen edge of the zone, so a drop lands on the edge rather than inside the zone.
            // For example, a zone at (100,100) of size 200x80 with TopEdge gives the strip
            // (100,100)-(300,115), whose midpoint is (200,107).
            return getMiddleOfArea(topLeft, bottomRight, ZONE_PIX_NEAR_EDGE);
        }

        public Point pointForDashboard(Dashboard dashboard) {
            Point topLeft = dashboard.getLocation();
            Dimension border = Dashboard.UNIFICATION_VIZ_BORDER;
            Point bottomRight = new Point(topLeft.getX() + dashboard.getDashboardSize().getWidth() - border.width, topLeft.getY()
                    + dashboard.getDashboardSize().getHeight() - border.height);

            // The dashboard uses a thinner strip of DASH_PIX_NEAR_EDGE (5) pixels. The
            // bottom-right corner is pulled in by Dashboard.UNIFICATION_VIZ_BORDER first, so
            // BottomEdge and RightEdge strips sit inside that border.
            return getMiddleOfArea(topLeft, bottomRight, DASH_PIX_NEAR_EDGE);
        }

        /**
         * Only one corner moves, and which one depends on the edge. TopEdge and LeftEdge move
         * bottomRight toward topLeft, while BottomEdge and RightEdge move topLeft toward
         * bottomRight. The result is always the midpoint of the remaining strip.
         */
        private Point getMiddleOfArea(Point topLeft, Point bottomRight, int pixNearEdge) {

            switch (this) {
            case TopEdge:
                bottomRight = new Point(bottomRight.getX(), topLeft.getY() + pixNearEdge);
                break;
            case BottomEdge:
                topLeft = new Point(topLeft.getX(), bottomRight.getY() - pixNearEdge);
                break;
            case LeftEdge:
                bottomRight = new Point(topLeft.getX() + pixNearEdge, bottomRight.getY());
                break;
            case RightEdge:
                topLeft = new Point(bottomRight.getX() - pixNearEdge, topLeft.getY());
                break;
            default:
                break;
            }

            return PageObjectUtilities.midpoint(topLeft, bottomRight);
        }
    }

    public interface IDashboardDropArea {
        Point pointForDashboard(Dashboard dashboard);
    }

    public interface IZoneDropArea {
        Point pointForZone(Zone zone);
    }

    /**
     *  Drop areas taking the form of zone quadrants or the zone center.
     */
    public enum BasicDropArea implements IZoneDropArea {

        TopQuadrant,
        LeftQuadrant,
        BottomQuadrant,
        RightQuadrant,
        Center;

        public Point pointForZone(Zone zone) {
            Point topLeft = zone.getLocation();
            Point bottomRight = new Point(topLeft.getX() + zone.getSize().getWidth(), topLeft.getY()
                    + zone.getSize().getHeight());

            return getMiddleOfArea(topLeft, bottomRight);
        }

        /**
         * A quadrant is half of the zone on one side of its midpoint. The returned point is the
         * midpoint of that half. For example, a zone at (0,0) of size 100x80 gives TopQuadrant
         * (50,20), LeftQuadrant (25,40) and Center (50,40).
         */
        private Point getMiddleOfArea(Point topLeft, Point bottomRight) {
            Point midpoint = PageObjectUtilities.midpoint(topLeft, bottomRight);

            // Center leaves both corners unchanged, so the result is the zone midpoint.
            switch (this) {
            case TopQuadrant:
                bottomRight = new Point(bottomRight.getX(), midpoint.getY());
                break;
            case LeftQuadrant:
                bottomRight = new Point(midpoint.getX(), bottomRight.getY());
                break;
            case BottomQuadrant:
                topLeft = new Point(topLeft.getX(), midpoint.getY());
                break;
            case RightQuadrant:
                topLeft = new Point(midpoint.getX(), topLeft.getY());
                break;
            default:
                break;
            }

            midpoint = PageObjectUtilities.midpoint(topLeft, bottomRight);

            return midpoint;
        }
    }

    public void waitForResizeEdge(Zone.IZoneFrame dragPosition) {

        final WebElement finalEdgeForResize = getResizeElement(dragPosition);

        WebDriver driver = WebDriverInstance.getDriver();

        FluentWait<WebDriver> wait = new FluentWait<>(driver).withTimeout(
            Duration.ofSeconds(10L)).pollingEvery(Duration.ofMillis(20L));

        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver input) {
                System.out.println(finalEdgeForResize.getCssValue(CURSOR));
                // The wait succeeds once the resizer's CSS cursor contains "resize", which means
                // the hover state is active. The condition is polled every 20 ms for up to 10
                // seconds.
                return finalEdgeForResize.getCssValue(CURSOR).contains("resize");
            }
        };
        wait.until(condition);
    }

    private WebElement getResizeElement(Zone.IZoneFrame dragPosition) {
        if (dragPosition.isEdge()) {
            // Frames reporting isEdge() must be Zone.ZoneEdge, and all others must be
            // Zone.ZoneCorner, or the cast throws ClassCastException. An unmatched constant
            // returns null, which callers such as getFloatingFeedbackCursor would then
            // dereference.
            switch ((Zone.ZoneEdge) dragPosition) {
            case TOP:
                return m_tabZoneTopResizer;
            case BOTTOM:
                return m_tabZoneBottomResizer;
            case LEFT:
                return m_tabZoneLeftResizer;
            case RIGHT:
                return m_tabZoneRightResizer;
            default:
                return null;
            }
        } else {
            switch ((Zone.ZoneCorner) dragPosition) {
            case TOP_LEFT:
                return m_tabZoneResizerNW;
            case TOP_RIGHT:
                return m_tabZoneResizerNE;
            case BOTTOM_LEFT:
                return m_tabZoneResizerSW;
            case BOTTOM_RIGHT:
                return m_tabZoneResizerSE;
            default:
                return null;
            }
        }
    }

    private EdgeSnapPointType m_snapPointType = EdgeSnapPointType.ALL;
    private List<EdgeSnapPoint> m_snapPoints;

    /**
     * Sets snap point type and enumerates snap points for this type.
     *
     * @param spType
     *            The specific type of snap point, must be one of the values in {@link EdgeSnapPointType}.
     */
    public DashboardAuthoringDragFeedback setAndEnumerateSnapPointType(EdgeSnapPointType spType) {
        // The type is stored before enumeration, because enumerateSnapPoints reads m_snapPointType
        // to choose the element list.
        m_snapPointType = spType;
        enumerateSnapPoints();
        // Returning this allows the getters to be chained straight after enumeration.
        return this;
    }

    private void enumerateSnapPoints() {
        m_snapPoints = new ArrayList<>();
        // The list comes from m_edgeSnapPointsMap by the current type. Each enumeration replaces
        // m_snapPoints with a fresh snapshot of locations and polygons, so it must be repeated
        // after the page changes.
        List<WebElement> snapPoints = m_edgeSnapPointsMap.get(m_snapPointType);

        for (WebElement el : snapPoints) {
            Polygon pg = new Polygon();

            // The "points" attribute is parsed as space-separated "x,y" integer pairs. A decimal
            // coordinate makes parseInt throw NumberFormatException, and a pair without a comma
            // throws ArrayIndexOutOfBoundsException.
            for (String p : el.getAttribute("points").split(" ")) {
                pg.addPoint(Integer.parseInt(p.split(",")[0]), Integer.parseInt(p.split(",")[1]));
            }

            EdgeSnapPoint sp = new EdgeSnapPoint(el.getLocation(), pg);
            m_snapPoints.add(sp);
        }
    }
    /**
     * Get the count of edge snap points.
     * @return
     *            The integer count.
     */
    public int getEdgeSnapPointCount() {
        // m_snapPoints is only assigned by setAndEnumerateSnapPointType, so that method must run
        // before this count or getEdgeSnapPointLocation is used.
        return m_snapPoints.size();
    }
    /**
     * Get the location of the specific edge snap point's location.
     *
     * @return
     *            The drop target location point.
     */
    public Point getEdgeSnapPointLocation(int idx) {
        EdgeSnapPoint snapPoint = m_snapPoints.get(idx);
        Point lc = snapPoint.getLocation();
        // The returned point is the element location shifted by the offset from the polygon's
        // first vertex to its second vertex. For example, location (100,200) with points "0,0
        // 10,5" gives (110,205). The polygon needs at least two vertices, or the array index
        // fails.
        return new Point((snapPoint.getSize().xpoints[1] + lc.x - snapPoint.getSize().xpoints[0]),
                (snapPoint.getSize().ypoints[1] + lc.y - snapPoint.getSize().ypoints[0]));
    }

    private final java.util.Map<EdgeSnapPointType, List<WebElement>> m_edgeSnapPointsMap = new HashMap<EdgeSnapPointType, List<WebElement>>() {
        {
            put(EdgeSnapPointType.ALL, m_snapPointIndicator);
            put(EdgeSnapPointType.BOTTOM, m_snapPointAtBottom);
            put(EdgeSnapPointType.TOP, m_snapPointAtTop);
            put(EdgeSnapPointType.LEFT, m_snapPointAtLeft);
            put(EdgeSnapPointType.RIGHT, m_snapPointAtRight);
        }
    };

    /**
     * These values are float approximations of the fractions. After the int truncation, a snap
     * point can land one pixel short of the exact fraction on some sizes.
     */
    private final java.util.Map<DashboardSnapPointType, Float> m_dashboardSnapPointMap = new HashMap<DashboardSnapPointType, Float>() {
        {
            //ONE_QUARTER
            put(DashboardSnapPointType.ONE_QUARTER, Float.parseFloat("0.25"));

            //ONE_THIRD
            put(DashboardSnapPointType.ONE_THIRD, Float.parseFloat("0.3333333333"));

            //HALF
            put(DashboardSnapPointType.HALF, Float.parseFloat("0.5"));

            //TWO_THIRD
            put(DashboardSnapPointType.TWO_THIRD, Float.parseFloat("0.6666666667"));

            //THREE_QUARTER
            put(DashboardSnapPointType.THREE_QUARTER, Float.parseFloat("0.75"));
        }
    };

    /**
     * Get a snap point of the Dashboard at either horizontal(from left to right) or vertical(from top to bottom) direction.
     * @param isHorizontal
     * The flag to indicate which direction
     * @param spType
     * The specific type of snap point, must be one of the values in {@link DashboardSnapPointType}.
     * @return
     *            The drop target location point on the snap line.
     */
    public Point getDashboardSnapPointLocation(boolean isHorizontal, DashboardSnapPointType spType) {
        Point dashboardLocation = m_dashboard.getLocation();
        Dimension dashboardSize = m_dashboard.getSize();

        if (isHorizontal) {
            // The fraction scales the dashboard width and is truncated by the int cast, while the
            // other axis stays at the centre. For example, a dashboard at (10,20) of size 800x600
            // with ONE_QUARTER gives (210,320).
            return new Point(dashboardLocation.x + (int) (m_dashboardSnapPointMap.get(spType) * dashboardSize.width), dashboardLocation.y
                    + (dashboardSize.height / 2));
        } else {
            // In the vertical case, the same fraction scales the height and x stays at the centre.
            // For example, 800x600 with ONE_THIRD gives a y offset of (int)(0.33333334*600) = 200.
            return new Point(dashboardLocation.x + (dashboardSize.width / 2), dashboardLocation.y
                    + (int) (m_dashboardSnapPointMap.get(spType) * dashboardSize.height));
        }
    }
}
