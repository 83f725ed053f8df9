-- Table VizCrawler's JDBCStatusWriter writes to (PostgreSQL): one row per view loaded.
CREATE TABLE IF NOT EXISTS vizcrawler (
    version            text,
    view               text,
    owner              text,
    server_url         text,
    view_count         integer,
    success            boolean,
    start_time         timestamp,
    load_time          bigint,
    attempts           integer,
    testrun_start_time timestamp,
    exception          text,
    testrun_name       text
);
