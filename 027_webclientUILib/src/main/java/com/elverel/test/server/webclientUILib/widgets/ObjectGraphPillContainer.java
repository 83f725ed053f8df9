package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class is a base class for the object graph story pill.
 * It also allows to get access to the textbox and enables the drop
 * of the table items from targetStory pane onto the object.
 */

public class ObjectGraphPillContainer extends Control implements IDraggable
{
    public static final String LOCATOR_ALL_OBJ_CONTAINERS = "div[id^=objectNode-]";
    private static final String SELECTED_OBJ_CLASS_SUFFIX = "Widget__selected__";
    private static final String OBJECT_NAME_LOCATOR_STR = "div[class^=Widget__objectGraphPillText]";
    private static final String OBJECT_ID_LOCATOR_STR = "div[id*=-textField]";
    private static final String INVALID_OBJECT_ID_LOCATOR_STR = "div[id*=-invalidObjectIcon]";


    /**
     * Pixels added past the pill's right edge, so a drop lands to the right of this object and
     * makes the dragged item its child.
     */
    public static final int HORIZONTAL_PADDING = 50;
    //Separator used in the ID for some elements (by convention: <objectName>-<someSuffixDeterminedByTheElement>
    public static final String ID_SEPARATOR = "-";

    @FindBy(css = OBJECT_NAME_LOCATOR_STR)
    private WebElement m_pillInnerText;

    @FindBy(css = "svg[class^=Widget__objectGraphPill__]")
    private WebElement m_pill;

    // SVG element over the pill divs.
    @FindBy(css = "rect[class^=Widget__objectGraphObject__]")
    private WebElement m_pillObject;

    // div elements that have an ID of <obj_id>-textField.
    @FindBy(css = OBJECT_ID_LOCATOR_STR)
    private WebElement m_idObject;

    @FindBy(css = "svg[class^=Widget__dropdownbackground__]")
    private WebElement m_contextMenuButton;

    @TabFindBy(dataTbTestId = "objectGraphObjectEditCaption-TextInput")
    private TextFieldInputWidget m_objectInEditMode;

    @FindBy(css = INVALID_OBJECT_ID_LOCATOR_STR)
    private List<WebElement> m_invalidObjectIcon;


    ObjectGraphPillContainer(WebElement element)
    {
        super(element);
    }

    /**
     * This will get the object name displayed on the object graph.
     * @return  the name of the table that is shown on the object graph.
     */
    public String getObjectName()
    {
        return m_pillInnerText.getText();
    }

    public boolean isInvalidObjectIconDisplayed()
    {
        return (!m_invalidObjectIcon.isEmpty());
    }

    public void mouseOverInvalidIcon()
    {
        if(isInvalidObjectIconDisplayed())
        {
            Actions builder = new Actions(getDriver());
            builder.moveToElement(m_invalidObjectIcon.get(0)).build().perform();
        }
    }

    public String getObjectId()
    {
        // Takes the text before the first "-", so an object ID that itself contains "-" comes back
        // cut short.
        return (m_idObject.getAttribute("id").split(ID_SEPARATOR)[0]);
    }

    /**
     * Doesn't wait for anything. Simple click action on the pill
     * use it when dealing with consecutive operations.
     */
    public void clickText()
    {
        click(m_pillInnerText);
    }

    public void selectObject()
    {
        clickAndWait();
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    public void selectObjectWithWait()
    {
        // Waits for setActiveObjectById, so it fails when the pill is already active and no
        // command is sent.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickAndWait(),
                                                        ObjectGraphCommands.setActiveObjectById);


        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();

        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        CommonVizContainer.waitForClearGlassToDisappear();
    }

    /**
     * This one waits for the guard glass to disappear.
     */
    private void clickAndWait()
    {
        click(this);
        CommonVizContainer.waitForClearGlassToDisappear();
    }

    /**
     * To check if the pill is selected.
     *
     * @returns true if the pill is selected, otherwise false.
     */
    @Override
    public boolean isSelected()
    {
        final String classStr = m_pillObject.getAttribute("class");
        // A substring test, since the rendered class carries a generated suffix after this prefix.
        return (classStr.contains(SELECTED_OBJ_CLASS_SUFFIX));
    }
    /**
     * This will set the object name displayed on the object graph.
     * This requires the object name to be selected.
     * @param newName of the object.
     */
    public void setName(final String newName)
    {
        // Needs the caption to be in edit mode already; the carriage return commits the new name.
        m_objectInEditMode.setTextWithCarriageReturn(newName);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    }

