/*
 * Returns the authoring toolbar page object for the current test environment. The desktop version
 * is used when the configured environment SKU string equals the DESKTOP SKU name; the web version
 * is used for every other SKU. Each call builds a new instance.
 */
package com.elverel.test.server.webclientUILib.widgets.factories;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.webclientUILib.widgets.DesktopAuthoringToolbar;
import com.elverel.test.server.webclientUILib.widgets.WebAuthoringToolbar;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringToolbar;

/**
 * Toolbar factory, used to return the correct toolbar type - Desktop or Web
 */
public class AuthoringToolbarFactory {

    public static IAuthoringToolbar getAuthoringToolbar() {
        if (isDesktop()) {
            return new DesktopAuthoringToolbar();
        } else {
            return new WebAuthoringToolbar();
        }
    }

    /**
     * The SKU is compared as a string against the enum's toString, so the match is exact and
     * case-sensitive.
     */
    private static boolean isDesktop() {
        return ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString());
    }
}
