/*
 * Drives the context menu for viz objects, matching each MenuItem to its list entry by its visible
 * label. Selecting an item either waits for the viz to finish loading or returns at once, and
 * enablement is checked by the same label.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.LegacyFlyoutListMenuWidget;

public class VizContextMenu extends LegacyFlyoutListMenuWidget
{
    /**
     * Supported menu items in the context menu for viz objects.
     */
    public enum MenuItem
    {
        ANNOTATE_MARK( "Annotate Mark" ),
        ANNOTATE_POINT( "Annotate Point" ),
        ANNOTATE_AREA( "Annotate Area" ),
        DELETE_ANNOTATION( "Delete Annotation" ),
        EDIT_ANNOTATION( "Edit Annotation" ),
        FORMAT_WORKSHEET( "Format Worksheet" );
        ;

        private String m_className;

        private MenuItem( String name )
        {
            m_className = name;
        }

        /**
         * The label returned here is the text the list menu matches in selectItem and
         * isItemEnabled, so it must equal the menu's visible text exactly.
         */
        @Override
        public String toString()
        {
            return m_className;
        }

    }

    public VizContextMenu selectItem( MenuItem item )
    {
        getListMenu().selectItem( item.toString() );

        // wait for server to finish
        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    /**
     * Returns before the viz reloads, so the caller must wait itself before reading viz state.
     */
    public VizContextMenu selectItemNoWait( MenuItem item )
    {
        getListMenu().selectItem( item.toString() );

        // do NOT wait for server to finish
        return this;
    }

    public boolean isItemEnabled( MenuItem item )
    {
        return getListMenu().isItemEnabled( item.toString() );
    }

}
