package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.CategoricalFilterDialog;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents a field displayed in the data pane on the left side of the screen.
 */
public abstract class Field extends Control implements IDraggable {

    public enum Icon {
        CONTINUOUS_NUMBER("tab-schema-number-continuous-icon"),
        CONTINUOUS_TEXT("tab-schema-text-continuous-icon"),
        CONTINUOUS_GEOGRAPHIC_ROLE("tab-schema-geo-continuous-icon"),
        CONTINUOUS_DATE_TIME("tab-schema-datetime-continuous-icon"),
        CONTINUOUS_DATE("tab-schema-date-continuous-icon"),
        DISCRETE_NUMBER("tab-schema-number-discrete-icon"),
        DISCRETE_TEXT("tab-schema-text-discrete-icon"),
        DISCRETE_GEOGRAPHIC_ROLE("tab-schema-geo-discrete-icon"),
        DISCRETE_DATE_TIME("tab-schema-datetime-discrete-icon"),
        DISCRETE_DATE("tab-schema-date-discrete-icon"),
        DISCRETE_BOOLEAN("tab-schema-bool-discrete-icon"),
        FOLDER_CLOSED("tab-schema-folder-closed-icon"),
        FOLDER_OPEN("tab-schema-folder-open-icon"),
        GROUP("tab-schema-group-icon"),
        HIERARCHY("tab-schema-drillpath-icon"),
        OBJECT("tab-schema-object-icon"),
        TABLE("tab-schema-relational-table-icon");

        private final String m_iconClassName;

        Icon(final String iconClassName) {
            m_iconClassName = iconClassName;
        }
    }

    public static final String LOCATOR = "tab-schema-field";
    public static String MEASURE_VALUES = "Measure Values";
    /**
     * Used for the viz-load wait after a drop when no explicit timeout is given. In seconds.
     */
    private int m_timeOutForWaitForDropComplete = 15; // Default value is set to 15 sec.

    Field(WebElement root) {
        super(root);
    }

    protected final String m_hiddenAttribute = "tab-schema-field-hidden";
    @FindBy(className = "tab-schema-field-label")
    protected WebElement m_label;
    @FindBy(className = "tab-schema-field-icon")
    protected WebElement m_icon;
    @FindBy(className = "tab-schema-collapsed")
    protected WebElement m_collapsedHierarchyButton;
    @FindBy(className = "tab-schema-expanded")
    protected WebElement m_expandedHierarchyButton;
    @FindBy(className = "tab-schema-field-children")
    protected WebElement m_fieldChildren;
    @FindBy(className = "tab-schema-field-pill-menu-btn")
    protected WebElement m_pillMenuButton;
    @FindBy(xpath = "//div[contains(@class, 'tabMenu')]")
    protected WebElement m_contextMenu;
    protected By m_hoverField = By.className("hover");
    protected By m_dragAvatar = By.className("dragAvatar");

