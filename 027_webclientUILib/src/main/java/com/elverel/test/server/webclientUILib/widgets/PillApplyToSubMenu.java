/*
 * Models the submenu that chooses what a duplicate pill applies to; its menu behavior comes from
 * ContextMenu, and the public factory wraps a menu root element. Each PillApplyTo constant's
 * toString looks up its label by resource id through ResourceExtractor, so the text comes from
 * resources and is not fixed in code.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import org.openqa.selenium.WebElement;

public class PillApplyToSubMenu extends ContextMenu {

    /**
     * Enumeration of the various apply to options for a duplicate pill
     */
    public enum PillApplyTo {
        ALL_RELATED_DS {
            @Override
            public String toString() {
                // The search context is set to the TABSTRINGS table of type TS before every
                // lookup, and the lookup runs again on each toString call.
                return ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                        .extractId("IDS_CTX_MAKE_MAPPED_GLOBAL");
            }
        },
        CURRENT_DS {
            @Override
            public String toString() {
                return ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                        .extractId("IDS_CTX_MAKE_GLOBAL");
            }
        },
        CURRENT_WORKSHEET {
            @Override
            public String toString() {
                return ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
                        .extractId("IDS_CTX_MAKE_LOCAL");
            }
        }
    }

    // this factory is used for extracting the submenu and passing it to the constructor
    public static final IContextMenuSubMenuFactory<PillApplyToSubMenu> APPLY_TO_CONTEXT_MENU_FACTORY =
        new IContextMenuSubMenuFactory<PillApplyToSubMenu>() {
            @Override
            public PillApplyToSubMenu createSubMenuContextMenu(WebElement menuRoot) {
                return new PillApplyToSubMenu(menuRoot);
            }
        };

    protected PillApplyToSubMenu(WebElement menuRoot) {
        super(menuRoot);
    }

}
