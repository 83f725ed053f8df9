/*
 * Viz container that passes true to the CommonVizContainer constructor and does nothing else.
 */
package com.elverel.test.server.webclientUILib.containers;

public class OnlineVizContainer extends CommonVizContainer {
	public OnlineVizContainer() {
		super(true);
	}
}
