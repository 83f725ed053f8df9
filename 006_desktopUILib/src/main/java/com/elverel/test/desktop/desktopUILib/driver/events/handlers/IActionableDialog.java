package com.elverel.test.desktop.desktopUILib.driver.events.handlers;

/**
 * This is an interface which a dialog showed up as a result of Desktop can implement and get dialogEventHandler register
 * it as a handler and it will call it automatically after the dialog shows up.
 *
 * {@link DialogEventHandler}
 */
public interface IActionableDialog {
  /**
   * Must match the name parameter of the dialog's desktop events for the registered action to run.
   */
  String getDialogName();
}
