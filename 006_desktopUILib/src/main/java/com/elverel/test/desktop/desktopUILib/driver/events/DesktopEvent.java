package com.elverel.test.desktop.desktopUILib.driver.events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.elverel.presModel.generatedObjs.ActivityDisposition;
import com.elverel.presModel.generatedObjs.ActivityEventPresModel;
import com.elverel.presModel.generatedObjs.ActivityEventPresModelDocParams;
import com.elverel.presModel.generatedObjs.EventPresModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * A single event received from Desktop.
 */
public class DesktopEvent {
  private static Logger s_logger = Logger.getLogger(DesktopEvent.class);
  private final String m_rawEvent;
  private final ActivityEventPresModel m_eventPresModel;

  public DesktopEvent(String rawEvent) {
    Objects.requireNonNull(rawEvent);
    m_rawEvent = rawEvent;
    // Non-JSON input yields a null pres model; the raw string is then used for type matching.
    m_eventPresModel = parseRawEventAsPresModelEvent(rawEvent);
  }

  DesktopEvent(ActivityEventPresModel eventPresModel) {
    Objects.requireNonNull(eventPresModel);
    m_eventPresModel = eventPresModel;
    // Built from a pres model, the raw form is its JSON, so toString always has text.
    m_rawEvent = new GsonBuilder().create().toJson(m_eventPresModel);
  }

  public static DesktopEvent parseEvent(String rawEvent) {
    return new DesktopEvent(rawEvent);
  }

  public DesktopEventType getEventType() {
    return isPresModelEvent() ? DesktopEventType.fromEvent(m_eventPresModel) : DesktopEventType
        .fromEvent(m_rawEvent);
  }

  public Map<String, String> getEventParameters() {
    // Raw events have no parameters; callers get a fresh empty map.
    return isPresModelEvent() ? m_eventPresModel.eventParameters : new HashMap<>();
  }

  public ActivityDisposition getDisposition() {
    // Raw events report noDisposition, so a disposition filter never matches them.
    return isPresModelEvent() ? m_eventPresModel.disposition : ActivityDisposition.noDisposition;
  }

  private boolean isPresModelEvent() {
    return (m_eventPresModel != null);
  }

  /**
   * Parses the raw event as a JSON event, converting it into the {@link ActivityEventPresModel}
   * class.
   *
   * @param rawEvent A raw event string.
   * @return ActivityEventPresModel version of {@code rawEvent}.
   */
  private ActivityEventPresModel parseRawEventAsPresModelEvent(String rawEvent) {
    // We are not always dealing with serialized PresModel Events so we need to make sure that
    // it is in JSON before we try to deserialize it
    if (rawEvent != null && rawEvent.startsWith("{")) {
      ActivityEventPresModel activityEventPresModel = null;
      try {
        activityEventPresModel = convertEventToPresModel(rawEvent);
      } catch (Exception e) {
        s_logger.info(String.format("Unknown error attempting to convert event to JSON: %s",
            e.toString()));
      }
      return activityEventPresModel;
    }
    return null;
  }

  /**
   * Converts the JSON {@code event} into {@link ActivityEventPresModel} class.
   */
  private ActivityEventPresModel convertEventToPresModel(String event) {
    Gson gson = new Gson();
    EventPresModel eventPresModel = gson.fromJson(event, EventPresModel.class);
    String activityEventName = getSerializedName(ActivityEventPresModelDocParams.activityEvent);
    // Gson maps the untyped event field to a LinkedTreeMap; the nested activity event is found by
    // its JSON key.
    Object activityEvent = ((LinkedTreeMap<?, ?>) eventPresModel.event).get(activityEventName);
    return gson.fromJson(gson.toJson(activityEvent), ActivityEventPresModel.class);
  }

  @Override
  public String toString() {
    return m_rawEvent;
  }

  /**
   * Gets enum field's {@link SerializedName} annotation value.
   *
   * @return SerializedName annotation value.
   */
  private static <F extends Enum<F>> String getSerializedName(F field) {
    try {
      // Reads the JSON key from the enum constant's SerializedName annotation.
      return field.getDeclaringClass().getDeclaredField(field.toString())
          .getAnnotation(SerializedName.class).value();
    } catch (NoSuchFieldException | SecurityException ex) {
      throw new AssertionError("Enum field's declaring class did not have the enum field.");
    }
  }
}
