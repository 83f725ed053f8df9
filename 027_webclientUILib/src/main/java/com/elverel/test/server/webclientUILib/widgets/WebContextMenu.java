package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IContextMenu;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for a Tableau-style context menu rooted at one menu element; item lookups by name
 * search only inside that root, so each submenu needs its own instance.
 */
public class WebContextMenu extends VizportalPageObjectBase implements IContextMenu
{
    /**
     * Attribute carried by submenu containers; a root without it is treated as depth 0, and the
     * next submenu is expected at depth + 1.
     */
    private static final String SUB_MENU_DEPTH = "data-sub-menu-depth";
    private static final String TAB_MENU_ITEM = "tabMenuItem";
    private static final String TAB_MENU_CONTENT = "tabMenuContent";
    /**
     * Seconds passed to CommonVizContainer.waitForVizToLoad after a click or tap; change it
     * through setTimeoutForWaitForVizToLoad.
     */
    private int m_timeOutForWaitForVizToLoad = 15;
    protected static final String TAB_MENU_ITEM_ICON = "tabMenuItemIcon";
    protected static final String TAB_MENU_ITEM_NAME = "tabMenuItemName";

    /**
     * XPath for an exact text match. The item name is inserted between single quotes unescaped, so
     * a name containing an apostrophe yields an invalid expression.
     */
    static final String CONTEXT_MENU_ITEM_NAME_LOCATOR = ".//span[@class='%s' and text()='%s']";
    /**
     * Same as the exact locator but a substring match, for names that contain run-specific
     * numbers; the first matching span under the root is used.
     */
    static final String CONTEXT_MENU_ITEM_CONTAINING_NAME_LOCATOR = ".//span[@class='%s' and contains(text(), '%s')]";

    /**
     * Context Menu element
     */
    protected WebElement m_menuRoot;

    /**
     * List of {@link WebElement}s representing menu items in the context menu
     */
    @FindBy(className = TAB_MENU_ITEM)
    protected List<WebElement> m_menuItems;

    /**
     * Function to get the text representation of the input menu item
     */
    protected static final Function<WebElement, String>
            MENU_ITEM_TEXT_FUNCTION = new Function<WebElement, String>()
            {
                @Override
                public String apply(WebElement input)
                {
                    // Reads the visible label span; throws NoSuchElementException if an item has
                    // no tabMenuItemName child, such as a separator.
                    return input.findElement(By.className(TAB_MENU_ITEM_NAME)).getText();
                }
            };

    /**
     * Function to get the icon representation of the input menu item
     */
    protected static final Function<WebElement, String>
            MENU_ITEM_ICON_FUNCTION = new Function<WebElement, String>()
            {
                @Override
                public String apply(WebElement input)
                {
                    String classString = input.findElement(By.className(TAB_MENU_ITEM_ICON))
                            .getAttribute("class");
                    // Strips the marker class and collapses the gap it leaves, e.g.
                    // "tabMenuItemIcon vizicon vizicon-x" becomes "vizicon vizicon-x" after the
                    // trim.
                    classString = classString.replace(TAB_MENU_ITEM_ICON, "");
                    classString = classString.replaceAll("\\s+", " ");
                    return classString.trim();
                }
            };

    /**
     * Creates a new WebContextMenu and with the default {@link DefaultElementLocatorFactory}
     */
    public WebContextMenu()
    {
        // Uses the first tabMenuContent element on the page, waiting up to 15 seconds for it to
        // become visible first.
        this(getElementWhenPresent(WebDriverInstance.getDriver(), By.className(TAB_MENU_CONTENT)));
    }

    /**
     * Creates a new context menu with the provided root element
     * @param subMenuRoot
     *     the sub menu root element
     */
    public WebContextMenu(WebElement subMenuRoot)
    {
        super();

        // Element lookups are scoped to the given root, so m_menuItems lists only this menu's
        // items and not those of parent or sibling menus.
        Control.initElements(new DefaultElementLocatorFactory(subMenuRoot), this);
        this.m_menuRoot = subMenuRoot;

        // wait for menu to appear
        WebDriverWait wait = new WebDriverWait(getDriver(), 15L);
        // Blocks up to 15 seconds and throws TimeoutException if the menu never becomes visible,
        // so construction fails on a hidden root.
        wait.until(ExpectedConditions.visibilityOf(subMenuRoot));
    }

