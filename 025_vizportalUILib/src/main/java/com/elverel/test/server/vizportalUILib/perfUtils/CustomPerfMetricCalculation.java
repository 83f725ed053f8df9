package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.vizportalUILib.utils.UILibException;

import java.util.ArrayList;

/**
 * Abstract base class to make creating custom metrics easier.
 *
 * @param <T> The type of event data which will be deserialized and stored in an
 *        ArrayList for calculation. By having this parameterized, the extending
 *        calculation classes will not have to deal with casting to the correct
 *        type.
 */
public abstract class CustomPerfMetricCalculation<T> {
    // Converts milliseconds to seconds.
    protected static final int MILLISECOND_TO_SECOND_CONVERSION = 1000;

    // Moves a measurement over by 3 decimal places.
    protected static final int PERF_LAB_DECIMAL_ADJUSTMENT = 1000;

    private String m_metricName;

    /**
     * @param metricName This name should match the custom data event name passed to
     *        the initialize function in property injected javascript
     */
    public CustomPerfMetricCalculation(String metricName) {
        m_metricName = metricName;
    }

    /**
     * Computes and returns the desired metric calculation from the deserializedEventData list
     *
     * @param deserializedEventData list of event data logged by javascript property injected on to the page.
     * @return final calculation
     */
    public abstract double getResult(ArrayList<T> deserializedEventData);

    public String toString() {
        return m_metricName;
    }

    /**
     * Every getResult must call this first; an empty list would otherwise yield NaN from a divide
     * by zero.
     */
    public void checkForEventData(ArrayList<T> deserializedEventData) {
        if (deserializedEventData.isEmpty()) {
            throw new UILibException("No custom event data was logged. Test failed to execute as expected.");
        }
    }
}
