package com.elverel.test.tools.interactor.wrappedinteractions.zoom;

import com.elverel.test.tools.interactor.interactions.ZoomInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;

/**
 * Zoom out through ZoomInteraction with a factor of 2.0. The factor is applied only when the viz
 * is a map.
 */
@IFlowExecutableWrappedInteraction(executableInteraction = ZoomInteraction.class)
public class ZoomOutWrappedInteraction extends ZoomWrappedInteraction {

	public ZoomOutWrappedInteraction() {
		super(2.0);
	}
}
