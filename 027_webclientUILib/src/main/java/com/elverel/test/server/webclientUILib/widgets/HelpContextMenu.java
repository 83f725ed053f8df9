package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.ServerOnlineHelpPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;

import java.util.Set;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page object for the context menu that appears on the help button
 * in the authoring pages
 * 
 * 
 */
public class HelpContextMenu extends WebContextMenu {

    public enum HelpContextMenuItem {
        /**
         * Both web help items use the same URL fragment, so a URL check cannot tell them apart.
         */
        WEB_AUTHORING("Web Authoring Help", "web_author.htm"),
        WEB_DATA_SOURCE("Web Data Source Help", "web_author.htm"),
        SUPPORT("Support", "support");

        private final String m_item;
        private final String m_urlFragment;

        private HelpContextMenuItem(String item, String urlFragment) {
            m_item = item;
            m_urlFragment = urlFragment;
        }

        @Override
        public String toString() {
            return m_item;
        }

        public String getUrlFragment() {
            return m_urlFragment;
        }
    }

	@FindBy(className = "tabMenuItemTextInput")
	protected WebElement m_helpSearchInput;

    /**
     * Finds the search box in the context menu, inputs the search string,
     * hits enter, then switches to the newly opened page
     * @param searchString the search string to input
     * @param launchingWindowHandle the handle of the window where the context
     * menu was launched
    */
	public ServerOnlineHelpPage inputSearchString(String searchString, String launchingWindowHandle){

        // Window handles are saved before the Enter opens a new window, so the new one can be told
        // apart.
        Set<String> currentWindowHandles = BrowserUtils.getCurrentWindowHandles();
        clickOrTap(m_helpSearchInput);
        m_helpSearchInput.sendKeys(searchString);
        m_helpSearchInput.sendKeys(Keys.ENTER);
        BrowserUtils.switchToNewPage(currentWindowHandles);
        // The launching handle is passed on so the help page can return to the window that opened
        // it.
        return new ServerOnlineHelpPage(launchingWindowHandle);
    }

    /**
     * Inputs the given search string in the help context menu
     */
    public void inputSearchString(String searchString){
        // Unlike the overload, this does not switch windows; the caller stays on the current page.
        clickOrTap(m_helpSearchInput);
        m_helpSearchInput.sendKeys(searchString);
        m_helpSearchInput.sendKeys(Keys.ENTER);
    }

	/**
	 * Click on the Help and Support link in the context menu. Wait for the
	 * browser to open a new tab and then swtich to that tab
	 * 
	 * @return the server online help page which is now active
	 * @throws WidgetException
	 *             if the menu item is not found or if the new page is not
	 *             detected
	 */
	public ServerOnlineHelpPage openHelpAndSupport(String launchingWindowHandle) {
        // The menu is matched by its shown text, "Support".
        String menuItemText = HelpContextMenuItem.SUPPORT.toString();

        // Saved before clicking so the newly opened tab can be told apart from existing ones.
        Set<String> currentWindowHandles = BrowserUtils.getCurrentWindowHandles();
        clickMenuItem(menuItemText);
        BrowserUtils.switchToNewPage(currentWindowHandles);
        return new ServerOnlineHelpPage(launchingWindowHandle);
    }

    /**
     * Click on the Help and Support link in the context menu.
     */
    public void openHelpAndSupport() {
        // Does not switch to any tab the click may open.
        clickMenuItem(HelpContextMenuItem.SUPPORT.toString());
    }

	/**
	 * Click on the Web Authoring Help link in the context menu. Wait for the
	 * browser to open a new tab and then swtich to that tab
	 * 
	 * @return the server online help page which is now active
	 * @throws WidgetException
	 *             if the menu item is not found or if the new page is not
	 *             detected
	 */
	public ServerOnlineHelpPage openEditAndCreateViewsHelp(String launchingWindowHandle) {

        String editAndCreateViewsText = HelpContextMenuItem.WEB_AUTHORING.toString();
        return openHelpTopic(editAndCreateViewsText, launchingWindowHandle);
	}

    /**
     * Click on the Web Data Source Help link in the context menu.
     */
    public void openWebDataSourceHelp() {
        // Only clicks; any new tab stays unfocused.
        clickMenuItem(HelpContextMenuItem.WEB_DATA_SOURCE.toString());
    }

    /**
     * Click on a menu item with the given text. Wait for the browser to
     * open a new tab, switch to that tab and wait for the help topic to load.
     *
     * @param menuItemText The menu item text to click
     * @return the server online help page which is now active
     * @throws WidgetException if the menu item is not found or if the new page is
     *            not detected
     */
    private ServerOnlineHelpPage openHelpTopic(String menuItemText, String launchingWindowHandle) {
        // Handles are saved before the click, because switchToNewPage compares against this set.
        Set<String> currentWindowHandles = BrowserUtils.getCurrentWindowHandles();
        clickMenuItem(menuItemText);
        BrowserUtils.switchToNewPage(currentWindowHandles);
        ServerOnlineHelpPage page = new ServerOnlineHelpPage(launchingWindowHandle);
        // Unlike openHelpAndSupport, this also waits for the topic to finish loading.
        page.waitForHelpTopicToLoad();
        return page;
    }
}
