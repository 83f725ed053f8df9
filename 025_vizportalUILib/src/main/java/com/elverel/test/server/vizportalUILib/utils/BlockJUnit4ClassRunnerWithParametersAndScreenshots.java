package com.elverel.test.server.vizportalUILib.utils;

import org.junit.After;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.junit.runners.parameterized.BlockJUnit4ClassRunnerWithParameters;
import org.junit.runners.parameterized.TestWithParameters;

/**
 * Runs one parameter set of a Parameterized test, taking a screenshot when a test fails before the
 * @After methods run.
 */
public class BlockJUnit4ClassRunnerWithParametersAndScreenshots extends BlockJUnit4ClassRunnerWithParameters {
    public BlockJUnit4ClassRunnerWithParametersAndScreenshots(TestWithParameters test) throws InitializationError {
        super(test);
    }

    @Override
    protected Statement withAfters(FrameworkMethod method, Object target, Statement statement) {
        // Replaces the default @After wrapping instead of adding to it. The statement passed in
        // already holds the test and the @Before methods, so a failure in either reaches the
        // screenshot wrapper.
        return new RunAftersWithScreenshot(statement, getTestClass().getAnnotatedMethods(After.class), target, method);
    }
}
