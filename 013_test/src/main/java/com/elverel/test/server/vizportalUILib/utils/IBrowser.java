/*
 * Lists the operations test code performs on a browser session: getting and resetting the
 * WebDriver, sizing and orientation, window switching, clearing state, reading console logs, and
 * closing BrowserStack Local or Sauce Connect.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.lang3.tuple.Pair;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

public interface IBrowser
{
	public void closeBrowserStackLocal();

	public void closeSauceConnect();

	public String getBrowserName();

	public BrowserType getBrowserType();

	public boolean isPlatformMobile();

	public boolean isEmbeddedBrowser();

	public boolean isSecurityDisabled();

	public void setDesiredCapabilities(DesiredCapabilities desiredCapabilities);

	public WebDriver getDriver();

	public BrowserConfig getConfig();

	public WebDriver resetDriver();

	public void setBrowserLang(String browserLang);

	public void setSecurityDisabled(boolean b);

	public void setIsMobileEmulationEnabled(boolean isMobileEmulationEnabled);

	/**
	 * Returns a Runnable rather than void. ElectronBrowser throws InvalidBrowserActionException
	 * here instead of resizing.
	 */
	public Runnable resizeBrowser(int width, int height);

	public void maximizeBrowser();

	public Dimension getBrowserViewportSize();

	public Pair<Integer, Integer> getBrowserSize();

	public void clearBrowserState();

	public void closeBrowser();

	public void restartBrowser();

	/**
	 * Both take the window handles that existed before an action, so a newly opened window can be
	 * told apart from them. Both may throw NoSuchWindowException.
	 */
	public void switchToNewPage(Set<String> oldHandles) throws NoSuchWindowException;

	public String getNewWindowHandle(Set<String> oldHandles) throws NoSuchWindowException;

	public boolean inPortraitMode();

	public boolean inLandscapeMode();

	public void changeOrientationToLandscape();

	public void changeOrientationToPortrait();

	/**
	 * The level is wrapped in Optional, so callers can leave it unset.
	 */
	public String getConsoleLog(Optional<Level> infoLevel);

	public boolean isMobileEmulationEnabled();
}
