package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ZoneSelectionChrome extends Control implements IDraggable {

    /**
     * Class name of the selection chrome's root. It is also used in the child selectors below.
     */
    static final String LOCATOR = "tabZoneSelParent";

    // the names of the push-pin buttons css classes on zone selection chrome which indicate whether or not
    // the zone size is fixed
    private static final String SIZE_IS_FIXED_PUSH_PIN_BUTTON =
            "tabAuthZoneChrome-tabZoneSizeIsFixed";
    private static final String SIZE_IS_NOT_FIXED_PUSH_PIN_BUTTON =
            "tabAuthZoneChrome-tabZoneSizeIsNotFixed";

    //set of buttons which exists in zone selction chrome

    @FindBy(className = "tabAuthZoneSelButtons")
    private WebElement m_zoneSelectionButtons;

    @FindBy(className = "tabAuthZoneDragTarget")
    private WebElement m_gripper;

    @FindBy(css = ".tabToolbarButton.tab-widget.tabHideZone")
    private WebElement m_xButton;

    @FindBy(className = "tabAuthZoneChrome-tabGoToSheet")
    private WebElement m_goToSheet;

    @FindBy(className = "ZoneIsFilter")
    private WebElement m_zoneIsFilterBtn;

    @FindBy(className = "ZoneIsNotFilter")
    private WebElement m_zoneIsNotFilterBtn;

    //the context menu button of web page zone
    @FindBy(className = "tabAuthZoneChrome-tabAuthContextMenu")
    private WebElement m_contextMenu;

    @FindBy(className = SIZE_IS_FIXED_PUSH_PIN_BUTTON)
    private WebElement m_sizeIsFixedPushPinButton;

    @FindBy(className = SIZE_IS_NOT_FIXED_PUSH_PIN_BUTTON)
    private WebElement m_sizeIsNotFixedPushPinButton;

    /**
     * Used to find the push-pin button's wrapper so its title attribute can be read.
     */
    @FindBy(css = "div.tabAuthZoneSelButtons div.tabToolbarButton")
    private List<WebElement> m_allButtons;

    //context menu button
    @FindBy(id = "tabAuthContextMenu-ToolbarButton")
    private WebElement m_contextMenuBtn;

    //context menu button when open
    @FindBy(className = "tabAuthZoneChrome-tabAuthContextMenu-active")
    private WebElement m_activeContextMenuBtn;

    //the child selector restricts the "top", "bottom", "left" and "right" bounds to the ones of this zone chrome
    @FindBy(css = "div." + LOCATOR + " > div.tabZoneTop")
    private WebElement m_selectionTop;

    @FindBy(css = "div." + LOCATOR + " > div.tabZoneBottom")
    private WebElement m_selectionBottom;

    @FindBy(css = "div." + LOCATOR + " > div.tabZoneLeft")
    private WebElement m_selectionLeft;

    @FindBy(css = "div." + LOCATOR + " > div.tabZoneRight")
    private WebElement m_selectionRight;

    /**
     * Waits up to 10 seconds for the gripper or remove button to become clickable.
     */
    WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10L);

    ZoneSelectionChrome(WebElement root) {
        super(root);
    }

    public ZoneSelectionChrome() {
        // Finds the chrome by class name rather than from a given root. Zone.getSelectionChrome
        // relies on this after checking that the zone is selected.
        super(By.className(LOCATOR));
    }

    public ContextMenu getContextMenu() {
        //Chrome and desktop use a javascript click, other browsers click or tap
        if (BrowserUtils.isChrome() || BrowserUtils.isDesktop()) {
            clickViaJavaScript(m_contextMenuBtn);
        } else {
            clickOrTap(m_contextMenuBtn);
        }
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }

    /**
     * Clicks the context menu button of a web page zone and returns the opened menu
     */
    public WebPageZoneContextMenu getWebPageZoneContextMenu() {
        clickOrTap(m_contextMenu);
        ServerCommandWrapper.waitForCommandsToComplete();
        return new WebPageZoneContextMenu();
    }

    /** Checking if the 3 dots button is visible in Zone Chrome
    @return true if any of the 3 dots button for content management is visible (for different active states).
    */
    public boolean isContextMenuButtonVisible() {
        return isElementDisplayed(m_contextMenuBtn) || isElementDisplayed(m_activeContextMenuBtn);
    }

    public void clickGripper() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_gripper));
        new Actions(getDriver()).moveToElement(m_gripper).click().build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void doubleClickGripper() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_gripper));
        // Sends two separate clicks, not a native doubleClick.
        new Actions(getDriver()).moveToElement(m_gripper).click().click().build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    @Override
    public WebElement getDraggableElement() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_gripper));
        return m_gripper;
    }

    public void clickZoneRemoveButton() {
        clickOrTap(m_xButton);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void waitTillRemoveZoneButtonToBeClickable() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_xButton));
    }

    /**
     * Uses a plain WebElement click without clickOrTap or a wait, so it fails if the button isn't
     * yet interactable.
     */
    public void clickRemoveZoneButtonWithoutCheck() {
        m_xButton.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void clickGoToSheet() {
        clickOrTap(m_goToSheet);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
    Clicks the go to sheet button with a plain click
    */
    public void gotoSheet() {
        click(m_goToSheet);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public boolean isGoToSheetButtonVisible() {
        return isElementDisplayed(m_goToSheet);
    }

    /** Will check whether the filter is set or not and act accordingly
     */
    public void clickUseAsFilter() {
        // Picks whichever of the two filter buttons is showing. If neither is displayed,
        // isFilterSet throws IllegalStateException.
        WebElement asFilterBtn = isFilterSet() ?
                m_zoneIsFilterBtn :
                    m_zoneIsNotFilterBtn;

        clickOrTap(asFilterBtn);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
    Check if a zone is a user filter
    @return true if it is a user filter
    */
    public boolean isFilterSet() {
        // The "not filter" button is checked first, so if both are displayed the result is false.
        if (isElementDisplayed(m_zoneIsNotFilterBtn)) {
            return false;
        } else if (isElementDisplayed(m_zoneIsFilterBtn)) {
            return true;
        } else {
            throw new IllegalStateException("UseAsFilter buttn doesn't show up");
        }
    }

    public boolean isRemoveZoneButtonVisible() {
        return isElementDisplayed(m_xButton);
    }

    public boolean isUseAsFilterButtonVisible() {
        return isElementDisplayed(m_zoneIsFilterBtn) || isElementDisplayed(m_zoneIsNotFilterBtn);
    }

    public boolean isPushPinButtonPresent() {
        return isElementDisplayed(m_sizeIsFixedPushPinButton) ||
                isElementDisplayed(m_sizeIsNotFixedPushPinButton);
    }

    //Checks whether the push pin button is set to the state "fixed"
    public boolean isPushPinButtonSetToFixed() {
        return isElementDisplayed(m_sizeIsFixedPushPinButton);
    }

    public String getPushPinButtonTooltipString() {
        // Returns "" when no button contains a push-pin. If several do, the last one's title wins.
        String tooltipString = "";
        for (WebElement e : m_allButtons) {
            if (e.findElements(By.className(SIZE_IS_FIXED_PUSH_PIN_BUTTON)).size() > 0 ||
                    e.findElements(By.className(SIZE_IS_NOT_FIXED_PUSH_PIN_BUTTON)).size() > 0) {
                tooltipString = e.getAttribute("title");
            }
        }
        return tooltipString;
    }

    //Clicks on the push pin button
    public void clickPushPinButton() {
        // Unlike the other click helpers, this method does not wait for server commands
        // afterwards.
        if (isElementDisplayed(m_sizeIsFixedPushPinButton)) {
            clickOrTap(m_sizeIsFixedPushPinButton);
        } else if (isElementDisplayed(m_sizeIsNotFixedPushPinButton)) {
            clickOrTap(m_sizeIsNotFixedPushPinButton);
        } else {
            throw new NoSuchElementException("Push pin button is not displayed");
        }
    }

    /** Check if the selection chrome (which indicates that a zone is selected)
    is actually placed around the given zone.
    @param zone given zone which is estimated as 'selected'
    @return boolean representing whether chrome is placed around the zone
    */
    public boolean isSelectionChromePlacedOnZone(Zone zone) {
        if (!zone.isSelected()) {
            m_logger.warn("Zone not selected");
            return false;
        }

        return ZoneChromeCommon.isBoxChromePlacedOnZone(zone, m_selectionBottom, m_selectionTop, m_selectionLeft,
                m_selectionRight);
    }
}
