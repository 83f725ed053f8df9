/*
 * Averages logged response times: the base class's empty-list check runs first, then the values
 * are summed and divided by their count, so 2.0 and 4.0 give 3.0.
 */
package com.elverel.test.server.vizportalUILib.perfUtils;

import java.util.ArrayList;

/**
 * Generates the RC Web Client Viewer's average response time.
 */
public class AverageResponseTimeCalculation extends CustomPerfMetricCalculation<Double> {
    private static final String METRIC_NAME = "AverageResponseTime";

    public AverageResponseTimeCalculation() {
        super(METRIC_NAME);
    }

    @Override
    public double getResult(ArrayList<Double> deserializedEventData) {
        checkForEventData(deserializedEventData);

        double totalResponseTime = deserializedEventData.stream().reduce(0.0, (a, b) -> a + b);
        // The check above rules out an empty list, so the divisor is never zero.
        return totalResponseTime / deserializedEventData.size();
    }
}
