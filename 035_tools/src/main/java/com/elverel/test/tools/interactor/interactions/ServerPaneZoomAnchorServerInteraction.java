package com.elverel.test.tools.interactor.interactions;

/**
 * Interaction for Zoom Anchor interaction for the Server platform.
 */
@IFlowExecutableInteraction
public class ServerPaneZoomAnchorServerInteraction extends PaneZoomAnchorServerInteraction {
}
