package com.elverel.test.server.webclientUILib.widgets.filterDialog;

/**
 * Holds the controls that interact with the "At Least: " section in the Continuous Range Filtering Dialog.
 * This can be used to set the start value of the range using the corresponding input box.
 *
 */
public class QuantitativeFilterStartingRange extends QuantitativeFilterRangeControls {
    /**
     * Constructs the object using the container element's id.
     *
     * @param panelId The container element's id which will be used for locating this element.
     */
    QuantitativeFilterStartingRange(String panelId) {
        // Always uses the AT_LEAST pane, which the parent constructor accepts.
        super(QuantitativeFilterDialog.PaneTab.AT_LEAST, panelId);
    }

    /**
     * Sets the minimum value of the range.
     * @param value The value we want to set.
     * @return The quantitative filter instance to allow for chaining calls.
     */
    public QuantitativeFilterStartingRange setMinimumValue(String value) {
        // Blocks until the value is validated and the viz reloads, then returns this for chaining.
        setMin(value);
        return this;
    }

    /**
     * Indicates if the minimum text field has valid text in it.
     * @return True if the minimum input field is valid, false otherwise.
     */
    public boolean isMinimumInputValid() {
        return isMinValid();
    }
}
