package com.elverel.test.server.perfLib;

/**
 * Base of the JMeter samplers that keep their own clients and timers (web client, state manager,
 * login and API call timers) as fields of their own. It takes over the lifecycle of
 * AbstractPerfTest: the shared request state is shut down at teardown, and setupTest and
 * teardownTest may be overridden as long as the override calls super.
 */
public abstract class AbstractPerfTestBase extends AbstractPerfTest {
}
