package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.DataTestIdElementLocator;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Action menu that used in most vizportal pages. 
 */
public abstract class ActionMenuBase extends VizportalPageObjectBase {
    /**
     * The button and the menu can live in different search contexts, because the opened menu may
     * render outside the button's container.
     */
    protected SearchContext m_buttonSearchContext;
    protected SearchContext m_menuSearchContext;
    protected static final String BUTTON_ATTRIBUTE_VALUE = "action-menu-button";
    protected static final String SPACES_BUTTON_ATTRIBUTE_VALUE = "action-menu-Button";

    @CustomByAnyTestId("action-menu-items")
    protected WebElement m_menu;

    @CustomByAnyTestId("action-menu-ListMenu")
    protected WebElement m_spacesMenu; // There's a different ID for action menus in spaces

    public ActionMenuBase(final SearchContext context) {
        this(context, context);
    }

    public ActionMenuBase(final SearchContext buttonContext, final SearchContext menuContext) {
        m_buttonSearchContext = buttonContext;
        m_menuSearchContext = menuContext;
        // Annotated fields are bound against the menu context only; the button is found separately
        // through m_buttonSearchContext.
        PageFactory.initElements(new CustomElementLocatorFactory(menuContext), this);
    }

    /**
    * Returns true if the button of menu is displayed.
    * @deprecated Please use ButtonWidget instead.
    */
    @Deprecated
    public boolean isDisplayed() {
        // A missing button counts as not displayed rather than as an error.
        try {
            return this.getMenuButton().isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
    * Return true if the menu list is displayed
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    public boolean isMenuListDisplayed() {
        try {
            return getMenu().isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
    * Click the action menu button to display the contents 
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    public void expandActionMenu() {
        // Clicking only when the list is hidden keeps this idempotent, since a second click would
        // close an open menu.
        if (!isMenuListDisplayed()) {
            this.click(this.getMenuButton());
            this.waitForMenuToDisplay();
        }
    }

    /**
    * Click the action menu button to close the contents menu
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    public void closeActionMenu() {
        if (isMenuListDisplayed()) {
            this.click(this.getMenuButton());
            this.waitForMenuToBeHidden();
        }
    }

    /**
    * Locate the button to open the menu
    * @deprecated Please use ButtonWidget instead.
    */
    @Deprecated
    protected WebElement getMenuButton() {
        // Try the lowercase button test id first, then fall back to the spaces one.
        try {
            // The lowercase id is tried first; only a NoSuchElementException from that lookup
            // leads to the spaces id, so other failures propagate.
            return new DataTestIdElementLocator(m_buttonSearchContext, BUTTON_ATTRIBUTE_VALUE).findElement();
        } catch (NoSuchElementException ex) {
            return new DataTestIdElementLocator(m_buttonSearchContext, SPACES_BUTTON_ATTRIBUTE_VALUE).findElement();
        }
    }

    /**
    * Returns true if the provided items in the menu are all displayed.
    * Can be provided 1 to many PageElements, if any is hidden, return false
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    protected boolean areActionsAvailable(final WebElement... elements) {
        // Starts true, so an empty argument list reports available.
        boolean areAvailable = true;
        this.expandActionMenu();
        try {
            for (WebElement element : elements) {
                // A non-short-circuit and is used, so every element is still checked after one is
                // hidden; a NoSuchElementException ends the loop with false.
                areAvailable = areAvailable & element.isDisplayed();
            }
        } catch (NoSuchElementException ex) {
            areAvailable = false;
        }
        // The menu is closed even when the check fails, so the next call starts from a closed
        // menu.
        this.closeActionMenu();
        return areAvailable;
    }

    /**
    * Returns true if the provided items in the menu are all enabled.
    * Can be provided 1 to many PageElements, if any is disabled, return false
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    protected boolean areActionsEnabled(final WebElement... elements) {
        // Starts false, so unlike areActionsAvailable an empty argument list reports not enabled.
        // The loop stops at the first disabled element.
        boolean areAvailable = false;
        this.expandActionMenu();
        try {
            for (WebElement element : elements) {
                areAvailable = this.isElementEnabled(element);
                if (!areAvailable) {
                    break;
                }
            }
        } catch (NoSuchElementException ex) {
            areAvailable = false;
        }
        this.closeActionMenu();
        return areAvailable;
    }

    /**
    * Click menu option from the action menu. Leaves the menu expanded
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    protected void clickAction(final WebElement element) {
        this.clickAction(element, null);
    }

    /**
    * Click menu option from the action menu. Leaves the menu expanded.
    * accept a spaces element as argument in case of menu expanding inconsistencies in the spaces page.
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    protected void clickAction(final WebElement element, final WebElement spacesElement) {
        this.expandActionMenu();
        // The spaces element is passed first to getExistingElement, and the plain element is the
        // other choice; a null spacesElement means only the plain one is offered.
        this.click(VizPortalUIUtils.getExistingElement(spacesElement, element));

        // waitForAxiosRequestToFinish for axios to finish.
        this.waitForAxiosRequestToFinish(10);
    }

    /**
    * Wait for the menu list to become visible
    * @deprecated Please use UI widget classes instead.
    */
    @Deprecated
    protected void waitForMenuToDisplay() {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(final WebDriver driver) {
                    return ActionMenuBase.this.isMenuListDisplayed();
                }
            };
        // The wait allows only 1, so slow menu animations can time out here.
        new WebDriverWait(getDriver(), 1).until(condition);
    }

    /**
        * Wait for the menu list to become hidden
        * @deprecated Please use UI widget classes instead.
        */
    @Deprecated
    protected void waitForMenuToBeHidden() {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(final WebDriver driver) {
                    return !ActionMenuBase.this.isMenuListDisplayed();
                }
            };
        new WebDriverWait(getDriver(), 1).until(condition);
    }

    /**
    * @return VPUI or Spaces menu
    */
    private WebElement getMenu() {
        // Chooses between the spaces menu and the standard menu, whichever exists on the page.
        return VizPortalUIUtils.getExistingElement(m_spacesMenu, m_menu);
    }
}