    /**
     * Get the webelement to use when dragging this field.
     */
    @Override
    public WebElement getDraggableElement() {
        PageObjectUtilities.scrollElementView(m_label);
        // Wait a define time for the field to be clickable
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(m_label));
        return m_label;
    }

    public DropTarget getDropArea() {
        return new DropTarget(m_icon);
    }

    /**
     * Gets the name of the field.
     *
     * @return The name of the field.
     */
    public String getName() {
        // Uses textContent rather than getText so that the name is read even when the label is not
        // rendered visibly. Surrounding whitespace is trimmed.
        return m_label.getAttribute("textContent").trim();
    }

    /**
     * Retrieves the field's current icon.
     *
     * @return The field's current icon.
     */
    public Icon getIcon() {
        // Returns the first enum constant, in declaration order, whose class name is a substring
        // of the icon's class attribute. Returns null when none match, so callers comparing with
        // == get false for every constant.
        Icon actualIcon = null;
        for (Icon icon : Icon.values()) {
            if (m_icon.getAttribute("class").contains(icon.m_iconClassName)) {
                actualIcon = icon;
                break;
            }
        }
        return actualIcon;

    }

    /**
     * @return true if the field is selected via ctrl-drag or shift-click. This may not work for tooltips.
     */
    @Override
    public boolean isSelected() {
        // Walks up three ancestors from the label and expects exactly one 'selected' div. Zero
        // matches or more than one both count as not selected.
        return m_label.findElements(By.xpath("..//..//..//div[contains(@class, 'selected')]")).size() == 1;
    }

    /**
     * Determines if this field is currently being hovered over by the mouse cursor.
     *
     * @return true if the field is being hovered over; otherwise, false.
     */
    public boolean isHovered() {
        // The xpath is absolute, so it searches the whole page by title rather than just this
        // field. The name goes into the quotes unescaped, so a name containing an apostrophe
        // breaks the expression. More than one matching field also gives false.
        return m_label.findElements(By.xpath(String.format("//div[contains(@title, '%s') and ./*[contains(@class, 'hover')]]", getName()))).size() == 1;
    }

    /**
     * Indicates whether or not this field will show up in "view data".
     *
     * @return Whether or not this field will show up in "view data".
     */
    public boolean isHidden() {
        return PageObjectUtilities.hasClass(m_label, m_hiddenAttribute);
    }

    /**
     * Set the max time for this element to wait until drop is complete.
     *
     * @param timeOut
     */
    public IDraggable setTimeOutForDropComplete(int timeOut) {
        m_timeOutForWaitForDropComplete = timeOut;
        return this;
    }


    /**
     * Drags this field to the target.
     *
     * @param to
     */
    @Override
    public IDraggable dragAndDrop(DropTarget to) {
        Actions builder = selectField();
        dragTo(to, builder);
        return this;
    }

    /**
     * Drags this field to the target.  Waits for a specific timeout value to elapse before returning.
     *
     * @param to
     * @param timeOut
     */
    @Override
    public IDraggable dragAndDrop(DropTarget to, int timeOut) {
        Actions builder = selectField();
        dragTo(to, builder, timeOut);
        return this;
    }

    /**
     * Drags this field to the target while holding down control.
     *
     * @param to
     */
    public IDraggable dragAndDropPlusControl(DropTarget to) {
        Actions builder = selectField();
        Actions action = new Actions(getDriver());
        // CONTROL is pressed after the drag has already started in selectField, and is held only
        // while moving and releasing over the target.
        action.keyDown(Keys.CONTROL).perform();
        dragTo(to, builder);
        action.keyUp(Keys.CONTROL).perform();
        return this;
    }

    /**
     * Drag to select.
     *
     * @return
     */
    private Actions selectField() {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
        final Actions builder = new Actions(getDriver());
        final WebElement draggableElement = getDraggableElement();
        wait.until(ExpectedConditions.elementToBeClickable(draggableElement));

        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean> () {
            public Boolean apply(WebDriver driver) {
                // Presses and nudges the field by (10, -10) so the client starts a drag. Success
                // means a drag avatar now exists. If none appears, the button is released so the
                // next poll (every 20 ms, for up to 10 s) starts from a clean mouse state instead
                // of stacking presses.
                builder.clickAndHold(draggableElement).moveByOffset(10, -10).perform();
                if (driver.findElements(m_dragAvatar).size() > 0) {
                    return true;
                }
                builder.release().perform();
                return false;
            }
        };
        // Throws a timeout if no drag avatar appears within 10 seconds. The returned builder still
        // holds the mouse button down, so the caller must release it.
        wait.until(condition);
        CommonVizContainer.waitForVizToLoad();
        return builder;
    }

    /**
     * Drag to target.
     *
     * @param to
     * @param builder
     */
    private void dragTo(DropTarget to, Actions builder) {
        dragTo(to, builder, -1);
    }

    /**
     * Drag to target.
     *
     * @param to
     * @param builder
     * @param timeOut
     */
    private void dragTo(final DropTarget to, final Actions builder, final int timeOut) {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
        // Records the avatar position before moving. The wait below counts the move as done only
        // once the avatar leaves this point. This assumes selectField left an avatar in the page,
        // otherwise findElement throws.
        final Point startingPoint = getDriver().findElement(m_dragAvatar).getLocation();
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean> () {
            public Boolean apply(WebDriver driver) {
                // Firefox and Edge move to the drop target's own position and ignore the target's
                // offsets. Other browsers use the offsets.
                if (BrowserUtils.isFirefox() || BrowserUtils.isEdge()) {
                    // This is works in Firefox because it immediately knows where we are.
                    //
                    // FF does not take into account how long you wait to release. This can cause
                    // the avatar's location (which is just the image) to just completely
                    // stop overlapping the drop target, yet FF will still initiate the drop.
                    // Since it completely stops overlapping immediately. So you must wait for it to become true.
                    //
                    // It is possible that not stopping at the correct point can cause an incorrect volumes of
                    // mouse events but it should be ok.
                    builder.moveToElement(to.getDropTarget()).perform();
                } else {
                    // For IE and Chrome, you need to wait for it to hover over the droptarget before you start dragging
                    // if it's in the wrong position, it can remove it from the schema list (SWAP) !!!
                    builder.moveToElement(to.getDropTarget(), to.getXOffset(), to.getYOffset()).perform();
                }
                // This will wait for a move. Causes avatar to move.
                return !driver.findElement(m_dragAvatar).getLocation().equals(startingPoint);
            }
        };
        wait.until(condition);
        // Release happens only after the avatar has moved. Releasing earlier can drop the field in
        // the wrong place.
        builder.release().perform();
        // -1 is the marker for "no explicit timeout" and falls back to setTimeOutForDropComplete's
        // value, which defaults to 15 seconds.
        if (timeOut == -1) {
            // Default time out
            CommonVizContainer.waitForVizToLoad(m_timeOutForWaitForDropComplete);
        } else {
            CommonVizContainer.waitForVizToLoad(timeOut);
        }
    }

    /**
     * Selects this field by clicking it.
     */
    public void select() {
        clickWithModifiers(false, false);
    }

    /**
     * Selects this field along with any previously-selected fields by shift-clicking it.
     */
    public void selectMultiplesInclusive() {
        clickWithModifiers(true, false);
    }

    /**
     * Selects this field along with any previously-selected fields by ctrl-clicking it.
     */
    public void selectMultiplesExclusive() {
        clickWithModifiers(false, true);
    }

    /**
     * Mouses over the field to view its tooltip.
     */
    public void hover() {
        PageObjectUtilities.scrollElementView(m_label);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_label));
        new Actions(getDriver()).moveToElement(m_label).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        //lets make sure we wait for the element to appear, no expectation was
        //set here so no lets the expectation is it will be visible and give at
        //most a five seconds timeout
        wait = new WebDriverWait(getDriver(), 5);
        // Waits for any element with the class "hover" anywhere on the page, not necessarily this
        // field's tooltip.
        wait.until(ExpectedConditions.visibilityOfElementLocated(m_hoverField));
    }

    /**
     * Right clicks on the field to open the context menu.
     */
    public void rightClick() {
        PageObjectUtilities.scrollElementView(m_label);
        // Wait a define time for the field to be clickable
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(m_label));
        final Actions builder = new Actions(getDriver());
        // release() after contextClick has no effect on the right button, since contextClick
        // already presses and releases it.
        builder.contextClick(m_label).release().perform();

        // Wait a bit for a menu to show up
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Double clicks on the field.
     */
    public void doubleClick() {
        PageObjectUtilities.scrollElementView(m_label);
        // Wait a define time for the field to be clickable
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(m_label));
        new Actions(getDriver()).doubleClick(m_label).perform();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Determines whether the context menu is currently displayed.
     *
     * @return true if the context menu is displayed; otherwise, false.
     */
    public boolean isContextMenuDisplayed() {
        return isElementDisplayed(m_contextMenu);
    }

    /**
     * Opens the context menu and waits for the menu to appear.  Returns a {@link FieldContextMenu} object
     * that offers APIs to interact with the menu.
     *
     * @return FieldContextMenu instance for this field.
     */
    public FieldContextMenu getContextMenu() {
        CommonVizContainer.waitForVizToLoad();
        PageObjectUtilities.scrollElementView(m_pillMenuButton);
        // Clicks the menu button only when no context menu is shown. A menu that is already open,
        // possibly for another field since the locator is page-wide, is reused.
        if (!isElementDisplayed(m_contextMenu)) {
            clickOrTap(m_pillMenuButton);
            CommonVizContainer.waitForVizToLoad();
        }

        return new FieldContextMenu();
    }

    /**
     * Returns whether or not this hierarchy has been expanded (i.e., the children show beneath the field)
     */
    public boolean isExpanded() {
        PageObjectUtilities.scrollElementView(m_label);
        return isElementDisplayed(m_expandedHierarchyButton);
    }

    /**
     * Displays the children of this hierarchical field by clicking the + next to the field (which changes to a -).
     *
     * Performs no action if this field is already expanded (i.e., if the field has a - next to it.)
     *
     * @return This field object, for convenience.
     */
    public Field displayChildren() {
        // Does nothing if the field is already expanded, so calling it twice is harmless.
        if (!isExpanded()) {
            PageObjectUtilities.scrollElementView(m_collapsedHierarchyButton);
            // Wait a define time for the expand/collapse button to be clickable
            WebDriverWait waitShort = new WebDriverWait(getDriver(), 5);
            waitShort.until(ExpectedConditions.elementToBeClickable(m_collapsedHierarchyButton));
            clickOrTap(m_collapsedHierarchyButton);

            // Wait up a define time for the children to be visible
            WebDriverWait waitMedium = new WebDriverWait(getDriver(), 10);
            waitMedium.until(ExpectedConditions.visibilityOf(m_fieldChildren));
        }
        return this;
    }

    /**
     * Hides the children of this hierarchical field by clicking the - next to the field (which changes to a +). *
     *
     * @return This field object, for convenience.
     */
    public Field hideChildren() {
        // Does nothing if the field is already collapsed.
        if (isExpanded()) {
            PageObjectUtilities.scrollElementView(m_expandedHierarchyButton);
            // Wait a define time for the expand/collapse button to be clickable
            WebDriverWait waitShort = new WebDriverWait(getDriver(), 5);
            waitShort.until(ExpectedConditions.elementToBeClickable(m_expandedHierarchyButton));
            clickOrTap(m_expandedHierarchyButton);

            // Wait up a define time for the children to be invisible
            WebDriverWait waitMedium = new WebDriverWait(getDriver(), 10);
            // Waits for the children container to become hidden, for up to 10 seconds.
            waitMedium.until(ExpectedConditions.not(ExpectedConditions.visibilityOf(m_fieldChildren)));
        }
        return this;
    }

    /**
     * Opens the alias dialog for this field by right clicking the field and selecting "Aliases..." from the context menu.
     *
     * @return AliasDialog instance to interact with the alias dialog.
     */
    public AliasDialog editAliases() {
        return getContextMenu().editAliases();
    }

    /**
     * Opens the calculation dialog for this field by right clicking on the field and selecting "Create Calculated Field..." from the context menu.
     *
     * @return CalculationDialog instance to interact with the create calculated field dialog.
     */
    public CalculationDialog createCalculatedField() {
        return getContextMenu().createCalculatedField();
    }

    /**
     * Opens the group dialog for this field by right clicking on the field and selecting "Create -> Group..." from the context menu.
     *
     * @return GroupsDialog instance to interact with the group dialog.
     */
    public GroupsDialog openGroupDialog() {
        return getContextMenu().createGroup();
    }

    /**
     * Opens the group dialog for this field by right clicking on the field and selecting "Edit ""..." from the context menu.
     *
     * @return GroupsDialog instance to interact with the group dialog.
     */
    public GroupsDialog editGroupDialog() {
        return getContextMenu().editGroup();
    }

    /**
     * Opens the bins dialog for this field by right clicking on the field and selecting "Create -> Bin..." from the context menu.
     *
     * @return BinsDialog instance to interact with the bins dialog.
     */
    public BinsDialog openBinsDialog() {
        return getContextMenu().createBin();
    }

    /**
     * Edits the bin dialog for this field by right clicking on the field and selecting "Edit Bin..." from the context menu.
     *
     * @return BinsDialog instance to interact with the bins dialog.
     */
    public BinsDialog editBinsDialog() {
        return getContextMenu().editBin();
    }

    /**
     * Opens the edit calculated field dialog for this field by right clicking on the field and selecting "Edit Calculation..." from the context menu.
     *
     * @return CalculationDialog instance to interact with the edit calculated field dialog.
     */
    public CalculationDialog editCalculatedField() {
        return getContextMenu().editCalculatedField();
    }

    /**
     * Deletes the field by right clicking on it and selecting "Delete" from the context menu.
     *
     * @return true if the field was successfully deleted; otherwise, false.
     */
    public boolean delete() {
        return getContextMenu().delete();
    }


    /**
     * Duplicates the field by right clicking on it and selecting "Duplicate" from the context menu.
     *
     * @return true if the field was successfully duplicated; otherwise, false.
     */
    public boolean duplicate() {
        return getContextMenu().duplicate();
    }

    /**
     * Renames the field by right clicking on it and selecting "Rename" from the context menu.
     *
     * @return RenameDialogBox instance to rename the field.
     */
    public IRenameDialogBox rename() {
        // The dialog type depends on the icon read after the menu action. Folders, tables and
        // objects get their own dialogs, and every other field, including one with no recognised
        // icon, gets the field rename dialog.
        getContextMenu().rename();
        Icon icon = getIcon();
        if (icon == Icon.FOLDER_OPEN || icon == Icon.FOLDER_CLOSED) {
            return (IRenameDialogBox) new RenameFolderDialogBox().waitForDialogToAppear();
        } else if (icon == Icon.TABLE || icon == Icon.OBJECT) {
            return (IRenameDialogBox) new RenameTableDialogBox().waitForDialogToAppear();
        } else {
            return (IRenameDialogBox) new RenameFieldDialogBox().waitForDialogToAppear();
        }
    }

    /**
     * Indicates whether this field is valid (contains no calculation errors, etc.)
     *
     * @return Whether this field is valid.
     */
    public boolean isValid() {
        // Any icon class containing "invalid" as a substring marks the field as invalid.
        return !m_icon.getAttribute("class").contains("invalid");
    }

    /**
     * Selects this field by clicking it with the specified modifiers.
     *
     * @param shift
     *            Whether or not to hold and release the shift key.
     * @param control
     *            Whether or not to hold and release the control key.
     */
    protected void clickWithModifiers(boolean shift, boolean control) {
        Actions actions = new Actions(getDriver());
        if (shift) {
            actions.keyDown(Keys.SHIFT).perform();
        }
        if (control) {
            actions.keyDown(Keys.CONTROL).perform();
        }

        // The finally block releases the modifier keys even if the scroll or click throws.
        // Otherwise SHIFT or CONTROL would stay down for later actions.
        try {
            PageObjectUtilities.scrollElementView(m_label);
            m_label.click();
        } finally {
            if (shift) {
                actions.keyUp(Keys.SHIFT).perform();
            }
            if (control) {
                actions.keyUp(Keys.CONTROL).perform();
            }
            // Runs after the keys are released, whether or not the click succeeded.
            ServerCommandWrapper.waitForCommandsToComplete();
        }
    }

    public void scrollIntoView() {
        // Passes true to scrollElementView, unlike the other calls here that use the default
        // overload.
        PageObjectUtilities.scrollElementView(m_icon, true);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    @Override
    public Point getLocation() {
        return m_icon.getLocation();
    }

    public AggregationSelectionDialog getAggregationDialog() {
        return (AggregationSelectionDialog) new AggregationSelectionDialog().waitForDialogToAppear();
    }

    public CategoricalFilterDialog getCategoricalFilterDialog() {
        return (CategoricalFilterDialog) new CategoricalFilterDialog().waitForDialogToAppear();
    }
}
