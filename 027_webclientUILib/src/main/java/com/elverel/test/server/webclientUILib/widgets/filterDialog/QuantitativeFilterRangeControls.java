package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.WidgetException;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Holds the controls that display over all of the tabs in the Continuous Range Filtering Dialog.
 * This contains the start and end range slider handles see {@link Slider}.
 */
public class QuantitativeFilterRangeControls extends Control {
    /**
     * The panel id is substituted into this pattern, so "range-panel" becomes
     * div[id='range-panel'].
     */
    private static final String S_LOCATOR_SELECTION = "div[id='%s']";
    private static ResourceExtractor s_resourceExtractor = ResourceExtractor
            .setSearchContext(ResourceType.TS, "TABSTRINGS");
    public static final String DOMAIN_FILTER_DROPDOWN = "domain-filter-dropdown";

    @TabFindBy(dataTbTestId = DOMAIN_FILTER_DROPDOWN)
    private SingleSelectDropdownWidget m_filterScopeDropdownButton;

    @TabFindBy(dataTbTestId = "min-slider-value-TextInput")
    private TextFieldInputWidget m_minInputValue;

    @TabFindBy(dataTbTestId = "max-slider-value-TextInput")
    private TextFieldInputWidget m_maxInputValue;

    @TabFindBy(dataTbTestId = "range-slider-RangeSlider-SliderHandle")
    private List<WebElement> m_rangeSliders;

    @TabFindBy(dataTbTestId = "min-slider-label")
    private WebElement m_minSliderLabel;

    @TabFindBy(dataTbTestId = "max-slider-label")
    private WebElement m_maxSliderLabel;

    /**
     * Each constant holds the localized dropdown text, so matching against the page works only in
     * the language the strings were extracted for.
     */
    public static enum FilterScope {
        ONLY_RELEVANT(
                s_resourceExtractor.extractId("IDS_DOMAIN_SOURCE_LOCAL")),
        ALL_VALUES(
                s_resourceExtractor.extractId("IDS_DOMAIN_SOURCE_DATABASE"));
        private String m_filterScope;

        private FilterScope(String scopeValue) {
            m_filterScope = scopeValue;
        }

        @Override
        public String toString() {
            return m_filterScope;
        }

        /**
         * Matches the visible dropdown text exactly; any text not belonging to a constant throws
         * rather than returning null.
         */
        public static FilterScope parse(String name) {
            for(FilterScope value : values()) {
                if(value.toString().equals(name)) {
                    return value;
                }
            }
            throw new WidgetException(String.format("Name '%s' could not be found in the FilterScope values", name));
        }
    }

    /**
     * Use this to select the starting slider handle or end slider handle.
     * <code>Min</code> represents starting value and
     * <code>Max</code> represents end value.
     **/
    public static enum Slider {
        /**
         * The index is the position of the handle in m_rangeSliders, so MINIMUM relies on the
         * start handle being found first in the page.
         */
        MINIMUM(0),
        MAXIMUM(1);
        
        private int m_sliderIndex;

        Slider(int index) {
            m_sliderIndex = index;
        }
        
        public int getIndex() {
            return m_sliderIndex;
        }
    }

    /**
     * Instantiates a RangeControl using the given parent element.
     *
     * @param pane The pane the control is in and is used to validate the instantiation.
     * @param panelId The container element's id of this element. This is used to locate
     * and instantiate the object.
     */
    QuantitativeFilterRangeControls(QuantitativeFilterDialog.PaneTab pane, String panelId) {
        super(By.cssSelector(String.format(S_LOCATOR_SELECTION, panelId)));
        // Only the BY_RANGE, AT_LEAST and AT_MOST panes carry range inputs; any other pane fails
        // here after the locator is already built.
        if(pane != QuantitativeFilterDialog.PaneTab.BY_RANGE
                && pane != QuantitativeFilterDialog.PaneTab.AT_LEAST
                && pane != QuantitativeFilterDialog.PaneTab.AT_MOST) {
            throw new WidgetException(
                    String.format("Invalid pane instantiation '%s', only range controls are allowed", pane.toString()));
        }
    }

