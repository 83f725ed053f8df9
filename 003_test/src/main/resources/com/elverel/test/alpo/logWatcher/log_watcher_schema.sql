-- Tables LogWatcher writes to (PostgreSQL): one row per session with an error or fatal message,
-- and one row per such message.
CREATE TABLE IF NOT EXISTS log_watcher_sessions (
    vizql_session_id  text,
    apache_session_id text,
    site              text,
    username          text,
    workbook          text,
    process_id        integer,
    log_filename      text,
    hostname          text,
    creation_time     timestamp,
    destruction_time  timestamp
);

CREATE TABLE IF NOT EXISTS log_watcher_log_messages (
    vizql_session_id text,
    time             timestamp,
    severity         text,
    message          text,
    thread_id        text
);
