/*
 * Page object for the content-info overlay dialog, found by its test id. waitUntilTooltipVisible
 * polls for up to 10 seconds and returns this so calls can be chained. The learn-more link is the
 * anchor whose href starts with a fixed site prefix.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

public class ContentInfoFlyoutTooltip extends Control {
    public final static By LOCATOR = TabBy.dataTbTestId("content-info-overlay-Dialog");

    @FindBy(css = "a[href^='https://www.vendor.example']")
    private WebElement m_learnMoreLink;

    public ContentInfoFlyoutTooltip() {
        super(LOCATOR);
    }

    public ContentInfoFlyoutTooltip waitUntilTooltipVisible() {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).
                withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(100));
        // Checks every 100 ms whether the overlay is displayed and throws a timeout exception if
        // it is still hidden after 10 seconds.
        wait.until(d -> this.isElementDisplayed());

        return this;
    }

    public void clickLearnMoreLinkInTooltip() {
        // clickOrTap is used so the same call works for both click and tap.
        clickOrTap(m_learnMoreLink);
    }
}
