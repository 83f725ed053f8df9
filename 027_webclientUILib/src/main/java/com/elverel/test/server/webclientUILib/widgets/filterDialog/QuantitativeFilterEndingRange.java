package com.elverel.test.server.webclientUILib.widgets.filterDialog;

/**
 * Provides the controls for the ending range tab (date at most)
 */
public class QuantitativeFilterEndingRange extends QuantitativeFilterRangeControls
{
    /**
     * Elements require the panel ID to be passed in
     */
    QuantitativeFilterEndingRange(String panelId)
    {
        // Only a maximum is exposed, matching the ending range (at most) tab.
        super(QuantitativeFilterDialog.PaneTab.AT_MOST, panelId);
    }

    /**
     * Set a given maximum text
     */
    public QuantitativeFilterEndingRange setMaximumValue(String value)
    {
        setMax(value);
        return this;
    }

    /**
     * Is the input for the maximum control valid?
     */
    public boolean isMaximumInputValid()
    {
        return isMaxValid();
    }
}
