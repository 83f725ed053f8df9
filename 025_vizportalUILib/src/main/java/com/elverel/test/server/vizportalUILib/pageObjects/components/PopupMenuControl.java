package com.elverel.test.server.vizportalUILib.pageObjects.components;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

//Represents a popup menu on the page and functionality to intercat with it
public class PopupMenuControl extends VizportalPageObjectBase {
    private static final String MENU_ITEM_BY_TEXT = ".//*[text()='%s']";

    /**
     * Searched from the whole page rather than the context, because the open menu content is
     * looked up globally.
     */
    WebElement getPopupMenu() {
        return getDriver().findElement(By.cssSelector(".tb-popup-menu-content"));
    }

    protected SearchContext m_searchContext;

    @CacheLookup
    @FindBy(css=".tb-popup-menu-button")
    private WebElement m_selection;

    /**
     * Binds m_selection relative to the given context, so only the popup button inside that
     * context is found.
     */
    public PopupMenuControl(SearchContext context) {
        m_searchContext = context;
        PageFactory.initElements(new DefaultElementLocatorFactory(m_searchContext), this);
    }

    // Gets the display text of the selected option
    public String getText() {
        return getSelectionElement().getText();
    }

    // Either opens or closes the popup menu
    public void togglePopupMenu() {
        // Clicking the same button both opens and closes the menu; the wait lets any triggered
        // requests settle.
        click(getSelectionElement());
        waitForAxiosRequestToFinish();
    }

    // Selects a menu option with the given text value
    public void selectOptionByName(String optionText) {
        // The menu is opened first so its items exist before the option is searched for.
        click(getSelectionElement());
        waitForAxiosRequestToFinish();

        // XPath matches an element whose own text equals optionText exactly; text containing a
        // single quote would break the expression.
        WebElement option = getPopupMenu().findElement(
                By.xpath(String.format(MENU_ITEM_BY_TEXT, optionText)));
        click(option);
        waitForAxiosRequestToFinish();
    }

    // Encapsulates interactions with @FindBy(css=".tb-popup-menu-button") that may vary by sub class
    protected WebElement getSelectionElement() {
        return m_selection;
    }
}
