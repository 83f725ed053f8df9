package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * This class uses the Qt model/view architecture. In Qt, table model represented by either a grid or a tree. From Qt
 * doc for QTreeView: The QTreeView class implements a tree representation of items from a model. This class is used to
 * provide standard hierarchical lists that were previously provided by the QListView class, but using the more general
 * approach favored in Qt 4.
 *
 * From Qt doc for QTableView: The QTableView class provides a default model/view implementation of a table view. A
 * QTableView implements the interfaces defined by the QAbstractItemView class to allow it to display data provided by
 * models derived from the QAbstractItemModel class.
 *
 * @see AbstractItemView
 */
public class ItemView extends AbstractItemView<ItemView>
{
    /**
     * Non-final, so subclasses may extend it; they must then override self() to return their own
     * type.
     */
    public ItemView(final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    /**
     * Binds T to ItemView so the fluent calls return this concrete view.
     */
    @Override
    protected ItemView self()
    {
        return this;
    }
}
