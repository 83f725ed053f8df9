/*
 * Drives a reference or trend line on a worksheet viz in browser tests. On construction it finds
 * the worksheet zone's viz container and works out one screen point on the line from the pane's
 * presentation model: it gathers the pane's draw items for the line's visual part, turns their
 * coordinates into points and takes a midpoint. Hover, click and drag all aim at that stored
 * point, and the ubertip methods return an AnalyticsLineUbertip for the tooltip that appears. A
 * static check reports whether a pane draws any line of a given type.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DrawGroupPresModel;
import com.elverel.presModel.generatedObjs.DrawItemPresModel;
import com.elverel.presModel.generatedObjs.DrawPathPresModel;
import com.elverel.presModel.generatedObjs.DrawPolylinePresModel;
import com.elverel.presModel.generatedObjs.PanePresModel;
import com.elverel.presModel.generatedObjs.PresentationModelTypeName;
import com.elverel.presModel.generatedObjs.VisualListPresModel;
import com.elverel.presModel.generatedObjs.VisualPart;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.PanePresModelExt;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.pages.DashboardAuthoringModePage;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/* Represents an analytics object, ref lines or trend lines.
 */
public class AnalyticsLine extends AnalyticsReferenceObject {
    /**
     * Content-view coordinates of the line, computed once in the constructor and never refreshed,
     * so after the viz redraws (for example after dragAndDrop) later actions still aim at the old
     * position.
     */
    private Point m_linePoint;
    private VizContainer m_vizContainer;
    private WorksheetZone m_zone;
    /**
     * Element that exists only while a drag is in progress; dragAndDrop uses its presence to
     * confirm that the line was actually picked up.
     */
    public By m_dragAvatar = By.className("dragAvatar");
    /**
     * Drag handle that appears while the pointer hovers over a draggable line; dragAndDrop waits
     * for it before pressing the mouse.
     */
    public By m_grabbyHand = By.className("tabDragIcon");

    public enum LineType{
        REF_LINE,
        TREND_LINE
    }

    /**
     * Uses the first worksheet zone on the page's dashboard, so on a page with several worksheets
     * it always targets the first one.
     */
    public AnalyticsLine(WorkSheetAuthoringModePage page, LineType type, int pane) {
        this(type, pane, page.getDashboard().getFirstZoneByType(WorksheetZone.class));
    }

    public AnalyticsLine(WorkSheetAuthoringModePage page, LineType type) {
        this(page, type, 0); //Default to pane 0
    }

    /**
     * The zone found by id is cast to WorksheetZone, so an id naming a different kind of zone
     * fails with ClassCastException.
     */
    public AnalyticsLine(DashboardAuthoringModePage page, LineType type, int pane, String zoneID) {
        this(type, pane, (WorksheetZone) page.getDashboard().getZoneById(zoneID));
    }

    public AnalyticsLine(DashboardAuthoringModePage page, LineType type, String zoneID) {
        this(page, type, 0, zoneID);
    }

    /**
     * Order matters: the zone must be set before the viz container and the line point are
     * resolved, because both read from it.
     */
    private AnalyticsLine(LineType type, int pane, WorksheetZone zone) {
        m_zone = zone;
        m_vizContainer = m_zone.getWorksheet().getPageContentView().getVizContainer();
        m_linePoint = getAnalyticsLinePoint(type, pane);
    }

    private AnalyticsLine clickOnAnalyticsLine() {
        m_vizContainer.clickOrTapWithinContentView(m_linePoint.x, m_linePoint.y);
        return this;
    }

    private AnalyticsLine hoverOnAnalyticsLine() {
        // Waits for the tooltip render command that the hover triggers, then for any other
        // outstanding server commands, so the ubertip is built from a settled page.
        m_vizContainer.hoverWithinContentViewAndWaitForCommand(m_linePoint.x, m_linePoint.y, VizqlserverCommands.renderTooltipServer);
        ServerCommandWrapper.waitForCommandsToComplete(5);
        return this;
    }

