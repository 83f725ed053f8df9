/*
 * Page object for the data-source menu opened from the data tab. The constructor binds the FindBy
 * fields, stores the trigger element passed in and clicks it, so the menu is open as soon as the
 * object exists. Each query waits up to 5 or 15 seconds for its locator anywhere on the page, then
 * searches only inside the menu content element. closeDataSourceSwitcherList sends Escape and
 * waits for that content to hide.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataTabDataSourceSwitcher extends VizportalPageObjectBase
{
    /**
     * Trigger element supplied by the caller and clicked in the constructor.
     */
    private WebElement m_dataSourceSwitcher;

    /**
     * Container of the open menu; every item lookup below is scoped under it.
     */
    @FindBy(className = "tabMenuContent")
    private WebElement m_dataSourcesSwitcherContent;

    private By m_dsSwitcherItems = By.cssSelector(".tabMenuItemName");

    private By m_dsSwitcherCheckIcon = By.cssSelector(".tabMenuItemCheckIcon");

    private By m_dsSwitcherCheckedDS = By.cssSelector(".tabMenuFocusedItem");

    private By m_dataSourceSwitcherSeparator =
            By.cssSelector(".tabMenuItemDivider");

    private By m_dataSourceSwitcherBottomIcon =
            By.cssSelector(".tabAuthToolbar-new-connect");

    private By m_menuItems = By.cssSelector(".tabMenuItem");

    public DataTabDataSourceSwitcher(WebElement element)
    {
        // Field binding runs before the click; PageFactory fields are proxies, so the content
        // element is looked up when first used, after the menu has opened.
        PageFactory.initElements(getDriver(), this);
        m_dataSourceSwitcher = element;
        clickOrTap(m_dataSourceSwitcher);
    }

    public void closeDataSourceSwitcherList()
    {
        // Acts only while the content is shown, so calling this on a closed menu does nothing.
        if (isElementDisplayed(m_dataSourcesSwitcherContent))
        {
            Actions action = new Actions(getDriver());
            action.sendKeys(Keys.ESCAPE).perform();

            waitForInvisible(m_dataSourcesSwitcherContent);
        }
    }

    public List<String> getDataSourceSwitcherList()
    {
        List<String> dataSourceSwitcherData = new ArrayList<>();
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);
        // If no item name appears within 5 seconds, a TimeoutException is thrown rather than an
        // empty list returned.
        wait.until(
                ExpectedConditions.presenceOfElementLocated(m_dsSwitcherItems));

        List<WebElement> elements = m_dataSourcesSwitcherContent
                .findElements(m_dsSwitcherItems);
        for (WebElement element : elements)
        {
            // Each item is scrolled into view before its text is read; the list keeps the menu's
            // DOM order.
            PageObjectUtilities.scrollElementView(element);
            dataSourceSwitcherData.add(element.getText());
        }
        return dataSourceSwitcherData;
    }

    public String getCheckedDataSource()
    {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 15)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.presenceOfElementLocated(
                m_dsSwitcherCheckedDS));

        List<WebElement> dataSourceSwitcherData = m_dataSourcesSwitcherContent
                .findElements(m_dsSwitcherCheckedDS);
        // Returns the text of the first focused item, or "" when none is found inside the content.
        return dataSourceSwitcherData.size() > 0
                ? dataSourceSwitcherData.get(0).getText()
                : "";
    }

    public boolean isDSSwictcherCheckIconPresent()
    {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.presenceOfElementLocated(
                m_dsSwitcherCheckIcon));

        List<WebElement> dataSourceSwitcherData = m_dataSourcesSwitcherContent
                .findElements(m_dsSwitcherCheckIcon);
        // The wait throws a TimeoutException after 5 seconds when no check icon exists on the
        // page, so a missing icon surfaces as an exception rather than false.
        return dataSourceSwitcherData.size() > 0;
    }

    public boolean isDSSwictcherSeparatorPresent()
    {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.presenceOfElementLocated(
                m_dataSourceSwitcherSeparator));

        List<WebElement> dataSourceSwitcherData = m_dataSourcesSwitcherContent
                .findElements(m_dataSourceSwitcherSeparator);
        // Same pattern as the check icon: the wait throws when no divider exists anywhere on the
        // page.
        return dataSourceSwitcherData.size() > 0;
    }

    public boolean isNewDSIconPresent()
    {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.presenceOfElementLocated(
                m_dataSourceSwitcherBottomIcon));

        List<WebElement> dataSourceSwitcherData = m_dataSourcesSwitcherContent
                .findElements(m_dataSourceSwitcherBottomIcon);
        // Same pattern again, applied to the new-connection icon at the bottom of the menu.
        return dataSourceSwitcherData.size() > 0;
    }

    public boolean isEnabledInDataSwitcher(String dataSourceName)
    {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);
        // Waits on item names but scans whole menu items, comparing each item's full text exactly
        // with the given name. The first match decides: an item "Sales" whose class is
        // "tabMenuItem tabDisabled" gives false, and with no match the result is false as well.
        wait.until(
                ExpectedConditions.presenceOfElementLocated(m_dsSwitcherItems));

        List<WebElement> elements = m_dataSourcesSwitcherContent
                .findElements(m_menuItems);
        for (WebElement element : elements)
        {
            PageObjectUtilities.scrollElementView(element);
            if (element.getText().equals(dataSourceName))
            {
                return !element.getAttribute("class").contains("tabDisabled");
            }
        }
        return false;
    }
}
