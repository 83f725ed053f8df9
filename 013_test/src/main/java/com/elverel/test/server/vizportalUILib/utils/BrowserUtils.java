/*
 * Static helpers that act on the driver held by WebDriverInstance: they classify the active
 * browser, resize or maximize it, clear its state, and move the driver between windows, tabs and
 * frames. Every config-based browser check goes through getConfig, which reads the active
 * browser's BrowserConfig or builds a fresh default one. Resize and maximize branch on those
 * checks, using native Win32 calls through JNA for the desktop window and WebDriver's window API
 * otherwise. The window-switching methods change the driver's current window as a side effect;
 * resizeBrowser and switchToWindow return a Runnable that undoes their change. The title and URL
 * searches switch back to the window they started from before throwing on no match.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class BrowserUtils {

    /**
     * Compared by isDebug as a case-insensitive substring of the current frame URL; either flag
     * alone counts as debug mode.
     */
    private static final String REQUIRED_FLAG_JSDEBUG = "jsdebug=true";
    private static final String REQUIRED_FLAG_DESKTOP = "desktop=y";
    /**
     * findWindow needs an exact class-name match for this value, while the title constant only has
     * to appear somewhere in the window title.
     */
    private static final String DESKTOP_CLASSNAME = "Qt5154QWindowIcon";
    private static final String DESKTOP_TABLEAU_TITLE = "Tableau";
    private static final Logger LOGGER = Logger.getLogger(BrowserUtils.class);

    /**
     * Resizes the browser window to given dimensions and returns an action that resizes back to previous
     * dimension.
     *
     * @param width: Desired width
     * @param height: Desired height
     *
     * @return Runnable : An action that can be used to resize browser to previous width and height
     */
    public static Runnable resizeBrowser(int width, int height) {
        // On a desktop session the native window is resized and the returned action maximizes it,
        // rather than restoring the earlier size.
        if (BrowserUtils.isDesktop()) {
            BrowserUtils.resizeBrowserInDesktop(width, height);
            return new Runnable() {
                @Override
                public void run() {
                    BrowserUtils.maximizeDesktop();
                }
            };
        }

        // Mobile platforms are left untouched, so the returned action does nothing.
        if (WebDriverInstance.isPlatformMobile()) {
            return new Runnable() {
                @Override
                public void run() {
                }
            };
        }

        // The size is captured before resizing so the undo action can restore it; for example a
        // 1920x1080 window resized to 800x600 returns an action that calls resizeBrowser(1920,
        // 1080).
        final Dimension curSize = WebDriverInstance.getDriver().manage().window().getSize();
        final Dimension newSize = new Dimension(width, height);
        WebDriverInstance.getDriver().manage().window().setSize(newSize);
        return new Runnable() {
            @Override
            public void run() {
                // The Runnable that this nested call returns is discarded.
                BrowserUtils.resizeBrowser(curSize.width, curSize.height);
            }
        };
    }

    public static void maximizeBrowser() {
        // Desktop sessions use the native window, Android and iOS sessions are left as they are,
        // and every other browser uses WebDriver's maximize.
        if (isDesktop()) {
            maximizeDesktop();
        } else if (!isAndroid() && !isIOS()) {
            WebDriverInstance.getDriver().manage().window().maximize();
        }
    }

    /**
     * Moves the matched native window to the screen's top-left corner and sizes it; only the pair
     * (0, 0) triggers the defaults, so (0, 600) is passed on unchanged.
     */
    private static void resizeBrowserInDesktop(int width, int height) {
        // A width/height of 0 means no size was given; default to standard values.
        if (width == 0 && height == 0) {
            width = 1024;
            height = 800;
        }
        // The outer window is made 126 pixels taller than requested, e.g. a height of 800 becomes
        // 926.
        int heightDelta = 126;
        System.setProperty("jna.nosys", "true"); // Prevent failure due to corrupted win32 registry entries
        WinDef.HWND handle = findWindow(DESKTOP_CLASSNAME, DESKTOP_TABLEAU_TITLE);
        // The extra width is for some weird border between the web-driver browser view and the outer window.
        User32.INSTANCE.MoveWindow(handle, 0, 0, width + 2, height + heightDelta, true);
    }

    /**
     * Finds the same window as resizeBrowserInDesktop and asks Win32 to show it maximized.
     */
    private static void maximizeDesktop() {
        System.setProperty("jna.nosys", "true"); // Prevent failure due to corrupted win32 registry entries
        WinDef.HWND handle = findWindow(DESKTOP_CLASSNAME, DESKTOP_TABLEAU_TITLE);
        // SW_SHOWMAXIMIZED = 3
        User32.INSTANCE.ShowWindow(handle, 3);
    }

    /**
     * Finds the first window with the desired class and title
     */
    private static WinDef.HWND findWindow(final String windowClass, final String titleSubstring) {
        // A one-element array lets the anonymous callback hand the match back, since it can only
        // capture effectively final locals; it stays null when no window matches.
        final WinDef.HWND[] returnContainer = new WinDef.HWND[1];
        // EnumWindows calls the callback once per top-level window until the callback returns
        // false or the windows run out.
        User32.INSTANCE.EnumWindows(new WinUser.WNDENUMPROC() {
            @Override
            public boolean callback(WinDef.HWND hWnd, Pointer arg) {
                try {
                    // A null class skips the class check, so only the title is compared.
                    boolean checkWindowClass = windowClass != null;

                    // One extra slot leaves room for the terminating null character, so a result
                    // of 1 means the window has an empty title.
                    int length = User32.INSTANCE.GetWindowTextLength(hWnd) + 1;
                    if (length == 1) {
                        return true; // ignore windows without titles
                    }
                    char[] windowText = new char[length];
                    User32.INSTANCE.GetWindowText(hWnd, windowText, length);

                    // Native.toString stops at the first null character, dropping the unused
                    // buffer slots.
                    String wText = Native.toString(windowText);
                    String wClass = null;

                    if (checkWindowClass) {
                        // GetClassName writes at most 255 characters, terminator included, into
                        // this buffer.
                        char[] classText = new char[255];
                        User32.INSTANCE.GetClassName(hWnd, classText, 255);
                        wClass = Native.toString(classText);
                    }

                    boolean windowClassMatches = !checkWindowClass ||
                            windowClass.equals(wClass);
                    // The title test is a case-sensitive substring match, so extra text around the
                    // title constant still matches.
                    if (wText != null && (windowClassMatches) &&
                            wText.contains(titleSubstring)) {
                        returnContainer[0] = hWnd;
                        return false; // stop enumerating
                    } else {
                        return true; // keep searching
                    }

                } catch (Throwable ex) {
                    // An error while reading one window is printed and that window skipped, so
                    // enumeration goes on.
                    ex.printStackTrace();
                    return true; // just keep trying different windows
                }
            }
        }, null);

        return returnContainer[0];
    }

    /**
     * Tests whether we have explicitly configured the browser size.
     *
     * @return True if configured, false otherwise
     */
    public static boolean isBrowserSizeConfigured() {
        // Browsers that don't extend BrowserBase are reported as unconfigured.
        IBrowser iBrowser = WebDriverInstance.getActiveBrowser();
        if (iBrowser instanceof BrowserBase) {
            return ((BrowserBase) iBrowser).isBrowserSizeConfigured();
        }
        return false;
    }

    public static Dimension getBrowserViewportSize() {
        // Measures the body element, the page content, whereas getBrowserSize reads the outer
        // window.
        WebElement e = WebDriverInstance.getDriver().findElement(By.tagName("body"));
        return e.getSize();
    }

    public static Pair<Integer, Integer> getBrowserSize() {
        // Desktop sessions report (0, 0) instead of a measured size.
        if (isDesktop()) {
            // TODO: GET SIZE OF DESKTOP
            return new ImmutablePair<Integer, Integer>(0, 0);
        }
        Dimension curSize = WebDriverInstance.getDriver().manage().window().getSize();
        return new ImmutablePair<Integer, Integer>(curSize.width, curSize.height);
    }

    public static void clearBrowserState() {

        // Other browsers lose their cookies and reload; IE instead clears its authentication cache
        // through script and reloads, without deleting cookies.
        if (!(isIE())) {
            WebDriverInstance.getDriver().manage().deleteAllCookies();
            WebDriverInstance.getDriver().navigate().refresh();
        } else {
            // For IE, clear the session state by clearing the authentication cache.
            JavascriptExecutor jse = (JavascriptExecutor)WebDriverInstance.getDriver();
            jse.executeScript("document.execCommand(\"ClearAuthenticationCache\")");
            jse.executeScript("location.reload()");
        }
    }

    /**
     * Deletes all browser cookies.
     */
    public static void clearBrowserCookies() {
        WebDriverInstance.getDriver().manage().deleteAllCookies();
    }

    /**
     * Returns the url of the current frame context (window.location).
     */
    public static String getURLForCurrentFrameContext() {
        JavascriptExecutor jse = (JavascriptExecutor)WebDriverInstance.getDriver();
        // The script runs in whatever frame the driver is switched into, unlike getCurrentUrl,
        // which reports the top-level page.
        return jse.executeScript("return window.location.toString()").toString();
    }


    /**
     * Check if url is in debug mode (i.e. whether the jsdebug=true or desktop=y flag is present).
     * @return true iff the current URL is in debug mode.
     */
    public static boolean isDebug() {
        String url = getURLForCurrentFrameContext();
        // Only the URL is lowered; the flags are already lower case, so '...?JSDEBUG=True' matches
        // 'jsdebug=true'.
        if (!(url.toLowerCase().contains(REQUIRED_FLAG_JSDEBUG) || url.toLowerCase().contains(REQUIRED_FLAG_DESKTOP))) {
            return false;
        }
        return true;
    }

    public static void verifyDebugState() {
        // A precondition check: it throws instead of returning false.
        if(!isDebug()) {
            throw new IllegalArgumentException(String.format("%s flag not in the url!", REQUIRED_FLAG_JSDEBUG));
        }
    }

    /**
     * Gets the browser locale from window.navigator.language.
     **/
    public static String getBrowserLang() {
        return (String)((JavascriptExecutor)WebDriverInstance.getDriver()).executeScript("return window.navigator.language");
    }

    /**
     * Sets browser language.
     *
     * @param language the language to use
     */
    public static void setBrowserLang(String language) {
        WebDriverInstance.setBrowserLang(language);
    }

    public static boolean isIE() {
        // Each browser check ORs a local check on the configured browser type with a cloud check
        // on the capabilities string.
        return isLocalIE() || isCloudIE();
    }

    public static boolean isChrome() {
        return isLocalChrome() || isCloudChrome();
    }

    public static boolean isEdge() {
        return isLocalEdge() || isCloudEdge();
    }

    public static boolean isIEorEdge() {
        return isIE() || isEdge();
    }

    public static boolean isLocalIE() {
        BrowserConfig browserConfig = getConfig();
        // Local checks need both the Local execution context and a matching browser type.
        return browserConfig.getContext() == ExecutionContext.Local
                && browserConfig.getBrowserType() == BrowserType.Local_Ie;
    }

    public static boolean isLocalChrome() {
        BrowserConfig browserConfig = getConfig();
        return browserConfig.getContext() == ExecutionContext.Local
                && browserConfig.getBrowserType() == BrowserType.Chrome;

    }

    public static boolean isLocalEdge() {
        BrowserConfig browserConfig = getConfig();
        return browserConfig.getContext() == ExecutionContext.Local
                && browserConfig.getBrowserType() == BrowserType.Edge;
    }

    public static boolean isCloudChrome() {
        return isCloudBrowser("chrome");
    }

    public static boolean isCloudIE() {
        return isCloudBrowser("ie");
    }

    public static boolean isCloudEdge() {
        return isCloudBrowser("edge");
    }

    public static boolean isCloudFirefox() {
        return isCloudBrowser("firefox");
    }

    public static boolean isMobileEmulation() {
        // Unlike the config-based checks, this asks the active browser directly, without
        // getConfig's fallback.
        return WebDriverInstance.getActiveBrowser().isMobileEmulationEnabled();
    }


    public static boolean isLocalFirefox() {
        BrowserConfig browserConfig = getConfig();
        return browserConfig.getContext() == ExecutionContext.Local
                && browserConfig.getBrowserType() == BrowserType.Firefox;
    }

    public static boolean isFirefox()
    {
        return isCloudFirefox() || isLocalFirefox();
    }

    public static boolean isCloudSafari() {
        return isCloudBrowser("safari");
    }

    public static boolean isAndroid() {
        BrowserConfig browserConfig = getConfig();
        // A local run is never treated as mobile; otherwise any capabilities string containing
        // 'android', in any case, counts.
        if (browserConfig.getContext() == ExecutionContext.Local) {
            return false;
        }
        String caps = browserConfig.getBrowserStack().getCapabilities().toLowerCase();
        return  caps.contains("android");
    }

    public static boolean isIOS() {
        // Same rule as isAndroid, looking for 'ios'.
        BrowserConfig browserConfig = getConfig();
        if (browserConfig.getContext() == ExecutionContext.Local) {
            return false;
        }
        String caps = browserConfig.getBrowserStack().getCapabilities().toLowerCase();
        return  caps.contains("ios");
    }

    public static boolean isDesktop() {
        BrowserConfig browserConfig = getConfig();
        // Decided by browser type alone, whatever the execution context.
        return browserConfig.getBrowserType() == BrowserType.QWebEngine;
    }

    private static BrowserConfig getConfig()
    {
        // With no active browser a fresh config is built on each call, so browser checks still
        // work before a browser starts.
        if(WebDriverInstance.hasActiveBrowser())
        {
            return WebDriverInstance.getActiveBrowser().getConfig();
        }
        else
        {
            return BrowserConfig.createInstance(Optional.empty());
        }
    }

    /**
     * Closes the entire browser and its driver, then stops any BrowserStack and Sauce Labs
     * local instances still running.
     * */
    public static void closeBrowser() {
        // Without an active browser nothing is done, and the local tunnels are not closed either.
        if (!WebDriverInstance.hasActiveBrowser()) {
            return;
        }
        try {
            WebDriverInstance.getDriver().quit();
        } catch (Throwable e) {
            // Selenium can throw a mighty zoo of exceptions from quit, just log and continue.
            LOGGER.error("Error closing WebDriver: " + e.getMessage());
        }

        // Reached even when quit failed, so the tunnels are closed in either case.
        WebDriverInstance.closeBrowserStackLocal();
        WebDriverInstance.closeSauceConnect();
    }

    public static void switchToNewPage(Set<String> oldWindowHandles) throws NoSuchWindowException {
        // Pass the handle set taken before the action that opens the window; getNewWindowHandle
        // picks the first handle missing from it.
        WebDriverInstance.getDriver().switchTo().window(getNewWindowHandle(oldWindowHandles));
    }

    public static void closeAllWindowsExcept(String keepWindowHandle) {
        for (String windowHandle : getCurrentWindowHandles()) {
            // contentEquals compares characters, so handles are matched by value.
            if (!windowHandle.contentEquals(keepWindowHandle)) {
                WebDriverInstance.getDriver().switchTo().window(windowHandle).close();
            }
        }
        // Closing leaves the driver on a closed window, so it is switched back to the kept one
        // afterwards.
        WebDriverInstance.getDriver().switchTo().window(keepWindowHandle);
    }

    public static void closeWindowWithHandle(String closeWindowHandle) throws NoSuchWindowException {

        // A null handle is reported as a missing window rather than passed to the driver.
        if (closeWindowHandle == null) {
            throw new NoSuchWindowException("Null window handle provided");
        }
        WebDriver driver = WebDriverInstance.getDriver();

        Set<String> allHandles = driver.getWindowHandles();
        if (allHandles.contains(closeWindowHandle)) {
            // After closing, the driver still targets the closed window; callers must switch to
            // another handle before sending further commands.
            driver.switchTo().window(closeWindowHandle).close();
        } else {
            throw new NoSuchWindowException("No window found with handle " + closeWindowHandle);
        }
    }

    public static String getCurrentWindowHandle(){
        return WebDriverInstance.getDriver().getWindowHandle();
    }

    public static String getCurrentUrl() {
        return WebDriverInstance.getDriver().getCurrentUrl();
    }

    public static Set<String> getCurrentWindowHandles() {
        return WebDriverInstance.getDriver().getWindowHandles();
    }

    public static String getNewWindowHandle(Set<String> oldWindowHandles) throws NoSuchWindowException {
        // The first unseen handle in the set's iteration order is returned; with two new windows,
        // either may be the one returned.
        for (String windowHandle : WebDriverInstance.getDriver().getWindowHandles()) {
            if(!oldWindowHandles.contains(windowHandle)) {
                return windowHandle;
            }
        }
        throw new NoSuchWindowException("no new window was opened");
    }

    public static void switchToWindowByHandle(String targetHandle) throws NoSuchWindowException {
        WebDriver driver = WebDriverInstance.getDriver();

        Set<String> allHandles = driver.getWindowHandles();
        // An empty handle set gets its own message, so it can be told apart from an unknown
        // handle.
        if (allHandles.isEmpty()) {
            throw new NoSuchWindowException("No open browser windows found!");
        } else if (allHandles.contains(targetHandle)) {
            driver.switchTo().window(targetHandle);
        } else {
            throw new NoSuchWindowException("No window found with handle " + targetHandle);
        }
    }

    public static void switchToWindowByTitle(String targetTitle) {
        WebDriver driver = WebDriverInstance.getDriver();

        Set<String> allHandles = driver.getWindowHandles();

        if (allHandles.isEmpty()) {
            throw new NoSuchWindowException("No open browser windows found!");
        }

        // getRecentHandle falls back to the last handle when the current window is closed, giving
        // the loop a valid start and a window to return to.
        String currentWindowHandle = getRecentHandle();
        driver.switchTo().window(currentWindowHandle);

        for (String handle : allHandles) {
            // Switching is skipped when the driver is already on this handle.
            if (!driver.getWindowHandle().equals(handle)) {
                driver.switchTo().window(handle);
            }

            // Case-insensitive substring match: a target of 'sign in' matches a page titled 'Sign
            // In - Server'.
            if (driver.getTitle().toLowerCase().contains(targetTitle.toLowerCase())) {
                return;
            }
            // Page not found. Try the next one
        }

        // On no match the starting window is restored, so a failed search leaves focus where it
        // began.
        driver.switchTo().window(currentWindowHandle);
        throw new NoSuchWindowException("No window found with title " + targetTitle);
    }

    public static void switchToWindowByUrl(String targetUrl) {
        WebDriver driver = WebDriverInstance.getDriver();
        Set<String> allHandles = driver.getWindowHandles();

        if (allHandles.isEmpty()) {
            throw new NoSuchWindowException("No open browser windows found!");
        }

        String currentWindowHandle = getRecentHandle();
        driver.switchTo().window(currentWindowHandle);
        for (String handle : allHandles) {
            if (!driver.getWindowHandle().equals(handle)) {
                driver.switchTo().window(handle);
            }

            if (driver.getCurrentUrl().toLowerCase().startsWith(targetUrl.toLowerCase())) {
                return;
            }
            // Page not found. Try the next one
        }

        driver.switchTo().window(currentWindowHandle);
        throw new NoSuchWindowException("No window found with URL " + targetUrl);
    }

    private static String getRecentHandle() {
        WebDriver driver = WebDriverInstance.getDriver();

        // Copied into a list only so the last handle can be picked by index.
        List<String> allHandles = new ArrayList<>(driver.getWindowHandles());

        // Verify that we actually have a valid handle.
        if (allHandles.isEmpty()){
            throw new NoSuchWindowException("No open browser windows found!");
        }

        // getWindowHandle throws NoSuchWindowException when the current window is closed; the last
        // handle in the set's order is used instead.
        try {
            return driver.getWindowHandle();
        } catch (NoSuchWindowException e) {
            return allHandles.get(allHandles.size() - 1);
        }
    }

    /**
     * Switches to the window that matches the given URL (where 'matches' is "starts with").
     * Returns a runnable that will switch back to the current window.
     *
     * @throws NoSuchWindowException if no matching window found
     */
    public static Runnable switchToWindow(final String url) throws NoSuchWindowException {
        final WebDriver driver = WebDriverInstance.getDriver();

        // Read directly, without getRecentHandle's fallback, so the current window must still be
        // open.
        final String curWindowHandle = driver.getWindowHandle();

        for (String windowHandle : driver.getWindowHandles()) {
            if (!driver.getWindowHandle().equals(windowHandle)) {
                driver.switchTo().window(windowHandle);
            }

            if (driver.getCurrentUrl().toLowerCase().startsWith(url.toLowerCase())) {
                // On a match the driver stays on the found window; running the returned action
                // switches back to the original one.
                return new Runnable() {
                    @Override
                    public void run() {
                        driver.switchTo().window(curWindowHandle);
                    }
                };
            }
            // Page not found. Try the next one
        }

        driver.switchTo().window(curWindowHandle);
        throw new NoSuchWindowException(String.format("No such window was opened: %s", url));
    }

    public static void switchToFrameById(String id) {
        WebDriver driver = WebDriverInstance.getDriver();
        // Waits up to 10 seconds for a frame with this id and switches into it, otherwise failing
        // with a TimeoutException.
        new WebDriverWait(driver, 10).until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.id(id)));
    }

    public static void waitForNumberOfWindowsToBe(int expectedCount) {
        WebDriver driver = WebDriverInstance.getDriver();
        // Polls for up to 10 seconds until the driver reports exactly expectedCount windows.
        new WebDriverWait(driver, 10).until(ExpectedConditions.numberOfWindowsToBe(expectedCount));
    }

    public static void navigateToBlankPage() {
        WebDriverInstance.getDriver().get("about:blank");
    }

    public static void backward() {
        WebDriverInstance.getDriver().navigate().back();
    }

    public static void forward() {
        WebDriverInstance.getDriver().navigate().forward();
    }

    public static void reload() {
        WebDriverInstance.getDriver().navigate().refresh();
    }

    public static void closeTab() {
        // close() leaves the driver on a dead handle, so it switches to the first remaining handle
        // in the set's order; with no windows left, next() throws NoSuchElementException.
        WebDriverInstance.getDriver().close();
        Set<String> windowHandlers = WebDriverInstance.getDriver().getWindowHandles();
        WebDriverInstance.getDriver().switchTo().window(windowHandlers.iterator().next());
    }

    public static void openNewTab() {
        JavascriptExecutor jse = (JavascriptExecutor)WebDriverInstance.getDriver();
        // Opens a blank window or tab, but the driver stays on the current one.
        jse.executeScript("window.open('')");
    }

    public static void switchToTab(int tabNum) {
        // tabNum indexes the handle set's iteration order; an index at or past the count throws
        // IndexOutOfBoundsException.
        ArrayList<String> tabs2 = new ArrayList<String>(WebDriverInstance.getDriver().getWindowHandles());
        WebDriverInstance.getDriver().switchTo().window(tabs2.get(tabNum));
    }

    public static void clearAllCookie() {
        WebDriverInstance.getDriver().manage().deleteAllCookies();
    }

    public static void inspectMode() {
        try {
            // Robot sends real OS key events to whichever window has focus, bypassing the driver,
            // and the 2-second delay gives the UI time to react; if no Robot can be created,
            // nothing is sent.
            Robot robot = new Robot();
            robot.keyPress(KeyEvent.VK_F12);
            robot.keyRelease(KeyEvent.VK_F12);
            robot.delay(2000);
        } catch (AWTException exc) {
            //do nothing for this
        }
    }

    public static void switchBetweenDesktopAndDeviceMode() {
        try {
            Robot robot = new Robot();
            // The three keys are held together as a chord and then released.
            robot.keyPress(KeyEvent.VK_CONTROL);
            robot.keyPress(KeyEvent.VK_SHIFT);
            robot.keyPress(KeyEvent.VK_M);
            robot.keyRelease(KeyEvent.VK_CONTROL);
            robot.keyRelease(KeyEvent.VK_SHIFT);
            robot.keyRelease(KeyEvent.VK_M);
            robot.delay(2000);
        } catch (AWTException exc) {
            //do nothing for this
        }
    }

    private static boolean isCloudBrowser(String browser) {
        BrowserConfig browserConfig = getConfig();
        String caps = browserConfig.getBrowserStack().getCapabilities().toLowerCase();
        // Quotes are stripped so both quoting styles compare alike, e.g. "'browser': 'Chrome'"
        // lowered and stripped becomes 'browser: chrome'.
        caps = caps.replace("'", "");
        caps = caps.replace("\"","");

        // The capabilities text is read whatever the context, but a match counts only in the
        // BrowserStack context.
        return
                browserConfig.getContext() == ExecutionContext.BrowserStack &&
                caps.contains("browser: " + browser.toLowerCase());
    }
}
