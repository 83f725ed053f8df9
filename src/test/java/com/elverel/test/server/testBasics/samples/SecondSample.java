package com.elverel.test.server.testBasics.samples;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** One of the two test classes PackageTestsTest collects from this package. */
public class SecondSample
{
    /**
     * Must keep failing: PackageTestsTest expects this method as its only failure.
     */
    @Test
    public void failsOnPurpose()
    {
        assertEquals("expected", "actual");
    }
}
