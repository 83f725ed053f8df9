/*
 * ChromeDriver subclass that also implements HasTouchScreen, so code asking for touch input gets a
 * RemoteTouchScreen that sends commands through this driver's own execute method.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.HasTouchScreen;
import org.openqa.selenium.interactions.TouchScreen;
import org.openqa.selenium.remote.RemoteTouchScreen;

/**
 * {@link ChromeDriver} that also exposes a {@link TouchScreen}.
 */
public class TouchCapableChromeDriver extends ChromeDriver implements HasTouchScreen
{
    private RemoteTouchScreen m_touch;

    public TouchCapableChromeDriver(Capabilities desiredCapabilities)
    {
        super(desiredCapabilities);
        // Created after super() starts the driver; every getTouch call returns this same instance.
        m_touch = new RemoteTouchScreen(getExecuteMethod());
    }

    public TouchCapableChromeDriver(ChromeOptions options)
    {
        super(options);
        m_touch = new RemoteTouchScreen(getExecuteMethod());
    }

    @Override
    public TouchScreen getTouch()
    {
        return m_touch;
    }
}
