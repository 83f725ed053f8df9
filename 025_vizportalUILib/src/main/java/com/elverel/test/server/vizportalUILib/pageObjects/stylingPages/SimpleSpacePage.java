package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Wrapper for a simpler version of a space page
 */
public class SimpleSpacePage extends PageRequestWrapper<MixedContentPage> {

    // possible views for content to be in
    public enum ViewMode {
        THUMBNAIL;
    }

    /**
     * Matches any element whose test id ends in "-card", covering every content type.
     */
    static final By ALL_CARDS = By.cssSelector("*[data-tb-test-id$='-card']");

    final WebDriver m_driver = getDriver();

    /**
     * @param spaceUrl The relative url of the space.
     * @param siteName The site name to work under.
     */
    public SimpleSpacePage(String spaceUrl, String siteName, ViewMode viewMode) {
        // The id part is always "", so the url is only the optional site prefix plus spaceUrl.
        super(prepareUrl(spaceUrl, siteName, ""), prepareQueryParams(Arrays.asList(buildViewModeQueryParam(viewMode))));
    }

    /**
     * Waits for the cards to appear
     */
    public SimpleSpacePage waitUntilCardsAppear() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        // Waits until at least one card exists; an empty space ends in the wait's timeout.
        wait.until(driver -> { return getAllCards().size() > 0; });
        return this;
    }

    /**
     * Grabs all cards by the selection in this class
     */
    public List<WebElement> getAllCards() {
        return m_driver.findElements(ALL_CARDS);
    }

    // concat multiple query params into 1 query string
    private static String prepareQueryParams(List<String> queryParams) {
        return queryParams.stream()
            .filter(Objects::nonNull)
            .collect(Collectors.joining("&"));
    }

    private static String buildViewModeQueryParam(ViewMode viewMode) {
        if (viewMode == null) {
            return null;
        }
        return String.format("%s=%s", "mode", viewMode.toString().toLowerCase());
    }

    private static String prepareUrl(String relativeUrl, String siteName, String projectId) {
        StringBuffer url = new StringBuffer();
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        if (!StringUtils.isBlank(projectId)) {
            url.append(relativeUrl).append("/").append(projectId);
            return url.toString();
        }
        url.append(relativeUrl);
        return url.toString();
    }

}
