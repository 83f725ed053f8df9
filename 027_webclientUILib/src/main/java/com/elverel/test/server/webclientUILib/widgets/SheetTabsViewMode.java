package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Provides methods for interacting with the sheet tabs area in view mode.
 * 
 */
@SuppressWarnings("rawtypes")
public class SheetTabsViewMode extends Control { private static final By S_LOCATOR = By.className("tabbedNavigationWrapper"); @FindBy(className = "dijitTab") private List<WebElement> m_sheetTabs;  @FindBy(css = ".dijitTab.dijitTabChecked.dijitChecked") private WebElement m_activeSheetTab;  @FindBy(id = "menuBtn") private WebElement m_tabNameMenuButton;  @FindBy(className = "tabsRightBtn") private WebElement m_rightNavArrow; @FindBy(className = "tabsLeftBtn") private WebElement m_leftNavArrow; @FindBy(className = "tabMenuItemName") private List<WebElement> m_sheetMenuTabs; private ContextMenu m_tabNameContextMenu;  private By m_tabLabelElement = By.className("tabLabel");  /**
     * Constructs a new {@link SheetTabsViewMode}.
     */
    public SheetTabsViewMode() {
        super(S_LOCATOR);
    }

    /**
     * Checks if the sheet tab mode is enabled by searching for a tabbedNavigationWrapper div with a
     * wait of 5 seconds.
     * 
     * @return of true if the sheet tab mode is enabled, otherwise returns false.
     */
    public boolean isTabModeEnabled() {
        try {
            new WebDriverWait(getDriver(), 5).until(ExpectedConditions.visibilityOf(this));
            return true;
        } catch (TimeoutException timeout) {
            return false;
        }
    }

