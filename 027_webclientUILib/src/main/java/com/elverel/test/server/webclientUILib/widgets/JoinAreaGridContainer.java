package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.Color;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The JoinAreaGridContainer represents a table/pill that contains various
 * attributes for describing a table. It contains information about the table
 * name, joins, connectors, tooltips, and the pill container.
 */
public class JoinAreaGridContainer extends Control implements IDraggable {

    /** The CSS locator for the JoinAreaGridContainer */
    public static final String CONTAINER_LOCATOR = "[class^=JoinArea__tabAuthDSJoinGridContainer__]";
    /**
     * Shared with JoinAreaRow, which uses it to decide whether a row has pills.
     */
    public static final String PILL_LOCATOR = "[class^=JoinArea__tabAuthDSJoinPill__]";

    // CSS Class names used to determine if JoinAreaGridContainer elements are displayed correctly.
    public static final String INVALID_PILL_CLASS = "JoinArea__invalid__";

    @FindBy(css = PILL_LOCATOR)
    private WebElement m_joinTablePill;

    @FindBy(css = "[class^=JoinArea__tabAuthTabJoinIndicatorSpacer__]")
    private WebElement m_joinIndicatorSpacer;

    @FindBy(css = "[class^=JoinArea__tabAuthTabJoinIndicatorInner__]")
    private WebElement m_joinIndicatorInner;

    @FindBy(css = "[class^=JoinArea__tabAuthTabJoinIndicatorLeft__]")
    private WebElement m_joinIndicatorLeft;

    @FindBy(css = "[class^=JoinArea__tabAuthTabJoinIndicatorRight__]")
    private WebElement m_joinIndicatorRight;

    @FindBy(css = "[class^=JoinArea__tabAuthTabJoinIndicatorFull__]")
    private WebElement m_joinIndicatorFull;

    @FindBy(css = "[class^=JoinArea__tabAuthTabJoinIndicatorBroken__]")
    private WebElement m_joinIndicatorBroken;

