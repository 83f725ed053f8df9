/*
 * Sets up a pane zoom-anchor server interaction that zooms at the centre of a viz with a fixed
 * factor of 0.5, then runs it. The viz bounds come from VizWithDimensionsFeature as JSON with x,
 * y, w and h. The centre is computed once, truncated to ints, and then fed to three properties:
 * the pane resolver location, the double X/Y pair and a zoom-area map. The single interaction
 * instance from the constructor is reused, and each call overwrites these properties before
 * execute runs.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.zoom;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.PaneZoomAnchorServerInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@IFlowExecutableWrappedInteraction(executableInteraction = PaneZoomAnchorServerInteraction.class)
public class ZoomInMidRectangleWrappedInteraction extends WrappedInteraction {

	public ZoomInMidRectangleWrappedInteraction() {
		super(InteractionLibrary.getPlatformSpecificInteraction(PaneZoomAnchorServerInteraction.class));
	}

	@Override
	public State executeWrappedInteraction(State currentState) {
		return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
	}

	@Override
	public Interaction getUnderlyingInteractionWithProperties(State currentState) {
		// The cast fails with ClassCastException if the library returns some other type for
		// PaneZoomAnchorServerInteraction.
		PaneZoomAnchorServerInteraction paneZoomAnchorServerInteraction = ((PaneZoomAnchorServerInteraction) m_underlyingInteraction);
		
		VizWithDimensionsFeature vizFeature = (VizWithDimensionsFeature) getRequiredFeature(currentState, VizWithDimensionsFeature.class);
		WorkbookFeature wbFeature = (WorkbookFeature) getRequiredFeature(currentState, WorkbookFeature.class);
		
		paneZoomAnchorServerInteraction.setVisualId(vizFeature.getVisualID());
		// The factor is fixed at 0.5 and does not depend on the viz bounds.
		paneZoomAnchorServerInteraction.setZoomFactor(0.5d);
		
		JSONObject dimensions = new JSONObject(vizFeature.getVizDimensions());
		// These casts need decimal JSON numbers, because org.json turns integer literals into
		// Integer and the cast to Double then throws.
		double x = (Double) dimensions.get("x");
		double y = (Double) dimensions.get("y");
		double w = (Double) dimensions.get("w");
		double h = (Double) dimensions.get("h");
	
		// The (int) casts truncate. For example, x=10 and w=31 give 25.5, which becomes 25.
		final int paneResolverLocationX = (int) (x + 0.5 * w);
		// For example, y=0 and h=7 give 3.5, which becomes 3.
		final int paneResolverLocationY = (int) (y + 0.5 * h);
		paneZoomAnchorServerInteraction.setPaneResolverLocationX(paneResolverLocationX);
		paneZoomAnchorServerInteraction.setPaneResolverLocationY(paneResolverLocationY);
		
		// The truncated int centre is widened back to double here, so any fraction lost above
		// stays lost.
		paneZoomAnchorServerInteraction.setDoubleX(paneResolverLocationX);
		paneZoomAnchorServerInteraction.setDoubleY(paneResolverLocationY);
		
		// The map holds only x and y, as boxed Integer values, with no width or height.
		Map<String, Object> zoomArea = new HashMap<>();
		zoomArea.put("x", paneResolverLocationX);
		zoomArea.put("y", paneResolverLocationY);
		paneZoomAnchorServerInteraction.setZoomArea(zoomArea);
		
		return paneZoomAnchorServerInteraction;
	}
	
	@Override
	public List<Class<? extends Feature>> getRequiredFeatureTypes() {
		return Arrays.asList(VizWithDimensionsFeature.class, WorkbookFeature.class);
	}
}
