package com.elverel.test.server.testBasics.samples;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** One of the two test classes PackageTestsTest collects from this package. */
public class FirstSample
{
    /**
     * Both pass: two of the three runs the suite counts.
     */
    @Test
    public void adds()
    {
        assertEquals(4, 2 + 2);
    }

    @Test
    public void concatenates()
    {
        assertEquals("ab", "a" + "b");
    }
}
