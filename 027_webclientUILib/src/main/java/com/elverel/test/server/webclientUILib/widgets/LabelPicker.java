package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Encapsulates the functionality for viewing and editing mark labels.
 * <p/>
 * This widget is not contained within a UberPopup so we are simulating a fake one here.
 */
public class LabelPicker extends UberPopup {

    //-------------------------
    // Private Locators
    //-------------------------
    @FindBy(css = ".tabUberPopup .tabAuthTextOptionContent")           // locator pointing for simulating root of the label picker
    private WebElement m_labelPickerPopup;

    //-------------------------
    // Element locators
    //-------------------------
    @FindBy(className = "tab-icon-toggle")
    private WebElement m_labelSelector;
    @TabFindBy(dataTbTestId = "tabEditMarkLabels-Button")
    private WebElement m_editLabelButton;
    @TabFindBy(dataTbTestId = "MarksToLabelModeDropdown")
    private WebElement m_marksToLabel;

    @TabFindBy(dataTbTestId = "MarksToLabelScopeDropdown")
    private WebElement m_scope;
    @TabFindBy(dataTbTestId = "MarksToLabelFieldsDropdown")
    private WebElement m_field;

    //-------------------------
    // Widgets
    //-------------------------
    private String m_lineEndStartCheckboxWidgetId = "MarksToLabelLineEndsShowFirst";
    private String m_lineEndEndCheckboxWidgetId = "MarksToLabelLineEndsShowLast";
    private String m_allowLabelsOverlapdCheckboxWidgetId = "MarksToLabelAllowOverlap";
    private String m_minMaxStartCheckboxWidgetId = "MarksToLabelMinMaxCheckboxShowStart";
    private String m_minMaxEndCheckboxWidgetId = "MarksToLabelMinMaxCheckboxShowEnd";

    private static ResourceExtractor s_resourceExtractor = ResourceExtractor.setSearchContext(ResourceType.TS,
            "TABSTRINGS");

    public LabelPicker() {
        // Binds the locators first, because initUberPopup needs the popup root element that this
        // call fills in.
        PageFactory.initElements(this.getDriver(), this);
        initUberPopup(m_labelPickerPopup);
    }

    /**
     * Launch the edit label dialog from label picker popup
     */
    public RichTextEditingDialog openEditLabelDialog() {
        clickOrTap(m_editLabelButton);

        RichTextEditingDialog editor = new RichTextEditingDialog();
        return editor.waitForDialogToAppear();
    }

