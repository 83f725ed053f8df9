package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The JoinArea class represents the join area within the embedded Datasource
 * editor. It contains various different elements within itself (includes Join
 * text and broken join exclamation mark).
 */
public class JoinArea extends Control {
    /** The CSS selector for the JoinArea */
    public static final String LOCATOR = "tabAuthDSJoinArea";
    /**
     * Prefix match on the class attribute, so the generated suffix after the double underscore can
     * change without breaking the locator; it only matches when this class is listed first.
     */
    public static final String LOCATOR_JOIN_DIAGRAM = "[class^=JoinArea__tabDataTabJoinDiagramDropContainer__]";
    public static final String JOIN_LOCATOR = "[class^=JoinArea__tabJoinAreaScroll__]";
    /**
     * Substring match, unlike the prefix locators above, so the label is found wherever its class
     * sits in the list.
     */
    public static final String JOIN_AREA_DRAG_LABEL = "[class*=JoinArea__tabAuthDSJoinAreaDragLabel__]";

    // Join Area drag labels
    public static final String DRAG_SHEET_LABEL = "Drag sheets here";
    public static final String DRAG_TABLE_LABEL = "Drag tables here";

    // Important element locations
    private By m_joinRowLocator = By.cssSelector("[class^=JoinArea__tabAuthDSJoinRow__]");
    private By m_joinAreaDropLocator = By.cssSelector(LOCATOR_JOIN_DIAGRAM);

    /**
     * Values are compared as strings against computed CSS, so they must match the browser's
     * rgb()/rgba() formatting exactly, spaces included.
     */
    public enum JoinAreaDropContainerColor {
        DROP_INVITED("rgb(235, 143, 80)"),
        DEFAULT("rgba(0, 0, 0, 0)");

        private String m_color;
        JoinAreaDropContainerColor(String color) {
            m_color = color;
        }

        @Override
        public String toString() {
            return m_color;
        }
    }

    @FindBy(className = "tab-join-area-scroll")
    private WebElement m_joinAreaScroll;

    @FindBy(css = JOIN_AREA_DRAG_LABEL)
    private WebElement m_joinDragLabel;

    public JoinArea(WebElement element) {
        super(element);
    }

    /**
     * Rows without any pill element are dropped; order of the remaining rows follows document
     * order.
     */
    public List<JoinAreaRow> getRowsWithPills() {
        List<JoinAreaRow> rowsWithPill = new ArrayList<>();
        List<JoinAreaRow> rows = getAllRows();
        for (JoinAreaRow row : rows) {
            // We only want rows that have pills
            if (row.hasPills())
                rowsWithPill.add(row);
        }
        return rowsWithPill;
    }

