/*
 * Page-object base for the action bars of the portal's list pages. The constructor binds the
 * annotated element fields through PageFactory with a custom locator factory. Subclasses call
 * expandActionMenu before clicking a menu item, and expandActionMenu and closeActionMenu toggle
 * the same menu button only when the popup's state needs changing. The selection count is parsed
 * from the text of a popup control that is scoped to the action bar element.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.SelectedItemsPopupMenuControl;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public abstract class ActionBarBase extends PageObjectBase {

    private static final String POPUP_CLASS = "tb-popup-menu-content";

    /**
     * CacheLookup keeps the element found on first use, so a re-rendered bar can leave this
     * reference stale.
     */
    @CacheLookup
    @CustomByTbTestId("selection-count")
    private WebElement m_numOfSelectedItems;

    @CacheLookup
    @FindBy(className = "tb-action-bar")
    private WebElement m_actionBarContext;

    @CustomByTbTestId("action-menu-button")
    protected WebElement m_actionMenuButton;


    public ActionBarBase(){
        // Binds the fields annotated with CustomByTbTestId or FindBy, using the driver from
        // getDriver().
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * get the number shown on top-left of the action bar
     * @return current selected item count, 0 if the text holds no number,
     * or null if the selection-count text is empty
     */
    public Integer getNumOfSelectedItems() {
        // The count comes from the popup control's text, parsed by getNumberFromText.
        SelectedItemsPopupMenuControl popup = new SelectedItemsPopupMenuControl(m_actionBarContext);
        return getNumberFromText(popup.getText());
    }

    public void clearSelected() {
        SelectedItemsPopupMenuControl popup = new SelectedItemsPopupMenuControl(m_actionBarContext);
        popup.clear();
    }

    public void selectAll() {
        SelectedItemsPopupMenuControl popup = new SelectedItemsPopupMenuControl(m_actionBarContext);
        popup.selectAll();
    }

    /**
     * This opens the menu only when no popup is present, so repeated calls before each action are
     * no-ops once it is open. A missing menu button is swallowed, so a later click on the item is
     * what fails.
     */
    protected void expandActionMenu(){
        try {
            if (!isPopupExist()) {
                click(m_actionMenuButton);
                waitForAngularRequestToFinish();
            }
        }
        catch (NoSuchElementException ex) {
            // the action menu button is not present; ignore
        }
    }

    /**
     * This clicks the same toggle button only when a popup is present, so calling it on a closed
     * menu does nothing.
     */
    public void closeActionMenu(){
        try {
            if (isPopupExist()) {
                click(m_actionMenuButton);
                waitForAngularRequestToFinish();
            }
        }
        catch (NoSuchElementException ex) {
            // the action menu button is not present; ignore
        }
    }

    /**
     * findElement throws instead of returning null when nothing matches, so the catch is what
     * produces false. The search covers the whole page by class, not just this bar.
     */
    private boolean isPopupExist() {
        try {
            return getDriver().findElement(By.className(POPUP_CLASS)) != null;
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
     * This returns the first run of digits. For example, "12 of 40" gives 12, text without digits
     * gives 0, and empty or null text gives null. A digit run too large for int makes
     * Integer.valueOf throw NumberFormatException.
     */
    private Integer getNumberFromText(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        Pattern numberPattern  = Pattern.compile("\\d+");
        Matcher matcher = numberPattern.matcher(text);
        if(matcher.find()){
            return Integer.valueOf(matcher.group());
        } else {
            return 0;
        }
    }

}
