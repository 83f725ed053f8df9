/*
 * Drives the right-click menu of a shelf pill in a browser test. Each label is resolved once, when
 * the class loads, through a shared resource extractor; a few labels are fixed English strings.
 * Actions click a label with the inherited ContextMenu helpers. Actions that change the viz then
 * wait for it to reload, and actions that open a dialog build its wrapper and wait for it before
 * returning. Submenu actions open the submenu by label, using a factory that wraps its root
 * element in a typed menu, and then click an item by its text.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.CategoricalFilterDialog;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.QuantitativeFilterDialog;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import java.time.Duration;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Tableau Server Web Client context menu over clicking a pill on a shelf.
 * Comes from a right-click menu.
 */
public class PillContextMenu extends ContextMenu
{
    /**
     * Static fields initialize in textual order, so this must stay above every constant that calls
     * extractId; if moved below them it would still be null at that point and class initialization
     * would fail with a NullPointerException.
     */
    private static ResourceExtractor s_resourceExtractor =
            ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS");

    public static final String ADD_TABLE_CALC =
            s_resourceExtractor.extractId("IDS_CTX_TABLECALC_ADD");

    public static final String EDIT_TABLE_CALC =
            s_resourceExtractor.extractId("IDS_CTX_TABLECALC_EDIT");

    public static final String TABLE_CALC_APPLY_TO_TOTALS =
            s_resourceExtractor.extractId("IDS_CTX_APPLY_TO_TOTALS");

    public static final String HIGHLIGHTER_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_SHOWHIGHLIGHTER_WEB");

    public static final String SORT_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_FIELDLABELS_SORT");

    public static final String CLEAR_SORT_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_CLEAR_SORT");

    public static final String REMOVE_MENU_ITEM = 
            s_resourceExtractor.extractId("IDS_CTX_REMOVE");

    public static final String EDIT_ALIASES = 
            s_resourceExtractor.extractId("IDS_CTX_EDIT_ALIASES");

    public static final String ATTRIBUTE_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_AGG_ATTR");

    public static final String DIMENSION_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_AGG_NONE_AS_DIM");

    public static final String HEADER_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_SHOW_AXIS_OR_HEADER");

    public static final String USE_SEPARATE_LEGENDS = 
            s_resourceExtractor.extractId("IDS_CTX_LPM_SEPARATE");

    public static final String COMBINE_LEGENDS = 
            s_resourceExtractor.extractId("IDS_CTX_LPM_COMBINE");

    public static final String EDIT_IN_SHELF_MENU_ITEM = 
            s_resourceExtractor.extractId("IDS_CTX_EDIT_PILL");

    public static final String EDIT_GROUP_MENU_ITEM = 
            s_resourceExtractor.extractId("IDS_CTX_EDIT_CATBIN");

    public static final String INCLUDE_OTHER_MENU_ITEM = 
            s_resourceExtractor.extractId("IDS_CTX_INCLUDE_OTHER_CATBIN");

    public static final String SHOW_MISSING_VALUES_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_SHOW_FULL_RANGE");
    
	/**
	 * A fixed literal rather than an extracted id, unlike its neighbours.
	 */
	public static final String SHOW_FILTER_MENU_ITEM = "Show Filter";

    public static final String FORMAT_NUMBER =
            s_resourceExtractor.extractId("IDS_CTX_NUMBER_FORMAT_PILL");

    /**
     * These private labels are reached only through the convert, context and parameter-control
     * methods below.
     */
    private static final String DISCRETE_MENU_ITEM = 
            s_resourceExtractor.extractId("IDS_AGG_DISCRETE");

    private static final String CONTINUOUS_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_AGG_CONTINUOUS");

    private static final String ADD_TO_CONTEXT_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_ADD_CONTEXT");

    private static final String REMOVE_FROM_CONTEXT_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_REMOVE_CONTEXT");

    private static final String SHOW_PARAMETER_CONTROL_MENU_ITEM =
            s_resourceExtractor.extractId("IDS_CTX_ADD_QC_TO_SHEET");

    /**
     * Shared by editCategoricalFilter and editQuantitativeFilter; the menu item is the same, and
     * the caller picks the dialog wrapper that fits the filter's type.
     */
    public static final String EDIT_FILTER =
            s_resourceExtractor.extractId("IDS_CTX_EDIT_FILTER");

    /**
     * Used by openPillApplyToSubMenu; getApplyToContextMenu takes its label from
     * ContextMenuStringResource instead.
     */
    public static final String APPLY_TO =
            s_resourceExtractor.extractId("IDS_CTX_SHARE");


