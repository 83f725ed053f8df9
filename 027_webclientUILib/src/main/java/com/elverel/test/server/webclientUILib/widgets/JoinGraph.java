/*
 * Page object for the join area dialog, driven through Selenium. Row elements gathered by the
 * class's FindBy fields are filtered to rows with pills and flattened into grid containers; table
 * names, join lookups, pill removal and broken-join checks all rebuild that list on each call
 * rather than caching it. Closing goes through server command waits unless the caller says it runs
 * on desktop. Drag state and scroll checks find their target elements again at call time, by a
 * stored locator or through a JavaScript query.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class JoinGraph extends DialogWidget
{
    /**
     * Root selector passed to the dialog base class. The ^= form matches a class attribute that
     * starts with the given text, so the element is found only when that class comes first in the
     * attribute.
     */
    public static final String LOCATOR = "[class^=Widget__joinarea]";
    public static final String LOCATOR_JOIN_DIAGRAM = "[class^=JoinArea__tabDataTabJoinDiagramDropContainer__]";
    public static final String JOIN_AREA_DRAG_LABEL = "[class*=JoinArea__tabAuthDSJoinAreaDragLabel__]";
    public static final String JOIN_LOCATOR = "[class^=JoinArea__tabJoinAreaScroll__]";
    public static final String JOIN_HEADER_LABEL = "[class^=Widget__joinAreaHeaderLabel__]";
    public static final String JOIN_HELP_ICON = "[class^=Widget__joinAreaHelpIcon__]";

     /**
      * Expected header texts, singular or plural by count. For example,
      * String.format(HEADER_LABEL_MULTIPLE_TABLE_FORMAT, "Orders", 3) gives "Orders is made of 3
      * tables."
      */
     public static final String HEADER_LABEL_MULTIPLE_TABLE_FORMAT = "%s is made of %d tables.";
     public static final String HEADER_LABEL_SINGLE_TABLE_FORMAT = "%s is made of %d table.";

    /**
     * Every join row in the dialog. Other methods that read rows start from this list through
     * getAllRows.
     */
    @FindBy(
        css = "[class^=JoinArea__tabAuthDSJoinRow__]")
    private List<JoinAreaRow> m_joinAreaRows;

    @TabFindBy(dataTbTestId = "closeButton-Button")
    private ButtonWidget m_closeButton;

    @FindBy(
    css = JOIN_AREA_DRAG_LABEL)
    private WebElement m_joinDragLabel;

    @FindBy(
        css = JOIN_HEADER_LABEL)
    private WebElement m_joinHeaderLabel;

    @FindBy(css = JOIN_HELP_ICON)
    private WebElement m_joinHelpIcon;

    /**
     * Kept as a By rather than a found element, so each drag-state query looks up the current
     * container after the UI rebuilds it.
     */
    private By m_joinAreaDropLocator = By.cssSelector(LOCATOR_JOIN_DIAGRAM);

    private By m_joinAreaRowDropLocator = By.cssSelector(JOIN_LOCATOR);

    public JoinGraph()
    {
        super(By.cssSelector(LOCATOR));
    }

    /**
     * Keeps the rows whose hasPills is true, in page order. Returns an empty list when no row has
     * a pill.
     */
    public List<JoinAreaRow> getRowsWithPills()
    {
        List<JoinAreaRow> rowsWithPill = new ArrayList<JoinAreaRow>();
        List<JoinAreaRow> rows = getAllRows();
        for (JoinAreaRow row: rows)
        {
            if (row.hasPills())
            {
                rowsWithPill.add(row);
            }
        }
        return rowsWithPill;
    }

    public List<JoinAreaRow> getAllRows()
    {
        return this.m_joinAreaRows;
    }

    /**
     * Flattens the pill-holding grid containers of every pill row, row by row. Table names, join
     * lookups, pill removal and broken-join checks all build on this list.
     */
    public List<JoinAreaGridContainer> getAllGridContainersWithPill()
    {
        List<JoinAreaGridContainer> containers = new ArrayList<JoinAreaGridContainer>();
        List<JoinAreaRow> rows = getRowsWithPills();

        for (JoinAreaRow row: rows)
        {
            for (JoinAreaGridContainer pill: row.getGridContainersWithPill())
            {
                containers.add(pill);
            }
        }
        return containers;
    }

    /**
     * Returns names in container order and keeps duplicates. For example, two pills for the same
     * table give that name twice.
     */
    public List<String> getAllTableNames()
    {
        List<String> tableNames = new ArrayList<String>();
        List<JoinAreaGridContainer> containers = getAllGridContainersWithPill();

        for (JoinAreaGridContainer container : containers)
        {
            tableNames.add(container.getTableName());
        }
        return tableNames;
    }

    /**
     * Narrows the pill containers to those showing a join indicator.
     */
    public List<JoinAreaGridContainer> getAllGridContainersWithJoin()
    {
        List<JoinAreaGridContainer> joinContainers = new ArrayList<JoinAreaGridContainer>();

        List<JoinAreaGridContainer> containers = getAllGridContainersWithPill();

        for (JoinAreaGridContainer container: containers)
        {
            if (container.hasJoinIndicator())
            {
                joinContainers.add(container);
            }
        }
        return joinContainers;
    }

    /**
     * Returns the first container whose table name equals the argument exactly, or null when none
     * does. A null name throws NullPointerException, because equals is called on it.
     */
    public JoinAreaGridContainer getGridContainerByInnerPillName(String name)
    {
        List<JoinAreaGridContainer> containers = getAllGridContainersWithPill();
        for (JoinAreaGridContainer container: containers)
        {
            if (name.equals(container.getTableName()))
            {
                return container;
            }
        }
        return null;
    }

    public boolean hasPillByName(String name)
    {
        List<String> pillNames = getAllTableNames();
        return pillNames.contains(name);
    }

    /**
     * Close the join dialog. This method to be used when join area is opened with a select table.
     * This method is used when run in Server.
     * @return JoinGraph object
     */
    @Override
    public JoinGraph close()
    {

        return close(false);
    }

    /**
     * Close the join dialog. This method to be used when join area is opened with a select table.
     * @param isDesktop true to close without waiting for server commands
     * @return JoinGraph object
     */
    public JoinGraph close(boolean isDesktop)
    {
        // On server, the close click runs as an action that must produce an inspectObject command,
        // with 15 passed as the wait limit. The client then waits for command completion, content
        // readiness, the dialog's removal and the loading pane, in that order.
        if (!isDesktop)
        {
            ServerCommandWrapper.runActionAndWaitForCommand(
                                                            () -> closeAndValidate(),
                                                            ObjectGraphCommands.inspectObject,
                                                            15);
            ServerCommandWrapper.waitForCommandsToComplete();
            ServerCommandWrapper.waitForAllContentReady();
            waitForDialogToDisappear();
            CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        }
        else
        {
            // On desktop no server command is awaited, so only the dialog's disappearance is
            // waited for.
            clickOrTap(m_closeButton);
            waitForDialogToDisappear();
        }

        return this;
    }


    /**
     * Used as the action inside close on server. Any second click happens only when
     * isDialogBoxDisplayed still reports the dialog open.
     */
    public JoinGraph closeAndValidate()
    {
        // Click on the middle of the element avoiding click on borders
        PageObjectUtilities.click(m_closeButton, m_closeButton.getSize().width / 2, m_closeButton.getSize().height / 2, 0);

        // Click again if the dialog is still open
        if (isDialogBoxDisplayed())
            clickOrTap(m_closeButton);

        return this;
    }

    public String getDragLabelText()
    {
        return m_joinDragLabel.getText();
    }

    public boolean isVerticalScrollBarPresent()
    {
        // Both scroll checks build a script that queries the first element matching JOIN_LOCATOR
        // twice. For example, a scrollHeight of 600 against a clientHeight of 400 returns true. If
        // no element matches, querySelector yields null and the script errors.
        String joinScrollSelector = String.format("document.querySelector('%s')",
                                                  JOIN_LOCATOR);
        String scriptCommand = String.format("return %s.scroll%s > %s.client%s;",
                                             joinScrollSelector, "Height",
                                             joinScrollSelector, "Height");
        return (boolean) ((JavascriptExecutor) getDriver())
                                                .executeScript(scriptCommand);
    }

    /**
     * Same as the vertical check but compares scrollWidth with clientWidth.
     */
    public boolean isHorizontalScrollBarPresent()
    {
        String joinScrollSelector = String.format("document.querySelector('%s')",
                                                  JOIN_LOCATOR);
        String scriptCommand = String.format("return %s.scroll%s > %s.client%s;",
                                             joinScrollSelector, "Width",
                                             joinScrollSelector, "Width");
        return (boolean) ((JavascriptExecutor) getDriver())
                                                .executeScript(scriptCommand);
    }

    public void removeAllPills()
    {
        // The container list is taken once, before any removal. Each REMOVE waits for the
        // delete-table command inside selectOption.
        for (JoinAreaGridContainer container: getAllGridContainersWithPill())
        {
            // No menu available if the pill is not displayed
            if (!container.isElementDisplayed())
                continue;
            JoinPillContextMenu menu = container.getContextMenu();
            menu.selectOption(JoinPillContextMenu.Options.REMOVE);
        }
    }

    /**
     * Splits the class attribute on runs of whitespace and matches by substring. For example,
     * "JoinArea__tabJoinAreaDragOver__a1" matches "tabJoinAreaDragOver".
     */
    public boolean hasClassNameContaining(WebElement e, final String className)
    {
        List<String> classNames = Arrays.asList(e.getAttribute("class")
                                                 .split("\\s+"));
        return classNames.stream()
                         .anyMatch(x -> x.contains(className));
    }

    private WebElement getLatestDropContainer()
    {
        // Waits up to 5 seconds for the drop container to be present anywhere on the page,
        // ignoring stale references during the wait. It then searches only inside this dialog's
        // element.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
            .until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_joinAreaDropLocator));
        return this.getWrappedElement()
                   .findElement(m_joinAreaDropLocator);
    }

    public DropTarget getDropTarget()
    {
        // Wait for the loading pane to disappear first,
        // otherwise the drop target may go stale.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();

        // Searches inside this dialog for the scroll area, then waits for it to load before
        // wrapping it as a drop target.
        WebElement dropTarget = this.getWrappedElement()
                                    .findElement(m_joinAreaRowDropLocator);
        waitForElementToLoad(dropTarget);

        return new DropTarget(dropTarget);
    }

    /**
     * Both drag checks read the class list of a freshly located drop container, so a rebuilt
     * element is not reused.
     */
    public boolean isDragInvited()
    {
        return hasClassNameContaining(getLatestDropContainer(), "tabJoinAreaDragInvited");
    }

    public boolean isDragOver()
    {
        return hasClassNameContaining(getLatestDropContainer(), "tabJoinAreaDragOver");
    }

    public String getDropTargetBorderColor()
    {
        return getLatestDropContainer().getCssValue("border-color");
    }

    public boolean hasBrokenJoin()
    {
        // Returns true at the first container with a broken join. Returns false when no pill
        // container has one, including when there are none.
        for (JoinAreaGridContainer con : getAllGridContainersWithPill())
        {
            if (con.isJoinPresent(JoinEditTypeSelector.JoinType.BROKEN))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the JoinArea header label text
     *
     * @return Join Area header label text
     */
    public String getJoinHeaderLabel()
    {
        return this.m_joinHeaderLabel.getText();
    }

    /**
     * mouse over the join help icon
     *
     * @return the flyout container
     */
    public ObjectGraphFlyoutTooltipWidget getJoinHelpTooltip()
   {
       // The hover alone is meant to raise the flyout. The tooltip object is built right after the
       // move, with no wait here.
       Actions builder = new Actions(this.getDriver());
       builder.moveToElement(m_joinHelpIcon)
              .build()
              .perform();
       return new ObjectGraphFlyoutTooltipWidget();
   }

}
