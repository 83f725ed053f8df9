package com.elverel.test.server.vizportalUILib.utils;

import org.junit.After;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * The JUnit runner of the UI tests: like BlockJUnit4ClassRunner, but a failing test gets a
 * screenshot before its @After methods run.
 */
public class CustomTestRunner extends BlockJUnit4ClassRunner {
    public CustomTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Statement withAfters(FrameworkMethod method, Object target, Statement statement) {
        // Wraps even when the class has no @After methods, so a failing test still gets a
        // screenshot. Keep this in step with the parameterized runner.
        return new RunAftersWithScreenshot(statement, getTestClass().getAnnotatedMethods(After.class), target, method);
    }
}
