package com.elverel.test.server.webclientUILib.widgets.factories;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.webclientUILib.widgets.DesktopContextMenu;
import com.elverel.test.server.webclientUILib.widgets.WebContextMenu;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IContextMenu;

import org.openqa.selenium.WebElement;

/**
 * Context-Menu factory, used to return the correct context-menu type - Desktop or Web
 */
public class ContextMenuFactory {

    public static IContextMenu getContextMenu() {
        if (isDesktop()) {
            return new DesktopContextMenu();
        } else {
            // Server and Online both use the same context menu
            return new WebContextMenu();
        }
    }

    /**
     * This overload scopes the menu to a sub-menu root element rather than the top-level context
     * menu.
     */
    public static IContextMenu getContextMenu(WebElement subMenuRoot) {
        if (isDesktop()) {
            return new DesktopContextMenu(subMenuRoot);
        } else {
            // Server and Online both use the same context menu
            return new WebContextMenu(subMenuRoot);
        }
    }

    /**
     * Only an exact match with the desktop SKU name picks the desktop menu.
     */
    private static boolean isDesktop() {
        return ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString());
    }
}
