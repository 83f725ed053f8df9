/*
 * Page object for the home landing screen, with locators for the welcome channel, content cards,
 * favorite buttons, the shared-with-me channel and download or training links. The constructors
 * build the relative URL either from an optional site name or from a UrlModel whose relative URL
 * is overwritten with "/#/home" before it reaches the base class. Name lookups split each card's
 * visible text into lines and return the first card that has a trimmed line exactly equal to the
 * requested name. Many actions wait for Axios requests through the base class, and often for
 * visibility, before touching the DOM.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.SharedWithMeCard;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class HomeLandingPage extends VizportalPageBase<HomeLandingPage> {

    static final By WELCOME_CHANNEL = By.cssSelector("[data-tb-test-id=\"welcome-channel-close-button-Button\"]");
    /**
     * The "$=" suffix match selects any element whose test id ends in "-card", whatever kind of
     * card it is.
     */
    static final By ALL_CARDS = By.cssSelector("*[data-tb-test-id$='-card']");
    static final By CARD_HOVER = By.cssSelector("*[data-tb-test-id=content-card-select-hover]");
    static final By FAVORITE_BUTTON = By.className("tb-favorite-button");
    static final By SHARED_WITH_ME_CHANNEL = By.cssSelector("[data-tb-test-id=\"sharedWithMe-channel\"]");
    /**
     * nth-of-type counts sibling anchors by element type, not by this attribute, so this selects
     * the third anchor among its siblings, provided that anchor has the welcome-channel-link test
     * id.
     */
    static final By WELCOME_CHANNEL_DESKTOP_DOWNLOAD_LINK =
            By.cssSelector("a[data-tb-test-id=\"welcome-channel-link\"]:nth-of-type(3)");
    static final By WELCOME_CHANNEL_PREP_DOWNLOAD_LINK =
            By.cssSelector("a[data-tb-test-id=\"welcome-channel-link\"]:nth-of-type(4)");
    static final By FREE_TRAINING_VIDEOS_LINK =
            By.cssSelector("a[data-tb-test-id=\"learn-tableau-link\"]");

    /**
     * Driver captured once from the base class and used for every lookup and wait in this class.
     */
    final WebDriver m_driver;

    public HomeLandingPage() {
        // A null site gives the bare "/#/" path.
        super(prepareHomeUrl(null), null);

        this.m_driver = this.getDriver();
    }

    public HomeLandingPage(String siteName) {
        super(prepareHomeUrl(siteName), null);

        this.m_driver = this.getDriver();
    }
    
    /**
     * Example: "sales" gives "/#/site/sales/home", while null or blank gives "/#/" with no "/home"
     * segment.
     */
    private static String prepareHomeUrl(String siteName) {
        StringBuffer url = new StringBuffer();

        url.append("/#/");
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/home");
        }

        return url.toString();
    }

    public HomeLandingPage(UrlModel url) {
        // The caller's UrlModel is changed in place, because setRelativeUrl mutates it before the
        // base constructor sees it.
        super(setRelativeUrl(url));
        this.m_driver = this.getDriver();

        this.addSiteToRelativeUrl();
    }

    /**
     * Static and returns the same instance so that it can be called inside super(...), before the
     * instance exists.
     */
    private static UrlModel setRelativeUrl(UrlModel url) {
        url.setRelativeUrl("/#/home");
        return url;
    }

    /**
     * Waits up to 10 seconds for the page title, then for Axios requests, then for the close
     * button to be clickable. The same wait object, with the same limit, is reused for each step.
     */
    public WebElement findWelcomeScreenCloseButton() {
        WebDriverWait webDriverWait = new WebDriverWait(this.m_driver, 10);
        webDriverWait.until(ExpectedConditions.titleContains("Tableau"));
        this.waitForAxiosRequestToFinish();
        WebElement welcomeChannel = this.m_driver.findElement(WELCOME_CHANNEL);
        webDriverWait.until(ExpectedConditions.elementToBeClickable(welcomeChannel));
        return welcomeChannel;
    }

    /**
     * Only NoSuchElementException maps to false. A TimeoutException from the title or clickability
     * wait propagates to the caller.
     */
    public boolean isWelcomeChannelPresent() {
        try {
            this.findWelcomeScreenCloseButton();
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    public void closeWelcomeChannel() {
        WebElement welcomeScreenCloseButton = this.findWelcomeScreenCloseButton();
        welcomeScreenCloseButton.click();
    }

    public List<WebElement> getAllCards() {
        return this.m_driver.findElements(ALL_CARDS);
    }

    public void clickFirstCard() {
        // Throws IndexOutOfBoundsException when the page has no cards.
        this.getAllCards().get(0).click();
        this.waitForAxiosRequestToFinish();
    }

    public void toggleFavorite(WebElement card) {
        // The favorite button is searched for only inside the given card, after hovering over it.
        this.hoverOverCard(card);
        WebElement checkBox = card.findElement(FAVORITE_BUTTON);
        checkBox.click();
    }

    public void hoverOverCard(WebElement card) {
        WebElement hoverElement = card.findElement(CARD_HOVER);
        this.mouseOverElement(hoverElement);
    }

    /**
     * Waits up to 15 seconds for the channel to be visible and to hold at least one card, and
     * returns null if no card matches. The channel is located before the waits, so it must already
     * be in the DOM.
     */
    public SharedWithMeCard getSharedWithMeCard(String name) {
        this.waitForAxiosRequestToFinish();
        WebDriverWait webDriverWait = new WebDriverWait(this.m_driver, 15);
        WebElement sharedWithMeChannel = this.m_driver.findElement(SHARED_WITH_ME_CHANNEL);
        webDriverWait
                .until(ExpectedConditions.visibilityOf(sharedWithMeChannel));
        webDriverWait.until(driver -> sharedWithMeChannel.findElements(ALL_CARDS).size() > 0);
        for (WebElement card : sharedWithMeChannel.findElements(ALL_CARDS)) {
            for (String potentialName : this.getCardNames(card))
                if (potentialName.trim().equals(name)) {
                    return new SharedWithMeCard(card);
                }
        }
        return null;
    }

    /**
     * Searches every card on the page, not only one channel, and returns null when nothing
     * matches.
     */
    public WebElement findCardByName(String name) {
        for (WebElement card : this.getAllCards()) {
            for (String potentialName : this.getCardNames(card)) {
                if (potentialName.trim().equals(name)) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Example: "Sales\nQuarterly" gives ["Sales", "Quarterly"]. Empty text gives a single empty
     * string, and only text made entirely of newlines gives the empty list. The returned list has
     * a fixed size.
     */
    public List<String> getCardNames(WebElement card) {
        String[] nameAndDescription = card.getText().split("\n");
        if (nameAndDescription.length == 0)
            return Collections.<String>emptyList();
        else
            return Arrays.<String>asList(nameAndDescription);
    }

    public void clickWelcomeChannelDownloadDesktopLink() {
        WebDriverWait webDriverWait = new WebDriverWait(this.m_driver, 10);
        // After the visibility wait the link is looked up again by its locator rather than reused.
        webDriverWait.until(ExpectedConditions.visibilityOfElementLocated(WELCOME_CHANNEL_DESKTOP_DOWNLOAD_LINK));
        this.m_driver.findElement(WELCOME_CHANNEL_DESKTOP_DOWNLOAD_LINK).click();
    }

    public void clickWelcomeChannelDownloadPrepLink() {
        WebDriverWait webDriverWait = new WebDriverWait(this.m_driver, 10);
        webDriverWait.until(ExpectedConditions.visibilityOfElementLocated(WELCOME_CHANNEL_PREP_DOWNLOAD_LINK));
        this.m_driver.findElement(WELCOME_CHANNEL_PREP_DOWNLOAD_LINK).click();
    }

    public void clickFreeTrainingVideosLink() {
        WebDriverWait webDriverWait = new WebDriverWait(this.m_driver, 10);
        webDriverWait.until(ExpectedConditions.visibilityOfElementLocated(FREE_TRAINING_VIDEOS_LINK));
        this.m_driver.findElement(FREE_TRAINING_VIDEOS_LINK).click();
    }
}
