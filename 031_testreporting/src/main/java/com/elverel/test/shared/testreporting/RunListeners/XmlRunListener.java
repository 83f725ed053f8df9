package com.elverel.test.shared.testreporting.RunListeners;

import com.elverel.test.shared.testreporting.RunListeners.Utils.TestResultsUtils;
import com.elverel.test.shared.testreporting.Utils.S3Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Optional;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Ignore;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/*
 * Used to create a test report to support Jenkins
 *
 */
public class XmlRunListener extends RunListener
{
	// common element names for tests
	private static final String TESTSUITE = "testsuite";
	/**
	 * Element names follow the JUnit XML report format that Jenkins reads.
	 */
	private static final String TESTCASE = "testcase";
	private static final String FAILURE = "failure";
	private static final String SKIPPED = "skipped";

	// common attribute names for tests

	/**
	 * name of the testcase
	 */
	private static final String ATTR_NAME = "name";

	/**
	 * length of time the testcase took to run
	 */
	private static final String ATTR_TIME = "time";

	/**
	 * number of failed tests
	 */
	private static final String ATTR_FAILURES = "failures";

	/**
	 * total number of tests
	 */
	private static final String ATTR_TESTS = "tests";

	/**
	 * number of skipped tests
	 */
	private static final String ATTR_SKIPPED = "skipped";

	/**
	 * type of failure called
	 */
	private static final String ATTR_TYPE = "type";

	/**
	 * message returned with the failure
	 */
	private static final String ATTR_MESSAGE = "message";

	/**
	 * tag for nested property elements
	 */
	private static final String PROPERTIES = "properties";

	/**
	 * name of the test class
	 */
	private static final String ATTR_CLASSNAME = "classname";

	/**
	 * the time the testsuite was run
	 */
	private static final String TIMESTAMP = "timestamp";

	/**
	 * the name of the machine that ran the test
	 */
	private static final String HOSTNAME = "hostname";

	/**
	 * Divisor used to turn milliseconds into seconds; for example, 1500 ms becomes 1.5.
	 */
	private static final double ONE_SECOND = 1000.00;

	/**
	 * default name for a a test without a name
	 */
	private static final String UNKNOWN = "unknown";

	/**
	 * partial name of the xml report, used to adhere to jenkins conventions
	 */
	private static final String FILE_PREFIX = "TEST-";

	/**
	 * partial name of the xml report, used to adhere to jenkins conventions
	 */
	private static final String FILE_SUFFIX = ".xml";

	/**
	 * partial name of the xml report in case it tests included multiple test classes
	 */
	private static final String MULTIPLE_TESTS_RAN_LABEL = "MultipleTestClasses";

	/**
	 * The bucket is static, so the most recently constructed listener's bucket is the one every
	 * shutdown hook uploads to.
	 */
	private static String s_s3Bucket;