    // Add table calculation menu item.
    public TableCalcDialog addTableCalculation()
    {
        clickMenuItem(ADD_TABLE_CALC);
        // Waits for the viz to settle before building the dialog wrapper and waiting for it to
        // become visible.
        CommonVizContainer.waitForVizToLoad();

        TableCalcDialog dialog = new TableCalcDialog();
        dialog.waitForVisible();
        return dialog;
    }

    // Edit table calculation menu item.
    public TableCalcDialog editTableCalculation()
    {
        clickMenuItem(EDIT_TABLE_CALC);
        CommonVizContainer.waitForVizToLoad();

        TableCalcDialog dialog = new TableCalcDialog();
        dialog.waitForVisible();
        return dialog;
    }

    public void toggleDataHighlighter()
    {
        clickMenuItem(HIGHLIGHTER_MENU_ITEM);
    }

    public boolean isShowHighlighterPresent()
    {
        return isMenuItemPresent(HIGHLIGHTER_MENU_ITEM);
    }

    public boolean isShowHighlighterChecked()
    {
        return isMenuItemChecked(HIGHLIGHTER_MENU_ITEM);
    }

    public boolean isRemovePresent()
    {
        return isMenuItemPresent(REMOVE_MENU_ITEM);
    }

    public void remove()
    {
        clickMenuItem(REMOVE_MENU_ITEM);
    }

    public boolean isAttributePresent()
    {
        return isMenuItemPresent(ATTRIBUTE_MENU_ITEM);
    }

    public void convertToAttribute()
    {
        clickMenuItem(ATTRIBUTE_MENU_ITEM);
    }

    public void convertToDimension()
    {
        clickMenuItem(DIMENSION_MENU_ITEM);
    }

    public SortDialog sort()
    {
        clickMenuItem(SORT_MENU_ITEM);
        SortDialog sortDialog = new SortDialog();
        // waitForDialogToAppear is cast back to SortDialog so callers get the typed dialog.
        return (SortDialog) sortDialog.waitForDialogToAppear();
    }

    public void clearSort()
    {
        clickMenuItem(CLEAR_SORT_MENU_ITEM);
        // Clearing a sort redraws the viz, so this returns only after the reload.
        CommonVizContainer.waitForVizToLoad();
    }

    public void toggleHeader()
    {
        clickMenuItem(HEADER_MENU_ITEM);
    }

    public void convertToContinuous()
    {
        clickMenuItem(CONTINUOUS_MENU_ITEM);
    }

    public void convertToDiscrete()
    {
        clickMenuItem(DISCRETE_MENU_ITEM);
    }

    public boolean isShowHeaderPresent()
    {
        return isMenuItemPresent(HEADER_MENU_ITEM);
    }

    public boolean isShowHeaderChecked()
    {
        return isMenuItemChecked(HEADER_MENU_ITEM);
    }

    public void useSeparateLegends()
    {
        clickMenuItem(USE_SEPARATE_LEGENDS);
        CommonVizContainer.waitForVizToLoad();
    }

    public boolean isUseSeparateLegendsPresent()
    {
        return isMenuItemPresent(USE_SEPARATE_LEGENDS);
    }

    public void combineLegends()
    {
        clickMenuItem(COMBINE_LEGENDS);
        CommonVizContainer.waitForVizToLoad();
    }

    public boolean isCombineLegendsPresent()
    {
        return isMenuItemPresent(COMBINE_LEGENDS);
    }

    public AliasDialog editAliases() {
        clickMenuItem(EDIT_ALIASES);
        AliasDialog aliasDialog = AliasDialog.getInstance();
        return (AliasDialog) aliasDialog.waitForDialogToAppear();
    }
    
    public GroupsDialog editGroup() {
        clickMenuItem(EDIT_GROUP_MENU_ITEM);
        GroupsDialog dialog = new GroupsDialog();
        // Polls every millisecond for up to ten seconds. visibilityOf takes a WebElement, so the
        // dialog object itself is the element checked. On timeout, until throws TimeoutException
        // rather than returning.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(1));
        
        wait.until(ExpectedConditions.visibilityOf(dialog));
        return dialog;
    }

