package com.elverel.test.server.perfTestSuite;

/**
 * Perf test runner that continuously picks a random viz from pool and randomly
 * performs toolbar operations and viz interactions.
 */
public class PublicRepresentativeTrafficInteractVizTest extends InteractVizTest {
    @Override
    protected boolean getIncludeScout() {
        return true;
    }

}
