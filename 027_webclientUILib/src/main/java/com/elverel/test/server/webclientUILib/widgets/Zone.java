package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.commands.generatedObjs.Dashboard.SetActiveZoneCommand;
import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/** A common base class for all dashboard zones objects.
 */
public abstract class Zone extends Control {

    protected static final String XPATH_LOCATOR_PATTERN = "./div[contains(@class, '%s')]";
    /**
     * The same class marks a zone both as active and as selected, so isActiveZone and isSelected
     * always agree.
     */
    private static final String TAB_ZONE_SELECTED = "tabZoneSelected";
    // The offsets specify how "far" the mouse will stop to execute its move commands
    // before or after the border area
    // The zero values indicate that the interruption point will be at the border
    private static final int FLOATING_RESIZE_BUFFER = 0;
    private static final int TILED_RESIZE_BUFFER = 0;
    private static final String CSS_BACKGROUND_COLOR = "background-color";
    private static final String CSS_Z_INDEX = "z-index";
    private static final String CSS_BORDER_COLOR = "border-color";
    private static final String CSS_BORDER_WIDTH = "border-width";
    private static final String CSS_BORDER_STYLE = "border-style";

    @FindBy(className = "tab-zone-margin")
    private WebElement m_marginElement;

    @FindBy(className = "tab-zone-padding")
    private WebElement m_paddingElement;

    @FindBy(className = "tab-zoneExtension")
    private WebElement m_zoneExtension;

    /** Interface representing the 'frames' of a zone object.
     *
     */
    @Deprecated
    public static interface IZoneFrame {
        public boolean isEdge();
    }

    /** Zone Frame defining the edges of a zone.
     *
     */
    public static enum ZoneEdge implements IZoneFrame {
        //the names of the Css properties defining the margin spacing of each of the zone edges
        TOP("top"),
        RIGHT("right"),
        BOTTOM("bottom"),
        LEFT("left");

        //the Css property name associated with the zone edge
        private final String m_cssPropertyName;

        private ZoneEdge(String cssPropertyName) {
            m_cssPropertyName = cssPropertyName;
        }

        private String getPropertyName() {
            return m_cssPropertyName;
        }

        @Override
        public boolean isEdge() {
            return true;
        }
    }

    public static enum ZoneCorner implements IZoneFrame {
        TOP_RIGHT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT,
        TOP_LEFT;

        @Override
        public boolean isEdge() {
            return false;
        }
    };

    private static enum MouseAction {
        CLICK, DOUBLE_CLICK, HOVER;
    };

    /** Constructs a Zone object.
     *
     * @param root WebElement cached locator
     */
    Zone(WebElement root) {
        super(root);
    }

    /** Clicks on the certain zone.
     */
    public Zone clickOnZone() {
        mouseActionHandler(MouseAction.CLICK, null, null);
        return this;
    }

    /** Clicks on the certain zone in certain coordinates
     *
     * @param xOffset x-offset from the top-left corner of the zone (in pixels)
     * @param yOffset y-offset from the top-left corner of the zone (in pixels)
     */
    public Zone clickOnZone(final int xOffset, final int yOffset) {
        mouseActionHandler(MouseAction.CLICK, xOffset, yOffset);
        return this;
    }

    /** Double clicks on the certain zone
     *
     */
    public Zone doubleClickOnZone() {
        mouseActionHandler(MouseAction.DOUBLE_CLICK, null, null);
        return this;
    }

    /** Double clicks on the certain zone in certain coordinates
     *
     * @param xOffset x-offset from the top-left corner of the zone (in pixels)
     * @param yOffset y-offset from the top-left corner of the zone (in pixels)
     */
    public Zone doubleClickOnZone(final int xOffset, final int yOffset) {
        mouseActionHandler(MouseAction.DOUBLE_CLICK, xOffset, yOffset);
        return this;
    }

    /** The mouse cursor will hover on the certain zone
     *
     */
    public Zone hoverOnZone() {
        mouseActionHandler(MouseAction.HOVER, null, null);
        return this;
    }

