/*
 * Runs nested suite classes through JUnitCore to check the PackageTests runner. A suite naming the
 * samples package collects FirstSample's two tests and SecondSample's one, and one of those fails
 * on purpose. A suite without a package name gives a single failure instead of running tests.
 */
package com.elverel.test.server.testBasics;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the test classes of a package as one suite.
 */
public class PackageTestsTest
{
    /**
     * The PackageName annotation tells the runner which package to scan.
     */
    @RunWith(PackageTests.class)
    @PackageTests.PackageName("com.elverel.test.server.testBasics.samples")
    public static class SamplesSuite
    {
    }

    /**
     * No PackageName, so the runner has no package to collect from.
     */
    @RunWith(PackageTests.class)
    public static class UnnamedSuite
    {
    }

    @Test
    public void runsEveryTestClassOfThePackage()
    {
        Result result = JUnitCore.runClasses(SamplesSuite.class);

        // 3 runs: adds, concatenates and failsOnPurpose; only failsOnPurpose fails.
        assertEquals(3, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        assertEquals("failsOnPurpose", result.getFailures().get(0).getDescription().getMethodName());
    }

    @Test
    public void suiteWithoutAPackageNameFails()
    {
        Result result = JUnitCore.runClasses(UnnamedSuite.class);

        assertEquals(1, result.getFailureCount());
        // The message is passed as the assertion text, so a mismatch shows what was actually
        // reported.
        assertTrue(result.getFailures().get(0).getMessage(), result.getFailures().get(0).getMessage().contains("No tests found for class"));
    }
}
