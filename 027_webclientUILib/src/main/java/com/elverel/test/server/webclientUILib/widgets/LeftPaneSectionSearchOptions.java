/*
 * Page object for the search options in the left pane: the general, schema and table search boxes,
 * the match-type radio group, the clear and search icons, and the permissions check box. Each
 * instance binds its widgets when it is built. Callers mostly take the widgets and work them
 * directly, apart from clearing and searching.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Holds widgets from the left pane search options.
 */
public class LeftPaneSectionSearchOptions extends VizportalPageObjectBase {

    /**
     * The labels are the text shown for each match type; toString returns them, so a constant can
     * be passed wherever the visible label is needed.
     */
    public enum SearchMethodTypes {
        EXACT("Exact"),
        CONTAINS("Contains"),
        STARTSWITH("Starts with");

        private String m_name;
        SearchMethodTypes(String name){
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    @TabFindBy(dataTbTestId = "Search-list-TextInput")
    private TextFieldInputWidget m_searchBox;

    @FindBy(className = "clearButton")
    private WebElement m_searchBoxClearIcon;

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_searchRadioGroup;

    @TabFindBy(dataTbTestId = "Search-schema-TextInput")
    private TextFieldInputWidget m_schemaSearchBox;

    @FindBy(className = "tabDataTabEntitySearch")
    private ButtonWidget m_searchBoxSearchIcon;

    @TabFindBy(dataTbTestId = "DataTabSearchEntityCheckPermissions-Label")
    private CheckBoxWidget m_checkPermissions;

    @TabFindBy(dataTbTestId = "Search-table-TextInput")
    private TextFieldInputWidget m_tableSearchBox;

    public LeftPaneSectionSearchOptions() {
        // Control.initElements is used instead of PageFactory so that the @TabFindBy fields typed
        // as widgets such as RadioGroupWidget get bound as well.
        Control.initElements(getDriver(), this);
    }

    public TextFieldInputWidget getSearchTextBox() {
        return m_searchBox;
    }

    public RadioGroupWidget getSearchRadioGroup() {
        // Waits for the group to be clickable before returning it, so callers can pick an option
        // straight away.
        PageObjectUtilities.waitForElementClickable(m_searchRadioGroup);
        return m_searchRadioGroup;
    }

    public void clearSearch() {
        clickOrTap(m_searchBoxClearIcon);
    }

    public TextFieldInputWidget getSchemaSearchTextBox() {
        return m_schemaSearchBox;
    }

    public void clickSearchButton() {
        // Waits for the document to be ready after the click, so the results of the search are in
        // place before the caller reads them.
        clickOrTap(m_searchBoxSearchIcon);
        waitForDocumentReady();
    }

    public CheckBoxWidget getCheckPermissions() {
        return m_checkPermissions;
    }

    public TextFieldInputWidget getTableSearchTextBox() {
        return m_tableSearchBox;
    }
}
