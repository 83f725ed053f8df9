/*
 * Base class for the zoom-in and zoom-out wrappers. Each subclass fixes a zoom factor. On
 * execution, this class fills in the shared ZoomInteraction from VizFeature and WorkbookFeature
 * and then runs it. Properties are written only when the viz is a map. For other vizzes the
 * interaction runs with whatever values it already holds, whether defaults or those left by an
 * earlier call on the same instance.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.zoom;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.ZoomInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.List;

abstract class ZoomWrappedInteraction extends WrappedInteraction {

	/**
	 * Set once by the constructor, to 0.5 by ZoomInWrappedInteraction and 2.0 by
	 * ZoomOutWrappedInteraction.
	 */
	protected double m_zoomFactor;
	
	/**
	 * @param zoomFactor - zoom factor passed to the zoom interaction when the viz is a map
	 */
	public ZoomWrappedInteraction(double zoomFactor) {
		super(InteractionLibrary.getPlatformSpecificInteraction(ZoomInteraction.class));
		m_zoomFactor = zoomFactor;
	}

	@Override
	public State executeWrappedInteraction(State currentState) {
		return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
	}

	@Override
	public Interaction getUnderlyingInteractionWithProperties(State currentState) {
		// The cast throws ClassCastException if the library's platform interaction is not a
		// ZoomInteraction.
		ZoomInteraction zoomInteraction = ((ZoomInteraction) m_underlyingInteraction);
		
		VizFeature vizFeature = (VizFeature) getRequiredFeature(currentState, VizFeature.class);
		WorkbookFeature wbFeature = (WorkbookFeature) getRequiredFeature(currentState, WorkbookFeature.class);
		
		// Properties are only set for map vizzes
		if (vizFeature.getIsMap()) {
			// The dashboard is the active sheet's name only when that sheet is a dashboard;
			// otherwise an empty string is passed.
			String dashboardName = wbFeature.getIsActiveSheetDashboard() ?
					wbFeature.getActiveSheetName() : "";

			zoomInteraction.setDashboard(dashboardName);
			zoomInteraction.setWorksheet(vizFeature.getParentWorksheet());			
			// The resolver location is fixed at (1, 1) rather than taken from the viz bounds.
			zoomInteraction.setPaneResolverLocationX(1);
			zoomInteraction.setPaneResolverLocationY(1);
			zoomInteraction.setZoomFactor(m_zoomFactor);
		}
		
		return zoomInteraction;
	}
	
	@Override
	public List<Class<? extends Feature>> getRequiredFeatureTypes() {
		// These are the two features fetched with getRequiredFeature above.
		return Arrays.asList(VizFeature.class, WorkbookFeature.class);
	}
}
