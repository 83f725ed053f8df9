/*
 * Runs one browser check per type listed in data(): it builds a config, registers a browser
 * through WebDriverInstance, opens the classpath page test.html and compares its title. Each run's
 * browser is closed after its test, and all registered browsers are closed once the class
 * finishes.
 */
package com.elverel.test.shared.webuilib.tests;

import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.IBrowser;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.io.File;
import java.util.Optional;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class WebDriverInstanceTests extends TestCase {


    /**
     * The Parameterized runner sets this to one element of data() for each run.
     */
    @Parameterized.Parameter
    public BrowserType type;

    /**
     * Kept in a field so onTestCleanup can close it after the test.
     */
    public IBrowser browser;

    @Test
    public void testBrowserRegistration()
    {
        BrowserConfig conf = BrowserConfig.createInstance(Optional.empty());
        conf.setBrowser(type.toString());
        browser = WebDriverInstance.registerBrowser(type,conf,null);
        ClassLoader classLoader = getClass().getClassLoader();
        // The resource URL's file path is turned into a file URI the driver can load.
        File file = new File(classLoader.getResource("test.html").getFile());
        browser.getDriver().get(file.toURI().toString());
        assertEquals("Test page",browser.getDriver().getTitle());
    }

    @After
    public void onTestCleanup()
    {
        // Stays null when registration throws, so cleanup is skipped.
        if(browser!=null)
            browser.closeBrowser();
    }

    @AfterClass
    public static void onTestClassCleanup()
    {
        WebDriverInstance.closeAllBrowsers();
    }

    /**
     * {0} becomes the parameter's string form in each run's name.
     */
    @Parameterized.Parameters(name = "testBrowserRegistration_{0}")
    public static Object[] data() {
        // must add new browsers here so that we can validate each one.
        BrowserType[] browsersToTest = new BrowserType[]{
          BrowserType.Chrome
        , BrowserType.Local_Ie
        , BrowserType.Firefox
        , BrowserType.Chrome_emu
        , BrowserType.Local_Safari
        , BrowserType.Opera
        };
        return browsersToTest;
    }
}
