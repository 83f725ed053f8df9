package com.elverel.test.alpo.logWatcher.SessionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 *  This class represents an event from a VizQL logfile associated with
 *  a process object referenced with VizQL's pid / sessionId
 */
public final class SessionInfoEvent {
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
   */
  private static ThreadLocal<SimpleDateFormat> s_format = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected SimpleDateFormat initialValue() {
      // Timestamps look like "2015-03-02T14:05:09.123", millisecond precision and no zone, read in
      // the JVM default time zone.
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    }
  };

  private final Date m_timestamp;
  private final String m_threadId;
  private final LogSeverity m_severity;
  private final String m_apacheSessionId;
  private final String m_key;
  private final ISessionInfoEventValue m_value;
  private final String m_user;
  private final String m_site;

  /**
   * The Constructor
   * @param builder
   */
  private SessionInfoEvent(final Builder builder) {
    m_timestamp = builder.m_timestamp;
    m_threadId = builder.m_threadId;
    m_apacheSessionId = builder.m_apacheSessionId;
    m_key = builder.m_key;
    m_value = builder.m_value;
    m_severity = builder.m_severity;
    m_user = builder.m_user;
    m_site = builder.m_site;
  }

  /**
   * Return the log severity
   * 
   * @return severity type
   */
  public LogSeverity getLogSeverity() {
    return m_severity;
  }

  /**
   * Return the timestamp
   * 
   * @return timestamp
   */
  public Date getTimestamp() {
    return m_timestamp;
  }

  /**
   * Return the apache session 
   * 
   * @return apache session id
   */
  public String getApacheSessionId() {
    return m_apacheSessionId;
  }

  /**
   * Return the event key
   *  
   * @return key
   */
  public String getKey() {
    return m_key;
  }

  /**
   * Return the value of the SessionEvent 
   * 
   * @return value
   */
  public ISessionInfoEventValue getValue() {
    return m_value;
  }

  /**
   * Return the thread id of the process object reporting this event
   * 
   * @return threadId
   */
  public String getThreadId() {
    return m_threadId;
  }

  /**
   * Return the user associated with this event
   * 
   * @return 
   */
  public String getUser() {
    return m_user;
  }

  /**
   * Return the site associated with this event
   * 
   * @return 
   */
  public String getSite() {
    return m_site;
  }

  /**
   * This Builder class create the SessionInfoEvent object 
   */
  public static class Builder {
    private final Date m_timestamp;
    private final String m_threadId;
    private final LogSeverity m_severity;

    private String m_site;
    private String m_user;
    private String m_apacheSessionId;
    private String m_key;
    private ISessionInfoEventValue m_value;

    /**
     * Timestamp and severity are required; a bad timestamp throws ParseException.
     */
    public Builder(final String timestamp, final String threadId, final String severity)
            throws JSONException, ParseException {
      m_timestamp = s_format.get().parse(timestamp);
      m_threadId = threadId;

      // Severity matching ignores case, so "Error" and "ERROR" both map to ERROR.
      if (severity.equalsIgnoreCase("info")) {
        m_severity = LogSeverity.INFO;
      } else if (severity.equalsIgnoreCase("warn")) {
        m_severity = LogSeverity.WARN;
      } else if (severity.equalsIgnoreCase("error")) {
        m_severity = LogSeverity.ERROR;
      } else if (severity.equalsIgnoreCase("fatal")) {
        m_severity = LogSeverity.FATAL;
      } else if (severity.equalsIgnoreCase("debug")) {
        m_severity = LogSeverity.DEBUG;
      } else {
        // Any other severity string is rejected rather than given a default.
        throw new IllegalArgumentException("Severity type: " + severity + " not found.");
      }
    }

    public Builder site(final String site) {
      this.m_site = nullifyBlankValues(site);
      return this;
    }

    public Builder user(final String user) {
      this.m_user = nullifyBlankValues(user);
      return this;
    }

    public Builder key(final String key) {
      this.m_key = nullifyBlankValues(key);
      return this;
    }

    public Builder value(final ISessionInfoEventValue value) {
      this.m_value = nullifyBlankValues(value);
      return this;
    }

    public Builder apacheSessionId(final String apacheSessionId) {
      this.m_apacheSessionId = nullifyBlankValues(apacheSessionId);
      return this;
    }

    /**
     * When filters have empty values they are marked with a dash.
     * Convert these dashes to null values for database insertion.
     * @param string
     * @return 
     */
    private String nullifyBlankValues(final String string) {
      // Null, empty and "-" all become null, e.g. a user of "-" is stored as null.
      return StringUtils.isEmpty(string) || string.equals("-") ? null : string;
    }

    private ISessionInfoEventValue nullifyBlankValues(final ISessionInfoEventValue value) {
      // A value whose string form is exactly "-" is dropped to null; an empty string value is
      // kept.
      return value == null || value.getStringValue().equals("-") ? null : value;
    }

    /**
     * The built event copies the builder's fields, so later setter calls do not change it.
     */
    public SessionInfoEvent build() {
      return new SessionInfoEvent(this);
    }
  }
}
