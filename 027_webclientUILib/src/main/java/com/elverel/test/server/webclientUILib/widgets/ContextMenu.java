package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.base.Function;
import com.elverel.test.server.webclientUILib.widgets.factories.ContextMenuFactory;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IContextMenu;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * ContextMenu object corresponding to the context menu that is displayed when the user right-clicks a particular control or object. 
 * Actual implementation of the context menu is provided by the IContextMenu obtained from ContextMenuFactory.
 */
public class ContextMenu {

    /**
     * Every public operation is passed on to this implementation, chosen by ContextMenuFactory
     * when the object is constructed.
     */
    private IContextMenu m_contextMenu;
    private static final String TAB_MENU_ITEM = "tabMenuItem";
    protected static final String TAB_MENU_ITEM_NAME = "tabMenuItemName";

    /** The format string for the context menu item name. The first parameter is the class name of the item, 
     *  the second parameter is what identifies the item. */
    static final String CONTEXT_MENU_ITEM_NAME_LOCATOR = ".//span[@class='%s' and text()='%s']";
    
    /** The root element of this context menu. */
    protected WebElement m_menuRoot;
    
    /** All menu items contained in this menu. */
    @FindBy(className = TAB_MENU_ITEM)
    protected List<WebElement> m_menuItems;

    /**
     * Reads an item's label from its tabMenuItemName child, giving the name that name-based
     * lookups expect.
     */
    protected static final Function<WebElement, String> MENU_ITEM_TEXT_FUNCTION = new Function<WebElement, String>() {
        public String apply(WebElement input) {
            return input.findElement(By.className(TAB_MENU_ITEM_NAME)).getText();
        }
    };

    /**
     * Instantiates a new ContextMenu object whose implementation is obtained from ContextMenuFactory.
     */
    public ContextMenu() {
        m_contextMenu = ContextMenuFactory.getContextMenu();
    }
    
    /**
     * Builds a menu rooted at a given submenu element instead of the default menu the factory
     * finds.
     */
    public ContextMenu(WebElement subMenuRoot) {
        m_contextMenu = ContextMenuFactory.getContextMenu(subMenuRoot);
    }
    
    /**
     * Open submenu.
     *
     * @param <T>                the generic type
     * @param itemName           the item name
     * @param contextMenuFactory the context menu factory
     * @return the t
     */
    public <T extends ContextMenu> T openSubMenu(String itemName, IContextMenuSubMenuFactory<T> contextMenuFactory) {
        return m_contextMenu.openSubMenu(itemName, contextMenuFactory);
    }
    
    /**
     * Open submenu.
     *
     * @param itemName the item name
     */
    public ContextMenu openSubMenu(String itemName) {
        return m_contextMenu.openSubMenu(itemName);
    }

    /**
     * Open submenu.
     *
     * @param <T>                the generic type
     * @param itemIndex          the item index
     * @param contextMenuFactory the context menu factory
     * @return the t
     */
  public <T extends ContextMenu> T openSubMenu(int itemIndex, IContextMenuSubMenuFactory<T> contextMenuFactory) {
      // Turns the index into the item's label and opens the submenu by name, so two items with the
      // same label open the first one. Indexes follow the order of getMenuItemNameList, and a value out of
      // range throws IndexOutOfBoundsException from List.get.
      return m_contextMenu.openSubMenu(m_contextMenu.getMenuItemNameList().get(itemIndex), contextMenuFactory);
  }
    
    public int getNumberOfMenuItems() {
        return m_contextMenu.getNumberOfMenuItems();
    }

    /**
     * Same as clickMenuItem but without the wait that follows the click.
     */
    public void clickMenuItemNoWait(String itemName) {
        m_contextMenu.clickMenuItemNoWait(itemName);
    }

    public void clickMenuItemContaining(String itemName) {
        m_contextMenu.clickMenuItemContaining(itemName);
    }

    public void clickMenuItem(String itemName) {
        m_contextMenu.clickMenuItem(itemName);
    }

    /**
     * Allows subclasses to click items located by something other than visible text.
     */
    protected void clickMenuItem(By locator) {
        m_contextMenu.clickMenuItem(locator);
    }

    public void tapMenuItem(String itemName) {
        m_contextMenu.tapMenuItem(itemName);
    }

    protected void tapMenuItem(By locator) {
        m_contextMenu.tapMenuItem(locator);
    }

    public List<String> getMenuItemNameList() {
        return m_contextMenu.getMenuItemNameList();
    }

    public List<String> getMenuItemIconNameList() {
        return m_contextMenu.getMenuItemIconNameList();
    }
    
    /**
     * Sets how long the implementation waits for the viz to load after a menu action.
     */
    public void setTimeoutForWaitForVizToLoad(int timeOut) {
        m_contextMenu.setTimeoutForWaitForVizToLoad(timeOut);
    }
    
    public void clickMenuItem(int itemIndex) {
        m_contextMenu.clickMenuItem(itemIndex);
    }

    public boolean isMenuItemPresent(String contextMenuItemName) {
       return m_contextMenu.isMenuItemPresent(contextMenuItemName);
    }

    protected WebElement getMenuItemWebElement(String itemName) {
        return m_contextMenu.getMenuItemWebElement(itemName);
    }

    /**
     * A menu item that is disabled can be either be faded (no processing when clicked) or fully disabled (no response to
     * clicking) - either case this function will return true.
     *
     * @param itemName
     *            the text displayed on the menu item
     * @return true if the menu item is faded or disabled, false otherwise
     */
    public boolean isMenuItemDisabled(String itemName){
        return m_contextMenu.isMenuItemDisabled(itemName);
    }

    /**
     * Checks whether a menu item is "checked" or marked with a check mark or radio button
     *
     * @param itemName
     *            the text displayed on the menu item
     * @return true if the menu item is checked
     */
    public boolean isMenuItemChecked(String itemName) {
        return m_contextMenu.isMenuItemChecked(itemName);
    }

    public void dismissMenu() {
        m_contextMenu.dismissMenu();
    }

    /** Indicates whether this menu is visible. */
    public boolean isVisible() {
        return m_contextMenu.isVisible();
    }

    public List<String> getAllCheckedMenuItems() {
        return m_contextMenu.getAllCheckedMenuItems();
    }

    /**
     * Returns this, so the wait can be chained before a click.
     */
    public ContextMenu waitForMenuItemToBePresent(String contextMenuItemName){
        m_contextMenu.waitForMenuItemToBePresent(contextMenuItemName);
        return this;
    }

    /**
     * Returns this, so the wait can be chained before reading or clicking items.
     */
    public ContextMenu waitForMenuToBeVisible(){
        m_contextMenu.waitForMenuToBeVisible();
        return this;
    }

    /**
     * Context menu sub menu factory.
     *
     * @param <T> the generic type
     */
    public interface IContextMenuSubMenuFactory<T extends ContextMenu> {
        
        /**
         * Creates the sub menu context menu.
         *
         * @param subMenuRoot the sub menu root
         * @return the t
         */
        T createSubMenuContextMenu(WebElement subMenuRoot);
    }

}
