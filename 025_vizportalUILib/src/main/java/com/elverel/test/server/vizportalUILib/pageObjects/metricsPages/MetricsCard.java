/*
 * Page object for one metric card, giving the card's main value, comparison text and refreshed
 * label as plain text. Call waitForCardToLoad first, because the getters read their elements at
 * once and do not wait.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.metricsPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.time.Duration;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class MetricsCard extends PageObject {

    @TabFindBy(dataTbTestId = "metric-card-ban")
    private WebElement m_ban;
    @TabFindBy(dataTbTestId = "metric-comparison-text")
    private WebElement m_comparisonText;
    @TabFindBy(dataTbTestId = "metric-card-label")
    private WebElement m_refreshedLabel;

    public MetricsCard() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Polls until m_ban is visible or 30 seconds pass, then throws a timeout.
     * NoSuchElementException is ignored, so a card that is not in the page yet is retried instead
     * of failing at once.
     */
    public void waitForCardToLoad() {
        FluentWait<WebDriver> wait = new FluentWait<>(getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.visibilityOf(m_ban));
    }

    public WebElement getBan() {
        return m_ban;
    }

    public String getBanValue() {
        return m_ban.getText();
    }

    public String getComparisonText() {
        return m_comparisonText.getText();
    }

    public String getRefreshedLabel() {
        return m_refreshedLabel.getText();
    }
}
