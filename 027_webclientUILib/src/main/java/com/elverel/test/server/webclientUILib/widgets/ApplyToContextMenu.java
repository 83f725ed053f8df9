/*
 * Context menu page object for choosing the scope a setting applies to, built from a submenu root
 * through APPLY_TO_CONTEXT_MENU_FACTORY. The ApplyTo enum ties each choice to its localized menu
 * text, read from TABSTRINGS resources, and to a position. getSelectedItem maps the text of the
 * radio-marked item back to an enum value, and setFilterShared clicks an item by its exact visible
 * name.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import java.util.Arrays;
import java.util.Map;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

public class ApplyToContextMenu extends ContextMenu {

    public static final IContextMenuSubMenuFactory<ApplyToContextMenu> APPLY_TO_CONTEXT_MENU_FACTORY =
        new IContextMenuSubMenuFactory<ApplyToContextMenu>()
        {
            @Override
            public ApplyToContextMenu createSubMenuContextMenu(WebElement menuRoot)
            {
                return new ApplyToContextMenu(menuRoot);
            }
        };

    public enum ApplyTo
    {
        ALL_RELATED_DS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
            .extractId("IDS_CTX_MAKE_MAPPED_GLOBAL"), 0),

        CURRENT_DS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
            .extractId("IDS_CTX_MAKE_GLOBAL"), 1),

        CURRENT_WORKSHEET(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
            .extractId("IDS_CTX_MAKE_LOCAL"), 2);

        private String m_name;
        private int m_index;
        /**
         * Indexes the constants by localized name when the enum class initializes; Guava's
         * uniqueIndex throws if two names are equal, so the extracted strings must be distinct.
         */
        private static final Map<String, ApplyTo> LOOKUP_MAP = Maps.uniqueIndex(Arrays.asList(ApplyTo.values()),
            new Function<ApplyTo, String>()
        {
            @Override
            public String apply(ApplyTo input)
            {
                return input.m_name;
            }
        });

        private ApplyTo(String name, int index)
        {
            m_name = name;
            m_index = index;
        }

        public String getName()
        {
            return m_name;
        }

        public int getIndex()
        {
            return m_index;
        }

        /**
         * Returns null when the text matches no constant's name.
         */
        public static ApplyTo lookupByName(String name)
        {
            return LOOKUP_MAP.get(name);
        }
    }

    private static final String TAB_RADIO_ICON_CLASS = "tabMenuItemRadioIcon";

    protected ApplyToContextMenu(WebElement menuRoot)
    {
        super(menuRoot);
    }

    /**
     * @return The currently selected item, if any, or {@code null}
     */
    public ApplyTo getSelectedItem()
    {
        // Returns on the first item that contains a radio icon. Items without one throw
        // NoSuchElementException, which is swallowed so the scan goes on. The result is also null
        // if the marked item's text matches no ApplyTo name.
        for (WebElement menuItem : m_menuItems)
        {
            try
            {
                menuItem.findElement(By.className(TAB_RADIO_ICON_CLASS));
                return ApplyTo.lookupByName(MENU_ITEM_TEXT_FUNCTION.apply(menuItem));
            }
            catch (NoSuchElementException e)
            {
                // No radio icon, so this item is not selected
            }
        }
        return null;
    }

    public void setFilterShared(String itemName)
    {
        // The span must have a class attribute of exactly tabMenuItemName and text exactly equal
        // to itemName.
        String locator = String.format(".//span[@class='%s' and text()='%s']", "tabMenuItemName", itemName);
        clickMenuItem(By.xpath(locator));
    }
}