    /**
     *
     * @return an object of ObjectPillContextMenu class that handles the operations performed by the contextMenu.
     */
    public ObjectPillContextMenu getContextMenu()
    {
        // Passing false makes the call wait for content to be ready, as on the server client.
        contextClickObjectPill(false);
        return ObjectPillContextMenu.getInstance();
    }

    public ObjectPillContextMenu getContextMenuDropdown()
    {
        clickButtonContextMenu(false);
        return ObjectPillContextMenu.getInstance();
    }

    public void contextClickObjectPill(boolean isDesktop)
    {
        final Actions action = new Actions(getDriver());
        action.contextClick(m_pill).perform();

        if(!isDesktop)
        {
            ServerCommandWrapper.waitForAllContentReady();
        }
    }

    public void clickButtonContextMenu(final boolean isDesktop)
    {
        final Actions action = new Actions(getDriver());
        // moveToElement is built but never performed here, so the hover only happens if the click
        // itself moves the pointer.
        action.moveToElement(this);
        if(!isDesktop)
        {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> m_contextMenuButton.click(),
                                                            ObjectGraphCommands.getObjectContextMenu,
                                                            15);

            ServerCommandWrapper.waitForCommandsToComplete(15);
            ServerCommandWrapper.waitForAllContentReady();
        }
        else
        {
            m_contextMenuButton.click();
        }


    }

    public JoinGraph openJoinGraph()
    {
        return openJoinGraph(false);
    }

    public JoinGraph openJoinGraphUsingMenu()
    {
        ObjectPillContextMenu contextMenu = getContextMenu();
        contextMenu.selectOption(ObjectPillContextMenu.ObjectPillContextMenuOptions.OPEN);

        return (JoinGraph) new JoinGraph().waitForDialogToAppear(30);
    }

    public JoinGraph openJoinGraph(boolean isDesktop)
    {
        // Wait till the table appears.
        PageObjectUtilities.waitForElementClickable(this);

        final Actions builder = new Actions(getDriver());
        // Queued but not yet run; it runs with the clicks below. The non-desktop branch sends two
        // single clicks, not a double click, and waits for inspectObject.
        builder.moveToElement(this);

        if(!isDesktop)
        {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> builder.click().click().release().perform(), ObjectGraphCommands.inspectObject, 15 );
            ServerCommandWrapper.waitForCommandsToComplete(15);
            ServerCommandWrapper.waitForAllContentReady();
        }
        else
        {
            builder.doubleClick().perform();
        }

        // The desktop path has no command wait, so only this 15 s dialog wait covers it.
        return (JoinGraph) new JoinGraph().waitForDialogToAppear(15);
    }

    public DropTarget getDropTarget()
    {
        // Offset 300,0 from the pill; the drag helpers here pass their own offset of width plus
        // padding by half height.
        return new DropTarget(this, 300, 0);
    }

    /*
     * This interface is implemented to enable the drag&drop with IDraggable interface.
     */
    @Override
    public WebElement getDraggableElement()
    {
        // Scrolls first because an element outside the viewport cannot be clickable, and the 5 s
        // wait would time out.
        PageObjectUtilities.scrollElementView(this);

        final WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(this));

        return this;
    }

    public ObjectGraphPillContainer dragObjectAsChild(ObjectGraphPillContainer objectToDrag)
    {
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> DragAndDrop.dragAndDropWithOffset(objectToDrag, getDropTarget(), getSize().width + HORIZONTAL_PADDING , getSize().height/2),
                ObjectGraphCommands.reparentObject, 15);
        CommonVizContainer.waitForVizToLoad();  // This might not even be needed.
        return this;
    }

    public ObjectGraphPillContainer dragLeftPanePillAsChild(LeftPaneTablePill pillToDrag)
    {
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> DragAndDrop.dragAndDropWithOffset(pillToDrag, getDropTarget(), getSize().width + HORIZONTAL_PADDING , getSize().height/2),
                ObjectGraphCommands.editTableVariablesAndAddObject, 15);
        // The left-pane drop must raise editTableVariablesAndAddObject within 15 s.
        CommonVizContainer.waitForVizToLoad();  // This might not even be needed.
        return this;
    }

    public void mouseOver()
    {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(this).build().perform();
    }
}
