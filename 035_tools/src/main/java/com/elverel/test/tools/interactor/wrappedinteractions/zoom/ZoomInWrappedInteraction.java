/*
 * Zoom wrapper with a fixed factor of 0.5, which ZoomWrappedInteraction passes to ZoomInteraction
 * only for map vizzes.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.zoom;

import com.elverel.test.tools.interactor.interactions.ZoomInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;

@IFlowExecutableWrappedInteraction(executableInteraction = ZoomInteraction.class)
public class ZoomInWrappedInteraction extends ZoomWrappedInteraction {

	public ZoomInWrappedInteraction() {
		super(0.5);
	}
}