    /**
     * Clicks on a sub menu item and waits for a new menu to appear and return it as a {@link
     * ContextMenu}
     * @param itemName
     *     the name of the menu item to click
     * @param contextMenuFactory
     * @return the sub menu
     */
    @Override
    public <T extends ContextMenu> T openSubMenu(String itemName,
            ContextMenu.IContextMenuSubMenuFactory<T> contextMenuFactory)
    {
        // click on specified menu item
        clickMenuItem(itemName);

        // create context menu with new sub menu
        return contextMenuFactory.createSubMenuContextMenu(findSubMenuRoot());
    }

    /**
     * Clicks on a sub menu item and waits for a new menu to appear and return it as a {@link
     * ContextMenu}
     * @param itemName
     *     the name of the menu item to click
     * @return the sub menu
     */
    @Override
    public ContextMenu openSubMenu(String itemName)
    {
        // click on specified menu item
        clickMenuItem(itemName);

        // create context menu with new sub menu
        return new ContextMenu(findSubMenuRoot());
    }

    /**
     * Finds the next sub menu element from the current position
     * @return
     */
    private WebElement findSubMenuRoot()
    {
        // find current sub menu depth
        int newSubMenuDepth = subMenuDepth();

        // wait for menu to appear with new depth
        String cssSelector = String.format("div[%s='%s']", SUB_MENU_DEPTH, newSubMenuDepth + 1);
        // Waits for a container one level deeper than this menu, e.g. from a depth-1 menu it looks
        // for div[data-sub-menu-depth='2'].
        return getElementWhenPresent(getDriver(), By.cssSelector(cssSelector));
    }

    /**
     * Finds the current sub menu depth
     * @return the sub menu depth
     */
    private int subMenuDepth()
    {
        int subMenuDepth = 0;
        // The attribute is read a second time rather than reused; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (null != m_menuRoot.getAttribute(SUB_MENU_DEPTH))
        {
            subMenuDepth = Integer.parseInt(m_menuRoot.getAttribute(SUB_MENU_DEPTH));
        }
        return subMenuDepth;
    }

    /**
     * Clicks on a sub menu item and waits for a new menu to appear and return it as a {@link
     * ContextMenu}
     * @param itemIndex
     *     the index of the menu item to click
     * @param contextMenuFactory
     * @return the sub menu
     */
    @Override
    public <T extends ContextMenu> T openSubMenu(int itemIndex,
            ContextMenu.IContextMenuSubMenuFactory<T> contextMenuFactory)
    {
        // read the menu item
        return openSubMenu(MENU_ITEM_TEXT_FUNCTION.apply(m_menuItems.get(itemIndex)),
                contextMenuFactory);
    }

    /**
     * Gets count of all menu items
     */
    @Override
    public int getNumberOfMenuItems()
    {
        return m_menuItems.size();
    }

    /**
     * Click a menu item without waiting for commands to complete.
     * @param itemName
     */
    @Override
    public void clickMenuItemNoWait(String itemName)
    {
        // Unlike clickMenuItem, this neither waits for the viz to reload nor for server commands,
        // so the caller must synchronise.
        WebElement menuItemElement = m_menuRoot.findElement(getMenuItemLocator(itemName));

        PageObjectUtilities.scrollElementView(menuItemElement);

        // On Chrome the click goes through JavaScript; other browsers use a native click or tap.
        if (BrowserUtils.isChrome())
        {
            clickViaJavaScript(menuItemElement);
        }
        else
        {
            clickOrTap(menuItemElement);
        }
    }

    /**
     * Clicks on a menu item containing the provided string.
     * This can be used to deal with dynamic numbers or names in menu item names (e.g. "Undo Delete
     * Site 190926-194818-aw")
     * @param itemName
     */
    @Override
    public void clickMenuItemContaining(String itemName)
    {
        clickMenuItem(getMenuItemLocatorContaining(itemName));
    }

