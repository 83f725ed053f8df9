/*
 * Context menu for the edit text box. Its enum lists the menu items, whose labels come from a
 * localized resource lookup and fall back to fixed English text.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

/**
 * Handles right clicking on the Edit text box on web view.
 */
public class ToolbarEditContextMenu extends ContextMenu
{

    /**
     * Shared by the enum constructors. Referencing it from the nested enum initializes this outer
     * class first, so the extractor is set before any label lookup.
     */
    private static ResourceExtractor s_resourceExtractor  = ResourceExtractor.setSearchContext(
                                                                  ResourceType.RESX,
                                                                  "WEBCLIENTUI_RESX");

    public static enum ToolbarEditContextMenuItem
    {
        EDIT_ON_THE_WEB("IDS_TOOLBAR_EDIT_ON_WEB"), EDIT_IN_TABLEAU_DESKTOP("IDS_TOOLBAR_OPEN_DESKTOP");

        private final String m_item;

        private ToolbarEditContextMenuItem(String item)
        {
            // The resource extraction function will return null if it is broken, so we still need
            // these if...else if...else block.
            String translated = s_resourceExtractor.extractId(item);
            // A null translation falls back to English for the two known keys; any other key
            // throws. Because this runs in an enum constructor, that throw surfaces as an
            // ExceptionInInitializerError the first time the enum is used. A new constant
            // therefore needs a fallback branch here too.
            if (null == translated)
            {
                if (item.equals("IDS_TOOLBAR_EDIT_ON_WEB"))
                {
                    m_item = "Edit on the Web";
                }
                else if (item.equals("IDS_TOOLBAR_OPEN_DESKTOP"))
                {
                    m_item = "Edit in Tableau Desktop";
                }
                else
                {
                    throw new WidgetException("Menu item has not been implemented yet");
                }
            }
            else
            {
                m_item = translated;
            }
        }

        @Override
        public String toString()
        {
            return m_item;
        }
    }

}
