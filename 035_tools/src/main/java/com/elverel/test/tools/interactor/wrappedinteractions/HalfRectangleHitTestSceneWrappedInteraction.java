/*
 * Configures the platform-specific hit-test interaction held by this wrapper to probe a point near
 * the middle of a viz, then runs it. The viz id and its x, y, w and h bounds come from the state's
 * VizWithDimensionsFeature. From these the code builds a region rectangle 0.8 times the viz size,
 * anchored at the viz's top-left corner. It also builds a point 0.4 of the width and height in
 * from that corner, which is the centre of that rectangle. Each execution reconfigures the
 * interaction before running it.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.presModel.generatedObjs.PointPresModel;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.interactor.interactions.HitTestSceneInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hit-test the middle of a rectangle that is 0.8 times as wide as the visualization
 */
@IFlowExecutableWrappedInteraction(executableInteraction = HitTestSceneInteraction.class)
public class HalfRectangleHitTestSceneWrappedInteraction extends WrappedInteraction
{
    public HalfRectangleHitTestSceneWrappedInteraction()
    {
        super(InteractionLibrary
                .getPlatformSpecificInteraction(HitTestSceneInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // The same held instance is changed on every call, so each setter below overwrites the
        // value the previous call left.
        HitTestSceneInteraction hitTestSceneInteraction = (HitTestSceneInteraction)m_underlyingInteraction;
        VizWithDimensionsFeature vizFeature = (VizWithDimensionsFeature) getRequiredFeature(currentState, VizWithDimensionsFeature.class);
        hitTestSceneInteraction.setVisualId(vizFeature.getVisualID());
        JSONObject dimensions = new JSONObject(vizFeature.getVizDimensions());
        // The cast unboxes the value, so each value must be stored as a Double in the JSON; an
        // Integer there throws ClassCastException.
        double x = (double) dimensions.get("x");
        double y = (double) dimensions.get("y");
        double h = (double) dimensions.get("h");
        double w = (double) dimensions.get("w");

        //Obtain a rectangle such that a 40% shift about the top-left corner puts the point roughly in the middle
        Map<String, Object> regionRect = new HashMap<>();
        regionRect.put("x", x);
        regionRect.put("y", y);
        // The (int) cast truncates toward zero, e.g. h = 101 gives 80.8 and then 80.
        regionRect.put("h", (int)(0.8*h));
        regionRect.put("w", (int)(0.8*w));
        hitTestSceneInteraction.setVizRegionRectangle(regionRect);

        PointPresModel p = new PointPresModel();
        // Example: x=100, y=50, w=200, h=100 gives a 160 by 80 rectangle at (100, 50) and the
        // point (180, 90), which is its centre.
        p.x = (int)(x + 0.4 * w);
        p.y = (int)(y + 0.4 * h);
        hitTestSceneInteraction.setPoint1(p);

        // Both values are reset to zero on every call.
        hitTestSceneInteraction.setHitTestFlags(0);
        hitTestSceneInteraction.setHitTestStyle(0);

        return hitTestSceneInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(VizWithDimensionsFeature.class);
    }
}