	private static DocumentBuilder getDocumentBuilder()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch (Exception exc)
		{
			// Parser configuration failure is rethrown as an Error, because the listener cannot
			// build reports without a parser.
			throw new ExceptionInInitializerError(exc);
		}
	}

	// keep the document
	private Document m_doc;

	// root element - testsuite
	private Element m_rootElement;

	// tests
	private Hashtable<String, Element> m_testElements = new Hashtable<String, Element>();
	private Hashtable<String, Description> m_failedTests = new Hashtable<String, Description>();
	private Hashtable<String, Description> m_skippedTests = new Hashtable<String, Description>();
	private Hashtable<String, Description> m_ignoredTests = new Hashtable<String, Description>();
	private Hashtable<String, Long> m_testStarts = new Hashtable<String, Long>();

	private Optional<String> m_outputFilePath;
	private Optional<String> m_outputFileName;
	private String m_classBeingRun;
	private int m_totalRunCount;
	private int m_totalFailureCount;
	private int m_totalIgnoreCount;
	private double m_totalRunTime;
	// number of runs this listener was notified for
	private int m_numOfTimesRan;
	private int m_testRunAssumeFailCount;

	public XmlRunListener(Optional<String> outputFilePath, Optional<String> outputFileName,
					Optional<String> s3Dir, Optional<String> s3Bucket)
	{
		m_outputFilePath = outputFilePath;
		m_outputFileName = outputFileName;
		m_doc = getDocumentBuilder().newDocument();
		m_rootElement = m_doc.createElement(TESTSUITE);
		m_totalRunCount = 0;
		m_totalFailureCount = 0;
		m_totalIgnoreCount = 0;
		m_totalRunTime = 0.0;
		m_numOfTimesRan = 0;
		m_testRunAssumeFailCount = 0;

		if (s3Dir.isPresent())
		{
			File s3DirFile = new File(s3Dir.get());
			// The S3 upload is registered as a JVM shutdown hook, which runs after makeXmlDoc has
			// had a chance to write the file; it is added only if the directory exists or could be
			// created.
			if (s3DirFile.exists() || s3DirFile.mkdirs())
			{
				Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

					@Override
					public void run()
					{
						copyXmlToS3(s3Dir.get());
					}
				}));
			}
		}

		s_s3Bucket = s3Bucket.orElse("");
	}

	@Override
	public void testRunStarted(Description description)
	{
		// set unified values only on the first run of the listener
		if (m_numOfTimesRan == 0)
		{
			// For multiple runs, this keeps the first class; getXmlFilePath and makeXmlDoc switch
			// to the multiple-class label when m_numOfTimesRan is above 1.
			m_classBeingRun = description.getTestClass() == null ? null : description.getTestClass().getName();

			// set diagnostic values
			m_doc.appendChild(m_rootElement);
			String timestamp = getDate();
			m_rootElement.setAttribute(TIMESTAMP, timestamp);
			m_rootElement.setAttribute(HOSTNAME, getHostname());

			// add an empty element for properties
			Element propsElement = m_doc.createElement(PROPERTIES);
			m_rootElement.appendChild(propsElement);
		}
		m_numOfTimesRan++;
	}

	private String getDate()
	{
		// The timestamp is written in GMT with no zone suffix; for example, 2:00 PM in GMT is
		// written as T14:00:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		TimeZone gmt = TimeZone.getTimeZone("GMT");
		sdf.setTimeZone(gmt);
		sdf.setLenient(true);
		return sdf.format(new Date());
	}

	private String getHostname()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException uhe)
		{
			return "localhost";
		}
	}

	/**
	 * Compile the file name and path for the xml file
	 * @return relative or full path for the xml file
	 */
	public String getXmlFilePath()
	{
		StringBuilder xmlFilePath = new StringBuilder();

		xmlFilePath.append(m_outputFilePath.orElse(""));

		// A separator is added only when a path was given and does not already end with one.
		if (m_outputFilePath.isPresent() && !m_outputFilePath.get().endsWith(File.separator))
		{
			xmlFilePath.append(File.separator);
		}

		if (m_outputFileName.isPresent())
		{
			xmlFilePath.append(m_outputFileName.get());

			// Append .xml file extension if not already present in the name
			if (!m_outputFileName.get().endsWith(".xml"))
			{
				xmlFilePath.append(".xml");
			}
		}
		else
		{
			// The prefix holds no separator; any separator comes from the output path above.
			xmlFilePath.append(FILE_PREFIX);

			if (m_numOfTimesRan == 1 && StringUtils.isNotEmpty(m_classBeingRun))
			{
				// there is one test class

				xmlFilePath.append(m_classBeingRun);
			}
			else
			{
				// there are multiple test classes

				xmlFilePath.append(MULTIPLE_TESTS_RAN_LABEL);
			}

			xmlFilePath.append(FILE_SUFFIX);
		}

		return xmlFilePath.toString();
	}

	@Override
	public void testRunFinished(Result result) throws Exception
	{
		// Save the totals info
		m_totalRunCount += result.getRunCount() + Math.toIntExact(TestResultsUtils.getClassFailureCount(result.getFailures()));
		m_totalFailureCount += result.getFailureCount() - Math.toIntExact(TestResultsUtils.getInfraFailureCount(result.getFailures()));
		m_totalIgnoreCount += result.getIgnoreCount();

		// m_totalRunTime accumulates the run time in SECONDS over all test runs
		m_totalRunTime += result.getRunTime() / ONE_SECOND;
	}

	@Override
	public void testStarted(Description description)
	{
		// save the start of the test so that its duration can be calculated
		m_testStarts.put(description.getDisplayName(), System.currentTimeMillis());
	}

	@Override
	public void testFinished(Description description)
	{
		// "name" attribute should be set already with a failure or an ignore or an assume failure.
		// check if that information is there and if not set the name based on the Description
		Element currentTest;
		String testDescription = description.getDisplayName();
		if (m_failedTests.containsKey(testDescription) || m_skippedTests.containsKey(testDescription)
				|| m_ignoredTests.containsKey(testDescription))
		{
			// Failed, skipped and ignored tests already have an element, so a second testcase is
			// not created for them.
			currentTest = m_testElements.get(testDescription);
		}
		else
		{
			currentTest = createTestCaseElement(description);
		}

		Long testTime = m_testStarts.get(description.getDisplayName());
		// Throws NullPointerException if testStarted was not called for this display name. A 250
		// ms test is written as time 0.25.
		currentTest.setAttribute(ATTR_TIME, "" + ((System.currentTimeMillis() - testTime) / ONE_SECOND));
	}

	private Element createTestCaseElement(Description description)
	{
		// create the element for the test
		Element currentTest = m_doc.createElement(TESTCASE);

		String methodName = description.getMethodName();
		currentTest.setAttribute(ATTR_NAME, (methodName == null ? UNKNOWN : methodName));
		currentTest.setAttribute(ATTR_CLASSNAME, description.getClassName());

		// add the test element to the root
		m_rootElement.appendChild(currentTest);
		// Keyed by display name, so a later element for the same test replaces this map entry, but
		// both elements stay in the document.
		m_testElements.put(description.getDisplayName(), currentTest);
		return currentTest;
	}

	@Override
	public void testFailure(Failure failure)
	{
		formatError(FAILURE, failure);
	}

	private void formatError(String type, Failure failure)
	{
		m_failedTests.put(failure.getDescription().getDisplayName(), failure.getDescription());

		Element nested = m_doc.createElement(type);
		Element currentTest;
		// Every failure adds a new testcase element, so several failures of one test produce
		// several entries.
		currentTest = createTestCaseElement(failure.getDescription());

		String methodName = currentTest.getAttribute(ATTR_NAME);
		// in the event that the test method name isn't present, get it from the failure
		if (methodName == null || methodName.equals(UNKNOWN))
		{
			currentTest.setAttribute(ATTR_NAME, TestResultsUtils.getMethodFromFailure(failure).orElse(UNKNOWN));
		}

		currentTest.appendChild(nested);

		String message = failure.getException().getMessage();
		// An empty message is left out instead of being written as an empty attribute.
		if (message != null && message.length() > 0)
		{
			nested.setAttribute(ATTR_MESSAGE, message);
		}
		nested.setAttribute(ATTR_TYPE, failure.getException().getClass().getName());

		String strace = failure.getTrace();
		Text trace = m_doc.createTextNode(strace);
		nested.appendChild(trace);
	}

	@Override
	public void testIgnored(Description description)
	{
		try
		{
			// The reflection lookup uses the method name only, so overloaded or inherited methods,
			// a null name or a missing @Ignore fall back to a skip without a message.
			formatSkip(description, description
			.getTestClass()
			.getDeclaredMethod(description.getMethodName())
			.getAnnotation(Ignore.class).value());
		}
		catch (NoSuchMethodException | SecurityException | NullPointerException exception)
		{
			formatSkip(description, null);
		}
		m_ignoredTests.put(description.getDisplayName(), description);
	}

	private void formatSkip(Description description, String message)
	{
		Element nested = m_doc.createElement(SKIPPED);

		if (message != null)
		{
			nested.setAttribute(ATTR_MESSAGE, message);
		}

		// If a testcase element has a failure or an ignore inside it,
		// it should be printed in the <testcase></testcase> section.
		// ie. The nested element (failure or ignore) should be printed as a child of the testcase
		Element currentTest = createTestCaseElement(description);
		currentTest.appendChild(nested);
	}

	@Override
	public void testAssumptionFailure(Failure failure)
	{
		// Assumption failures are counted among the runs but reported as skips; makeXmlDoc moves
		// this count from the run total to the skip total.
		m_testRunAssumeFailCount++;

		// Assumption Failure perform the same work as a Skip, and should be shown as such in XML file
		// The failure info is formatted with a <testcase></testcase> parent tag
		formatSkip(failure.getDescription(), failure.getMessage());

		// Save the failure as a Skip
		m_skippedTests.put(failure.getDescription().getDisplayName(), failure.getDescription());
	}

	public void makeXmlDoc()
	{
		// For example, 10 runs with 2 assumption failures and 1 ignored test gives tests=8 and
		// skipped=3.
		int runCount = m_totalRunCount - m_testRunAssumeFailCount;
		int skipCount = m_totalIgnoreCount + m_testRunAssumeFailCount;

		// set the compiled values onto the main element
		m_rootElement.setAttribute(ATTR_TESTS, "" + runCount);
		m_rootElement.setAttribute(ATTR_FAILURES, "" + m_totalFailureCount);
		m_rootElement.setAttribute(ATTR_SKIPPED, "" + skipCount);
		m_rootElement.setAttribute(ATTR_TIME, "" + m_totalRunTime);

		if (m_numOfTimesRan > 1)
		{
			m_rootElement.setAttribute(ATTR_NAME, MULTIPLE_TESTS_RAN_LABEL);
		}
		else
		{
			m_rootElement.setAttribute(ATTR_NAME,  (m_classBeingRun == null ? UNKNOWN : m_classBeingRun));
		}

		// Save the xml document
		try
		{
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(m_doc);

			// Ensure the folder that it's going into is created
			if (m_outputFilePath.isPresent())
			{
				// The folder must exist before the FileOutputStream opens the file, or the write
				// fails.
				FileUtils.forceMkdir(new File(m_outputFilePath.get()));
			}

			// Let try-with-resources statement take care of closing resources
			try (FileOutputStream outputStream = new FileOutputStream(getXmlFilePath()))
			{
				StreamResult streamRes = new StreamResult(outputStream);
				transformer.transform(source, streamRes);
			}
		}
		catch (Exception exception)
		{
			Logger.getLogger(XmlRunListener.class).error("Exception in writing results to file", exception);
		}
	}

	private void copyXmlToS3(String destination)
	{
		// Without a bucket, the hook does nothing even though it was registered.
		if (!s_s3Bucket.isEmpty())
		{
			try
			{
				Path localFilePath = Paths.get(getXmlFilePath());
				Path filename = localFilePath.getFileName();
				// The S3 key is the given directory plus the local file name.
				S3Helper.copyFile(localFilePath, s_s3Bucket, Paths.get(destination).resolve(filename));
			}
			catch (Exception exception)
			{
				Logger.getLogger(XmlRunListener.class).error("Exception in copying results xml to s3", exception);
			}
		}
	}
}
