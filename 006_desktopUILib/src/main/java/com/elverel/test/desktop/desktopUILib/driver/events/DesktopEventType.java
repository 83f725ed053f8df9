package com.elverel.test.desktop.desktopUILib.driver.events;

import com.elverel.presModel.generatedObjs.ActivityEventPresModel;

import org.apache.log4j.Logger;

/**
 * Enumerates the different types of Desktop events we may receive.
 */
public enum DesktopEventType {
  /**
   * Ids act as prefixes for raw events and exact names for pres model events; the boolean chooses
   * which match is used.
   */
  RENDER_ACTIVE("Render Active", false),
  RENDER_QUIESCE("Render Quiesce", false),
  /**
   * DIALOG and DIALOG_RAW share an id; the pres model flag picks which one matches.
   */
  DIALOG("Dialog"),
  DIALOG_CLOSED("Dialog Closed", false),
  DIALOG_RAW("Dialog", false),
  /**
   * CREATEDSHEET is matched by pres model name, CREATED_SHEET by raw prefix.
   */
  CREATEDSHEET("CreatedSheet"),
  CREATED_SHEET("Created Sheet", false),
  OPEN_WORKBOOK("OpenWorkbook"),
  OPEN_OPERATION("Open operation", false),
  OPENING("Opening", false),
  JSON_PRESENTATION_MODEL("JSON Presentation Model", false),
  /**
   * Excluded from both lookups as a pres model type, but any raw event starting with this text
   * maps here.
   */
  UNKNOWN("Unknown Event", false),
  AUTO_SAVE_ENDED("Autosave Ended", false),
  OPEN_DATASOURCE("OpenDatasource"),
  REFRESH_EXTRACT("RefreshExtract"),
  CREATE_EXTRACT("CreateExtract"),
  UPDATE_DATA_GRID("UpdateDataGrid"),
  TABLEAU_EXCEPTION("TableauException"),
  ONLINE_URL_IN_BROWSER("OpenUrlInBrowser"),
  /**
   * Raw marker put on the queue by TabEventServer once its pipe has a client.
   */
  TABEVTSRV_STARTED("TabEvtSrv Started", false);

  private static Logger s_logger = Logger.getLogger(DesktopEventType.class);
  private final String m_id;
  private final boolean m_isPresModelEvent;

  DesktopEventType(String id) {
    this(id, true);
  }

  DesktopEventType(String id, boolean isPresModelEvent) {
    m_id = id;
    m_isPresModelEvent = isPresModelEvent;
  }

  @Override
  public String toString() {
    return m_id;
  }

  public boolean isPresModelEventType() {
    return m_isPresModelEvent;
  }

  /**
   * Gets the event type for a {@code presmodel} event.
   *
   * Note: Warns and returns {@code UNKNOWN} if the event type is unknown. Add the unknown event to
   * this enum.
   *
   * @return The event type for a {@code presmodel} event.
   */
  public static DesktopEventType fromEvent(ActivityEventPresModel presmodel) {
    for (DesktopEventType eventType : DesktopEventType.values()) {
      // First match in declaration order wins; pres model names must match exactly.
      if (eventType.isPresModelEventType() && presmodel.eventName.equals(eventType.toString())) {
        return eventType;
      }
    }

    s_logger
        .warn(String
            .format(
                "Event type was unrecognized - consider adding the event type to the DesktopEventType enum: %s",
                presmodel.eventName));
    return DesktopEventType.UNKNOWN;
  }

  /**
   * Gets the event type for a {@code rawEvent}.
   *
   * Note: Warns and returns {@code UNKNOWN} if the event type is unknown. Add the unknown event to
   * this enum.
   *
   * @return The event type for a {@code rawEvent}.
   */
  public static DesktopEventType fromEvent(String rawEvent) {
    for (DesktopEventType eventType : DesktopEventType.values()) {
      // Prefix match in declaration order, so a shorter id placed earlier would claim longer names
      // that start with it.
      if (!eventType.isPresModelEventType() && rawEvent.startsWith(eventType.toString())) {
        return eventType;
      }
    }

    s_logger
        .warn(String
            .format(
                "Event type was unrecognized - consider adding the event type to the DesktopEventType enum: %s",
                rawEvent));
    return DesktopEventType.UNKNOWN;
  }
}
