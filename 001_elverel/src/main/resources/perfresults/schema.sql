-- Tables of the perf run results database (001 ResultProcessor, written through DBHelper).
-- Apply once: psql -h 127.0.0.1 -U coretest -d coretest -f schema.sql
create table if not exists perf_runs (
    run_id serial primary key,
    owner text,
    tool_version text,
    environment text,
    description text,
    start_time timestamp,
    end_time timestamp,
    do_not_purge boolean,
    testpass_id text,
    host text,
    injector text,
    build text,
    official_run boolean,
    note text,
    tc_build_number bigint,
    investigation_id integer,
    changelist_id integer,
    requested_thread_count integer,
    requested_duration_secs integer,
    private_tag text,
    custom_params text,
    test_subgroup text,
    test_group text,
    is_valid boolean not null default true,
    sample_count integer,
    error_count integer
);

create table if not exists perf_tests (
    test_id serial primary key,
    name text not null,
    is_parent boolean not null
);

create table if not exists perf_thread_groups (
    thread_group_id serial primary key,
    name text not null
);

create table if not exists perf_samples (
    run_id integer not null references perf_runs,
    test_id integer not null references perf_tests,
    thread_group_id integer not null references perf_thread_groups,
    thread_num integer,
    engine_id integer,
    time_stamp timestamp,
    elapsed_ms bigint,
    latency_ms bigint,
    success boolean,
    response_code integer,
    response_message text,
    bytes integer,
    active_threads integer,
    group_active_threads integer
);

create table if not exists perf_counters (
    run_id integer not null references perf_runs,
    time_stamp timestamp,
    host text,
    counter_group text,
    counter text,
    instance text,
    value double precision
);

create table if not exists perf_server_config (
    run_id integer not null references perf_runs,
    category text,
    name text,
    value text
);