    // Connecting Lines
    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineLeftBottom__]")
    private WebElement m_lineLeftBottom;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineLeftRight__]")
    private WebElement m_lineLeftRight;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineLeftRightBottom__]")
    private WebElement m_lineLeftRightBottom;

    /**
     * Matched by plain class name, unlike the other line locators that use a class prefix.
     */
    @FindBy(className = "tabAuthDSJoinGridConnectingLineLeftTop")
        private WebElement m_lineLeftTop;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineLeftTopBottom__]")
    private WebElement m_lineLeftTopBottom;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineLeftTopRight__]")
    private WebElement m_lineLeftTopRight;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineLeftTopRightBottom__]")
    private WebElement m_lineLeftTopRightBottom;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineRightBottom__]")
    private WebElement m_lineRightBottom;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineTopBottom__]")
    private WebElement m_lineTopBottom;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineTopRight__]")
    private WebElement m_lineTopRight;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineTopRightBottom__]")
    private WebElement m_lineTopRightBottom;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLineSpacer__]")
    private WebElement m_lineSpacer;

    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridConnectingLine__]")
    private WebElement m_connectingLine;

    // Union join pill
    @FindBy(css = "[class*=JoinArea__tabAuthDSJoinAreaUnionLineTop__]")
    private WebElement m_unionLineTop;

    @FindBy(css = "[class*=JoinArea__tabAuthDSJoinAreaUnionLineBottom__]")
    private WebElement m_unionLineBottom;

    // The container for the pill component
    @FindBy(css = "[class^=JoinArea__tabAuthDSJoinGridPillContainerComponent__]")
    private WebElement m_joinGridPillContainerComponent;

    // Remove Pill button
    @FindBy(css = "[class*=JoinArea__tabDataTabJoinEditRemoveButton__]")
    private WebElement m_joinGridPillRemoveButton;

    // The text entry widget for editing pill names
    @TabFindBy(dataTbTestId = "text-editing-TextInput")
    private TextFieldInputWidget m_pillInEditMode;

    // The arrow which opens the context menu for JoinAreaGridContainer
    @FindBy(className = "down")
    private WebElement m_pillContextArrow;

    @FindBy(css = "[class*=JoinArea__tabAuthDSJoinGridPillComponent__]")
    private WebElement m_joinGridPillComponent;

    /**
     * A Join Indicator for modifying join types between nodes.
     */
    private class JoinIndicator {
        /** The element that represents the join indicator image */
        public WebElement m_element;

        /** The type of the JoinIndicator defined by the join presence */
        public JoinEditTypeSelector.JoinType m_type;

        /**
         * Whether there is a join between the nodes.
         * @return true if a join indicator element was found
         */
        public boolean hasJoin() {
            // The element is set only when one of the indicators was displayed, so null means no
            // join.
            return m_element != null;
        }
    }

    public JoinAreaGridContainer(WebElement element) {
        super(element);
    }

    public String getTableName() {
        return m_joinTablePill.getText();
    }

    /**
     * Ensures the JoinAreaGridContainer has a table (pill) in the container.
     *
     * @return true if the JoinAreaGridContainer has a table (pill) false otherwise.
     */
    public boolean hasTable() {
        // Visibility, not mere presence, decides whether the container counts as holding a table.
        return isElementDisplayed(m_joinTablePill);
    }

    /**
     * Returns whether or not the pill associated with the container represents
     * a table that is joined correctly or whether it needs to be edited.
     * @return true if the pill is valid, false otherwise
     */
    public boolean isTableValid() {
        // The class attribute is read before hasTable is checked, so a missing pill element fails
        // here rather than returning false.
        List<String> classNames = Arrays.asList(m_joinTablePill.getAttribute("class").split("\\s+"));
        return hasTable() && classNames.stream().noneMatch(
                x -> x.contains(INVALID_PILL_CLASS)
        );
    }

    /**
     * Returns whether or not the pill associated with the join area holds a Union
     * Pill as opposed to a regular connection representation. A Union pill has
     * lines at the top and bottom so the only way we know it is a union pill is
     * when those exist.
     *
     * @return true if the pill associated with the join area is a Union pill
     */
    public boolean isUnionPill() {
        // Both union lines must be displayed; one alone does not count.
        return hasTable() && isElementDisplayed(m_unionLineTop) && isElementDisplayed(m_unionLineBottom);
    }

    /**
     * Returns true if a join indicator is present.
     */
    public boolean hasJoinIndicator() {
        // Any single displayed indicator is enough; the NONE case of isJoinPresent is the negation
        // of this.
        return isElementDisplayed(m_joinIndicatorInner) ||
               isElementDisplayed(m_joinIndicatorFull) ||
               isElementDisplayed(m_joinIndicatorLeft) ||
               isElementDisplayed(m_joinIndicatorRight) ||
               isElementDisplayed(m_joinIndicatorBroken);
    }

    /**
     * Gets the join text from the UI.
     * @return The text value represented in the UI
     */
    public String getJoinIndicatorTooltip() {
        // Checked in a fixed order, so if several indicators were displayed the first one listed
        // wins.
        if (isElementDisplayed(m_joinIndicatorInner)) {
            return m_joinIndicatorInner.getAttribute("title").trim();
        } else if (isElementDisplayed(m_joinIndicatorLeft)) {
            return m_joinIndicatorLeft.getAttribute("title").trim();
        } else if (isElementDisplayed(m_joinIndicatorRight)) {
            return m_joinIndicatorRight.getAttribute("title").trim();
        } else if (isElementDisplayed(m_joinIndicatorFull)) {
            return m_joinIndicatorFull.getAttribute("title").trim();
        } else if (isElementDisplayed(m_joinIndicatorBroken)) {
            return m_joinIndicatorBroken.getAttribute("title").trim();
        }

        // Empty string when no indicator is displayed.
        return "";
    }

    /**
     * Gets the title of the element aka the content of the tag title. Useful
     * for verifying alias.
     * @return the value of the title tag, which gets displayed by the pill
     */
    public String getTablePillTooptip() {
        return m_joinTablePill.getAttribute("title");
    }

    /**
     * Returns the connection members accent color as Rgb formatted string.
     * Helpful for comparing relative colors instead of using raw numbers.
     *
     * @return the border-left-color in RGB format
     */
    public String getPillConnectionColor() {
        // Normalises the CSS value, so "rgba(...)" or hex forms compare as one "rgb(r, g, b)"
        // string.
        return Color.fromString(m_joinTablePill.getCssValue("border-left-color")).asRgb();
    }

    /**
     * Checks to see if the passed in connecting line is present.
     *
     * @param lineType The type of line to check for
     * @return True if the line with the provided (lineType) is present,
     *         False otherwise
     */
    public boolean isLinePresent(String lineType) {
        // Unknown line names fall through and return false, not an error.
        switch (lineType) {
        case "LEFT_BOTTOM":
            return isLineDisplayed(m_lineLeftBottom);
        case "LEFT_RIGHT":
            return isLineDisplayed(m_lineLeftRight);
        case "LEFT_RIGHT_BOTTOM":
            return isLineDisplayed(m_lineLeftRightBottom);
        case "LEFT_TOP":
            return isLineDisplayed(m_lineLeftTop);
        case "LEFT_TOP_BOTTOM":
            return isLineDisplayed(m_lineLeftTopBottom);
        case "LEFT_TOP_RIGHT":
            return isLineDisplayed(m_lineLeftTopRight);
        case "LEFT_TOP_RIGHT_BOTTOM":
            return isLineDisplayed(m_lineLeftTopRightBottom);
        case "RIGHT_BOTTOM":
            return isLineDisplayed(m_lineRightBottom);
        case "TOP_BOTTOM":
            return isLineDisplayed(m_lineTopBottom);
        case "TOP_RIGHT":
            return isLineDisplayed(m_lineTopRight);
        case "TOP_RIGHT_BOTTOM":
            return isLineDisplayed(m_lineTopRightBottom);
        // NONE is true when the spacer, which stands in place of a line, is displayed.
        case "NONE":
            return isLineDisplayed(m_lineSpacer);
        }
            return false;
        }

    /**
     * Checks to see if the passed in JoinType is present.
     * @param joinType The Join Type to check for
     * @return True if the Join Type is present, False otherwise
     */
    public boolean isJoinPresent(String joinType) {
        // Names match the JoinType constants except FULL, which maps to the full indicator;
        // unknown names return false.
        switch (joinType) {
        case "INNER":
            return isElementDisplayed(m_joinIndicatorInner);
        case "LEFT":
            return isElementDisplayed(m_joinIndicatorLeft);
        case "RIGHT":
            return isElementDisplayed(m_joinIndicatorRight);
        case "FULL":
            return isElementDisplayed(m_joinIndicatorFull);
        case "BROKEN":
            return isElementDisplayed(m_joinIndicatorBroken);
        case "NONE":
            return !hasJoinIndicator();
        }

        return false;
    }

    /**
     * Retrieves the XY coordinates of the pill container and returns them
     * as a Point object.
     */
    public Point getPillContainerLocation() {
        return m_joinGridPillContainerComponent.getLocation();
    }

    /**
     * Scrolls Join area to a pill
     */
    public void scrollToPill() {
        PageObjectUtilities.scrollElementView(getWrappedElement());
    }

    /**
     * Returns true if a the desired line type is being displayed.
     *
     * @param lineType The type of line to check in the join area
     * @return true if the desired line type is displayed, false otherwise
     */
    public boolean isLineDisplayed(WebElement lineType) {
        // Scrolls the connecting line into view first, since visibility checks can fail for
        // off-screen elements.
        PageObjectUtilities.scrollElementView(m_connectingLine);
        return isElementDisplayed(lineType);
    }

    /**
     * Wrapper method to rename a Table (Pill) in the DS Editor. Waits for the
     * rename command to complete on the server.
     *
     * @param newName
     *            new name to rename the Pill
     */
    public JoinAreaGridContainer rename(String newName) {
        Actions builder = new Actions(getDriver());
        // A double click on the pill puts its name into edit mode.
        builder.doubleClick(m_joinTablePill).release().perform();

        waitForElementToLoad(m_pillInEditMode);
        m_pillInEditMode.setText(newName);
        // ENTER commits the rename; the call returns once the connectionRenameTable command has
        // been seen.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_pillInEditMode.sendKeys(Keys.ENTER),
            DocCommands.connectionRenameTable);
        // Waits for any follow-up commands and content before returning, so callers can read the
        // new name straight away.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();

        return this;
    }


    public JoinPillContextMenu getContextMenu() {
        return getContextMenu(false);
    }

    /**
     * Opens the join pill context menu if it is not already visible.
     *
     * @param isDesktop
     *           Set this to true if we are calling from EDS to switch to native methods
     * @return the JoinPillContextMenu object
     */
    public JoinPillContextMenu getContextMenu(boolean isDesktop) {
        // Both paths open the menu only when it is not visible already, so repeated calls do not
        // toggle it shut.
        if (!isDesktop) {
            ServerCommandWrapper.waitForAllContentReady();
            if (!JoinPillContextMenu.isVisible()) {
                contextClickJoinPill();
            }
        } else {
            if (!JoinPillContextMenu.isVisible()) {
                PageObjectUtilities.waitForElementClickable(this);
                Actions builder = new Actions(getDriver());
                // This Actions chain is never performed, so the move has no effect; only the later
                // chain moves the pointer.
                builder.moveToElement(this);
                clickOrTap(this);
                builder.moveToElement(m_joinTablePill).contextClick(m_joinTablePill).build().perform();
            }
        }

        ScreenshotTestRule.captureLocalizationScreenshot();

        // The returned menu is a shared instance, not one tied to this container.
        return JoinPillContextMenu.getInstance();
    }

    /**
     * Closes the command context menu for the JoinAreaGridContainer by
     * context clicking on the connection pill container causing the UI to
     * close.
     */
    public void closePillContextMenu() {
        // Toggles: a context click while the menu is open closes it, so it is only sent when
        // visible.
        if (JoinPillContextMenu.isVisible()) {
            contextClickJoinPill();
        }
    }

    private void contextClickJoinPill() {
        // Do a left click to force the pill to update with the join
        // diagram changes, then do a right click to get the menu up.
        clickOrTap(m_joinTablePill);
        // Waits after the left click so the right click hits the updated pill and not one being
        // redrawn.
        CommonVizContainer.waitForVizToLoad();
        Actions action = new Actions(getDriver());
        action.moveToElement(m_joinTablePill).contextClick(m_joinTablePill).build().perform();
    }

    public void clickRemoveButton() {
        // The remove button is reached by hovering first, so the pill is scrolled into view and
        // made clickable before the click.
        hover();
        clickOrTap(m_joinGridPillRemoveButton);
    }

    // Hover mouse over Join Grid table/field node
    private WebElement hover() {
        PageObjectUtilities.scrollElementView(this);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10 /*seconds*/);
        wait.until(ExpectedConditions.elementToBeClickable(this));
        new Actions(getDriver()).moveToElement(this).perform();
        return this;
    }

    /**
     * Checked in the same order as getJoinIndicatorTooltip; with none displayed both fields stay
     * null.
     */
    private JoinIndicator getCurrentJoinIndicator() {
        JoinIndicator indicator = new JoinIndicator();
        if (isElementDisplayed(m_joinIndicatorInner)) {
            indicator.m_element = m_joinIndicatorInner;
            indicator.m_type = JoinEditTypeSelector.JoinType.INNER;
        } else if (isElementDisplayed(m_joinIndicatorLeft)) {
            indicator.m_element = m_joinIndicatorLeft;
            indicator.m_type = JoinEditTypeSelector.JoinType.LEFT;
        } else if (isElementDisplayed(m_joinIndicatorRight)) {
            indicator.m_element = m_joinIndicatorRight;
            indicator.m_type = JoinEditTypeSelector.JoinType.RIGHT;
        } else if (isElementDisplayed(m_joinIndicatorFull)) {
            indicator.m_element = m_joinIndicatorFull;
            // The full indicator maps to FULL_OUTER, not a FULL constant.
            indicator.m_type = JoinEditTypeSelector.JoinType.FULL_OUTER;
        } else if (isElementDisplayed(m_joinIndicatorBroken)) {
            indicator.m_element = m_joinIndicatorBroken;
            indicator.m_type = JoinEditTypeSelector.JoinType.BROKEN;
        }

        return indicator;
    }

        /** Returns true if the passed in join type is being used as the current join
         * @param joinType the join type to check for
         * @return true if the join type is present
        */
    public boolean isJoinPresent(JoinEditTypeSelector.JoinType joinType) {
        JoinIndicator currentIndicator = getCurrentJoinIndicator();
        // False whenever no indicator is displayed, so BROKEN and other types never match an empty
        // container.
        return currentIndicator.hasJoin() && joinType.equals(currentIndicator.m_type);
    }

    /**
     * Click on the join indicator to show the join relationship.
     */
    public JoinEditDialog openJoinEditDialog() {
        return openJoinEditDialog(false);
    }

    /**
     * Click on the join indicator to show the join relationship.
     * @param isDesktop set this to true if using in EDS; no dialog object is returned then
     */
    public JoinEditDialog openJoinEditDialog(boolean isDesktop) {
        JoinIndicator currentIndicator = getCurrentJoinIndicator();
        if (currentIndicator.hasJoin() && isElementDisplayed(currentIndicator.m_element)) {
            // The indicator is looked up again before the click, so the clicked element may differ
            // if the diagram changed in between.
            clickOrTap(getCurrentJoinIndicator().m_element);
        } else {
            m_logger.error("Join type cannot be selected");
        }
        // The dialog is returned even when no indicator was clicked, so the caller may get a
        // dialog that never opened.
        if (!isDesktop)
             return JoinEditDialog.getInstance();
        return null;
    }

    /**
     * Retrieves the element of the pill
     */
    public WebElement getPill() {
        return m_joinTablePill;
    }

    @Override
    public WebElement getDraggableElement() {
        // The pill component, not the whole container, is the drag handle; it is scrolled into
        // view and the container must be clickable within 5 seconds.
        PageObjectUtilities.scrollElementView(m_joinGridPillComponent);
        WebDriverWait wait = new WebDriverWait(getDriver(), 5 /* seconds */);
        wait.until(ExpectedConditions.elementToBeClickable(this));
        return m_joinGridPillComponent;
    }

    @Override
    public void dragToNowhere() {
        DragAndDrop.dragToNowhere(getDraggableElement());
        // Ensure that the draggable element has been dragged to nowhere
        WebDriverWait wait = new WebDriverWait(getDriver(), 15 /* sec */);
        // The drag succeeds only if the container disappears within 15 seconds; otherwise the wait
        // times out.
        wait.until(ExpectedConditions.invisibilityOfAllElements(this));
    }

}