    // Utility method
    public void changePillAggregation(PillAggregationSubMenu.PillAggregation aggr) {
        // The enum's toString is used as the visible item text, so it must match the label in the
        // submenu; the aggregation submenu itself is found under the literal label "Measure".
        openPillAggregationSubMenu().clickMenuItem(aggr.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    // Utility method
    public void changeTableCalculation(TableCalcTypeContextMenu.TableCalcType calcType) {
        openPillTableCalculation().clickMenuItem(calcType.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    // Utility method
    public void changeComputeUsing(String compUsing) {
        // The caller's text is passed on unchanged as the item label inside the Compute Using
        // submenu.
        openPillComputeUsing().clickMenuItem(compUsing);
        CommonVizContainer.waitForVizToLoad();
    }

    // Utility method
    public void changeRelativeTo(String relativeTo) {
        openPillRelativeTo().clickMenuItem(relativeTo);
        CommonVizContainer.waitForVizToLoad();
    }

    public ApplyToContextMenu getApplyToContextMenu() {

        // Opens the submenu with the VizZone APPLYTO label and the ApplyToContextMenu factory.
        // This is a different route from changePillApplyTo, which uses APPLY_TO and
        // PillApplyToSubMenu.
        return this.openSubMenu(
        		ContextMenuStringResource.VizZone.APPLYTO.toString(),
                ApplyToContextMenu.APPLY_TO_CONTEXT_MENU_FACTORY);
    }

    /**
     * @return Number formatting popup.
     */
    public NumberFormattingUberPopup getNumberFormattingUberPopup() {
    	this.clickMenuItem(FORMAT_NUMBER);
    	NumberFormattingUberPopup numberFormat = new NumberFormattingUberPopup();
    	numberFormat.waitForVisible();
    	return numberFormat;
    }

    // Utility method
    public void changePillApplyTo(String applyTo)
    {
        // Opens the submenu labelled APPLY_TO, clicks the caller's item there, then waits for the
        // viz to reload.
        openPillApplyToSubMenu().clickMenuItem(applyTo);
        CommonVizContainer.waitForVizToLoad();
    }

    private PillAggregationSubMenu openPillAggregationSubMenu() {
        // Each opener passes a label and a factory; the factory turns the opened submenu's root
        // element into the matching typed menu.
        return openSubMenu(
                "Measure",
                PillAggregationSubMenu.AGGREGATION_CONTEXT_MENU_FACTORY);
    }

    private PillApplyToSubMenu openPillApplyToSubMenu() {
        return openSubMenu(
                APPLY_TO,
                PillApplyToSubMenu.APPLY_TO_CONTEXT_MENU_FACTORY);
    }

    private PillQuickTableCalculationSubMenu openPillTableCalculation() {
        return openSubMenu(
                "Quick Table Calculation",
                PillQuickTableCalculationSubMenu.QUICK_TABLE_CALC_CONTEXT_MENU_FACTORY);
    }

    /**
     * Public, unlike the aggregation and quick-calculation openers, so tests can inspect this
     * submenu without clicking an item.
     */
    public ComputeUsingSubMenu openPillComputeUsing() {
        return openSubMenu(
                "Compute Using",
                ComputeUsingSubMenu.COMPUTE_USING_CONTEXT_MENU_FACTORY);
    }

    public RelativeToSubMenu openPillRelativeTo() {
        return openSubMenu(
                "Relative to",
                RelativeToSubMenu.RELATIVE_TO_CONTEXT_MENU_FACTORY);
    }

    public boolean isAddToContextPresent() {
        return isMenuItemPresent(ADD_TO_CONTEXT_MENU_ITEM);
    }

    public void addToContext() {
        clickMenuItem(ADD_TO_CONTEXT_MENU_ITEM);
    }

    public boolean isRemoveFromContextPresent() {
        return isMenuItemPresent(REMOVE_FROM_CONTEXT_MENU_ITEM);
    }

    public void removeFromContext() {
        clickMenuItem(REMOVE_FROM_CONTEXT_MENU_ITEM);
    }

    public void showParameterControl() {
        clickMenuItem(SHOW_PARAMETER_CONTROL_MENU_ITEM);
    }

    public CategoricalFilterDialog editCategoricalFilter() {
        clickMenuItem(EDIT_FILTER);
        return (CategoricalFilterDialog) new CategoricalFilterDialog().waitForDialogToAppear();
    }

    public QuantitativeFilterDialog editQuantitativeFilter() {
        clickMenuItem(EDIT_FILTER);
        // The static factory locates the dialog that opens for an edit, instead of constructing
        // one and waiting here.
        return QuantitativeFilterDialog.getFilterDialogForFilterEdit();
    }

	public String getIdForElement(String elementName) {
		// getMenuItemWebElement is inherited. Selenium's getAttribute returns null when the item
		// has no id attribute.
		WebElement element = getMenuItemWebElement(elementName);
		return element.getAttribute("id");
	}
}
