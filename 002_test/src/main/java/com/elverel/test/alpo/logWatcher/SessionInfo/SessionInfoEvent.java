/*
 * An immutable record of one session-info log entry, created only through the nested Builder. The
 * Builder constructor takes the required timestamp, thread id and severity as text and parses
 * them, failing on an unknown timestamp format or severity word. Its optional setters turn empty
 * values or "-" into null and return the builder for chaining. build then copies every field into
 * a new event, and the event exposes the fields through getters.
 */
package com.elverel.test.alpo.logWatcher.SessionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public final class SessionInfoEvent{
    /**
     * {@link SimpleDateFormat} is not thread safe so we make it thread local to prevent problems.
     */
    private static ThreadLocal<SimpleDateFormat> s_format = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            // The pattern has milliseconds and no time zone, so timestamps are read in the JVM's
            // default time zone; the ENGLISH locale keeps parsing independent of the host locale.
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
     * Private, so an event can only come from Builder.build; fields never set on the builder stay
     * null.
     */
    private SessionInfoEvent(Builder builder) {
        m_timestamp = builder.m_timestamp;
        m_threadId = builder.m_threadId;
        m_apacheSessionId = builder.m_apacheSessionId;
        m_key = builder.m_key;
        m_value = builder.m_value;
        m_severity = builder.m_severity;
        m_user = builder.m_user;
        m_site = builder.m_site;
    }

    public LogSeverity getLogSeverity() {
        return m_severity;
    }

    public Date getTimestamp() {
        return m_timestamp;
    }

    public String getApacheSessionId() {
        return m_apacheSessionId;
    }

    public String getKey() {
        return m_key;
    }

    public ISessionInfoEventValue getValue() {
        return m_value;
    }

    public String getThreadId() {
        return m_threadId;
    }

    public String getUser() {
        return m_user;
    }

    public String getSite() {
        return m_site;
    }

    /**
     * The timestamp, thread id and severity are final and required by the constructor; site, user,
     * key, value and session id are optional.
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

        public Builder(String timestamp, String threadId, String severity) throws JSONException, ParseException {
            // parse throws ParseException when the text does not match the pattern, and
            // parse(String) may stop before the end of the text, so trailing characters are
            // ignored.
            m_timestamp = s_format.get().parse(timestamp);
            m_threadId = threadId;

            // Severity matching ignores case, so "Warn" maps to WARN, but any other word, such as
            // "warning", throws IllegalArgumentException.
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
                throw new IllegalArgumentException("Severity type: " + severity + " not found.");
            }
        }

        public Builder site(String site) {
            m_site = nullifyBlankValues(site);
            return this;
        }

        public Builder user(String user) {
            m_user = nullifyBlankValues(user);
            return this;
        }

        public Builder key(String key) {
            m_key = nullifyBlankValues(key);
            return this;
        }

        public Builder value(ISessionInfoEventValue value) {
            m_value = nullifyBlankValues(value);
            return this;
        }

        public Builder apacheSessionId(String apacheSessionId) {
            m_apacheSessionId = nullifyBlankValues(apacheSessionId);
            return this;
        }

        /**
         * isEmpty is true for both null and "", and a lone "-" is also treated as missing;
         * whitespace-only text is kept as it is.
         */
        private String nullifyBlankValues(String string) {
            if (StringUtils.isEmpty(string) || string.equals("-")) {
                return null;
            }
            return string;
        }

        private ISessionInfoEventValue nullifyBlankValues(ISessionInfoEventValue value) {
            // A value whose string form is exactly "-" is dropped, so the event stores null
            // instead.
            if (value == null || value.getStringValue().equals("-")) {
                return null;
            }
            return value;
        }
        
        /**
         * No check is made here; each call returns a new event holding the builder's current
         * fields.
         */
        public SessionInfoEvent build() {
            SessionInfoEvent sessionInfoEvent = new SessionInfoEvent(this);
            return sessionInfoEvent;
        }
    }
}
