/*
 * Runs one timed load of a public page as a JMeter sample. A subclass sets m_testType, m_testName,
 * m_numTopDataPoints and m_seoFlag, then calls runTestBase. That method clears cookies, draws a
 * random object from the shared PublicRandomProfileFetcher, loads it, and turns the outcome into a
 * SampleResult. An exception thrown while fetching or loading is caught and reported as a failed
 * sample instead of being rethrown.
 */
package com.elverel.test.server.perfPublicTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.publicLib.PublicRandomProfileFetcher;
import com.elverel.test.server.publicObjects.AbstractPublicBaseObject;
import com.elverel.test.server.utils.TabHttpRequest;

import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public abstract class AbstractPublicProfileTest extends AbstractPerfTest {
	protected static Logger s_logger = Logger.getLogger(AbstractPublicProfileTest.class);
	
	// argument names
	protected static final String ARG_NAME_SEO_FLAG = "SeoFlag";
	/**
	 * The response code must equal the string "200" exactly, so any other code, including another
	 * 2xx, counts as a failure.
	 */
	protected static final List<String> SUCCESS_CODES = Arrays.asList("200");
	
	protected String m_testName;
	/**
	 * Passed to the fetcher as the size of the top set that the random object is drawn from.
	 */
	protected int m_numTopDataPoints;
	protected String m_seoFlag;
	enum TestType { PROFILE_VIEW, VIZHOME_VIEW, VIZHUB_VIZ_VIEW };
	protected TestType m_testType;
	
	/**
	 * Run the test and return data about the attempt.
	 */
	public SampleResult runTestBase(JavaSamplerContext context) {
		String msg = "";
		boolean success = false;
		// The timer starts before the cookies are cleared and the object is fetched, so the
		// measured time covers picking the object as well as loading it.
		JmeterTimer testTimer = JmeterTimer.start(m_testName);
		SampleResult result = null;
		AbstractPublicBaseObject obj = null;
		
		// clear the cookies
		TabHttpRequest.clearCookieStore();
		
		// If m_testType is null the switch throws, and if the fetcher returns null then obj.load()
		// throws; both cases end in the catch below.
		try {
			// get an object to run the test with
			switch (m_testType)
			{
				case PROFILE_VIEW:
					obj = PublicRandomProfileFetcher.getInstance().getRandomProfile(m_numTopDataPoints, m_seoFlag);
					break;
				case VIZHOME_VIEW:
					obj = PublicRandomProfileFetcher.getInstance().getRandomVizHome(m_numTopDataPoints, m_seoFlag);
					break;
				case VIZHUB_VIZ_VIEW:
					obj = PublicRandomProfileFetcher.getInstance().getRandomPublicViz(m_numTopDataPoints);
					break;
			}
			
			// run the test
			obj.load();
			
			// create the logging message
			switch (m_testType)
			{
				case PROFILE_VIEW:
					msg = String.format("Finished Public %s Test. Profile: %s;",
							m_testName,
							obj.getProfileName());
					break;
				case VIZHOME_VIEW:
					msg = String.format("Finished Public %s Test. Profile: %s; Workbook: %s; Viz: %s;",
							m_testName,
							obj.getProfileName(),
							obj.getWorkbookName(),
							obj.getVizName());
					break;
				case VIZHUB_VIZ_VIEW:
					msg = String.format("Finished Public %s Test. Workbook: %s; Viz: %s;",
							m_testName,
							obj.getWorkbookName(),
							obj.getVizName());
					break;				
			}

			// update is success based on response size and response code
			success = obj.getResponseSize() > 0 && SUCCESS_CODES.contains(obj.getResponseCode());

			// logging the result
			s_logger.debug(String.format("%s; Success: %s; resp_size: %s, resp_code: %s",
					msg,
					success,
					obj.getResponseSize(),
					obj.getResponseCode()));

			// Only this path passes the response size and code to the timer.
			result = testTimer.stop(msg, success, obj.getResponseSize(), obj.getResponseCode());

		} catch (Exception ex) {
			// obj is still null when the fetch itself threw, so the names fall back to empty
			// strings.
			String profileName = obj == null ? "" : obj.getProfileName();
			String workbookName = obj == null ? "" : obj.getWorkbookName();
			String vizName = obj == null ? "" : obj.getVizName();

			// create the log message
			msg = String.format(
					"Failed to finish Public Test: %s; Profile: %s; Workbook: %s; Viz: %s; Exception: %s", 
							m_testName, 
							profileName,
							workbookName,
							vizName,
							ex.toString());

			// log the exception
			s_logger.error(msg, ex);

			// A failed sample carries only the message, with no size or response code.
			result = testTimer.stop(msg, false);
		}
		
		return result;
	}
}
