/*
 * Tracks how many instances of each named dialog are open, using DIALOG desktop events, and runs a
 * registered action whenever a dialog with that name begins. handleEvent accepts only dialog
 * events with a non-empty name and a began or ended disposition. It updates the open count before
 * it looks up the action, so an action that calls getOpenDialogs already sees its own dialog.
 * reset clears the open counts but keeps the registered actions.
 */
package com.elverel.test.desktop.desktopUILib.driver.events.handlers;

import com.elverel.presModel.generatedObjs.ActivityDisposition;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEvent;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEventType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DialogEventHandler implements IEventHandler {
  private static Logger s_logger = Logger.getLogger(DialogEventHandler.class);

  private static final String NAME = "name";

  /**
   * Keyed by dialog name, so registering a second dialog with the same name replaces the earlier
   * action.
   */
  private final Map<String, Runnable> m_dialogActionMap = new ConcurrentHashMap<>();
  /**
   * Open instances per name; an entry is removed when its count reaches zero, so every stored
   * value is at least one.
   */
  private final Map<String, Integer> m_openDialogs = new ConcurrentHashMap<>();

  public void registerDialogAction(IActionableDialog dialog, Runnable action) {
    m_dialogActionMap.put(dialog.getDialogName(), action);
  }

  @Override
  public void handleEvent(DesktopEvent event) {
    if (isDialogEvent(event) && isDispositionBeganOrEnded(event)) {
      ActivityDisposition activityDisposition = event.getDisposition();
      String name = event.getEventParameters().get(NAME);

      updateDialogCount(activityDisposition, name);
      handleDialogEvent(activityDisposition, name);
    }
  }

  @Override
  public void reset() {
    m_openDialogs.clear();
  }

  public int getCountOfVisibleDialogs() {
    // Total of all instance counts: two open Save dialogs and one Login dialog give 3.
    return m_openDialogs.values().stream()
      .mapToInt(i -> i)
      .sum();
  }

  public List<String> getOpenDialogs() {
    // Counts of {"Save"=2, "Login"=1} expand to "Save", "Save", "Login", in map iteration order.
    return m_openDialogs.entrySet().stream()
      //One entry per open instance of each dialog
      .map(stringIntegerEntry -> Collections.nCopies(stringIntegerEntry.getValue(), stringIntegerEntry.getKey()))
      .flatMap(Collection::stream)
      .collect(Collectors.toList());
  }

  private void handleDialogEvent(ActivityDisposition activityDisposition, String name) {

    // Only began events trigger the action, and it runs synchronously on the thread that called
    // handleEvent.
    if (m_dialogActionMap.containsKey(name) && activityDisposition == ActivityDisposition.began) {
      s_logger.info(String.format("Calling action for dialog: %s", name));
      m_dialogActionMap.get(name).run();
    }
  }

  private void updateDialogCount(ActivityDisposition activityDisposition, String name) {
    if (activityDisposition == ActivityDisposition.began) {
      m_openDialogs.merge(name, 1, Integer::sum);
      s_logger.info(String.format("Dialog appeared: %s", name));
    } else if (activityDisposition == ActivityDisposition.ended) {
      // An ended event for an unknown name leaves the map unchanged, so counts never go below one.
      if (!m_openDialogs.containsKey(name)) {
        s_logger.warn("Received a dialog ended event for a dialog that wasn't open. Dialog: " + name);
      } else {
        m_openDialogs.computeIfPresent(name, (k, v) -> {
          int newValue = v - 1;
          // Returning null from the remapping function removes the key, so a count of 1 drops the
          // entry instead of storing 0.
          return (newValue == 0) ? null : newValue;
        });
      }
      s_logger.info(String.format("Dialog disappeared: %s", name));
    }
  }

  private static boolean isDialogEvent(DesktopEvent event) {
    return isDialogEventType(event.getEventType()) && hasDialogEventParameters(event);
  }

  private static boolean isDispositionBeganOrEnded(DesktopEvent event) {
    return event.getDisposition() == ActivityDisposition.began || event.getDisposition() == ActivityDisposition.ended;
  }

  private static boolean isDialogEventType(DesktopEventType eventType) {
    return eventType == DesktopEventType.DIALOG;
  }

  private static boolean hasDialogEventParameters(DesktopEvent event) {
    // The name parameter must be present and non-empty; an empty name would otherwise become a map
    // key.
    return !event.getEventParameters().isEmpty()
      && StringUtils.isNotEmpty((CharSequence) event.getEventParameters().get(NAME))
      && event.getDisposition() != null;
  }

}
