package com.elverel.test.server.vizportalUILib.perfUtils;

import java.util.ArrayList;

/**
 * Generates the RC Web Client Viewer's FPS delta between each FPS log.
 */
public class FPSVariationCalculation extends CustomPerfMetricCalculation<Double> {
    private static final String METRIC_NAME = "FPSVariation";

    public FPSVariationCalculation() {
        super(METRIC_NAME);
    }

    @Override
    public double getResult(ArrayList<Double> deserializedEventData) {
        checkForEventData(deserializedEventData);
        // With a single sample this stays empty and the average below is 0.0 / 0, which is NaN.
        ArrayList<Double> differencesInFPS = new ArrayList<Double>(); // Only populated and used when number of frames > 1

        // For converting to show as FPS instead of microsecond time required for each frame to render
        int microsecondMeasurement = 1000 * 1000;

        // FPS derived from the time to render the first frame
        double lastFPS = microsecondMeasurement / deserializedEventData.get(0);

        // Compute the delta between each frame's FPS
        for (int i = 1; i < deserializedEventData.size(); i++) {
            double fps = microsecondMeasurement / deserializedEventData.get(i);
            // Absolute differences so drops and spikes both add to the variation; frames at 20000
            // and 25000 microseconds give |50 - 40| = 10.
            differencesInFPS.add(Math.abs(lastFPS - fps));
            lastFPS = fps;
        }

        // Return average of the deltas
        double totalVariation = differencesInFPS.stream().reduce(0.0, (a, b) -> a + b);
        return totalVariation / differencesInFPS.size();
    }
}
