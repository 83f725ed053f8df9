/*
 * Reads and changes the current content selection in the toolbar. The count comes from the
 * selection-count element, and select-all has its own button. Clear goes through the inherited
 * popup menu. The popup menu is scoped to the toolbar element found at construction.
 * getSelectionElement is overridden, so the inherited menu calls open .tb-popup-menu-text-button
 * rather than the parent's button.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class SelectedItemsControl extends PopupMenuControl {

    private static final String ACTION_BAR_CSS_SELECTOR_MIXED_CONTENT = "div[class|='ContentExplorer_toolbar'";

    public SelectedItemsControl() {
        // The toolbar must already be on the page, because findElement throws otherwise. The
        // parent binds its fields first; the second initElements uses the custom factory so the
        // test-id fields here resolve within the toolbar.
        super(WebDriverInstance.getDriver().findElement(By.cssSelector(ACTION_BAR_CSS_SELECTOR_MIXED_CONTENT)));
        PageFactory.initElements(new CustomElementLocatorFactory(m_searchContext), this);
    }

    @CacheLookup
    @FindBy(css=".tb-popup-menu-text-button")
    private WebElement m_selection;

    @CacheLookup
    @CustomByAnyTestId("selection-count")
    private WebElement m_selectedCount;

    @CacheLookup
    @FindBy(css=ACTION_BAR_CSS_SELECTOR_MIXED_CONTENT)
    private static WebElement s_actionBarContextWithMixedContent;

    @CacheLookup
    @CustomByAnyTestId("tb-select-all-Button")
    private WebElement m_selectAllButton;

    @Override
    public String getText() {
        return m_selectedCount.getText();
    }

    /**
     * Returns null when the count text is empty, the first run of digits when one exists (for
     * example "3 items" gives 3), and 0 when the text has no digits. The element text is read
     * twice.
     */
    public Integer getNumOfSelectedItems() {
        if (StringUtils.isEmpty(getText())) {
            return null;
        }
        final Pattern numberPattern = Pattern.compile("\\d+"); //Extracts the digits from the string
        Matcher matcher = numberPattern.matcher(getText());
        if (matcher.find()) {
            return Integer.valueOf(matcher.group());
        }
        return 0;
    }

    public void clear() {
        // Opens the menu through the overridden selection element and picks the option labelled by
        // the CLEAR constant.
        selectOptionByName(StringConstants.SelectedDropDown.CLEAR.getString());
    }

    public void selectAll() {
        click(m_selectAllButton);
    }

    //PopupMenuControl overrides

    @Override
    protected WebElement getSelectionElement() {
        return m_selection;
    }
}
