/*
 * Drives the categorical filter dialog of the web client through fields that the TabFindBy
 * annotations bind to elements by their data-tb-test-id values. Actions that change the viz, such
 * as applying, searching, choosing a range or domain and toggling list items, call
 * CommonVizContainer.waitForVizToLoad before returning, and most of them return this so that steps
 * can be chained. Reads and toggles of the domain list first wait for its checkboxes to fill in.
 * The nested enums carry the exact strings that the dropdowns are matched against. The condition,
 * top-n and wildcard sections are handed out as their own page objects.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.WidgetException;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;
import java.util.function.Predicate;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the categorical filter dialog
 * 
 */
public class CategoricalFilterDialog extends DialogWidget {

    /**
     * Passed to the DialogWidget constructor and also used as the search context for this dialog's
     * JSON resource strings.
     */
    public static final String DIALOG_NAME = "categorical-filter-dialog"; 
    /**
     * Public and shared with the m_okButton binding, so a lookup by this id reaches the same
     * button the field below is bound to.
     */
    public static final String OK_BUTTON_TEST_ID = "ok-categorical-filter-Button";
    public static final String APPLY_BUTTON_TEST_ID = "apply-categorical-filter-Button";

    /**
     * Test ids of the three expandable sections, each bound below to its own section page object.
     */
    private static final String WILDCARD_SECTION_ID = "expando-wildcard-section-Expando";
    private static final String CONDITION_SECTION_ID = "expando-condition-section-Expando";
    private static final String TOPN_SECTION_ID = "expando-top-n-section-Expando";

    /**
     * One extractor for the class, scoped to this dialog's JSON strings; the FilterRange and
     * FilterDomain constants read their strings from it.
     */
    private static ResourceExtractor s_resourceExtractor = 
            ResourceExtractor.setSearchContext(ResourceType.JSON, DIALOG_NAME);
    private static Logger s_log = Logger.getLogger(CategoricalFilterDialog.class);
    
    @TabFindBy (dataTbTestId = WILDCARD_SECTION_ID)
    private CategoricalFilterWildcardSection m_wildcardSection;
    
    @TabFindBy (dataTbTestId = CONDITION_SECTION_ID)
    private CategoricalFilterConditionSection m_conditionSection;
    
    @TabFindBy (dataTbTestId = TOPN_SECTION_ID)
    private CategoricalFilterTopNSection m_topNSection;
        
    @TabFindBy (dataTbTestId = "range-type-control")
    private SingleSelectDropdownWidget m_rangeDropdown;
    
    @TabFindBy (dataTbTestId = "domain-type-control")
    private SingleSelectDropdownWidget m_domainDropdown;
    
    @TabFindBy (dataTbTestId = "search-field-TextInput")
    private TextFieldInputWidget m_searchInput;
    
    /**
     * The domain list wrapper and any test id containing "-Label" together pick the value-list
     * checkboxes; the list can be empty until the dialog fills it, which waitForDomainToPopulate
     * waits for.
     */
    @TabFindBys({
        @TabFindBy(dataTbTestId = "domain-list-wrapper"),
        @TabFindBy(dataTbTestId = "-Label", matchType = CssMatchType.CONTAINS)
    }) 
    private List<CheckBoxWidget> m_domainCheckBoxes;
    
    @TabFindBy (dataTbTestId = "text-query-TextInput")
    private TextFieldInputWidget m_customValueInput;
    
    @TabFindBy (dataTbTestId = "plus-button-Button")
    private ButtonWidget m_addCustomValueButton;
    
    @TabFindBy (dataTbTestId = "search-button-Button")
    private ButtonWidget m_customValueSearchButton;
    
    /**
     * Matches every element whose test id begins with "custom-list"; isItemInCustomValueList
     * compares their visible text.
     */
    @TabFindBy (dataTbTestId = "custom-list", matchType = CssMatchType.BEGINS_WITH)
    private List<WebElement> m_customValueList;
    
    @TabFindBy (dataTbTestId = "checkbox-exclude-CheckBox")
    private CheckBoxWidget m_excludeCheckbox;
    
    @TabFindBy (dataTbTestId = "include-when-empty-CheckBox")
    private CheckBoxWidget m_includeWhenEmptyCheckbox;
        
    @TabFindBy (dataTbTestId = "reset-categorical-filter-Button")
    private ButtonWidget m_resetButton;
    
    @TabFindBy (dataTbTestId = APPLY_BUTTON_TEST_ID)
    private ButtonWidget m_applyButton;
    
