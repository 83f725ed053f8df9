package com.elverel.test.desktop.desktopUILib.driver.events;

import com.elverel.presModel.generatedObjs.ActivityDisposition;

/**
 * A matcher for {@link DesktopEvent}s.
 */
public class EventMatcher {
  private final DesktopEventType m_eventType;
  private ActivityDisposition m_disposition;
  private String m_eventName;

  public EventMatcher(DesktopEventType eventType) {
    m_eventType = eventType;
  }

  /**
   * Sets the matcher's disposition.
   *
   * @return The matcher.
   */
  public EventMatcher withDisposition(ActivityDisposition disposition) {
    m_disposition = disposition;
    return this;
  }

  /**
   * Sets the matcher's event name.
   *
   * @return The matcher.
   */
  public EventMatcher withName(String eventName) {
    m_eventName = eventName;
    return this;
  }

  /**
   * Return true if {@code event} matches this matcher. A DesktopEvent matches if:
   * - the event type is the same.
   * - (if disposition was set) the event disposition is the same.
   * - (if event name was set) the event name is the same.
   * @param event A {@link DesktopEvent}.
   * @return True iff the event's type, and (if this matcher sets it) disposition
   * and event name are the same.
   */
  public boolean matches(DesktopEvent event) {
    DesktopEventType eventType = event.getEventType();

    // Only compare properties that have been set
    boolean typeMatches = eventType == m_eventType;
    // A null disposition or name means that property is not checked.
    boolean dispositionMatches = (m_disposition == null) || (m_disposition == event.getDisposition());
    // The name is compared with the "name" event parameter; raw events have none, so a name filter
    // never matches them.
    boolean nameMatches = (m_eventName == null) || (m_eventName.equals(event.getEventParameters().get("name")));

    return typeMatches && dispositionMatches && nameMatches;
  }

  /**
   * Gets the string representation of this matcher.
   */
  @Override
  public String toString() {
    String event = m_eventType.toString();
    // For example "Dialog - <disposition> - <name>", with unset parts left out.
    event = event + ((m_disposition == null) ? "" : " - " + m_disposition.toString());
    event = event + ((m_eventName == null) ? "" : " - " + m_eventName);

    return event;
  }

}
