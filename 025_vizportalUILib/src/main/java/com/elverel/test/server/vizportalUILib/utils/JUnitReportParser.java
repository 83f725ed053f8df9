package com.elverel.test.server.vizportalUILib.utils;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A helper class that processes xUnit files with mocha test results
 */
public class JUnitReportParser {
    protected static Logger s_logger = Logger.getLogger(JUnitReportParser.class);
    /**
     * Filled lazily by getJUnitReports and never refreshed afterwards.
     */
    private List<JUnitReport> m_reports = null;

    /**
     *
     * @return the fully qualified file names found on the expected location with mocha test results files in xml format.
     */
    public List<File> getJUnitReportFiles() {

        List<File> reportFiles = new ArrayList<File>();

        File reportsDir = new File(getReportsDir());
        // Only files matching this name pattern are considered.
        FileFilter reportFileFilter = new WildcardFileFilter("WDIO.xunit.chrome.0-*.xml");
        // listFiles returns null when the directory is missing, so an empty list is returned in
        // that case.
        File[] files = reportsDir.listFiles(reportFileFilter);

        //  Only add files containning meaningful xml
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (reportFileContainsResults(files[i])) {
                    reportFiles.add(files[i]);
                }
            }
        }

        return reportFiles;
    }

    /**
     * Return "true" if the file contains results
     * @param reportFile the fully qualified name of the file to check
     */
    private boolean reportFileContainsResults(File reportFile) {
        // Each candidate file is fully parsed here and parsed again later by callers.
        JUnitReport report = getJUnitReport(reportFile);
        List<JUnitSuite> reportedSuites = report.getTestSuites();
        return (reportedSuites != null) && !reportedSuites.isEmpty();
    }

    /**
     * A test helper function that throws an exception if the mocha test case is found and reports a failure.
     * The exception will trigger a test failure.
     *
     * mochaTestName the name of the mocha test case to find in the junit xml report file.
     * throws - exception if test failed
     *
     * Note - We search through each testcase of all report files looking for mochaTestName to find the mocha test case.
     */
    public void findAndReport(String mochaTestName) throws Exception {
        Assert.assertNotNull("Can not findAndReport mochaTestName = null", mochaTestName);
        JUnitTestcase mochaTestCase = getTestCase(mochaTestName);
        // SKIP falls to the default branch, so a skipped case fails as an unknown status.
        switch (mochaTestCase.getStatus()) {
            case PASS:
                break;
            case FAIL:
                throw new Exception("Mocha test case failure:" + mochaTestName);
            default:
                throw new IllegalArgumentException("Unknown test status: " + mochaTestCase.getStatus());
        }
    }

    /**
     *
     * @return a list of JUnitReports
     */
    private List<JUnitReport> getJUnitReports() {
        // Files added after the first call are not seen.
        if(m_reports == null) {
            m_reports = new ArrayList<JUnitReport>();
            List<File> files = getJUnitReportFiles();
            for(int i = 0; i < files.size(); i++) {
                m_reports.add(getJUnitReport(files.get(i)));
            }
        }
        return m_reports;
    }

    private String getReportsDir() {


        // Assume working directory is under ${projectdir}/product-tests
        Path currentDir = Paths.get(System.getProperty("user.dir")).toAbsolutePath().normalize();
        // Fails the test when user.dir has no product-tests component.
        Assert.assertTrue("user.dir expected under product-tests", currentDir.toString().contains("product-tests"));
        // Walks upward until no path segment contains product-tests, so nested matches are all
        // left behind.
        while (currentDir.toString().contains("product-tests")) {
            currentDir = currentDir.getParent();
        }

        // For example, /src/product-tests/x resolves to /src/workgroup/vizportalclient/test/out.
        return Paths.get(currentDir.toString(), "workgroup", "vizportalclient", "test", "out").toAbsolutePath().toString();
    }

    /**
     * A helper method use to generate junit file objects
     * @param reportFile - Fully qualified name of the file with xml test descriptions
     * @return generated junit file object.
     */
    public JUnitReport getJUnitReport ( final File reportFile) {

        JAXBContext jaxbContext = null;
        JUnitReport report = null;
       

        try {
            jaxbContext = JAXBContext.newInstance(JUnitReport.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // Parse without resolving external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            // External entities and DTD loading are turned off, so parsing reads only the report
            // file itself.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            SAXSource source = new SAXSource(xmlReader, new InputSource(reportFile.toURI().toString()));
            report = (JUnitReport) jaxbUnmarshaller.unmarshal(source);
        } catch (JAXBException | ParserConfigurationException | SAXException e) {
            s_logger.error("Failed to process JUnit report file: " + reportFile.getAbsolutePath(), e);
            // Parse errors become unchecked, so callers do not handle them.
            throw new RuntimeException(e);
        }
        // Asserts on every classname, so any malformed case fails the whole load.
        fixupTestNames(report);
        return report;
    }

    /**
     The 'classname' field of each test case is expected to be
     prefix.suitename
     and is replaced by the suite name.
    */

    private void fixupTestNames(final JUnitReport report) {
        for(JUnitSuite thisSuite :report.getTestSuites()) {
            String suiteName = thisSuite.getSuitename();
            for(JUnitTestcase thisCase : thisSuite.getTestcase()) {
                String className = thisCase.getClassname();
                // For example, "root.MySuite" with suite "MySuite" becomes "MySuite"; anything
                // without exactly one dot fails.
                String[] classNameParts = className.split("\\.");
                Assert.assertTrue(String.format("Unexpected format of classname '%s'", className), classNameParts.length == 2);
                Assert.assertTrue(String.format("Unexpected value of classname '%s'",className), classNameParts[1].equals(suiteName));
                thisCase.setClassname(suiteName);
            }
        }
    }

    /**
     * Return the expected location of the xml report file for collecting the output from current component tests (currently supporting only mocha tests)
     * @param reportFileName - name of the report file
     * @return a full path and file name for the specified report file
     */
    public File getJUnitReportFile(final String reportFileName) {
        String reportPath = Paths.get(getReportsDir(), reportFileName).toAbsolutePath().toString();
        return new File(reportPath);
    }

    /**
     * Get the test case from all the junit reports with matching name
     * @param mochaTestName - the name of a test case
     * @return a junit file description object of the test case we are looking for
     */
    private JUnitTestcase getTestCase(String mochaTestName) {
        //  Tests with spaces in their names get their junit report output names corresponding to the name of the test with spaces replaced by "_"
        String fixedUpMochaTestName = mochaTestName.replace(' ', '_');
        List<JUnitReport> reports = getJUnitReports();
        for (JUnitReport report : reports) {
            for (JUnitSuite thisSuite : report.getTestSuites()) {
                for (JUnitTestcase thisTestCase : thisSuite.getTestcase()) {
                    if(thisTestCase.getName().equals(fixedUpMochaTestName)) {
                        return thisTestCase;
                    }
                }
            }
        }
        // Always fails here; the return exists only so the method compiles.
        Assert.assertFalse("Could not find test case " + mochaTestName   , true);
        return null;
    }

    /**
     * Return the name the test suite from the XUnit file named "reportFileName"
     * This method covers the assumption that
     *   each XUnit file has exactly one test suite
     * @param reportFileName The fully qualified name of a file in XUnit or XML format
     * @return The name of the test suite in that file
     */
    public String getTestSuiteName(File reportFileName) {
        JUnitReport report = getJUnitReport(reportFileName);
        List<JUnitSuite> suites = report.getTestSuites();
        // The list is initialised empty, so this check is stricter in practice through the size
        // check below.
        Assert.assertNotNull("Could not find any test suites in " + reportFileName, suites);
        Assert.assertTrue("Unexpected report file", suites.size() == 1);
        return suites.get(0).getSuitename();
    }
}
