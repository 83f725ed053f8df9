package com.elverel.test.shared.testreporting.RunListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;

/**
 * RunListener that saves the pass/fail/run counts and keeps track of passed, skipped, 
 * and failed tests.
 *
 */
public final class TabResultsRunListener extends TabRunListener
{
	/**
	 * A single shared instance means the lists keep growing across every run it is notified of;
	 * only the class-start marks are reset per run.
	 */
	private static final TabResultsRunListener TABRUNLISTENER_INSTANCE = new TabResultsRunListener();
	private List<Description> m_passedTests;
	private List<Description> m_skippedTests;
	private List<Failure> m_failedTests;

	private int m_classStartPassedTests;
	private int m_classStartSkippedTests;
	private int m_classStartFailedTests;

	/**
	 * Constructor for object that keeps track of passed, skipped, and failed tests.
	 */
	private TabResultsRunListener()
	{
		// Branch and build number are always empty for this listener.
		super(Optional.empty(), Optional.empty());
		m_passedTests = new ArrayList<Description>();
		m_skippedTests = new ArrayList<Description>();
		m_failedTests = new ArrayList<Failure>();

		m_classStartPassedTests = 0;
		m_classStartSkippedTests = 0;
		m_classStartFailedTests = 0;
	}
	
	public static TabResultsRunListener getInstance()
	{
		return TABRUNLISTENER_INSTANCE;
	}
	
	/**
	 * The current list sizes are recorded as marks so that the currentClass counts can subtract
	 * them; each run is treated as one class.
	 */
	@Override
	public void testRunStarted(Description description)
	{
		super.testRunStarted(description);

		m_classStartPassedTests = m_passedTests.size();
		m_classStartSkippedTests = m_skippedTests.size();
		m_classStartFailedTests = m_failedTests.size();
	}

	@Override
	public void testPassedMethod(Description description)
	{
		m_passedTests.add(description);
	}

	@Override
	public void testFailureMethod(Failure failure)
	{
		m_failedTests.add(failure);
	}

	@Override
	public void testIgnoredMethod(Description description)
	{
		m_skippedTests.add(description);
	}

	@Override
	public void testAssumptionFailureMethod(Failure failure)
	{
		// Assumption failures are counted as skips, not failures.
		m_skippedTests.add(failure.getDescription());
	}

	/**
	 * @return number of successes and failures
	 */
	public int getRunCount()
	{
		return getRunCount(false);
	}

	/**
	 * @param currentClass iff true the number starts where the count started at the beginning of the class run
	 * @return number of successes and failures
	 */
	public int getRunCount(boolean currentClass)
	{
		// Skipped tests are not part of the run count. For example, 5 passed and 2 failed with
		// marks of 3 and 1 gives 3 for the current class.
		return m_passedTests.size() + m_failedTests.size()
				- (currentClass ? m_classStartPassedTests + m_classStartFailedTests : 0);
	}

	/**
	 * @return number of failures
	 */
	public int getFailCount()
	{
		return getFailCount(false);
	}

	/**
	 * @param currentClass iff true the number starts where the count started at the beginning of the class run
	 * @return number of failures
	 */
	public int getFailCount(boolean currentClass)
	{
		return m_failedTests.size() - (currentClass ? m_classStartFailedTests : 0);
	}

	/**
	 * @return number of skipped tests
	 */
	public int getSkipCount()
	{
		return getSkipCount(false);
	}

	/**
	 * @param currentClass iff true the number starts where the count started at the beginning of the class run
	 * @return number of skipped tests
	 */
	public int getSkipCount(boolean currentClass)
	{
		return m_skippedTests.size() - (currentClass ? m_classStartSkippedTests : 0);
	}

	/**
	 * @return all failures
	 */
	public List<Failure> getFailures()
	{
		return m_failedTests;
	}

	/**
	 * @param currentClass iff true only failures in the current test class are returned
	 * @return all failures
	 */
	public List<Failure> getFailures(boolean currentClass)
	{
		// Returns a live subList view of the failure list rather than a copy, and the full list
		// itself when currentClass is false.
		return currentClass ? m_failedTests.subList(m_classStartFailedTests, m_failedTests.size()) : m_failedTests;
	}
}

// kate: tab-width 4; indent-width 4; replace-tabs true; auto-insert-doxygen true;
