/*
 * Lets JUnit's Parameterized runner use BlockJUnit4ClassRunnerWithParametersAndScreenshots for
 * each parameter set, by building one from the given TestWithParameters in the single factory
 * method.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.junit.runner.Runner;
import org.junit.runners.model.InitializationError;
import org.junit.runners.parameterized.ParametersRunnerFactory;
import org.junit.runners.parameterized.TestWithParameters;

public class BlockJUnit4ClassRunnerWithParametersAndScreenshotsFactory implements ParametersRunnerFactory {
    @Override
    public Runner createRunnerForTestWithParameters(final TestWithParameters test) throws InitializationError {
        return new BlockJUnit4ClassRunnerWithParametersAndScreenshots(test);
    }
}
