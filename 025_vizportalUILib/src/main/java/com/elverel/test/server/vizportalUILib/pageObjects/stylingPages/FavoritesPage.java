/*
 * Drives the favorites space page by finding content cards through test-id CSS selectors, matching
 * a card by any line of its visible text, and selecting or renaming cards through hover, checkbox
 * and toolbar menu clicks. The driver is captured once in the constructor and shared by every
 * lookup. Each click is followed by waitForAxiosRequestToFinish so the next lookup sees the page
 * after its requests settle.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RenameDataSourceInputDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ByChained;
import org.openqa.selenium.support.ui.WebDriverWait;

public class FavoritesPage extends SimpleSpacePage
{
    /**
     * Suffix match: any element whose test id ends in "-card" counts as a card.
     */
    static final By ALL_CARDS = By.cssSelector("*[data-tb-test-id$='-card']");
    static final By SELECT_CARD_CHECKBOX = By.cssSelector("*[data-tb-test-id=selection-checkbox-Label]");
    static final By CARD_HOVER = By.cssSelector("*[data-tb-test-id=content-card-select-hover]");

    /**
     * Prefix match on the whole class attribute, so it hits only when that class comes first.
     */
    static final By TOOLBARGROUP= By.cssSelector("[class^='ContentExplorer_toolbar-button-group']");
    static final By ACTION_MENU = By.cssSelector("*[data-tb-test-id=action-menu-Button]");
    static final By ACTION_MENU_RENAME = By.cssSelector("*[data-tb-test-id=action-menu-rename-MenuItem]");

    static final By PAGE_HEADER = By.cssSelector( "*[class^='ContentExplorer_space-header-content']");

    final WebDriver m_driver;

    public FavoritesPage(String siteName, ViewMode viewMode)
    {
        super("favorites", siteName, viewMode);
        m_driver = getDriver();
    }

    @Override
    public List<WebElement> getAllCards()
    {
        // Waits for at least the wait helper's condition, then queries again so the returned list
        // is fresh.
        waitForElementsToBePresent(()-> m_driver.findElements(ALL_CARDS));
        return m_driver.findElements(ALL_CARDS);
    }

    public WebElement findCardByName(String name)
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // until keeps polling while the lambda returns null, so no match means retrying until the
        // 10-second timeout throws; the first card in page order whose trimmed line equals the
        // name wins.
        return wait.until((driver) -> {
            for (WebElement card : getAllCards())
            {
                for (String potentialName : getCardNames(card))
                {
                    if (potentialName.trim().equals(name))
                    {
                        return card;
                    }
                }
            }
            return null;
        });
    }

    public List<String> getCardNames(WebElement card)
    {
        // card name and description are grouped under one element as
        // different lines. We'll split them by a new line.
        String[] nameAndDescription = card.getText().split("\n");
        if (nameAndDescription.length == 0)
        {
            return Collections.emptyList();
        }
        return Arrays.asList(nameAndDescription);
    }

    public void selectCard(WebElement card)
    {
        // Hovering comes first; the checkbox is then located on the whole page and the first match
        // is clicked.
        hoverOverCard(card);
        clickAndWait(SELECT_CARD_CHECKBOX);
    }

    public void hoverOverCard(WebElement card)
    {
        WebElement hoverElement = card.findElement(CARD_HOVER);
        mouseOverElement(hoverElement);
    }

    public void openToolBarActionMenu()
    {
        // ByChained limits the action-menu button to one inside the toolbar button group.
        WebElement toolBarActionMenu = m_driver.findElement(new ByChained(TOOLBARGROUP, ACTION_MENU));
        toolBarActionMenu.click();
        waitForAxiosRequestToFinish();
    }

    public RenameDataSourceInputDialog actionMenuClickRenameDataSource()
    {
        openToolBarActionMenu();
        // The rename item is looked up only after the menu has been opened.
        clickAndWait(ACTION_MENU_RENAME);
        return new RenameDataSourceInputDialog();
    }

    public void waitForPageToLoad()
    {
        waitForElementsToBePresent(()-> m_driver.findElements(PAGE_HEADER));
    }

    private void clickAndWait(By selector)
    {
        WebElement action = m_driver.findElement(selector);
        action.click();
        waitForAxiosRequestToFinish();
    }
}
