/*
 * Page object for one table pill in the left pane, able to read its name, tooltip, type icon and
 * disabled state and to add it to the canvas. The add methods double-click or drag the pill, wrap
 * the action in ServerCommandWrapper.runActionAndWaitForCommand with the server command it should
 * trigger, and then wait for content to be ready and often for the loading glass pane to go. As an
 * IDraggable, the pill scrolls itself into view and waits to be clickable before it is handed to
 * DragAndDrop. The view data methods hover first, because the icon only appears on hover.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.presModel.generatedObjs.ViewDataCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang.ArrayUtils;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LeftPaneTablePill extends Control implements IDraggable {
    public static final String LOCATOR = "tabDataTabCSTablePill";

    // The title tooltip is an attribute on the tooltip element as opposed to
    // the text between the opening and closing tags
    public static final String TITLE_ATTR = "title";
    // Icon class names of the pill type icon
    public static final String LIST_ITEM_ICON = "tabDataTabOMTableIcon";
    public static final String EXCEL_FOUND_TABLE_ICON = "tabDataTabCSExcelFoundTable";
    public static final String EXCEL_NAMED_RANGE_ICON = "tabDataTabCSExcelNamedRange";
    public static final String STANDARD_CONN_ICON = "tabAuthTabStandardConnection";
    /**
     * Despite the name, this is a CSS class name, checked as one token of the class attribute by
     * isDisabled.
     */
    public static final String DISABLED_ATTR = "tabDataTabCSDisabled";

    @FindBy(className = "tabDataTabCSTableName")
    private WebElement m_name;

    @FindBy(className = "tabDataTabCSTablePillIconClass")
    private WebElement m_pillTypeIcon;

    @FindBy(className = "tabDataTabCSViewDataIcon")
    private WebElement m_viewDataIcon;

    public LeftPaneTablePill(WebElement element) {
        super(element);
    }

    public String getName() {
        // Ignore stale references while waiting for the name to become visible
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // Waits up to 5 seconds for the label to become visible; stale references count as a
        // retry, and a TimeoutException follows if the name never shows.
        wait.ignoring(StaleElementReferenceException.class).until(ExpectedConditions.visibilityOf(m_name));
        return m_name.getText();
    }

    public String getPillTooltip() {
        return getAttribute(TITLE_ATTR);
    }

    public boolean isIconTypePresent(String pillIconType) {
        // Keys are matched case-sensitively, any other key returns false, and a null key makes the
        // string switch throw NullPointerException.
        switch (pillIconType) {
            case "LISTITEM":
                return PageObjectUtilities.hasClass(m_pillTypeIcon, LIST_ITEM_ICON);
            case "EXCELFOUNDTABLE":
                return PageObjectUtilities.hasClass(m_pillTypeIcon, EXCEL_FOUND_TABLE_ICON);
            case "EXCELNAMEDRANGE":
                return PageObjectUtilities.hasClass(m_pillTypeIcon, EXCEL_NAMED_RANGE_ICON);
            case "STANDARDCONNECTION":
                return PageObjectUtilities.hasClass(m_pillTypeIcon, STANDARD_CONN_ICON);
            default:
                return false;
        }
    }

    public boolean isViewDataIconPresent() {
        // The view data icon only appears while hovering over the pill
        hover();
        PageObjectUtilities.waitForElementClickable(m_viewDataIcon);
        return isElementDisplayed(m_viewDataIcon);
    }

    public WebElement hover() {
        PageObjectUtilities.scrollElementView(this);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // The pill is scrolled into view and must be clickable within 10 seconds before the mouse
        // moves onto it.
        wait.until(ExpectedConditions.elementToBeClickable(this));
        new Actions(getDriver()).moveToElement(this).perform();
        return this;
    }

    public void addPillByDoubleClick() {
        addPillByDoubleClick(false);
    }

    public void addStoredProcByDoubleClick(boolean hasParameters) {
        if (hasParameters) {
            // Both branches pass false, so the given command is not awaited and the double-click
            // is followed only by the content and glass pane waits.
            addPillByDoubleClickWaitCommand(false, DocCommands.launchStoredProcedureParamsDialog);
        } else {
            addPillByDoubleClickWaitCommand(false, DocCommands.connectionSelectStoredProcedure);
        }
    }

    public void addPillByDoubleClick(boolean waitForCommand) {
        addPillByDoubleClickWaitCommand(waitForCommand, ObjectGraphCommands.addObjectAndSetupRelationship);
    }

    public void addPillToObjectJoinAreaByDoubleClick() {
        addPillByDoubleClickWaitCommand(false, DocCommands.connectionAddNewTable);
    }

    public void addPillToObjectJoinAreaByDoubleClickNoWait() {
        // A null command is only passed with false, so it is never awaited.
        addPillByDoubleClickWaitCommand(false, null);
    }

    private <E extends Enum<E>> void addPillByDoubleClickWaitCommand(boolean waitForCommand, E command) {
        Actions builder = new Actions(getDriver());
        PageObjectUtilities.waitForElementClickable(this);
        // Without a command wait the double-click fires directly; with it, the click runs inside
        // runActionAndWaitForCommand with 15 as the timeout, and then all pending commands get up
        // to 15 more.
        if (!waitForCommand) {
            builder.doubleClick(this).release().perform();
        } else {
            ServerCommandWrapper.runActionAndWaitForCommand(
                    () -> builder.doubleClick(this).release().perform(), command, 15);
            ServerCommandWrapper.waitForCommandsToComplete(15);
        }
        // Both paths end with these two waits, so callers get a settled canvas either way.
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear(15);
    }

    public void addObjectByDoubleClick() {
        Actions builder = new Actions(getDriver());
        // Unlike addPillByDoubleClick(true), there is no clickable wait first and no wait for
        // further commands after the awaited one.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> builder.doubleClick(this).release().perform(), ObjectGraphCommands.addObjectAndSetupRelationship,
                15);
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear(15);
    }

    public void addStoredProcByDragAndDrop(DropTarget to, boolean hasParameters) {
        if (hasParameters) {
            // The awaited command depends on whether the procedure takes parameters: with
            // parameters the parameter dialog command, otherwise the plain selection command.
            ServerCommandWrapper.runActionAndWaitForCommand(() -> dragAndDrop(to),
                    DocCommands.launchStoredProcedureParamsDialog, 15);
        } else {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> dragAndDrop(to),
                    DocCommands.connectionSelectStoredProcedure, 15);
        }

        ServerCommandWrapper.waitForAllContentReady();
    }

    @Override
    public WebElement getDraggableElement() {
        // Scroll the pill into view in the pill container before it is
        // dragged
        PageObjectUtilities.scrollElementView(this);
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // Returns the pill itself once it is clickable within 5 seconds, so DragAndDrop starts
        // from a visible element.
        wait.until(ExpectedConditions.elementToBeClickable(this));
        return this;
    }

    public ViewDataDialog selectViewData() {
        hover();
        // The click on the view data icon must trigger this command, and the later waits cover any
        // follow-up commands before the dialog is awaited.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_viewDataIcon),
                ViewDataCommands.getShowDataPresModel);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        return (ViewDataDialog) new ViewDataDialog().waitForDialogToAppear();
    }

    public ViewDataHybridDialog selectViewDataHybrid() {
        hover();
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(m_viewDataIcon), ViewDataCommands.getViewDataDialogTabPresModel);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        // No dialog-appear wait is made here; the returned object is created right after the
        // command and content waits.
        return (new ViewDataHybridDialog());
    }

    public boolean isDisabled() {
        // disabled tables are greyed out and have a class attribute of
        // "tabDataTabCSDisabled"
        String classes = this.getAttribute("class");
        // The class attribute is split on whitespace and matched as whole tokens; for
        // "tabDataTabCSTablePill tabDataTabCSDisabled" the result is true, while a class that only
        // contains the text as a prefix does not match.
        return ArrayUtils.contains(classes.split("\\s+"), DISABLED_ATTR);
    }

    public LeftPaneTablePill dragAndDropToAddTableToJoinGraph(DropTarget target) {
        // make sure everything is ready before exercising the drop action
        waitForElementToLoad(this);
        PageObjectUtilities.waitForElementClickable(this);

        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> DragAndDrop.dragAndDropWithOffset(this, target, 0, this.getSize().height * 2,
                        30), DocCommands.editVariablesAndAddNewTable, 30);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return this;
    }

    // Do a drag and drop with the table pill as a child of an object
    public LeftPaneTablePill dragPillAsChildOfObject(ObjectGraphPillContainer parentObject) {

        // The horizontal offset is the parent width plus 50 and the vertical offset is half the
        // parent height; a 200 by 40 parent gives offsets of 250 and 20.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> DragAndDrop.dragAndDropWithOffset(this, parentObject.getDropTarget(),
                        parentObject.getSize().width + 50, parentObject.getSize().height / 2),
                ObjectGraphCommands.editTableVariablesAndAddObject, 15);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
}
