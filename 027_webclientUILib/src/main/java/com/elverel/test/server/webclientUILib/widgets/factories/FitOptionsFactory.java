/*
 * Returns the fit-options page object for the configured environment. The desktop version is used
 * when the environment SKU string exactly equals the DESKTOP SKU's string form, and the web
 * version otherwise. A new instance is built on each call.
 */
package com.elverel.test.server.webclientUILib.widgets.factories;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.webclientUILib.widgets.DesktopFitOptions;
import com.elverel.test.server.webclientUILib.widgets.WebFitOptions;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IFitOptions;

/**
 * Fit Options factory, used to return the correct Fit Options type - Desktop or Web
 */
public class FitOptionsFactory {

    public static IFitOptions getFitOptions() {
        if (ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString())) {
            return new DesktopFitOptions();
        } else {
            return new WebFitOptions();
        }
    }
}