    /**
     * Click on menu item specified by its display name.
     * @param itemName
     *     The display name of the item to click.
     */
    @Override
    public void clickMenuItem(String itemName)
    {
        clickMenuItem(getMenuItemLocator(itemName));
    }

    /**
     * Clicks the first element matching the locator inside the menu root and then waits for the
     * viz to load, since view menu items may reload it.
     */
    @Override
    public void clickMenuItem(By locator)
    {
        WebElement contextMenuItem = m_menuRoot.findElement(locator);
        PageObjectUtilities.scrollElementView(contextMenuItem);

        if (BrowserUtils.isChrome())
        {
            clickViaJavaScript(contextMenuItem);
        }
        else
        {
            clickOrTap(contextMenuItem);
        }

        // wait for viz reload - view menu items can trigger viz reload
        CommonVizContainer.waitForVizToLoad(m_timeOutForWaitForVizToLoad);
    }

    @Override
    public void tapMenuItem(String itemName)
    {
        tapMenuItem(getMenuItemLocator(itemName));
    }

    /**
     * Always taps, regardless of browser, then waits for the viz reload like a click.
     */
    @Override
    public void tapMenuItem(By locator)
    {
        WebElement contextMenuItem = m_menuRoot.findElement(locator);
        PageObjectUtilities.scrollElementView(contextMenuItem);
        tap(contextMenuItem);
        // wait for viz reload - view menu items can trigger viz reload
        CommonVizContainer.waitForVizToLoad(m_timeOutForWaitForVizToLoad);
    }

    /**
     * Returns the list of all menu item names as text
     */
    @Override
    public List<String> getMenuItemNameList()
    {
        // The transformed list is a lazy view that re-queries the DOM on every access; copying it
        // fixes the labels once so later staleness does not break callers.
        return new ArrayList<>(Lists.transform(m_menuItems, MENU_ITEM_TEXT_FUNCTION));
    }

    /**
     * Returns the list of all icons classes in the menu item
     * Each icon may contain multiple classes, so the result of this method is a list of strings
     * containing the classes with spaces delimiting them, i.e. "<i class="tabMenuItemIcon vizicon
     * vizicon-sort-ascending"></i>" -> "vizicon vizicon-sort-ascending"
     */
    @Override
    public List<String> getMenuItemIconNameList()
    {
        return new ArrayList<>(Lists.transform(m_menuItems, MENU_ITEM_ICON_FUNCTION));
    }

    /**
     * Set timeout for waiting for a viz to load
     * @param timeOut
     */
    @Override
    public void setTimeoutForWaitForVizToLoad(int timeOut)
    {
        this.m_timeOutForWaitForVizToLoad = timeOut;
    }

