package com.elverel.test.server.testBasics;

import com.elverel.test.server.configuration.ServerTestConfig;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

public abstract class TestBase
{
    protected static Logger s_logger = Logger.getLogger(TestBase.class);

    // Records the test method name so it can be logged
    // during each test
    @Rule
    public TestMetadata testName = new TestMetadata();

    // Records the test class name so it can be logged
    // once before any of the test methods are executed
    @ClassRule
    public static TestClassName testClass = new TestClassName();

    @Rule
    public TestWatcher watchman = new TestWatcher()
    {
        @Override
        protected void failed(final Throwable e, Description description)
        {
            // Failures are logged with the stack trace before the result line.
            if (e != null)
            {
                 s_logger.error(e.getMessage(), e);
            }
            s_logger.info("TEST FAILED: " + description.getMethodName());
        }

        @Override
        protected void succeeded(Description description)
        {
            s_logger.info("TEST PASSED: " + description.getMethodName());
        }
    };

    /*
     * Initialize Test Configuration.
     */
    @BeforeClass
    public static void onClassSetup()
    {
        // This makes sure the test configuration is loaded before any test in the class runs.
        ServerTestConfig.getInstance();
        s_logger.info(String.format("********Starting New Test Class: **********\n%s", testClass.getClassName()));
    }

    /*
     * Logs the test being set up before each test.
     */
    @Before
    public void onTestSetUp()
    {
        // testClass is static and shared by all TestBase classes. Its name is set when each class
        // starts.
        s_logger.info(String.format("********Setting up Test:*******\n%s/%s", testClass.getSimpleClassName(), testName.getMethodName()));
    }

    /*
     * Runs before every individual test case.
     */
    @Before
    public void beforeTestCase()
    {
        s_logger.info("********Test Starting*******");
    }

    /*
     * Runs after every individual test case.
     */
    @After
    public void afterTestCase()
    {
        s_logger.info("********Test Over*******");
    }

    /*
     * Run Test TearDown
     */
    @After
    public void onTestTearDown()
    {
    }
}
