package com.elverel.test.server.vizportalUILib.perfUtils;

/**
 * Interface to make adding new custom perf metrics that need to be uploaded,
 * easier.
 */
public interface ICustomPerfMetrics {

    /**
     * Returns the JavaScript event handler for the given event.
     *
     * @param eventName This is the event name which will be used when data is
     *        logged via perfRecordEvent.
     * @return
     */
    public String getEventHandlerJavascript(String eventName);

    /**
     * This should be used to store the deserialized event data object and
     * interpret it into a metric for final calculation.
     *
     * @param eventName This is the event name which can be used to differentiate
     *        for what event data is being passed.
     */
    public void handleEventData(String eventName);

    /**
     * This should parse out the stored deserialized event data and return the
     * final metric value.
     */
    public double getResult(CustomPerfMetricCalculation calculation);
}
