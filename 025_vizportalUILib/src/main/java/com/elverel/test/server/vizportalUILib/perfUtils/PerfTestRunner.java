package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.vizportalUILib.perfUtils.PerfSetupMeasurementPoint.PerfMeasurementCustomEvent;

/**
 * Runs one rendering perf test: it sets up ongoing custom event listeners, performs the action,
 * then logs the metric.
 */
public class PerfTestRunner {
    private final String m_customMetricName;
    private final PerfMeasurementCustomEvent m_startEventType;
    private final PerfMeasurementCustomEvent m_endEventType;
    private final IVizAction m_testFn;

    /**
     * Uses default rendering perf metrics to observe transit from startEventType to endEventType
     *
     * @param customMetricName: name of the metric to be logged
     * @param startEventType: start event that marks the beginning of time delta observation
     * @param endEventType: end event that marks the end of time delta observation
     * @param testFn: test-specific action to execute
     */
    public PerfTestRunner(String customMetricName,
                          final PerfMeasurementCustomEvent startEventType,
                          final PerfMeasurementCustomEvent endEventType,
                          IVizAction testFn) {
        m_customMetricName = customMetricName;
        m_startEventType = startEventType;
        m_endEventType = endEventType;
        m_testFn = testFn;
    }

    /**
     * Uses default rendering perf metrics to observe transit without a start event listener
     *
     * @param customMetricName: name of the metric to be logged
     * @param endEventType: end event that marks the end of time delta observation
     * @param testFn: test-specific action to execute
     */
    public PerfTestRunner(String customMetricName,
                          final PerfMeasurementCustomEvent endEventType,
                          IVizAction testFn) {
        // A null start event means only the end event listener is registered.
        this(customMetricName, null, endEventType, testFn);
    }

    public void runTest() {
        // Setup must complete before the action runs, or events fired by the action would not be
        // observed.
        setUpRenderingPerfMeasurementOnIdNode();
        m_testFn.doAction();
        // Logging happens right after doAction() returns, so the action itself must wait for the
        // end event if that event is to be counted.
        RenderingPerfMetrics.logRenderingPerfMetrics(m_customMetricName);
    }

    private void setUpRenderingPerfMeasurementOnIdNode() {
        // A fresh RenderingPerfMetrics is registered on each run, but the singleton and its static
        // flags are shared with every other test.
        PerfSetupMeasurementPoint measurementPoint = PerfSetupMeasurementPoint.getInstance()
                .setOngoingMeasurement(new RenderingPerfMetrics());
        if (m_startEventType != null) {
            measurementPoint.setOngoingCustomEventListener(m_startEventType);
        }
        // performSetup() passes here even without start or end points, because the ongoing
        // measurement flag was set just above.
        measurementPoint.setOngoingCustomEventListener(m_endEventType)
                .performSetup();
    }
}
