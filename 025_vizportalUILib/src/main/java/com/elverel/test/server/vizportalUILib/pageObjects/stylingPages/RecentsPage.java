package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * Wrapper for Recents page
 */
public class RecentsPage extends SimpleSpacePage {

    /**
     * This selector and m_driver repeat those inherited from SimpleSpacePage and hide them within
     * this class.
     */
    static final By ALL_CARDS = By.cssSelector("*[data-tb-test-id$='-card']");

    final WebDriver m_driver = getDriver();

    /**
     * @param siteName The site name to work under.
     */
    public RecentsPage(String siteName, ViewMode viewMode) {
        // Builds the url "recents", prefixed by "site/<name>/" when a site name is given.
        super("recents", siteName, viewMode);
    }
}
