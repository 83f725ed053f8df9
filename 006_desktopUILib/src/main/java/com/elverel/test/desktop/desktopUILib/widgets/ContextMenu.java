package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationMenuCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationComponentInfoPresModel;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * This class is a special case of QMenu that displays its contents in a separate window and in a context specific way.
 * On most platforms this means it is popup (see Qt::WindowType::Popup), but on some platforms it does not, and Qt does
 * not guarantee that it will not be a popup. When inspecting with mouse or keyboard events this class behaves as
 * QMenu, but interacting with it differs substantially.
 *
 * Note that for this class to work with automation, an action needs to be triggered on it, ex: a right-click on a
 * treeview node.
 */
public final class ContextMenu extends QWidget<ContextMenu>
{
    public ContextMenu(final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    /**
     * Returns this so inherited fluent methods give back a ContextMenu.
     */
    @Override
    protected ContextMenu self()
    {
        return this;
    }

    /**
     * Returns the enabled state of the menu item.
     *
     * @param hierarchy for example: "Sheet1\\Copy"
     * @return The UIAutomationPresModel protocol buffer with detailed information about menu items.
     */
    public UIAutomationPresModel getMenuState(final String hierarchy)
    {
        // The menu path is sent in the component name slot, not the widget's own component name,
        // so the window name alone identifies the menu.
        final ExecuteUIAutomationMenuCommand.Response response = new ExecuteUIAutomationMenuCommand()
                .setActionName(UIAutomationActionName.getMenuState)
                .setWindowName(getWindowName())
                .setComponentName(hierarchy)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM();
    }

    /**
     * Returns menu items with check state in sub menus matching the given menu path.
     *
     * @param hierarchy for example: "Sheet1\\show parameter control" Note that "Sheet1\\show parameter control" in this
     *            example is the parent of the sub menu.
     * @return The component information of the sub menu items.
     */
    public UIAutomationComponentInfoPresModel[] getSubMenusWithState(final String hierarchy)
    {
        // The path names the parent of the submenu; its children come back in componentLists.
        final ExecuteUIAutomationMenuCommand.Response response = new ExecuteUIAutomationMenuCommand()
                .setActionName(UIAutomationActionName.getSubMenusWithState)
                .setWindowName(getWindowName())
                .setComponentName(hierarchy)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().componentLists;
    }

    /**
     * Selects an item on a menu using back slash as delimiter in MenuPath.
     *
     * @param hierarchy for example: "File\\New"
     * @return The UIAutomationPresModel protocol buffer with the hierarchical index.
     */
    public UIAutomationPresModel selectItem(final String hierarchy)
    {
        // Path segments are separated by a backslash, written "\\" in a Java literal. The whole
        // model is returned to the caller, not just a status.
        final ExecuteUIAutomationMenuCommand.Response response = new ExecuteUIAutomationMenuCommand()
                .setActionName(UIAutomationActionName.selectMenu)
                .setWindowName(getWindowName())
                .setComponentName(hierarchy)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM();
    }

    /**
     * Dismisses the menu and doesn't select a menu item.
     *
     * @return The UIAutomationPresModel protocol buffer returned for the command.
     */
    public UIAutomationPresModel dismissMenu()
    {
        // No component name is set because dismissing applies to the whole menu in the window.
        final ExecuteUIAutomationMenuCommand.Response response = new ExecuteUIAutomationMenuCommand()
                .setActionName(UIAutomationActionName.dismissMenu)
                .setWindowName(getWindowName())
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM();
    }

}
