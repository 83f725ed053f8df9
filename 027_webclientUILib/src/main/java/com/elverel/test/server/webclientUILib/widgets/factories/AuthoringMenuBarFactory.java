package com.elverel.test.server.webclientUILib.widgets.factories;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.webclientUILib.widgets.DesktopAuthoringMenuBar;
import com.elverel.test.server.webclientUILib.widgets.WebAuthoringMenuBar;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringMenuBar;

/**
 * Menu Bar factory, used to return the correct Menu Bar type - Desktop or Web
 */
public class AuthoringMenuBarFactory {

    public static IAuthoringMenuBar getAuthoringMenuBar() {
        // The SKU is compared as a string with the enum's name, so any value other than the
        // desktop SKU, including an unknown one, gets the web menu bar.
        if (ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString())) {
            return new DesktopAuthoringMenuBar();
        } else {
            // Server and Online both use the same menu bar
            return new WebAuthoringMenuBar();
        }
    }

}
