package com.elverel.test.server.webclientUILib.widgets.filterDialog;

/**
 * Provides the controls for the full range tab / by date range (date range / numeric range)
 */
public class QuantitativeFilterFullRange extends QuantitativeFilterRangeControls
{
    /**
     * Elements require the panel ID to be passed in
     */
    QuantitativeFilterFullRange(String panelId)
    {
        // Both min and max are exposed here, unlike the one-sided panes.
        super(QuantitativeFilterDialog.PaneTab.BY_RANGE, panelId);
    }

    /**
     * Set a given maximum text
     */
    public QuantitativeFilterFullRange setMaximumValue(String value)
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

    /**
     * Set a given minimum text
     */
    public QuantitativeFilterFullRange setMinimumValue(String value)
    {
        // Min and max are set independently; neither setter checks the bounds against each other.
        setMin(value);
        return this;
    }

    /**
     * Is the input for the minimum control valid?
     */
    public boolean isMinimumInputValid()
    {
        return isMinValid();
    }
}