    /**
     * Waits for commands to complete after the click event.
     * @param itemIndex
     */
    @Override
    public void clickMenuItem(int itemIndex)
    {
        // Index-based click waits for server commands instead of a viz reload, and always uses
        // clickOrTap even on Chrome.
        WebElement menuItem = m_menuItems.get(itemIndex);
        PageObjectUtilities.scrollElementView(menuItem);
        clickOrTap(menuItem);

        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Returns true if the menu shows an item with the given name
     */
    @Override
    public boolean isMenuItemPresent(String contextMenuItemName)
    {
        return this.getMenuItemNameList().contains(contextMenuItemName);
    }

    /**
     * Gets the WebElement for a menu by item name
     * @param itemName
     * @return
     */
    @Override
    public WebElement getMenuItemWebElement(String itemName)
    {
        // local find
        for (WebElement menuItem : m_menuItems)
        {
            // Exact, case-sensitive comparison against the visible label; returns the first match.
            if (itemName.equals(MENU_ITEM_TEXT_FUNCTION.apply(menuItem)))
            {
                return menuItem;
            }
        }
        // Callers must handle null; isMenuItemChecked passes it on unchecked and fails with a
        // NullPointerException.
        return null;
    }

    /**
     * Is the menu item disabled (greyed out)
     * @param itemName
     * @return
     */
    @Override
    public boolean isMenuItemDisabled(String itemName)
    {
        WebElement e = getMenuItemWebElement(itemName);
        if (e != null)
        {
            // Disabled state is detected only by the tabDisabled class substring.
            return e.getAttribute("class").contains("tabDisabled");
        }
        else
        {
            throw new IllegalStateException(
                    String.format("No element was found for %s menu item", itemName));
        }
    }

    /**
     * Is a radio or checkbox item selected
     * @param itemName
     * @return
     */
    @Override
    public boolean isMenuItemChecked(String itemName)
    {
        WebElement e = getMenuItemWebElement(itemName);
        return isEitherRadioOrCheckedIconPresent(e);
    }

    /**
     * Close the menu without selecting anything
     */
    @Override
    public void dismissMenu()
    {
        PageObjectUtilities.dismissContextMenuOrFlyout();
        // Waits up to 10 seconds until no element with class tabMenu is visible, meaning any open
        // menu on the page, not only this one.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10L);
        wait.until(ExpectedConditions.invisibilityOfElementLocated(
                By.className("tabMenu")));
    }

    /**
     * Waits for the element located by the given locator to be visible and returns it.
     * @param webDriver
     *     The webdriver object
     * @return the element
     */
    private static WebElement getElementWhenPresent(WebDriver webDriver, By by)
    {
        // The wait uses the global driver, while the lookup uses the webDriver parameter.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15L);
        wait.until(ExpectedConditions.visibilityOfElementLocated(by));

        return webDriver.findElement(by);
    }

    @Override
    public boolean isVisible()
    {
        // A one-second probe. Failures, including a detached root, report false instead of
        // throwing.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1l);

        try
        {
            wait.until(ExpectedConditions.visibilityOf(m_menuRoot));
            return true;
        }
        catch (TimeoutException | NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    /**
     * Returns true if a radio item is present, or if a checked item is present.
     * This method is intended to be a helper method to {@link
     * WebContextMenu#isMenuItemChecked(String)}
     * @param element
     * @return
     */
    private boolean isEitherRadioOrCheckedIconPresent(WebElement element)
    {
        // locate checked menu item
        return (element.findElements(By.className("tabMenuItemCheckIcon")).size()
                > 0)
                // locate radio item
                || (element.findElements(By.className("tabMenuItemRadioIcon"))
                .size() > 0);
    }

    private By getMenuItemLocator(String itemName)
    {
        String locator = String.format(
                CONTEXT_MENU_ITEM_NAME_LOCATOR, TAB_MENU_ITEM_NAME, itemName);
        return By.xpath(locator);
    }

    private By getMenuItemLocatorContaining(String itemName)
    {
        String locator = String.format(
                CONTEXT_MENU_ITEM_CONTAINING_NAME_LOCATOR, TAB_MENU_ITEM_NAME, itemName);
        return By.xpath(locator);
    }

    /**
     * Returns a list of all the checked menu items.
     * @return A list of Strings of all the checked menu items
     */
    @Override
    public List<String> getAllCheckedMenuItems()
    {
        List<String> res = new ArrayList<>();
        for (WebElement item : m_menuItems)
        {
            if (isEitherRadioOrCheckedIconPresent(item))
            {
                res.add(item.findElement(By.className(TAB_MENU_ITEM_NAME)).getText());
            }
        }
        return res;
    }

    /**
     * Polls every 20 ms for up to 10 seconds, rereading every label on each poll; times out with a
     * TimeoutException.
     */
    @Override
    public void waitForMenuItemToBePresent(String contextMenuItemName)
    {
         FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10L))
                .pollingEvery(Duration.ofMillis(20));
        wait.until((d) -> {
            return isMenuItemPresent(contextMenuItemName);
        });
    }

    @Override
    public void waitForMenuToBeVisible()
    {
         FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10L))
                .pollingEvery(Duration.ofMillis(20));
        wait.until((d) -> {
            return isVisible();
        });
    }

}
