/*
 * Checks the reporting listeners by running the nested sample classes through JUnitCore and
 * reading the files they leave. These are the XML report XmlRunListener writes after makeXmlDoc,
 * the per-class and base logs LoggerRunListener writes through log4j, and the screenshots
 * ScreenshotRunListener copies. Sample gives two passes, one failure and one ignored test, so the
 * count and message of each outcome can be checked; Other adds a second class for a run of several
 * classes. Sample.failing writes a screenshot only while s_screenshotDir is set, and the
 * screenshot test clears it afterwards so other runs leave no file.
 */
package com.elverel.test.shared.testreporting.RunListeners;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs a small test class through JUnitCore with the reporting listeners added, one class per run
 * as a test runner does, and reads what they write.
 */
public class ReportingListenersTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** Two passing tests, one failing (it leaves a screenshot behind first), one ignored. */
    public static class Sample
    {
        /**
         * Set only by the screenshot test and cleared in its finally block; while it is null,
         * failing just fails.
         */
        static File s_screenshotDir;

        @Test
        public void passesFirst()
        {
        }

        @Test
        public void passesSecond()
        {
        }

        @Test
        public void failing() throws Exception
        {
            if (s_screenshotDir != null)
            {
                // file times come from a coarse clock: let the run start lie clearly behind
                Thread.sleep(50);
                // Written after the run has started, so its modification time marks it as taken
                // during the run, unlike the hour-old file.
                Files.write(new File(s_screenshotDir, "failing.png").toPath(), new byte[] { 1 });
            }
            // The message 'total' with 3 against 2 gives the exact text the report test expects:
            // 'total expected:<3> but was:<2>'.
            assertEquals("total", 3, 2);
        }

        @Ignore("not ready")
        @Test
        public void ignored()
        {
        }
    }

    /** One passing test, the second class of a run of several classes at once. */
    public static class Other
    {
        @Test
        public void passes()
        {
        }
    }

    @Test
    public void xmlReportAndClassLogOfARun() throws Exception
    {
        File logDir = m_tmp.newFolder("logs");
        File baseLog = new File(logDir, "reporting.log");
        // The root level and an appender are changed for this run and restored in finally, so
        // later tests log as before.
        Logger root = Logger.getRootLogger();
        Level level = root.getLevel();
        // The base log file sits in logDir, the same folder where the per-class log is then looked
        // for.
        FileAppender appender = new FileAppender(new PatternLayout("%p %c{1} - %m%n"), baseLog.getPath());
        root.addAppender(appender);
        // INFO, so that the listener messages checked below reach the log files.
        root.setLevel(Level.INFO);
        XmlRunListener xml;
        try
        {
            // Only the output folder is given; the other options stay empty.
            xml = new XmlRunListener(Optional.of(new File(m_tmp.getRoot(), "xml").getPath()), Optional.empty(),
                    Optional.empty(), Optional.empty());
            JUnitCore core = new JUnitCore();
            core.addListener(xml);
            // The run id, branch and build given here show up in the class log's name as
            // run7_main.42, as checked below.
            core.addListener(new LoggerRunListener(Optional.empty(), Optional.of("run7"), Optional.of("main"),
                    Optional.of("42"), Optional.empty()));
            core.addListener(TabResultsRunListener.getInstance());
            core.run(Request.aClass(Sample.class));
            // Called once the run has ended, before the report file is read.
            xml.makeXmlDoc();
        }
        finally
        {
            root.removeAppender(appender);
            appender.close();
            root.setLevel(level);
        }

        // A single file named TEST-<class name>.xml is expected for a run of one class.
        assertArrayEquals(new String[] { "TEST-" + Sample.class.getName() + ".xml" },
                new File(m_tmp.getRoot(), "xml").list());
        Element suite = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(xml.getXmlFilePath())).getDocumentElement();
        assertEquals(Sample.class.getName(), suite.getAttribute("name"));
        // tests is 3 while there are 4 testcase elements: the ignored test gets a testcase element
        // and is counted under skipped, not under tests.
        assertEquals("3", suite.getAttribute("tests"));
        assertEquals("1", suite.getAttribute("failures"));
        assertEquals("1", suite.getAttribute("skipped"));
        NodeList cases = suite.getElementsByTagName("testcase");
        assertEquals(4, cases.getLength());
        Element failure = (Element) suite.getElementsByTagName("failure").item(0);
        assertEquals("failing", ((Element) failure.getParentNode()).getAttribute("name"));
        assertEquals("total expected:<3> but was:<2>", failure.getAttribute("message"));
        Element skipped = (Element) suite.getElementsByTagName("skipped").item(0);
        assertEquals("ignored", ((Element) skipped.getParentNode()).getAttribute("name"));
        assertEquals("not ready", skipped.getAttribute("message"));

        // The class log's name starts with run7, main.42, the class's simple name and the base
        // log's name 'reporting'; the rest up to .log is not checked.
        File[] classLogs = logDir.listFiles((dir, name) -> name.startsWith("run7_main.42_Sample_reporting_") && name.endsWith(".log"));
        assertEquals(1, classLogs.length);
        String classLog = new String(Files.readAllBytes(classLogs[0].toPath()), StandardCharsets.UTF_8);
        // 4 counts the ignored test as well.
        assertTrue(classLog, classLog.contains("Number of testcases to execute : 4"));
        assertTrue(classLog, classLog.contains("Test failed: failing(" + Sample.class.getName() + ")"));
        assertTrue(classLog, classLog.contains("Ignore message: not ready"));
        String base = new String(Files.readAllBytes(baseLog.toPath()), StandardCharsets.UTF_8);
        // Per-test lines are expected only in the class log; the base log just points to the class
        // log by its file name.
        assertFalse(base, base.contains("Test starting"));
        assertTrue(base, base.contains("Completed logging to '" + classLogs[0].getName() + "'"));
    }

    @Test
    public void aRunOfSeveralClassesAtOnceIsReportedAndLogged() throws Exception
    {
        XmlRunListener xml = new XmlRunListener(Optional.of(new File(m_tmp.getRoot(), "xml").getPath()), Optional.empty(),
                Optional.empty(), Optional.empty());
        JUnitCore core = new JUnitCore();
        core.addListener(xml);
        core.addListener(new LoggerRunListener(Optional.empty(), Optional.of("run7"), Optional.of("main"),
                Optional.of("42"), Optional.empty()));
        // Both classes go into one run here, unlike the single-class requests of the other tests.
        Result result = core.run(Sample.class, Other.class);
        xml.makeXmlDoc();

        // only the failing test fails: no listener broke off the run
        assertEquals(1, result.getFailureCount());
        assertEquals("failing", result.getFailures().get(0).getDescription().getMethodName());
        Element suite = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(xml.getXmlFilePath())).getDocumentElement();
        // One report covers both classes: 3 + 1 tests counted and 4 + 1 testcase elements.
        assertEquals("4", suite.getAttribute("tests"));
        assertEquals(5, suite.getElementsByTagName("testcase").getLength());
    }

    @Test
    public void copiesTheScreenshotsTakenDuringTheRun() throws Exception
    {
        File source = m_tmp.newFolder("shots");
        // old.png sits under the source folder but is an hour old, so it was taken before the run
        // and must not be copied.
        File old = new File(m_tmp.newFolder("shots", "earlier"), "old.png");
        Files.write(old.toPath(), new byte[] { 1 });
        old.setLastModified(System.currentTimeMillis() - 3_600_000);
        // The failing test writes into a subfolder of the source, so subfolders are expected to be
        // searched too.
        Sample.s_screenshotDir = m_tmp.newFolder("shots", "current");
        File dest = new File(m_tmp.getRoot(), "screenshots");
        try
        {
            JUnitCore core = new JUnitCore();
            core.addListener(new ScreenshotRunListener(Optional.of(source.getPath()), Optional.of(dest.getPath()), Optional.empty()));
            core.run(Request.aClass(Sample.class));
        }
        finally
        {
            Sample.s_screenshotDir = null;
        }

        // Only the screenshot taken during the run is expected in dest, at its top level with its
        // name kept, not under current/.
        assertArrayEquals(new String[] { "failing.png" }, dest.list());
    }
}
