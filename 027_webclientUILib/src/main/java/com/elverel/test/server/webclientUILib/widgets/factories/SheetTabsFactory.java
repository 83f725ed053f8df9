package com.elverel.test.server.webclientUILib.widgets.factories;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.webclientUILib.widgets.DesktopSheetTabs;
import com.elverel.test.server.webclientUILib.widgets.WebSheetTabs;
import com.elverel.test.server.webclientUILib.widgets.interfaces.ISheetTabs;

/**
 * Sheet Tabs factory, used to return the correct Sheet Tabs type - Desktop or Web
 */
public class SheetTabsFactory {

    /**
     * The SKU is read again on every call instead of being cached.
     */
    public static ISheetTabs getSheetTabs() {
        if (isDesktop()) {
            return new DesktopSheetTabs();
        } else {
            // Server and Online both use the same sheet tabs
            return new WebSheetTabs();
        }
    }

    /**
     * This must match the other factories' desktop test so that every widget comes from the same
     * platform.
     */
    private static boolean isDesktop() {
        return ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString());
    }
}
