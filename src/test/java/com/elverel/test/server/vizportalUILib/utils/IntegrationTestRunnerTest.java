/*
 * Runs IntegrationTestReporter through JUnitCore over xUnit report files placed in a temporary
 * folder, then checks the run count, failure count, failing method names and messages that it
 * reports. Before each test, user.dir points at a temporary product-tests folder, and the reports
 * folder sits beside it. After each test the saved value is restored. The property is JVM-wide, so
 * without the restore it would leak into later tests.
 */
package com.elverel.test.server.vizportalUILib.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * IntegrationTestReporter run as JUnit runs it, over a mocha xUnit report in the folder layout the
 * parser expects: the working directory under product-tests, the reports in
 * workgroup/vizportalclient/test/out beside it.
 */
public class IntegrationTestRunnerTest {
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private String m_userDir;
    private Path m_reports;

    @Before
    public void enterProductTests() throws Exception {
        File productTests = m_folder.newFolder("product-tests");
        // The reports folder is a sibling of product-tests under the temporary root, at
        // root/workgroup/vizportalclient/test/out, not inside the working directory.
        m_reports = Files.createDirectories(m_folder.getRoot().toPath().resolve(Paths.get("workgroup", "vizportalclient", "test", "out")));
        // Saved here so leaveProductTests can put the original working directory back.
        m_userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", productTests.getPath());
    }

    @After
    public void leaveProductTests() {
        System.setProperty("user.dir", m_userDir);
    }

    @Test
    public void replaysAMochaReportAsJUnitResults() throws Exception {
        // Copies a checked-in report from the test classpath under the name the reporter scans,
        // WDIO.xunit.chrome.0-0.xml.
        Files.copy(Paths.get(getClass().getResource("/vizportalUILib/WDIO.xunit.chrome.0-0.xml").toURI()),
                m_reports.resolve("WDIO.xunit.chrome.0-0.xml"));

        // A nested JUnit run, in which every replayed testcase counts as one run test.
        Result result = new JUnitCore().run(IntegrationTestReporter.class);

        assertEquals(2, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        Failure failure = result.getFailures().get(0);
        // The method name joins the suite name and the case name with a dot.
        assertEquals("SignIn.rejects_a_wrong_password", failure.getDescription().getMethodName());
        assertEquals("AssertionError: expected the failure message to be shown", failure.getMessage());
    }

    @Test
    public void aCaseWithOnlyAFailureElementFailsWithItsMessage() throws Exception {
        // The failure element is self-closing with no text, so the expected message can only come
        // from its message attribute.
        Files.write(m_reports.resolve("WDIO.xunit.chrome.0-1.xml"), ("<testsuites><testsuite name=\"Grid\">"
                + "<testcase classname=\"chrome.Grid\" name=\"sorts_by_name\"><failure message=\"rows not sorted\"/></testcase>"
                + "</testsuite></testsuites>").getBytes(StandardCharsets.UTF_8));

        Result result = new JUnitCore().run(IntegrationTestReporter.class);

        assertEquals(1, result.getRunCount());
        assertEquals("rows not sorted", result.getFailures().get(0).getMessage());
    }

    @Test
    public void aPassingCaseWhoseNameStartsWithAFailingCaseNamePasses() throws Exception {
        // The second case name starts with the first one's name, which tests that a failure is
        // matched to a case by its whole name, not by prefix.
        Files.write(m_reports.resolve("WDIO.xunit.chrome.0-2.xml"), ("<testsuites><testsuite name=\"Grid\">"
                + "<testcase classname=\"chrome.Grid\" name=\"sorts_by_name\"><failure message=\"rows not sorted\"/></testcase>"
                + "<testcase classname=\"chrome.Grid\" name=\"sorts_by_name_descending\"/>"
                + "</testsuite></testsuites>").getBytes(StandardCharsets.UTF_8));

        Result result = new JUnitCore().run(IntegrationTestReporter.class);

        assertEquals(2, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        // Only the exact name Grid.sorts_by_name fails; the classname's chrome prefix does not
        // appear in it.
        assertEquals("Grid.sorts_by_name", result.getFailures().get(0).getDescription().getMethodName());
    }
}
