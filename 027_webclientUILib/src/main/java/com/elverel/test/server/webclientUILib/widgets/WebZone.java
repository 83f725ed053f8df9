/*
 * Zone subclass for dashboard zones that show a web page inside an iframe. It reads the iframe's
 * src as the zone URL, which also serves as the zone's extra identification. It can poll until
 * that URL equals an expected value, and it reports content by checking the tab-web element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Implementation of {@link Zone} for web page zones.
 */
public class WebZone extends Zone {

    /**
     * Relative XPath that matches direct child divs whose class contains tabZone-web.
     */
    final static String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-web')]";

    @FindBy(tagName = "iframe")
    private WebElement m_webFrame;

    @FindBy(className = "tab-web")
    private WebElement m_webPage;

    WebZone(WebElement root) {
        super(root);
    }

    public String getZoneUrl() {
        return m_webFrame.getAttribute("src");
    }

    public String waitForUrl(String expectedUrl) {
        // A null expected URL is rejected at once rather than being polled for 10 seconds.
        if (expectedUrl == null) {
            throw new IllegalArgumentException("Expected url cannot be null");
        }

        // Polls every millisecond for up to 10 seconds; NoSuchElementException is ignored so that
        // a missing iframe counts as no match yet, and failing to match within the time ends in a
        // timeout exception from FluentWait.
        FluentWait<WebDriver> wait = new FluentWait<>(getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(1))
                .ignoring(NoSuchElementException.class);

        // Holds the last URL read inside the lambda, which cannot assign a local variable
        // directly.
        AtomicReference<String> actualUrl = new AtomicReference<>();

        wait.until(d -> {
            actualUrl.set(getZoneUrl());
            return expectedUrl.equals(actualUrl.get());
        });

        // Reached only after a match, so this equals expectedUrl.
        return actualUrl.get();
    }

    @Override
    public ZoneType getZoneType() {
        return ZoneType.web;
    }

    @Override
    public String getZoneExtraIdentification() {
        return getZoneUrl();
    }

    @Override
    public boolean hasContent() {
        return hasContent(m_webPage);
    }
}
