/*
 * Server close quits the shared web driver and returns an empty screenshot array instead of
 * capturing one, as quitting closes the browser.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

public class ServerCloseApplicationInteraction extends CloseApplicationInteraction
{
    @Override
    protected void executeInteraction()
    {
        WebDriverInstance.getDriver().quit();
    }

    @Override
    protected byte[] takeScreenshot()
    {
        return new byte[0];
    }
}