    public List<JoinAreaRow> getAllRows() {
        List<JoinAreaRow> rows = new ArrayList<>();
        // The wait fails after 5 seconds if no row exists anywhere on the page, so an empty join
        // area throws instead of returning an empty list.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5 /* sec */);
        // Stale elements are ignored while waiting because rows are re-rendered as the diagram
        // changes.
        wait.ignoring(StaleElementReferenceException.class)
            .until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_joinRowLocator));
        // The wait searches the whole page, but only rows inside this join area are wrapped here.
        List<WebElement> rowElements = getWrappedElement().findElements(m_joinRowLocator);

        for (WebElement rowElement : rowElements) {
            JoinAreaRow row = new JoinAreaRow(rowElement);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Flattens containers row by row, so the result lists tables top row first, then left to right
     * within each row.
     */
    public List<JoinAreaGridContainer> getAllGridContainersWithPill() {
        List<JoinAreaGridContainer> containers = new ArrayList<>();
        List<JoinAreaRow> rows = getRowsWithPills();
        for (JoinAreaRow row : rows) {
            for (JoinAreaGridContainer pill : row.getGridContainersWithPill())
                containers.add(pill);
        }
        return containers;
    }

    /**
     * Gets the names of all tables in the Join Area.
     *
     * @return A list of Table Names that are in the Join Area
     */
    public List<String> getAllTableNames() {
        List<String> tableNames = new ArrayList<>();
        // Names come back in the same order as the containers, and duplicates are kept.
        List<JoinAreaGridContainer> containers = getAllGridContainersWithPill();
        for (JoinAreaGridContainer container : containers)
            tableNames.add(container.getTableName());
        return tableNames;
    }

    public Point getJoinAreaScrollLocation() {
        return m_joinAreaScroll.getLocation();
    }

    /**
     * Gets the desired pill container
     * @param name this is the table name within the box
     * @return JoinAreaGridContainer, or null if no pill has that name
     */
    public JoinAreaGridContainer getGridContainerByInnerPillName(String name) {
        // The first container whose pill text equals the name exactly wins; the match is
        // case-sensitive.
        for (JoinAreaGridContainer currentPill : getAllGridContainersWithPill()) {
            if (currentPill.getTableName().equals(name))
                return currentPill;
        }
        return null;
    }

    /**
     * Removes every displayed pill in the join area through its context menu.
     */
    public void removeAllPills() {
        // The container list is read once before any removal, so containers removed earlier in the
        // loop may no longer be displayed and are skipped.
        for (JoinAreaGridContainer container : getAllGridContainersWithPill()) {
            if (!container.isElementDisplayed()) {
                continue;
            }
            JoinPillContextMenu menu = container.getContextMenu();
            menu.selectOption(JoinPillContextMenu.Options.REMOVE);
        }
    }

    /**
     * Returns true if a vertical scroll bar is present in the join area.
     * @return true if the vertical scroll bar is present, false otherwise.
     */
    public boolean isVerticalScrollBarPresent() {
        // Uses the first element on the whole document matching JOIN_LOCATOR, not one scoped to
        // this join area.
        String joinScrollSelector = String.format("document.querySelector('%s')", JOIN_LOCATOR);

        // Content taller than the visible box means it can scroll; equal heights give false.
        String scriptCommand = String.format("return %s.scroll%s > %s.client%s;",
                                              joinScrollSelector,
                                              "Height",
                                              joinScrollSelector,
                                              "Height");

        // The script returns a JavaScript boolean, which the driver hands back as a Boolean.
        return (boolean) ((JavascriptExecutor) getDriver()).executeScript(scriptCommand);
    }

    /**
     * Returns true if a horizontal scroll bar is present in the join area.
     * @return true if the horizontal scroll bar is present, false otherwise.
     */
    public boolean isHorizontalScrollBarPresent() {
        String joinScrollSelector = String.format("document.querySelector('%s')", JOIN_LOCATOR);

        // Same check as the vertical case, using widths.
        String scriptCommand = String.format("return %s.scroll%s > %s.client%s;",
                                              joinScrollSelector,
                                              "Width",
                                              joinScrollSelector,
                                              "Width");

        return (boolean) ((JavascriptExecutor) getDriver()).executeScript(scriptCommand);
    }

    /**
     * Generates a drop target from the join area for testing in other components.
     * @return The drop target
     */
    public DropTarget getDropTarget() {
        return new DropTarget(this);
    }

    /**
     * Returns true if the drop container is marked as inviting a drag.
     * @return true if a drag is invited, false otherwise
     */
    public boolean isDragInvited() {
        // Matched as a substring of each class token, so generated prefixes and suffixes around
        // the name still match.
        return hasClassNameContaining(getLatestDropContainer(), "tabJoinAreaDragInvited");
    }

    /**
     * Returns true if the drop container is marked as having a drag over it.
     * @return true if the drag is over the element, false otherwise
     */
    public boolean isDragOver() {
        return hasClassNameContaining(getLatestDropContainer(), "tabJoinAreaDragOver");
    }

    /**
     * Returns the border color of the join area's drop container.
     * @return The CSS border-color value of the drop container
     */
    public String getDropTargetBorderColor() {
        return getLatestDropContainer().getCssValue("border-color");
    }

    /**
     * Looked up fresh on each call instead of cached, because the container is replaced as drag
     * state changes and an old reference would go stale.
     */
    private WebElement getLatestDropContainer() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5 /* sec */);
        wait.ignoring(StaleElementReferenceException.class)
            .until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_joinAreaDropLocator));
        // findElement returns the first match inside this join area; it throws if none is inside
        // even though the page-wide wait passed.
        return getWrappedElement().findElement(m_joinAreaDropLocator);
    }

    /**
     * Returns true if the join area has any broken joins between any tables,
     * false otherwise.
     * @return true if there are any broken joins, false otherwise
     */
    public boolean hasBrokenJoin() {
        for (JoinAreaGridContainer container : getAllGridContainersWithPill()) {
            // One broken join is enough
            if (container.isJoinPresent(JoinEditTypeSelector.JoinType.BROKEN))
                return true;
        }
        return false;
    }

    /**
     * Returns the text of the drag label in the join area when no tables are present
     * @return A string with content of the text in the drag label
     */
    public String getDragLabelText(){
        return m_joinDragLabel.getText();
    }

    /**
     * Checks if the class attribute of an element contains some value
     * @param e The web element to search for class attributes
     * @param className The value to search for
     * @return true if the class attribute contains the value, false otherwise
     */
    public boolean hasClassNameContaining(WebElement e, String className) {
        // Splitting on runs of whitespace turns "a  b" into ["a", "b"].
        List<String> classNames = Arrays.asList(e.getAttribute("class").split("\\s+"));
        // Substring match, so "tabJoinAreaDragOver" also matches a token like
        // "X__tabJoinAreaDragOver__1".
        return classNames.stream().anyMatch(x -> x.contains(className));
    }
}