    /**
     * Gets the minimum value of the range.
     * @return The minimum value.
     */
    public String getMinimumValue() {
        return m_minInputValue.getText();
    }

    /**
     * Gets the maximum value of the range.
     * @return The maximum value.
     */
    public String getMaximumValue() {
        return m_maxInputValue.getText();
    }

    /**
     * Indicates if the minimum text field has valid text in it.
     * @return True if the minimum input field is valid, false otherwise.
     */
    boolean isMinValid() {
        // A missing aria-invalid attribute counts as valid; only the exact value "true" marks the
        // field invalid.
        if(m_minInputValue.getAttribute("aria-invalid") == null) {
            return true;
        }

        return !m_minInputValue.getAttribute("aria-invalid").equals("true");
    }

    /**
     * Sets the minimum value of the range.
     * @param value The value we want to set.
     */
    void setMin(String value) {
        // The call returns only after the validateDataFormat command is seen, then waits for all
        // other commands and the viz to settle, so later reads see the applied value.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_minInputValue.setText(value),
                FilterCommands.validateDataFormat);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Indicates if the maximum text field has valid text in it.
     * @return True if the maximum input field is valid, false otherwise.
     */
    boolean isMaxValid() {
        // Same rule as isMinValid: no attribute or any value other than "true" means valid.
        if(m_maxInputValue.getAttribute("aria-invalid") == null) {
            return true;
        }

        return !m_maxInputValue.getAttribute("aria-invalid").equals("true");
    }

    /**
     * Sets the maximum value of the range.
     * @param value The value we want to set.
     */
    void setMax(String value) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_maxInputValue.setText(value),
                FilterCommands.validateDataFormat);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Gets the "Include Null" checkbox.
     * @return The checkbox with "Include Null" label.
     */
    public CheckBoxWidget getNullCheckbox() {
        // Built fresh on each call from the "include-null" id rather than held as a field.
        return new CheckBoxWidget("include-null");
    }

    /**
     * Selects the desired filter scope in the dropdown.
     * @param scope The desired filter scope.
     */
    public void selectFilterScope(FilterScope scope) {
        m_filterScopeDropdownButton.open().selectItem(scope.toString());

        // Choosing a scope changes the domain, so the viz must reload before slider values are
        // read.
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Gets the currently set filter scope from the dropdown.
     * @return The FilterScope currently selected.
     */
    public FilterScope getCurrentFilterScope() {
        // Throws if the dropdown shows text that neither scope constant matches.
        return FilterScope.parse(m_filterScopeDropdownButton.getText());
    }

    /**
     * Waits for the slider to be displayed (ie sliders are rendered)
     */
    public void waitUntilSliderIsDisplayed() {
        (new WebDriverWait(getDriver(), 5)).pollingEvery(Duration.ofMillis(500))
                .until(d -> areSlidersDisplayed());
    }

    /**
     * Checks if the slider is being displayed.
     *
     * @return true if slider is displayed (ie. the slider elements are rendered)
     */
    public boolean areSlidersDisplayed() {
        // An empty list means the handles are not rendered yet; getSliderPosition would fail on
        // the index in that state.
        return !m_rangeSliders.isEmpty();
    }

    /**
     * Gets the slider position in pixels.
     * @param slider The slider whose position we want to get.
     * @return The slider's position in pixels.
     */
    public  float getSliderPosition(Slider slider) {
        // Reads the CSS left offset, e.g. "42.5px" becomes 42.5; a value without a "px" suffix is
        // parsed as is, and a non-numeric one throws.
        String sliderPositionProp = m_rangeSliders.get(slider.getIndex()).getCssValue("left");
        sliderPositionProp = sliderPositionProp.replace("px", "");
        return Float.parseFloat(sliderPositionProp);
    }

    /**
     * Gets the minimum slider knob label
     * @return The slider's label.
     */
    public String getMinSliderLabel() {
        return m_minSliderLabel.getText();
    }

    /**
     * Gets the maximum slider knob label
     * @return The slider's label.
     */
    public String getMaxSliderLabel() {
        return m_maxSliderLabel.getText();
    }
}