    /**
     * Toggles "show labels checkbox for this worksheet. This will move a checkbox to the
     * selected state if it is unselected and vice versa
     */
    public void toggleShowLabels() {
        // A single click flips the state, so calling this twice restores the original setting.
        m_labelSelector.click();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Is the Show Mark label check box disabled?
     */
    public boolean isShowMarkLabelsCheckboxDisabled() {
        return PageObjectUtilities.hasClass(m_labelSelector, "disabled");
    }

    /**
     * Is the Show Mark label check box checked?
     */
    public boolean isShowMarkLabelsCheckboxChecked() {
        return PageObjectUtilities.hasClass(m_labelSelector, "selected");
    }

    /**
     * @return Current selected label mode from the "marks to label" control.
     */
    public LabelMode getCurrentMarksToLabelMode() {
        // Parsing throws a WidgetException when the dropdown text matches no known mode.
        return LabelMode.parse(getMarksToLabelWidget().getCurrentItem());
    }

    /**
     * @return List of possible label modes ("All", "Most Recent", etc.) for the current workbook / worksheet.
     */
    public List<LabelMode> getMarksToLabelOptions() {
        SingleSelectDropdownWidget marksToLabel = getMarksToLabelWidget();
        // The dropdown is closed again after its names are read, so the popup is left as it was
        // found.
        List<String> modeStrings = marksToLabel.open().getItemNames();
        marksToLabel.close();
        return modeStrings.stream().map(LabelMode::parse).collect(Collectors.toList());
    }

    /**
     * Sets the label mode from the list of possible values
     */
    public void setMarksToLabelMode(LabelMode newMode) {
        getMarksToLabelWidget().open().selectItem(newMode.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Checks if Show Mark Label checkbox is visible
     */
    public boolean isShowMarkLabelsCheckboxVisible() {
        // A missing checkbox counts as not visible, not as an error.
        try {
            return m_labelSelector.isDisplayed();
        } catch (NoSuchElementException ignore) {
            return false;
        }
    }

    /**
     * @return Current selected scope in the "show labels for" control.
     */
    public LabelScope getCurrentScope() {
        return LabelScope.parse(getScopeWidget().getCurrentItem());
    }

    /**
     * @return List of possible scopes for the current workbook / worksheet.
     */
    public List<LabelScope> getScopeOptions() {
        SingleSelectDropdownWidget scope = getScopeWidget();
        final List<String> scopeStrings = scope.open().getItemNames();
        scope.close();

        return scopeStrings.stream().map(LabelScope::parse).collect(Collectors.toList());
    }

    /**
     * Sets the scope from the list of options.
     */
    public void setScope(LabelScope newScope) {
        getScopeWidget().open().selectItem(newScope.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    /*
     * @return Boolean value representing if the "showfieldsdropdown" is displayed
     */
    public Boolean fieldDropdownIsDisplayed() {
        return getFieldWidget().isDisplayed();
    }

    /**
     * @return Current, single selected item in the field control.
     */
    public String getCurrentField() {
        return getFieldWidget().getCurrentItem();
    }

    /**
     * @return List of possible field options for the label scope
     */
    public List<String> getFieldOptions() {
        SingleSelectDropdownWidget field = getFieldWidget();
        final List<String> fieldStrings = field.open().getItemNames();
        field.close();

        return fieldStrings;
    }

    /**
     * Sets the field from the list of available options.
     */
    public void setField(String newField) {
        getFieldWidget().open().selectItem(newField);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * @return The line end start checkbox widget
     */

    public CheckBoxWidget getLineEndStartCheckbox() {
        // Each call builds a new widget from its id rather than reusing a cached element.
        return new CheckBoxWidget(m_lineEndStartCheckboxWidgetId);
    }

    /**
     * @return The line end end checkbox widget
     */

    public CheckBoxWidget getLineEndEndCheckbox() {
        return new CheckBoxWidget(m_lineEndEndCheckboxWidgetId);
    }

    /**
     * @return The allow labels to overlap checkbox widget
     */

    public CheckBoxWidget getAllowLabelsOverlapCheckbox() {
        return new CheckBoxWidget(m_allowLabelsOverlapdCheckboxWidgetId);
    }

    /**
     * @return The min/max show labels for start value checkbox widget
     */

    public CheckBoxWidget getMinMaxStartCheckbox() {
        return new CheckBoxWidget(m_minMaxStartCheckboxWidgetId);
    }

    /**
     * @return The min/max show labels for end value checkbox widget
     */

    public CheckBoxWidget getMinMaxEndCheckbox() {
        return new CheckBoxWidget(m_minMaxEndCheckboxWidgetId);
    }

    /**
     * @return Widget representing the marks to label dropdown.
     */
    private SingleSelectDropdownWidget getMarksToLabelWidget() {
        // A new wrapper is made on each call around the bound element, so each call starts from
        // the current dropdown state.
        return new SingleSelectDropdownWidget(m_marksToLabel);
    }

    /**
     * @return Widget representing the scope control.
     */
    private SingleSelectDropdownWidget getScopeWidget() {
        return new SingleSelectDropdownWidget(m_scope);
    }

    /**
     * @return Widget representing the field control.
     */
    private SingleSelectDropdownWidget getFieldWidget() {
        return new SingleSelectDropdownWidget(m_field);
    }

    /**
     * Each mode's display name comes from the localized string resources, so parse and selectItem
     * match the UI in its current language.
     */
    public enum LabelMode {
        ALL(s_resourceExtractor.extractId(
                "IDS_LABELS_MODE_ALL")),
        SELECTED(s_resourceExtractor.extractId(
                "IDS_LABELS_MODE_SELECTION")),
        HIGHLIGHTED(s_resourceExtractor.extractId(
                "IDS_LABELS_MODE_HIGHLIGHT")),
        LINE_ENDS(s_resourceExtractor.extractId(
                "IDS_LABELS_MODE_LINEENDS")),
        MIN_MAX(s_resourceExtractor.extractId(
                "IDS_LABELS_MODE_RANGE")),
        MOST_RECENT(s_resourceExtractor.extractId(
                "IDS_LABELS_MODE_MOSTRECENT"));

        private final String m_name;

        LabelMode(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }

        /**
         * Static parser for drop down text.
         */
        static LabelMode parse(String modeName) {
            // The match ignores case and is made against the localized display name, not the enum
            // constant name.
            for (LabelMode possibleMode : LabelMode.values()) {
                if (possibleMode.m_name.equalsIgnoreCase(modeName)) {
                    return possibleMode;
                }
            }
            throw new WidgetException(String.format("Unable to parse LabelMode %s", modeName));
        }
    }

    /**
     * Representation of the label scope drop down.
     */
    public enum LabelScope {
        /**
         * Scope names are taken from localized resources, just as LabelMode's are, and parsed the
         * same way.
         */
        TABLE(s_resourceExtractor.extractId(
                "IDS_LABELS_SCOPE_TABLE")),
        PANE(s_resourceExtractor.extractId(
                "IDS_LABELS_SCOPE_PANE")),
        CELL(s_resourceExtractor.extractId(
                "IDS_LABELS_SCOPE_CELL")),
        LINE_PIE(s_resourceExtractor.extractId(
                "IDS_LABELS_SCOPE_MULTIMARK"));

        private final String m_name;

        LabelScope(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }

        /**
         * Static parser for drop down text.
         */
        static LabelScope parse(String scopeName) {
            for (LabelScope possibleScope : LabelScope.values()) {
                if (possibleScope.m_name.equalsIgnoreCase(scopeName)) {
                    return possibleScope;
                }
            }
            throw new WidgetException(String.format("Unable to parse label scope string: %s", scopeName));
        }
    }
}