    @TabFindBy (dataTbTestId = "cancel-categorical-filter-Button")
    private ButtonWidget m_cancelButton;
    
    @TabFindBy (dataTbTestId = OK_BUTTON_TEST_ID)
    private ButtonWidget m_okButton;
    
    @TabFindBy (dataTbTestId = "summary-section")
    private WebElement m_summarySection;
    
    /**
     * Its class attribute is what wildCardSummaryEnabled inspects.
     */
    @TabFindBy (dataTbTestId = "summary-pattern")
    private WebElement m_wildcardSummary;
    
    /**
     * waitForSearchResults waits for this checkbox to become clickable before it is read or
     * toggled.
     */
    @TabFindBy (dataTbTestId = "select-all-search-Label")
    private CheckBoxWidget m_selectAllSearch;
        
    /**
     * Builds the translation cache on the shared static extractor each time a dialog object is
     * constructed, after the DialogWidget lookup by name.
     */
    public CategoricalFilterDialog() {
        super(DIALOG_NAME);
        s_resourceExtractor.buildAllTranslationCache();
    }
    
    /**
     * Range choices for m_rangeDropdown; each constant holds the string the extractor returns for
     * its key, and toString hands that string to selectItem, so matching depends on the
     * extractor's output.
     */
    public enum FilterRange {
        SELECT_FROM_LIST(s_resourceExtractor.extractId("SelectFromList")),
        CUSTOM_VALUE_LIST(s_resourceExtractor.extractId("CustomValueList")),
        USE_ALL(s_resourceExtractor.extractId("UseAll"));
        
        private String m_value;
        
        FilterRange(String range) {
            m_value = range;
        }
                
        public String toString() {
            return m_value;
        }
    };
    
    /**
     * Same pattern for the domain dropdown: RELEVANT, CASCADING and ALL read the keys DomainLocal,
     * DomainCascading and DomainDatabase.
     */
    public enum FilterDomain {
        RELEVANT(s_resourceExtractor.extractId("DomainLocal")),
        CASCADING(s_resourceExtractor.extractId("DomainCascading")),
        ALL(s_resourceExtractor.extractId("DomainDatabase"));
        
        private String m_value;
        
        FilterDomain(String domain) {
            m_value = domain;
        }
                
        public String toString() {
            return m_value;
        }
    };
    
    /**
     * Clicks reset and returns at once, with no wait for the viz or the dialog.
     */
    public CategoricalFilterDialog clickReset(){
        clickOrTap(m_resetButton);
        return this;        
    }
    
