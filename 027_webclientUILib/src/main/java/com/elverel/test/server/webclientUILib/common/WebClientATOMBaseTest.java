/*
 * Base class for web client UI tests that reports each test's outcome to the ATOM results
 * database. JUnit rules time each test, cap it at a timeout, and watch whether it passes or fails.
 * The timing rule stores start and end times in shared fields, which postTestProcessing then
 * reads. When writing to ATOM is enabled, it builds and pushes a result record, and on success
 * copies the test's last screenshot into a shared folder.
 */
package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.shared.testreporting.Utils.AtomDBHelper;
import com.elverel.test.shared.testreporting.Utils.AtomMisc;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.AssumptionViolatedException;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.rules.Stopwatch;
import org.junit.rules.TestName;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.rules.Timeout;
import org.junit.runner.Description;

public abstract class WebClientATOMBaseTest extends AppTestBase {
	protected static final VizportalUILibConfig TESTRUN_CONFIG = VizportalUILibConfig.getInstance();

	protected LocalDateTime m_startTime = null;
	protected LocalDateTime m_endTime = null;

	/**
	 * Sentinel returned by pushResult when the push fails, checked to decide whether to copy
	 * screenshots.
	 */
	private static final int FAILURE_RESULT = -1;

	/**
	 * Per-test limit in minutes, applied by the Timeout rule below.
	 */
	private static final int TEST_TIMEOUT = 10;

	@Rule
	public Timeout globalTimeout = new Timeout(TEST_TIMEOUT, TimeUnit.MINUTES);

	@Rule
	public Stopwatch stopwatch = new Stopwatch() {

		@Override
		protected void succeeded(long nanos, Description description) {
			this.setStartAndEndTimes(nanos);
		}

		@Override
		protected void failed(long nanos, Throwable e, Description description) {
			this.setStartAndEndTimes(nanos);
		}

		@Override
		protected void skipped(long nanos, AssumptionViolatedException e, Description description) {
			this.setStartAndEndTimes(nanos);
		}

		@Override
		protected void finished(long nanos, Description description) {
			this.setStartAndEndTimes(nanos);
		}

		// End time is taken as now, and start is derived by subtracting the elapsed nanos, e.g.
		// ending at 12:00:05 after 5,000,000,000 ns gives a start of 12:00:00; finished runs after
		// the outcome callback and overwrites both with a slightly later now.
		private void setStartAndEndTimes(long nanos) {
			m_endTime = LocalDateTime.now();
			m_startTime = m_endTime.minusNanos(nanos);
		}
	};

	@Rule
	public TestRule testWatchman = new TestWatcher() {
		@Override
		protected void succeeded(Description description) {
			postTestProcessing(true, description, null);
			super.succeeded(description);
		}

		@Override
		protected void failed(Throwable e, Description description) {
			postTestProcessing(false, description, e);
			super.failed(e, description);
		}
	};

	@Rule
	public TestName name = new TestName();

	protected void postTestProcessing(boolean hasPassed, Description description, Throwable e) {
		if (!TESTRUN_CONFIG.getWriteToAtom()) {
			return;
		}

		Class<? extends TestBase> testCaseClass = this.getClass();
		String testCaseName = name.getMethodName();

		boolean ignored = false;

		// Is test case ignored or not?
		try {
			// Checks class-level @Ignore, then method-level; getDeclaredMethod sees only methods
			// declared on the concrete class, so an inherited test method throws
			// NoSuchMethodException and leaves ignored false.
			ignored = this.getClass().isAnnotationPresent(Ignore.class)
					|| this.getClass().getDeclaredMethod(testCaseName).isAnnotationPresent(Ignore.class);
		} catch (NoSuchMethodException e1) { // Ignore
		}

		int resId = FAILURE_RESULT;

		s_logger.info("Pushing results DB:...");

		AtomDBHelper.AtomResultBuilder atomResultBuilder = new AtomDBHelper.AtomResultBuilder();
		// The same m_startTime serves as both run start and test start.
		atomResultBuilder.className(testCaseClass.getName()).methodName(testCaseName).setTCMAttributes()
				.buildNumber(TESTRUN_CONFIG.getBuild()).runStartTime(m_startTime).testStartTime(m_startTime)
				.testEndTime(m_endTime).branch(TESTRUN_CONFIG.getBranch())
				.runCorrId(TESTRUN_CONFIG.getRunCorrelationId()).serverHostName(TESTRUN_CONFIG.getEnvName());

		// A passing test marked @Ignore is reported as IGNORED rather than SUCCESS, with empty
		// message, error type and stack trace.
		if (hasPassed) {
			atomResultBuilder
					.result(ignored ? AtomDBHelper.AtomResult.IGNORED : AtomDBHelper.AtomResult.SUCCESS).message("")
					.errorType("").stackTrace("");
		} else {
			// On failure, the throwable from the watcher supplies the message, exception class
			// name and full stack trace.
			atomResultBuilder.result(AtomDBHelper.AtomResult.FAILURE).message(e.getMessage())
					.errorType(e.getClass().getName()).stackTrace(ExceptionUtils.getStackTrace(e));
		}
		// pushResult fills this out-parameter with the test case id, which is needed for the
		// screenshot copy.
		MutableInt testCaseIdWrapper = new MutableInt();
		resId = atomResultBuilder.pushResult(testCaseIdWrapper);
		int testCaseId = testCaseIdWrapper.intValue();

		if (resId != FAILURE_RESULT) {
			s_logger.info("Pushing result to DB: OK");
			s_logger.info(String.format("TestResultId: %s", resId));
			s_logger.info("Copying screenshot (if any) to testruntemp\\screenshots");

			// Both paths resolve against the working directory; the destination is
			// data/testruntemp/screenshots, two levels above it.
			Path currentDir = Paths.get("").toAbsolutePath();

			String screenshotsSourceRoot = currentDir.resolve(TESTRUN_CONFIG.getScreenshotsFolder()).toString();
			String screenshotsDestination = Paths
					.get(currentDir.toString(), "..", "..", "data", "testruntemp", "screenshots").normalize().toString();

			AtomMisc.copyLastScreenshot(testCaseName, testCaseId, resId, screenshotsSourceRoot, screenshotsDestination);
		} else {
			s_logger.warn("Failed pushing result to DB");
		}
	}
}
