/*
 * Server zoom interaction with no overrides; PaneZoomInteraction supplies all behavior.
 */
package com.elverel.test.tools.interactor.interactions;

@IFlowExecutableInteraction
public class ServerPaneZoomInteraction extends PaneZoomInteraction {
}