    /*
     * Hover/ click above the analytics item and returns ubertip.
     * Hover once generates a ubertip without command
     * Need to click once more to get command. Method doesn't guarantee
     * that command are displayed.
     */
    public AnalyticsLineUbertip getAnalyticsLineUbertip() {
        hoverOnAnalyticsLine();
        AnalyticsLineUbertip ubertip = new AnalyticsLineUbertip();
        ubertip.waitForUbertipDisplayed();
        // A hover-only tooltip has no command area; a click on the same point brings up the
        // commanded version, and that case is the only one where a second wait happens.
        if (!ubertip.isCommandAreaDisplayed()) {
            clickOnAnalyticsLine();
            ubertip.waitForUbertipCommandsDisplayed();
        }
        return ubertip;
    }

    public AnalyticsLineUbertip clickAnalyticsLineForUbertip() {
        clickOnAnalyticsLine();
        AnalyticsLineUbertip ubertip = new AnalyticsLineUbertip();
        ubertip.waitForUbertipDisplayed();
        return ubertip;
    }

    /**
     * Reads only the first worksheet zone and returns true as soon as any draw pane of the given
     * pane carries the visual part mapped from the type, whether or not it has draw items.
     */
    public static boolean isAnalyticsLinePresent(WorkSheetAuthoringModePage page, LineType type, int paneIndex) {
        WorksheetZone zone = page.getDashboard().getFirstZoneByType(WorksheetZone.class);
        //Ref Lines are under refLines rather than analytics object in a PM
        PanePresModel paneModel = PanePresModelExt.getModelFromZone(paneIndex, zone.getPresModelZoneId());
        for (VisualListPresModel drawPane : paneModel.drawPanes)
        {
            if (drawPane.visualPart == convertLineTypeEnumIntoVisualPart(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IDraggable dragAndDrop(DropTarget to) {
        // Outer retry loop: each attempt can spend up to 5 seconds waiting for the drag handle, so
        // the 10 second limit allows only a few full attempts when the handle is slow to show.
        FluentWait<WebDriver> wait = new FluentWait<>(getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));

        Actions builder = new Actions(getDriver());
        wait.until(ExpectedConditions.elementToBeClickable(m_vizContainer.getElement()));
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                m_vizContainer.hoverWithinContentView(m_linePoint.x, m_linePoint.y);
                try {
                    // Wait for the drag handle to appear before grabbing the line
                    new WebDriverWait(getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(m_grabbyHand));
                } catch (TimeoutException te) {
                    return false;
                }

                // Pressing and moving 10 pixels starts the drag; when no drag avatar appears the
                // button is released so the next attempt starts with the mouse up.
                builder.clickAndHold().moveByOffset(10, 10).perform();
                boolean avatarFound = d.findElements(m_dragAvatar).size() != 0;
                if (!avatarFound)
                    builder.release().perform();
                return avatarFound;
            }
        };
        wait.until(condition);

        // Wait for the viz to settle before moving the line over the drop target
        CommonVizContainer.waitForVizToLoad();

        // The mouse is still held from the successful attempt inside the wait, so this move and
        // release completes the same drag.
        builder.moveToElement(to.getDropTarget()).release().perform();

        // Wait for viz to reload
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    @Override
    public WebElement getDraggableElement() {
        return null;
    }

    /** Used to return correct DrawPolyline Pres model coordinates.
     * Current implementation assumes that each paneModel has only one
     * drawPoly line for refLines.
     * @param paneModel the pane to read the ref line from
     * @return the points of the first ref line polyline
     */
    protected List<Point> getRefLinePoints(PanePresModel paneModel) {
        // Each visualPanes contains a list of DrawItems.
        List<DrawPolylinePresModel> list = getDrawItems(VisualPart.refLines, paneModel)
                .stream()
                .filter(di -> (di.type == PresentationModelTypeName.drawPolyline))
                .map(dp -> ((DrawPolylinePresModel) dp))
                .collect(Collectors.toList());
        // Uses only the first polyline found; when the pane has no ref line polyline, get(0)
        // throws IndexOutOfBoundsException.
        return getPointsFromCoordinates(list.get(0).coords); //TODO: Fix this to handle multiple items...
    }

    /**
     * Trend lines are drawn as paths with fractional coordinates, so each value is rounded to the
     * nearest int (12.5 becomes 13, 12.4 becomes 12) before pairing into points; only the first
     * path is used.
     */
    protected List<Point> getTrendLinePoints(PanePresModel paneModel) {
        List<DrawPathPresModel> list = getDrawItems(VisualPart.trendLines, paneModel)
                .stream()
                .filter(di -> (di.type == PresentationModelTypeName.drawPath))
                .map(dp -> ((DrawPathPresModel) dp))
                .collect(Collectors.toList());

        int[] coordInt = new int[list.get(0).coords.length];
        for (int i = 0; i < list.get(0).coords.length; i++) {
            coordInt[i] = Math.round(list.get(0).coords[i]);
        }
        return getPointsFromCoordinates(coordInt);
    }

    /**
     * Reads the flat array as x,y pairs: [1,2,3,4,5] yields (1,2) and (3,4), and an odd trailing
     * value is dropped by the length - 1 bound.
     */
    private List<Point> getPointsFromCoordinates(int[] coords) {
        List<Point> result = new ArrayList<>();
        for (int i = 0; i < coords.length - 1; i += 2){
            Point newPoint = new Point(coords[i], coords[i + 1]);
            result.add(newPoint);
        }
        return result;
    }

    /**
     * Keeps the draw panes whose visual part matches, then looks one level into their drawGroup
     * items and returns the children; items that sit directly in a pane outside a group are not
     * returned.
     */
    private List<DrawItemPresModel> getDrawItems(VisualPart type, PanePresModel paneModel) {
        List<VisualListPresModel> drawPanes = Arrays
                .stream(paneModel.drawPanes)
                .filter(dp -> dp.visualPart == type)
                .collect(Collectors.toList());

        return drawPanes
                .stream()
                .flatMap(dp -> Arrays.stream(dp.drawItems))
                .filter(di -> (di.type == PresentationModelTypeName.drawGroup))
                .flatMap(dg -> Arrays.stream(((DrawGroupPresModel) dg).drawItems))
                .collect(Collectors.toList());
    }

    /**
     * A null type leaves the list empty, and getMidPoint then fails on get.
     */
    private Point getAnalyticsLinePoint(LineType type, int pane) {
        List<Point> points = new ArrayList<>();
        if (type == LineType.TREND_LINE) {
            points = getTrendLinePoints(getPanePresModel(pane));
        } else if (type == LineType.REF_LINE) {
            points = getRefLinePoints(getPanePresModel(pane));
        }
        return getMidPoint(points);
    }

    private Point getMidPoint(List<Point> points) {
        // Takes the middle element by index: with 5 points this is index 2, with 4 points index 2
        // as well, the third point.
        Point midPoint = points.get(points.size() / 2);  //get mid point of coordinates
        // With exactly two points index 1 would be an endpoint, so the two are averaged instead:
        // (0,0) and (10,20) give (5,10), with integer division rounding toward zero.
        if (points.size() == 2) { //Average mid points of coordinates if have two points
            int x = (points.get(1).getX() + points.get(0).getX()) / 2;
            int y = (points.get(1).getY() + points.get(0).getY()) / 2;
            midPoint = new Point(x, y);
        }
        return midPoint;
    }

    private PanePresModel getPanePresModel(int pane) {
        return PanePresModelExt.getModelFromZone(pane, m_zone.getPresModelZoneId());
    }

    /**
     * Maps a line type to the visual part that holds it in the presentation model; ref lines live
     * under refLines and trend lines under trendLines.
     */
    private static VisualPart convertLineTypeEnumIntoVisualPart(LineType type) {
        if (type == LineType.REF_LINE) { return VisualPart.refLines; }
        if (type == LineType.TREND_LINE) { return VisualPart.trendLines; }
        throw new WidgetException("Type is not supported");
    }
}
