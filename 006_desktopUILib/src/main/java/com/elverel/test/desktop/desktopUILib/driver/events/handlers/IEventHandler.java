package com.elverel.test.desktop.desktopUILib.driver.events.handlers;

import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEvent;

/**
 * This interface should be implemented by all desktop event handlers
 *
 */
public interface IEventHandler {
  /**
   * Handle new desktop event - each implementor of this interface should either ignore this event or fulfill its
   * requirements
   * @param desktopEvent  Desktop event that should be processed
   */
  void handleEvent(DesktopEvent desktopEvent);

    /**
     * Reset the handler, clean all received events, should be called after client restart.
     */
  void reset();
}
