package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for project, group, or user selection popup menu control.
 */
public class SelectedItemsPopupMenuControl extends PopupMenuControl {
    /**
     * Text button to click to open selection menu
     */
    @CacheLookup
    @FindBy(css = ".tb-popup-menu-text-button")
    private WebElement m_selection;


    /**
     * String showing how many items are selected.
     */
    @CacheLookup
    @CustomByTbTestId("selection-count")
    private WebElement m_selectedCount;

    /**
     * Constructor
     * @param context search context
     */
    public SelectedItemsPopupMenuControl(SearchContext context) {
        // The base and this class both locate from the same context, so m_selection and the count
        // are found inside it.
        super(context);
        PageFactory.initElements(new CustomElementLocatorFactory(context), this);
    }

    @Override
    public String getText() {
        // Returns the selection count text rather than the menu's text.
        return m_selectedCount.getText();
    }

    public void clear() {
        selectOptionByName(StringConstants.SelectedDropDown.CLEAR.getString());
    }

    public void selectAll() {
         selectOptionByName(StringConstants.SelectedDropDown.SELECT_ALL.getString());
    }

    @Override
    protected WebElement getSelectionElement() {
        return m_selection;
    }
 }
