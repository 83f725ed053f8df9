/*
 * Opens the object graph box in a hybrid desktop window, found by a root class prefix.
 * Construction sets a driver-wide 10-second implicit wait, then switches to the object graph
 * window.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;

public class ObjectGraphHybridDesktopBox extends ObjectGraphBox
{
    public static final By S_LOCATOR = By.cssSelector("[class^='Widget__root__']");

    private static String s_windowHandle;

    public ObjectGraphHybridDesktopBox()
    {
        super(S_LOCATOR);
        getDriver().manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);

        HybridUIWindowsManager.switchToObjectGraphWindow();
    }

    public static String getWindowHandle()
    {
        return s_windowHandle;
    }
}
