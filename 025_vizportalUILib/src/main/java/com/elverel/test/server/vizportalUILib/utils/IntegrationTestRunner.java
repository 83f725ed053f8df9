package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.testCategories.TcmAttributes;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

/**
 *
 * This class is used to surface details of mocha tests as JUnit results.
 * It is intended to be used in conjunction with the IntegrationTestReporter class
 * and it sets up a JUnit test hierarchy to capture the results of mocha tests.
 *
 * The goal is to reveal mocha test failures without having to hunt through the xml output
 *
 * The hierarchy is as shown below:
 *
 * --Suite - IntegrationTestReporter
 *   --Suite - one per xUnit report file
 *     --Test - the suite name from the xUnit file followed by "." and the value of the "name" attribute
 *
 *
 */
public class IntegrationTestRunner extends Runner {

    public IntegrationTestRunner(Class<IntegrationTestReporter> testClass) {
        initDescription();
    }

    private Description m_description = null;
    private TcmAttributes m_tcmAttributes = null;
    private JUnitReportParser m_reportParser = new JUnitReportParser();

    /**
     * The goals of this method are:
     *   Read and parse the xUnit file(s)
     *   Construct the JUnit test hierarchy described above
     */
    private void initDescription() {
        // Called only for its side effect of loading the configuration before the report files are
        // located.
        ServerTestConfig.getInstance();

        m_tcmAttributes = IntegrationTestReporter.class.getAnnotation(TcmAttributes.class);

        m_description = Description.createSuiteDescription(IntegrationTestReporter.class);

        List<File> reportFiles = m_reportParser.getJUnitReportFiles();

        for (File reportFile : reportFiles) {

            // Each report file gets a suite node named after the suite in the file.
            String suiteName = m_reportParser.getTestSuiteName(reportFile);
            m_description.addChild(Description.createSuiteDescription(suiteName));
            int childCount = m_description.getChildren().size();
            Description suiteDescription = m_description.getChildren().get(childCount - 1); // Add a child to the last element (i.e. the one we just added)
            JUnitReport report = m_reportParser.getJUnitReport(reportFile);

            // Iterate over the mocha test cases to construct the summary list in the test output
            for (JUnitTestcase testcase : report.getTestSuites().get(0).getTestcase()) {

                // Append the case name to the suite name
                // The TCM attributes are attached to every test so that the results carry them as
                // annotations.
                Description testDescription = Description.createTestDescription(IntegrationTestReporter.class, suiteName + "." + testcase.getName(), m_tcmAttributes);
                suiteDescription.addChild(testDescription);
            }
        }
    }

    /**
     * Append  the test cases from "testcases" to the specified test suite
     *   "suiteName" is the name of a test suite
     *   The suite must exist. This is where the tests will be appended
     * @param suiteName
     * @param testcases
     */
    private void appendTestsToSuite(String suiteName, List<JUnitTestcase> testcases) {
        for (Description rootChild : m_description.getChildren()) {
            // Look for the specified suite
            if (rootChild.getDisplayName().equals(suiteName)) {
                // Add the tests
                for (JUnitTestcase testcase : testcases) {
                    // Append the testcase name to the suite name
                    Description testDescription = Description.createTestDescription(IntegrationTestReporter
                            .class, suiteName + "." + testcase.getName(), m_tcmAttributes);
                    rootChild.addChild(testDescription);
                }
            }
        }
    }

    private void trace(String string) {
        System.out.println(string);
    }

    @Override
    public Description getDescription() {
        trace("Invoked getDescription");
        return m_description;
    }

    @Override
    public void run(RunNotifier notifier) {
        trace("Invoked run");
        // Run the suites of tests
        for (Description suiteDescription : m_description.getChildren()) {
            String suite = suiteDescription.getDisplayName();
            trace("Found suite " + suite);
            for (Description testDescription : suiteDescription.getChildren()) {
                String test = testDescription.getDisplayName();
                trace("Found test " + test);
                notifier.fireTestStarted(testDescription);
                String testError = getTestError(suite, test);
                if (testError != null) {
                    Failure failure = new Failure(testDescription, new Throwable(testError));
                    notifier.fireTestFailure(failure);
                }
                notifier.fireTestFinished(testDescription);
            }
        }
    }

    /**
     * Fetch test failures from the xUnit file values for:
     *   testsuites.testsuite.testcase.failure
     *   testsuites.testsuite.testcase.skipped
     *   testsuites.testsuite.testcase.message
     * @return "null" if the test did not fail, otherwise the failure message
     */
    private String getTestError(String suite, String test) {
        // Lists and parses every report file again for each test, with nothing cached between
        // calls.
        List<File> reportFiles = m_reportParser.getJUnitReportFiles();

        // Loop over the files found under the expected folder
        for (File reportFile : reportFiles) {
            JUnitReport report = m_reportParser.getJUnitReport(reportFile);
            // Loop over the suites in this file
            for (JUnitSuite thisSuite : report.getTestSuites()) {
                // Find the suite matching what passed in
                if (thisSuite.getSuitename().equals(suite)) {
                    // Loop over the tests in this suite
                    for (JUnitTestcase testCase : thisSuite.getTestcase()) {
                        // Find the test matching what passed in
                        String testName = testCase.getName();
                        // An exact match against the full display name built in the same way as
                        // the test description.
                        if (test.equals(Description.createTestDescription(IntegrationTestReporter.class,
                                suite + "." + testName).getDisplayName())) {
                            JUnitTestcase.Status status = testCase.getStatus();

                            // Return failure information: the system-err text, else the
                            // failure element's message
                            if (status == JUnitTestcase.Status.FAIL) {
                                return testCase.getMessage() != null ? testCase.getMessage()
                                        : String.valueOf(testCase.getFailure().getMessage());
                            }
                        }
                    }
                }
            }
        }
        // Skipped and unmatched tests are treated as passing.
        return null;
    }
}
