package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

public interface IVizClientPage
{
	/**
	 * Implemented by the page object model for a viz.
	 *
	 * @return the page's contained viz widgets
	 */
	public default CommonVizContainer getVizWidgets()
	{
		// A new container is created on each call.
		return new CommonVizContainer();
	}

	/**
	 * Wait for a page with viz to load.
	 *
	 * @param timeoutMS the time to wait for the page to load
	 */
	public default <T extends IVizClientPage> T waitForVizToLoad(long timeoutMS)
	{
		CommonVizContainer.waitForVizToLoad(timeoutMS);
		// This is an unchecked cast; the caller's type T has to match the actual class of this
		// page.
		return (T) this;
	}

	/**
	 * Wait for a page with viz to load.
	 *
	 */
	public default <T extends IVizClientPage> T waitForVizToLoad()
	{
		CommonVizContainer.waitForVizToLoad();
		return (T) this;
	}

	/**
	 * Switches to the iframe containing the worksheet (if the page has one).
	 */
	public IVizClientPage switchToFrame();
}
