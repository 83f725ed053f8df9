/*
 * Holds one process-wide WebDriver, created lazily from the configured browser type and rebuilt
 * whenever it is missing or its session has ended. The language set beforehand is applied only
 * when a Chrome driver is built. Every driver created here gets a 30-second async script timeout,
 * which bounds waits such as AngularWait.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.RemoteWebDriver;

public class WebDriverInstance
{
    private static WebDriver s_driver;
    private static String s_browserLang;

    public static WebDriver getDriver()
    {
        // A quit RemoteWebDriver reports a null session id, so a closed browser is replaced; the
        // cast holds because the IE, Chrome and Firefox drivers all extend RemoteWebDriver.
        if (null == s_driver || null == ((RemoteWebDriver)s_driver).getSessionId())
        {
            prepareDriver();
        }
        return s_driver;
    }

    static void setBrowserLang(String language)
    {
        s_browserLang = language;
    }

    private static void prepareDriver()
    {
        switch (VizportalUILibConfig.getInstance().getBrowserType())
        {
            case Ie:
                System.setProperty("webdriver.ie.driver", VizportalUILibConfig.getInstance().getIeDriverLocation());
                s_driver = new InternetExplorerDriver();
                s_driver.manage().window().maximize();
                break;

            case Chrome:
                System.setProperty("webdriver.chrome.driver", VizportalUILibConfig.getInstance().getChromeDriverLocation());
                ChromeOptions options = new ChromeOptions();
                options.addArguments("--start-maximized");
                options.addArguments("--test-type");

                // An empty or unset language leaves Chrome's default locale.
                if (!StringUtils.isEmpty(s_browserLang))
                {
                    options.addArguments(String.format("--lang=%s", s_browserLang));
                }

                s_driver = new ChromeDriver(options);
                break;

            // Safari and any other type fall back to Firefox.
            case Safari:
            case Firefox:
            default:
                s_driver = new FirefoxDriver();
                s_driver.manage().window().maximize();
                break;
        }

        s_driver.manage().timeouts().setScriptTimeout(30, TimeUnit.SECONDS);
    }
}