    /**
     * Verifies if a sheet tab exists.
     * 
     * @param tabName sheet tab name to check.
     * @return true if the sheet exists; otherwise, false.
     */
    public boolean doesSheetTabExist(String tabName) {
        // A null name returns false here, while switchToSheetTab throws for null; the tab-mode
        // check waits up to 5 seconds before giving false.
        if ((!isTabModeEnabled()) || (tabName == null)) { return false;
        }
        try {
            getSheetTab(tabName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Switches to a viz or dashboard by clicking on the tab with the given name. The tab area is
     * not scrolled before clicking.
     * 
     * @param tabName name of the tab to switch to.
     * @return a ViewModePage page object
     */
    public <T extends ViewModePage> T switchToSheetTab(String tabName) {
        return switchToSheetTab(tabName, false);
    }

    /**
     * Clicks or taps a tab in the tab area with the provided name. If scrollTabIntoView is set, the
     * tabs are scrolled until the target tab is visible.
     * 
     * @param tabName the name of the tab to click or tap.
     * @param scrollTabIntoView scroll the tab into view
     * @returns a ViewModePage page object.
     */
    public <T extends ViewModePage> T switchToSheetTab(String tabName,
            boolean scrollTabIntoView) {
        if (tabName == null) { throw new IllegalArgumentException(
                "A null tab name was given."); }

        if (!isTabModeEnabled()) {
            throw new IllegalStateException("Tab mode is not enabled.");
        }
        if (scrollTabIntoView) {
            // Scrolling right first, then left, reaches a tab on either side; each loop stops when
            // the tab shows or its arrow is hidden or has aria-disabled not "false".
            while (!isTabVisible(tabName)
                    && (navButtonIsVisibleAndEnabled(m_rightNavArrow))) {
                clickOrTap(m_rightNavArrow);
            }

            while (!isTabVisible(tabName)
                    && (navButtonIsVisibleAndEnabled(m_leftNavArrow))) {
                clickOrTap(m_leftNavArrow);
            }
        }
        clickOrTap(getSheetTab(tabName));

        // The page object is rebuilt from the URL after the click, so the returned type follows
        // the tab actually opened; the unchecked cast fails at the caller if T does not match.
        ViewModePage page = DashboardViewModePage.getPageObjectFromCurrentUrl();
        page.waitTillPageIsLoaded();
        return (T) page;
    }

    /**
     * Fetches the list of all sheets names.
     * 
     * @return the list of sheet names.
     */
    public List<String> getSheetTabNames() {
        List<String> tabNames = new ArrayList<String>();

        for (WebElement tab : m_sheetTabs) {
            tabNames.add(tab.findElement(m_tabLabelElement).getText());
        }

        return tabNames;
    }

    /**
     * Returns the name of the currently focused active tab.
     * 
     * @return name of the active tab
     */
    public String getActiveTabName() {
        // Label text can carry an embedded newline, so it is removed and the ends trimmed before
        // comparing with plain names.
        return StringUtils.remove(m_activeSheetTab.findElement(m_tabLabelElement).getText(),"\n").trim();
    }

    /**
     * Checks is the tab with the given name is visible.
     * 
     * @param tabName the name of the tab to check.
     * @returns true if the tab is visible.
     */
    public boolean isTabVisible(String tabName) {
        return getSheetTab(tabName).isDisplayed();
    }

    /**
     * Checks to see if the tab name menu button is visible.
     * 
     * @return true if the menu button is visible, false otherwise.
     */
    public boolean isTabNameMenuButtonVisible() {
        // A 1 second wait keeps this check quick; a hidden or absent button counts as not visible
        // instead of failing.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        try {
            wait.until(ExpectedConditions.visibilityOf(m_tabNameMenuButton));
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
        return true;
    }

    /**
     * Clicks or taps the tab name menu button.
     * 
     * @return the ContextMenu that represents this action.
     */
    public ContextMenu expandSheetTabNameMenu() {
        if (!isTabNameMenuButtonVisible()) {
            throw new IllegalStateException("Menu with tab names is unavailable. Check Window size");
        }
        clickOrTap(m_tabNameMenuButton);
        // The context menu is built only after the button settles, so it binds to the menu that
        // the click opened.
        waitForElementToLoad(m_tabNameMenuButton);
        m_tabNameContextMenu = new ContextMenu();
        return m_tabNameContextMenu;
    }

    /**
     * Sets keyboard focus to the active sheet tab.
     */
    public void sendKeyboardFocusToActiveSheetTab() {
        if (isTabModeEnabled()) {
            sendFocusToElement(m_activeSheetTab);
        } else {
            throw new IllegalStateException("Couldn't find sheet tabs. Check that sheet tabs are enabled.");
        }
    }

    /**
     * Returns the name of the sheet tab that the keyboard is focused on.
     * 
     * @return name of the keyboard-focused sheet tab
     */
    public String getKeyboardFocusedSheetTabName() {
        WebElement tab = getDriver().switchTo().activeElement();
        // Only the class attribute tells a tab apart from any other focused element; focus
        // elsewhere throws rather than returning a wrong name.
        if (!tab.getAttribute("class").contains("dijitTab")) {
            throw new IllegalStateException("The current focus is not on a tab.");
        }
        return tab.findElement(m_tabLabelElement).getText();
    }

    /**
     * Returns the value of the "aria-selected" property of the given tab.
     * 
     * @param tabName name of the tab
     * @return aria-selected value of the tab name
     */
    public boolean getAriaSelectedValueForTab(String tabName) {
        return Boolean.parseBoolean(getSheetTab(tabName).getAttribute("aria-selected"));
    }

    /**
     * Checks if the "aria-controls" attribute of the given tab is correct.
     * 
     * @param tabName name of the tab to be checked
     * @return true if the attribute value is correct, false otherwise
     */
    public boolean isAriaControlsValueCorrectForTab(String tabName) {
        return getSheetTab(tabName).getAttribute("aria-controls").equals("tab-dashboard-region");
    }

    /**
     * Checks if the role attribute of the given tab is correct (should be "tab").
     * 
     * @param tabName name of the tab
     * @return true if the role attribute has a value "tab", false otherwise
     */
    public boolean isRoleAttributeCorrectForTab(String tabName) {
        return getSheetTab(tabName).getAttribute("role").equals("tab");
    }

    /**
     * Gets the {@link WebElement} associated with the given tab name, or throws an exception if none
     * can be found.
     * 
     * @param tabName name of the tab to find
     * @return A {@link WebElement} representing the requested tab. Will be the active tab if the
     *         given name is the current page.
     */
    private WebElement getSheetTab(String tabName) {
        WebElement tab = null;
        for (WebElement sheetTab : m_sheetTabs) {
            // Matching uses the label's value attribute, not its visible text, so a name with line
            // breaks or padding in the text still matches exactly.
            if (sheetTab.findElement(m_tabLabelElement).getAttribute("value")
                    .equals(tabName)) {
                tab = sheetTab; break;
            }
        }

        // Callers such as doesSheetTabExist rely on this IllegalArgumentException to mean "no such
        // tab"; changing the exception type turns a false result into a thrown error.
        if (tab == null) { throw new IllegalArgumentException(
                "Sheet tab WebElement with name '" + tabName
                        + "' does not exist."); }

        return tab;
    }

    /**
     * Checks if a tab navigation button is enabled.
     * 
     * @param navButton the tab navigation button to check
     * @return true if the button is visible and enabled, false otherwise
     */
    private boolean navButtonIsVisibleAndEnabled(WebElement navButton) {
        return navButton.isDisplayed()
                && navButton.getAttribute("aria-disabled").equals("false");
    }
}