    /** The mouse cursor will hover on the certain zone in certain coordinates
     *
     * @param xOffset x-offset from the top-left corner of the zone (in pixels)
     * @param yOffset y-offset from the top-left corner of the zone (in pixels)
     */
    public Zone hoverOnZone(final int xOffset, final int yOffset) {
        mouseActionHandler(MouseAction.HOVER, xOffset, yOffset);
        return this;
    }

    /**
     * Null offsets mean "use the centre". Explicit offsets are passed as given and are not clamped
     * to the zone's size. Every action waits for pending server commands before returning, so
     * callers can read the updated state at once.
     */
    private void mouseActionHandler(MouseAction action, Integer xOffset, Integer yOffset) {
        Point point = getZoneOffset(xOffset, yOffset);
        Actions mouseAction = new Actions(getDriver()).moveToElement(this, point.getX(), point.getY());

        switch (action) {
            case CLICK:
                mouseAction = mouseAction.click();
                break;
            case DOUBLE_CLICK:
                // The double click is followed by an explicit release so no button stays held for
                // the next chained action.
                mouseAction = mouseAction.doubleClick().release();
                break;
            case HOVER:
                break;
            default:
                // Only reachable if a new MouseAction is added without a case here.
                throw new UnsupportedOperationException("Unrecognized mouse action: " + mouseAction);
        }
        mouseAction.perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Translates given offsets to a Point object. If null values are passed,
     * center values are assumed.
     *
     * @param xOffset x-offset from the top-left corner of the zone (in pixels)
     * @param yOffset y-offset from the top-left corner of the zone (in pixels)
     * @return the corresponding Point
     */
    private Point getZoneOffset(Integer xOffset, Integer yOffset) {
        // Integer division floors the centre, e.g. a width of 101 gives an offset of 50.
        if (xOffset == null) {
            xOffset = getSize().getWidth() / 2;
        }

        if (yOffset == null) {
            yOffset = getSize().getHeight() / 2;
        }

        return new Point(xOffset, yOffset);
    }

    /** Gets the zone's margin spacing length of a specific edge.
     *
     * @param edge the zone edge
     * @return the margin spacing (in pixels) of the edge
     */
    public int getMarginSpacing(ZoneEdge edge) {
        return getCssSpacing(m_marginElement, edge);
    }

    /** Gets the zone's padding spacing length of a specific edge.
     *
     * @param edge the zone edge
     * @return the padding spacing (in pixels) of the edge
     */
    public int getPaddingSpacing(ZoneEdge edge) {
        return getCssSpacing(m_paddingElement, edge);
    }

    /** Gets the zone border color.
     *
     * @return the zone border color in a 'rgba' format
     */
    public String getBorderColor() {
        return m_paddingElement.getCssValue(CSS_BORDER_COLOR);
    }

    /** Gets the zone border width.
     *
     * @return the zone border width
     */
    public String getBorderWidth() {
        return m_paddingElement.getCssValue(CSS_BORDER_WIDTH);
    }

    /** Gets the zone border style.
     *
     * @return the zone border style
     */
    public String getBorderStyle() {
        return m_paddingElement.getCssValue(CSS_BORDER_STYLE);
    }

    /** Gets the zone padding color.
     *
     * @return the padding color in a 'rgba' format
     */
    public String getPaddingColor() {
        return m_paddingElement.getCssValue(CSS_BACKGROUND_COLOR);
    }

    /** Gets the zone background color.
     *
     * @return the zone background color in a 'rgba' format
     */
    public String getBackgroundColor() {
        return m_marginElement.getCssValue(CSS_BACKGROUND_COLOR);
    }

    //returns the spacing value of a specific zone spacing edge.
    private int getCssSpacing(WebElement spacingElement, ZoneEdge edge) {
        // Keeps only digits (and ';') from the CSS value, so "12px" parses as 12. A fractional
        // value such as "1.5px" becomes "15". An empty result, as from "auto", makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(spacingElement.getCssValue(edge.getPropertyName()).replaceAll("[^0-9;]", ""));
    }

    /**
     * Package-private twin of isSelected; both test the same class.
     */
    boolean isActiveZone() {
        return PageObjectUtilities.hasClass(this, TAB_ZONE_SELECTED);
    }

    /** Get the zone identification in a static format (in contrast to the class one, which is the same for all zones).
     * Each zone has its unique one.
     * @return the zone identification, e.g. tabZoneId1
     */
    public String getZoneId() {
        return getAttribute("id");
    }

    public String getPresModelZoneId() {
        // Drops the first nine characters of the DOM id, which is the length of "tabZoneId". For
        // "tabZoneId17" this yields "17". A shorter id throws StringIndexOutOfBoundsException.
        return getZoneId().substring(9);
    }

    public abstract ZoneType getZoneType();

    /**
     * Null by default. Subclasses override it to give extra identifying text.
     */
    public String getZoneExtraIdentification() {
        return null;
    }

    @Override
    public String toString() {
        return getAttribute("outerHTML");
    }

    /**
     * Selects the zone by sending its id in a SetActiveZoneCommand
     */
    public Zone selectViaCommand() {
        //Select the zone with the correct zone id
        String zoneId = getZoneId().replace("tabZoneId", "");

        selectDeselectZoneViaCommand(zoneId);

        return this;
    }

    public Zone deselectViaCommand() {
        // Zone id 0 is sent to clear the active zone.
        selectDeselectZoneViaCommand("0");
        return this;
    }

    /**
     *  If zone is selected, return the inner zone chrome
     *  @return zone chrome object
     *  @throws UnsupportedOperationException - if zone not selected
     */
    public ZoneSelectionChrome getSelectionChrome() {
        // Selection is checked first, so the chrome is only located while the zone carries the
        // selected class.
        if (isSelected()) {
            return new ZoneSelectionChrome();
        }
        throw new UnsupportedOperationException("zone not found to be selected before a call to get chrome");
    }

    @Override
    public boolean isSelected() {
        return PageObjectUtilities.hasClass(this, TAB_ZONE_SELECTED);
    }

    /**
     * This function will return the state observed of the title
     * @return String
     */
    public String getZoneTitle() {
        // Null by default. Subclasses that show a title override it.
        return null;
    }

    /**
     * Returns the zone z index of the zone
     * @return the z-index css value of the zone
     */
    public int getZIndex() {
        // Throws NumberFormatException when the computed z-index is "auto".
        return Integer.parseInt(this.getCssValue(CSS_Z_INDEX));
    }

    /**
     * Method to determine if zone has been painted on the screen
     * @return boolean if a zone is ready
     */
    public boolean isReady() {
        return PageObjectUtilities.hasClass(this, "tabZoneReady");
    }

    /**
     * Offsets are relative to the zone's top-left corner. Because the buffer is 0, the right and
     * bottom points land exactly at width or height, which is on the far border. For example, a
     * 200x100 zone gives RIGHT as (200, 50).
     */
    @Deprecated
    public Point getFloatingZoneSizingDragPoint(IZoneFrame dragPosition) {
        int width = getSize().getWidth();
        int height = getSize().getHeight();
        if (dragPosition.isEdge()) {
            // The cast relies on isEdge() returning true only for ZoneEdge, and false only for
            // ZoneCorner in the branch below.
            switch ((ZoneEdge) dragPosition) {
                case TOP:
                    return new Point(width / 4, FLOATING_RESIZE_BUFFER);

                case RIGHT:
                    return new Point(width + (FLOATING_RESIZE_BUFFER), height / 2);

                case BOTTOM:
                    return new Point(width / 2, height + (FLOATING_RESIZE_BUFFER));

                case LEFT:
                    return new Point(0, height / 2);

                default:
                    throw new NoSuchElementException("Wrong input in switch statement");
            }
        } else {
            switch ((ZoneCorner) dragPosition) {
                case TOP_LEFT:
                    return new Point(FLOATING_RESIZE_BUFFER, FLOATING_RESIZE_BUFFER);

                case TOP_RIGHT:
                    return new Point(width + (FLOATING_RESIZE_BUFFER), FLOATING_RESIZE_BUFFER);

                case BOTTOM_LEFT:
                    return new Point(FLOATING_RESIZE_BUFFER, height - (FLOATING_RESIZE_BUFFER));

                case BOTTOM_RIGHT:
                    return new Point(width - (FLOATING_RESIZE_BUFFER), height - (FLOATING_RESIZE_BUFFER));

                default:
                    throw new NoSuchElementException("Wrong input in switch statement");
            }
        }
    }

    @Deprecated
    public Point getTiledZoneSizingDragPoint(IZoneFrame dragPosition) {
        int width = getSize().getWidth();
        int height = getSize().getHeight();
        if (dragPosition.isEdge()) {
            switch ((ZoneEdge) dragPosition) {
                case TOP:
                    return new Point(width / 2, TILED_RESIZE_BUFFER);

                case RIGHT:
                    return new Point(width + (TILED_RESIZE_BUFFER), height / 2);

                case BOTTOM:
                    return new Point(width / 2, height + (TILED_RESIZE_BUFFER));

                case LEFT:
                    return new Point(0, height / 2);

                default:
                    throw new NoSuchElementException("Wrong input in switch statement");
            }
        }
        throw new IllegalArgumentException("Tiled zone doesn't support corner dragging");
    }

    /**
     * Given a Frame, will give the absolute position on the map for the drag point
     * @param dragPosition IZoneFrame position
     * @return Absolute Point for drag
     */
    @Deprecated
    public Point getAbsoluteLocationOfTiledZoneSizingDragPoint(IZoneFrame dragPosition) {
        Point zoneLocation = getLocation();
        int width = getSize().getWidth();
        int height = getSize().getHeight();
        if (dragPosition.isEdge()) {
            switch ((ZoneEdge) dragPosition) {
                case TOP:
                    return new Point(zoneLocation.x + width / 2, zoneLocation.y);

                case RIGHT:
                    return new Point(zoneLocation.x + width, zoneLocation.y + height / 2);

                case BOTTOM:
                    return new Point(zoneLocation.x + width / 2, zoneLocation.y + height);

                case LEFT:
                    return new Point(zoneLocation.x, zoneLocation.y + height / 2);

                default:
                    throw new NoSuchElementException("Wrong input in switch statement");
            }
        }
        throw new IllegalArgumentException("Tiled zone doesn't support corner dragging");
    }

    public Point getLocationInDashboard() {
        // Parses the inline style and expects "top:" to come before "user-select". For example,
        // "top: 30px; left: 40px; user-select..." reduces to "30;40;" and gives Point(40, 30).
        // indexOf returning -1 makes substring throw.
        String s = this.getWrappedElement().getAttribute("style");
        String substring = s.substring(s.indexOf("top:"), s.indexOf("user-select"));
        String pointString = substring.replaceAll("\\:", "").replaceAll("[^0-9;]", "");
        String[] items = pointString.split(";");
        // The first number is top (y) and the second is left (x), which is why the index order is
        // swapped here.
        return new Point(Integer.parseInt(items[1]), Integer.parseInt(items[0]));
    }

    //Calls the set active zone command using the zone ID
    private void selectDeselectZoneViaCommand(String zoneID) {
        // The id must parse as a long, and Long.valueOf throws NumberFormatException on any other
        // text.
        SetActiveZoneCommand c = new SetActiveZoneCommand().setZoneID(Long.valueOf(zoneID));
        ServerCommandWrapper.executeServerCommand(c, ServerCommandWrapper.CCUIBlocking.none);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * The base zone reports no content. Subclasses override this, typically through
     * hasContent(WebElement).
     */
    public boolean hasContent() {
        return false;
    }

    /**
     * Check webelement is displayed
     * @param element the element to check
     * @return if zone object is understood to have content
     */
    protected boolean hasContent(WebElement element) {
        boolean result;
        try {
            result = element.isDisplayed();
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            result = false;
        }
        return result;
    }
}
