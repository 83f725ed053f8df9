/*
 * Sets up a pane zoom interaction that zooms out by a factor of 2 from the top-left corner of a
 * viz, then runs it. Only x and y are read from the JSON bounds that VizWithDimensionsFeature
 * supplies; w and h are ignored. The pane resolver location gets those coordinates truncated to
 * int. The drag rectangle keeps the raw doubles and has zero size. The one interaction instance
 * from the constructor is reconfigured on every call before execute.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.zoom;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.PaneZoomInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@IFlowExecutableWrappedInteraction(executableInteraction = PaneZoomInteraction.class)
public class ZoomOutFromPointWrappedInteraction extends WrappedInteraction {

	public ZoomOutFromPointWrappedInteraction() {
		super(InteractionLibrary.getPlatformSpecificInteraction(PaneZoomInteraction.class));
	}
	
	@Override
	public State executeWrappedInteraction(State currentState) {
		return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
	}

	@Override
	public Interaction getUnderlyingInteractionWithProperties(State currentState) {
		PaneZoomInteraction paneZoomInteraction = ((PaneZoomInteraction) m_underlyingInteraction);
		
		VizWithDimensionsFeature vizFeature = (VizWithDimensionsFeature) getRequiredFeature(currentState, VizWithDimensionsFeature.class);
		WorkbookFeature wbFeature = (WorkbookFeature) getRequiredFeature(currentState, WorkbookFeature.class);
		
		paneZoomInteraction.setVisualId(vizFeature.getVisualID());
		// Factor 2 together with zoomIn=false describes a zoom-out.
		paneZoomInteraction.setZoomFactor(2d);
		paneZoomInteraction.setZoomIn(false);

		JSONObject dimensions = new JSONObject(vizFeature.getVizDimensions());
		// Both values must be decimal JSON numbers, because an integer literal parses as Integer
		// and fails this cast.
		double x = (Double) dimensions.get("x");
		double y = (Double) dimensions.get("y");
		
		// Truncation can make this differ from the drag rectangle by under one unit, e.g. x=12.9
		// gives 12 here but 12.9 in the rectangle.
		paneZoomInteraction.setPaneResolverLocationX((int) x);
		paneZoomInteraction.setPaneResolverLocationY((int) y);
		
		// Zero-sized drag rectangle at the viz origin
		Map<String, Object> dragRect = new HashMap<>();
		// x and y are stored as Double, while w and h below are boxed Integer zeros.
		dragRect.put("x", x);
		dragRect.put("y", y);
		dragRect.put("w", 0);
		dragRect.put("h", 0);
		paneZoomInteraction.setDragRect(dragRect);
		
		return paneZoomInteraction;
	}
	
	@Override
	public List<Class<? extends Feature>> getRequiredFeatureTypes() {
		return Arrays.asList(WorkbookFeature.class, VizWithDimensionsFeature.class);
	}
}