    /**
     * Apply leaves the dialog open, so only the viz reload is awaited.
     */
    public CategoricalFilterDialog clickApply() {
        clickOrTap(m_applyButton);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
        
    /**
     * Cancel closes the dialog, so it waits for the dialog to disappear and then for the viz to
     * finish loading.
     */
    public CategoricalFilterDialog clickCancel() {
        m_cancelButton.click();
        waitForDialogToDisappear();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    /**
     * Waits until the OK button is clickable before clicking, then waits for the dialog to close
     * and the viz to reload.
     */
    public CategoricalFilterDialog clickOk() {
        PageObjectUtilities.waitForElementClickable(m_okButton);
        m_okButton.click();
        waitForDialogToDisappear();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    public boolean isExcludeCheckBoxSelected() {
        return m_excludeCheckbox.isSelected();
    }
    
    /**
     * toggle flips the current state, so two calls restore it; read isExcludeCheckBoxSelected
     * first when a fixed state is needed.
     */
    public CategoricalFilterDialog toggleExcludeCheckbox() {
        m_excludeCheckbox.toggle();
        return this;
    }
    
    public boolean isIncludeWhenEmptyCheckBoxSelected() {
        return m_includeWhenEmptyCheckbox.isSelected();
    }
    
    /**
     * Toggles like the exclude checkbox, so the resulting state depends on the state before the
     * call.
     */
    public CategoricalFilterDialog clickIncludeWhenEmptyCheckbox() {
        m_includeWhenEmptyCheckbox.toggle();
        return this;
    }
    
    public boolean isApplyButtonEnabled() {
        return m_applyButton.isEnabled();
    }
    
    public boolean isOkButtonEnabled() {
        return m_okButton.isEnabled();
    }
    
    /**
     * Returns the dropdown itself, so callers can read or drive it beyond what the enum-based
     * methods offer.
     */
    public SingleSelectDropdownWidget getRangeDropDown() {
        return m_rangeDropdown;
    }
    
    public SingleSelectDropdownWidget getDomainDropDown() {
        return m_domainDropdown;
    }
    
    /**
     * Types the search text and waits for the viz; waiting for search results is left to
     * waitForSearchResults, which the select-all-in-search methods call.
     */
    public CategoricalFilterDialog search(String item){
        m_searchInput.enterText(item);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    /**
     * Opens the dropdown, waits for its list to appear and for the viz to settle, then selects the
     * entry whose text is range.toString() and waits again for the reload.
     */
    public CategoricalFilterDialog selectRangeType(FilterRange range) {
        ListWidget listWidget = m_rangeDropdown.open().waitForListToAppear();
        CommonVizContainer.waitForVizToLoad();
        listWidget.selectItem(range.toString());
        CommonVizContainer.waitForVizToLoad();
        return this;        
    }
    
    public String getCurrentlySelectedRangeType(){
       return m_rangeDropdown.getCurrentItem();
    }
    
    /**
     * Opens the dropdown, selects the entry matching domain.toString(), then waits for the viz.
     */
    public CategoricalFilterDialog selectDomainType(FilterDomain domain) {
        m_domainDropdown.open().selectItem(domain.toString());
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
            
    public String getCurrentlySelectedDomainType(){
        return m_domainDropdown.getCurrentItem();         
    }
    
    /**
     * Scans the domain checkboxes in list order and returns the state of the first whose test id
     * contains item as a substring, so "A1" can match an id containing "A10" if that one comes
     * first; throws WidgetException when none matches.
     */
    public boolean isDomainItemSelected(String item){
        waitForDomainToPopulate();
        
        for (CheckBoxWidget c : m_domainCheckBoxes) {
            String testId = c.getAttribute("data-tb-test-id");
            if(testId.contains(item)) {
                return c.isSelected();
            }
        }
        throw new WidgetException("Didn't find domain item");
    }

    /**
     * Waits for the select-all-in-search checkbox to be clickable, then reads its state directly
     * rather than through the domain list.
     */
    public boolean isAllInSearchSelected(){
        // wait for search results to populate
        waitForSearchResults();
        return m_selectAllSearch.isSelected();
    }

    /**
     * Delegates to isDomainItemSelected with the substring "select-all".
     */
    public boolean isSelectAllSelected(){
        return isDomainItemSelected("select-all");
    }
    
    /**
     * Toggles every checkbox whose test id contains item, not just the first; "A1" toggles both
     * the A1 and A10 entries if both ids contain it, and no match toggles nothing without an
     * exception.
     */
    public CategoricalFilterDialog toggleDomainItemFromList(String item) {
        return toggleDomainItemsWhere(testId -> testId.contains(item));
    }

    /**
     * Waits for the list, then toggles each matching checkbox and waits for the viz after every
     * toggle, so each change reloads before the next click.
     */
    private CategoricalFilterDialog toggleDomainItemsWhere(Predicate<String> testIdMatches) {
        waitForDomainToPopulate();
        
        for (CheckBoxWidget c : m_domainCheckBoxes) {
            String testId = c.getAttribute("data-tb-test-id");
            if(testIdMatches.test(testId)) {
                c.toggle();
                CommonVizContainer.waitForVizToLoad();
            }
        }
        return this;
    }
    
    /**
     * Waits for the search results, then toggles through the "select-all-search" substring match.
     */
    public CategoricalFilterDialog toggleAllInSearch() {
        // wait for search results to populate
        waitForSearchResults();
        return toggleDomainItemFromList("select-all-search");
    }

    /**
     * The second condition keeps out the select-all-search checkbox, whose id also contains
     * "select-all", so only the plain select-all entries are toggled.
     */
    public CategoricalFilterDialog toggleSelectAll() {
        return toggleDomainItemsWhere(testId -> testId.contains("select-all") && !testId.contains("select-all-search"));
    }
    
    /**
     * Enters the text, clicks the plus button to add it to the list, and waits for the viz.
     */
    public CategoricalFilterDialog addToCustomValueList(String item) {
        m_customValueInput.enterText(item);
        m_addCustomValueButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    /**
     * Exact, case-sensitive comparison of each element's visible text; returns false when the list
     * is empty or nothing matches.
     */
    public boolean isItemInCustomValueList(String item) {
        for (WebElement element : m_customValueList) {
            if (element.getText().equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for OK to be clickable, then returns the text of the first span in the summary section
     * that is the second span among its siblings; throws IndexOutOfBoundsException when there is
     * no such span.
     */
    public String getSelectionFromSummary() {
        PageObjectUtilities.waitForElementClickable(m_okButton);
        return m_summarySection.findElements(By.cssSelector("span:nth-of-type(2)")).get(0).getText();
    }
    
    /**
     * Polls for up to 10 seconds until the domain checkbox list is non-empty; if it stays empty,
     * the wait throws a TimeoutException.
     */
    public CategoricalFilterDialog waitForDomainToPopulate() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver driver) {
                return !(m_domainCheckBoxes.isEmpty());
            }
        });
        return this;
    }

    /**
     * Same 10-second limit, waiting until the select-all-in-search checkbox is clickable.
     */
    public CategoricalFilterDialog waitForSearchResults() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_selectAllSearch));

        return this;
    }
    
    /**
     * Only this getter waits, for the condition section to be clickable, before returning it; the
     * top-n and wildcard sections are returned as they are.
     */
    public CategoricalFilterConditionSection getConditionSection() {
        m_conditionSection.waitForReadyToExpand();
        return m_conditionSection;
    }
    
    public CategoricalFilterTopNSection getTopNSection() {
        return m_topNSection;
    }
    
    public CategoricalFilterWildcardSection getWildcardSection() {
        return m_wildcardSection;
    }
       
    /**
     * Aggregation labels come from the TS "TABSTRINGS" strings, with a new search context per
     * constant rather than the dialog's JSON extractor; toString returns the extracted string.
     */
    public enum FilterAggregations {
        SUM(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_SUM")),
        AVERAGE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_AVG")),
        MEDIAN(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_MEDIAN")),
        COUNT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_COUNT")),
        COUNT_DISTINCT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_COUNTD")),
        MINIMUM(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_MIN")),
        MAXIMUM(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_MAX")),
        PERCENTILE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_PERCENTILE")),
        STD_DEV(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_STDEV")),
        STD_DEV_POP(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_STDEVP")),
        VARIANCE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_VAR")),
        VARIANCE_POP(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_VARP")),
        CUSTOM(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_AGG_USER"));
        
        private String m_value;
        
        FilterAggregations(String value) {
            m_value = value;
        }
                
        public String toString() {
            return m_value;
        }
    }
    
    /**
     * Comparison operators for the condition section, read from the same TABSTRINGS source.
     */
    public enum FilterOperator {
        EQ(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_OP_EQUALS")),
        NOT_EQ(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_OP_NOTEQUALS")),
        LT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_OP_LESS")),
        LT_EQ(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_OP_LESSEQUALS")),
        GT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_OP_GREATER")),
        GT_EQ(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_OP_GREATEREQUALS"));
        
        private String m_value;
        
        FilterOperator(String value) {
            m_value = value;
        }
                
        public String toString() {
            return m_value;
        }
    }
    
    /**
     * Top or bottom choice; CategoricalFilterTopNRadioButton passes its toString to the top/bottom
     * dropdown.
     */
    public enum FilterDirection {
        TOP(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_SORTEND_TOP")),
        BOTTOM(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_SORTEND_BOTTOM"));
        
        private String m_value;
        
        FilterDirection(String value) {
            m_value = value;
        }
                
        public String toString() {
            return m_value;
        }
    }
    
    /**
     * These constants hold fixed English strings rather than extracted ones, so toString gives the
     * same text whatever the extractor holds.
     */
    public enum WildcardMatchType {
        
        CONTAINS("Contains"),
        NOT_CONTAINS("Does not contain"),
        STARTS_WITH("Starts with"),
        NOT_START_WITH("Does not start with"),
        ENDS_WITH("Ends with"),
        NOT_END_WITH("Does not end with"),
        EXACT_MATCH("Exactly matches"),
        NOT_EXACT_MATCH("Does not match");

        private String m_value;
        
        WildcardMatchType(String value) {
            m_value = value;
        }
                
        public String toString() {
            return m_value;
        }
    }
    
    /**
     * True when the wildcard section element is displayed, as isElementDisplayed reports it.
     */
    public boolean wildCardSectionExists(){
        return m_wildcardSection.isElementDisplayed();
    }
    
    /**
     * Reports false when the class attribute contains "disabled" anywhere, e.g. "summary disabled"
     * gives false and "summary" gives true.
     */
    public boolean wildCardSummaryEnabled(){
        return !m_wildcardSummary.getAttribute("class").contains("disabled");
    }
                 
}
