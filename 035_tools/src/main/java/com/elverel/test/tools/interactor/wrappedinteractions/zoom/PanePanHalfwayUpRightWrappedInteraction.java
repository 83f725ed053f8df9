/*
 * Sets up a pan server interaction that drags from the centre of a viz, then runs it against the
 * given state. The viz bounds come from VizWithDimensionsFeature as a JSON string holding x, y, w
 * and h, and both the pan location and the pan amount are computed from them. The underlying
 * interaction is one instance, taken from InteractionLibrary in the constructor and reused. Each
 * call overwrites the visual id, location, amount and image region on that instance. Execution
 * always configures the interaction first and then calls execute with the same state.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.zoom;

import com.elverel.presModel.generatedObjs.PointPresModel;
import com.elverel.presModel.generatedObjs.VizImageRegion;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.PanePanServerInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@IFlowExecutableWrappedInteraction(executableInteraction = PanePanServerInteraction.class)
public class PanePanHalfwayUpRightWrappedInteraction extends WrappedInteraction {

	public PanePanHalfwayUpRightWrappedInteraction() {
		super(InteractionLibrary.getPlatformSpecificInteraction(PanePanServerInteraction.class));
	}

	@Override
	public State executeWrappedInteraction(State currentState) {
		return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
	}

	@Override
	public Interaction getUnderlyingInteractionWithProperties(State currentState) {
		// The cast needs the platform-specific interaction for PanePanServerInteraction to be a
		// PanePanServerInteraction subtype, or it throws ClassCastException.
		PanePanServerInteraction panePanServerInteraction = ((PanePanServerInteraction) m_underlyingInteraction);
		
		VizWithDimensionsFeature vizFeature = (VizWithDimensionsFeature) getRequiredFeature(currentState, VizWithDimensionsFeature.class);
		WorkbookFeature wbFeature = (WorkbookFeature) getRequiredFeature(currentState, WorkbookFeature.class);
		
		panePanServerInteraction.setVisualId(vizFeature.getVisualID());
		
		JSONObject dimensions = new JSONObject(vizFeature.getVizDimensions());
		// org.json stores integer literals such as 100 as Integer, so these (Double) casts throw
		// ClassCastException unless each dimension is written with a decimal part; a missing key
		// makes get throw JSONException.
		double x = (Double) dimensions.get("x");
		double y = (Double) dimensions.get("y");
		double w = (Double) dimensions.get("w");
		double h = (Double) dimensions.get("h");
	
		PointPresModel panLocation = new PointPresModel();
		// The (int) cast truncates toward zero. For example, x=100 and w=50 give 125.0, which
		// becomes 125.
		panLocation.x = (int) (x + 0.5 * w);
		// Same truncation for the vertical centre, e.g. y=0 and h=7 give 3.5, which becomes 3.
		panLocation.y = (int) (y + 0.5 * h);
		panePanServerInteraction.setPanLocation(panLocation);

		PointPresModel panAmount = new PointPresModel();
		panAmount.x = (int) (x + 0.25 * h);
		panAmount.y = (int) (y + 0.25 * h);
		panePanServerInteraction.setPanAmount(panAmount);
		
		// The interaction is told to use the viz image region.
		panePanServerInteraction.setVizImageRegion(VizImageRegion.viz);
		
		return panePanServerInteraction;
	}
	
	/**
	 * getRequiredFeature above asks for exactly these two feature types.
	 */
	@Override
	public List<Class<? extends Feature>> getRequiredFeatureTypes() {
		return Arrays.asList(VizWithDimensionsFeature.class, WorkbookFeature.class);
	}
}
