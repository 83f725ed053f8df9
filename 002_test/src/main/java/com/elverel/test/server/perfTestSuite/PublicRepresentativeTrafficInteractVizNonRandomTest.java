package com.elverel.test.server.perfTestSuite;

/**
 * Non-random viz interaction test that uses scout.
 */
public class PublicRepresentativeTrafficInteractVizNonRandomTest extends InteractVizNonRandomTest {

    @Override
    protected boolean useScout() {
        return true;
    }
}
