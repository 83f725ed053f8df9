package com.elverel.test.server.vizportalUILib.perfUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Rendering times observed through the custom perf events of the viz (start_* and end_*). Each
 * event handler appends "name:time" to the ongoing measurement node; a rendering time runs from the
 * last start_* event, or else from the previous event or the setup, to an end event.
 */
public class RenderingPerfMetrics implements ICustomPerfMetrics {
    private static Logger s_logger = Logger.getLogger(RenderingPerfMetrics.class);

    private static final String START_EVENT_PREFIX = "start_";
    private static final String SETUP_MARK = "setup";

    /**
     * Milliseconds of each observed rendering, in order.
     */
    private ArrayList<Double> m_renderingTimes = new ArrayList<>();

    /**
     * Measures the renderings observed since setup and logs their average under the given name.
     */
    public static void logRenderingPerfMetrics(String customMetricName) {
        // The average comes in nanoseconds; dividing by 1000000.0 gives milliseconds, so 2500000
        // ns logs 2.500 ms.
        long averageNanoseconds = PerfSetupMeasurementPoint.getResultFromOngoingMeasurement(new AverageResponseTimeCalculation());
        s_logger.info(String.format("%s: %.3f ms", customMetricName, averageNanoseconds / 1000000.0));
    }

    @Override
    public String getEventHandlerJavascript(String eventName) {
        // %1$s puts the event name in front of every variable and the handler, so handlers for
        // several events don't clash. The first script injected finds the node empty and writes
        // the setup mark.
        return String.format(
            "var %1$sRecordNode = document.querySelector('.TimeRecordForPerformance .OngoingMeasurement')\n" +
            "if(!%1$sRecordNode.innerHTML){\n" +
            "    %1$sRecordNode.innerHTML = '%2$s:' + (window.performance.now() + window.performance.timing.navigationStart)\n" +
            "}\n" +
            "function %1$sEventHandler(){\n" +
            "    var systemTime = window.performance.now() + window.performance.timing.navigationStart\n" +
            "    %1$sRecordNode.innerHTML += ',%1$s:' + systemTime\n" +
            "}\n",
            eventName, SETUP_MARK);
    }

    /**
     * Replaces the rendering times with those in the recorded text, e.g. "setup:100,start_scene:
     * 110,end_scene:150,end_scene:170" gives 40 and 20.
     */
    @Override
    public void handleEventData(String eventData) {
        m_renderingTimes = new ArrayList<>();
        Double lastMark = null;
        for (String event : eventData.split(",")) {
            // lastIndexOf lets a name contain ':'. An entry without ':', and so also an empty
            // eventData, makes substring throw.
            int separator = event.lastIndexOf(':');
            String name = event.substring(0, separator);
            double time = Double.parseDouble(event.substring(separator + 1));
            // setup and start_* events only move the mark, while other events add their gap from
            // it. The first event never adds, since no mark comes before it.
            if (lastMark != null && !name.equals(SETUP_MARK) && !name.startsWith(START_EVENT_PREFIX)) {
                m_renderingTimes.add(time - lastMark);
            }
            // Every event becomes the new mark, so back-to-back end events measure from each
            // other.
            lastMark = time;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public double getResult(CustomPerfMetricCalculation calculation) {
        return calculation.getResult(m_renderingTimes);
    }
}
