package com.elverel.test.shared.testreporting.RunListeners;

import com.elverel.test.shared.testreporting.Utils.AtomDBHelper;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import org.junit.AssumptionViolatedException;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * RunListener that monitors the execution time of test methods
 * separately from the other antecedent test executions
 *
 */
public abstract class TabRunListener extends RunListener
{
	private LocalDateTime m_testStartTime;
	private LocalDateTime m_testEndTime;
	private LocalDateTime m_runStartTime;
	private LocalDateTime m_runEndTime;
	private long m_totalRunTime;
	private long m_classRunTime;
	private Optional<String> m_branch;
	private Optional<String> m_buildNum;
	/**
	 * Holds the worst outcome of the current test; testFinished reports a pass only while it is
	 * still SUCCESS.
	 */
	private AtomDBHelper.AtomResult m_worstResult = AtomDBHelper.AtomResult.SUCCESS;
	/**
	 * Used together with m_worstResult so that repeated failures from the same class are reported
	 * only once.
	 */
	private String m_lastFailedClass = "";
	
	private static final String FILTER_ERROR_CLASS = "org.junit.runner.manipulation.Filter";
	private static final String FILTER_ERROR_TEST = "initializationError";
	
	/**
	 * A Filter initialization error means a filter matched no tests; it is excluded from both the
	 * pass and the failure reports.
	 */
	protected boolean isFilterError(Description description)
	{
		// The error we're looking for is
		// "initializationError(org.junit.runner.manipulation.Filter)"
		return description.getClassName().equals(FILTER_ERROR_CLASS) && description.getMethodName().equals(FILTER_ERROR_TEST);
	}
	
	/**
	 * Constructor for object that keeps track of test start and end times
	 *
	 * @param branch the source code branch being tested by this run
	 * @param buildNum the build number
	 */
	public TabRunListener(Optional<String> branch, Optional<String> buildNum)
	{
		m_testStartTime = LocalDateTime.now();
		m_testEndTime = m_testStartTime;
		m_runStartTime = LocalDateTime.now();
		m_totalRunTime = 0;
		m_branch = branch;
		m_buildNum = buildNum;
	}
	
	/**
	 * The worst result is reset at the run boundaries so that a failure never leaks into the next
	 * test's pass check.
	 */
	@Override
	public void testRunStarted(Description description)
	{
		m_worstResult = AtomDBHelper.AtomResult.SUCCESS;
	}
	
	@Override
	public void testRunFinished(Result result)
	{
		m_runEndTime = LocalDateTime.now();
		// The total accumulates over every run the listener sees, while the class time is
		// overwritten each run.
		m_totalRunTime += result.getRunTime();
		m_classRunTime = result.getRunTime();
		m_worstResult = AtomDBHelper.AtomResult.SUCCESS;
	}

	@Override
	public void testStarted(Description description)
	{
		m_testStartTime = LocalDateTime.now();
		m_testEndTime = m_testStartTime;
		m_worstResult = AtomDBHelper.AtomResult.SUCCESS;
	}
	
	@Override
	public void testFinished(Description description)
	{
		// If a failure already stamped the end time, it is kept; otherwise the test ended now.
		if (m_testEndTime.equals(m_testStartTime))
		{
			m_testEndTime = LocalDateTime.now();
		}

		if (isFilterError(description))
		{
			return;
		}

		if (m_worstResult.equals(AtomDBHelper.AtomResult.SUCCESS))
		{
			testPassedMethod(description);
		}
		m_worstResult = AtomDBHelper.AtomResult.SUCCESS;
	}
	
	@Override
	public void testFailure(Failure failure)
	{
		m_testEndTime = LocalDateTime.now();

		// This is an exact class match, so subclasses of AssumptionViolatedException are still
		// handled as failures.
		if (failure.getException().getClass().equals(AssumptionViolatedException.class))
		{
			testAssumptionFailure(failure);
			return;
		}
		
		if (isFilterError(failure.getDescription()))
		{
			// Do not report this as a failure even if it has fixtures because those
			// were not executed
			return;
		}

		// We report only the first failure of a test, unless the failure comes from
		// a different class than the last recorded failure.
		// Further failures in the same class are ignored.
		
		if (!m_worstResult.equals(AtomDBHelper.AtomResult.FAILURE) || !failure.getDescription().getClassName().equals(m_lastFailedClass))
		{
			m_worstResult = AtomDBHelper.AtomResult.FAILURE;
			m_lastFailedClass = failure.getDescription().getClassName();
			testFailureMethod(failure);
		}
	}

	@Override
	public void testIgnored(Description description)
	{
		// Ignored tests never run, so start and end are set equal and getTestRunTime returns 0.
		m_testStartTime = LocalDateTime.now();
		m_testEndTime = m_testStartTime;
		testIgnoredMethod(description);
	}
	
	@Override
	public void testAssumptionFailure(Failure failure)
	{
		m_testEndTime = LocalDateTime.now();

		// We report only the first assumption violation and only if there were no
		// previously recorded failures within the same test class
		
		if (m_worstResult.equals(AtomDBHelper.AtomResult.SUCCESS) || !failure.getDescription().getClassName().equals(m_lastFailedClass))
		{
			m_worstResult = AtomDBHelper.AtomResult.IGNORED;
			m_lastFailedClass = failure.getDescription().getClassName();
			testAssumptionFailureMethod(failure);
		}
	}
	
	/**
	 * Override this method to perform actions on passed test methods
	 * 
	 * @param description 
	 * 			through this variable we get information about the test class
	 */
	public abstract void testPassedMethod(Description description);
	
	/**
	 * Override this method to perform actions on failed test methods
	 * 
	 * @param failure
	 * 			through this variable we get the failure information and 
	 * 			the description of the test that failed
	 */
	public abstract void testFailureMethod(Failure failure);
	
	/**
	 * Method called on ignored test methods
	 * 
	 * @param description the description of the ignored test
	 */
	public abstract void testIgnoredMethod(Description description);	
	
	/**
	 * Method called on test methods that fail due to a violated assumption
	 * 
	 * @param failure the assumption failure of the test
	 */
	public abstract void testAssumptionFailureMethod(Failure failure);	

	/**
	 * @return the start timestamp of the last test method
	 */
	public LocalDateTime getTestStartTime()
	{
		return m_testStartTime;
	}
	
	/**
	 * @return the length of time for the last run test method 
	 * 	(in milliseconds)
	 */
	public long getTestRunTime()
	{
		// Before any test has finished, start and end are equal and this returns 0.
		return ChronoUnit.MILLIS.between(m_testStartTime, m_testEndTime);
	}
	
	/**
	 * @return the start timestamp of the testrun
	 */
	public LocalDateTime getRunStartTime()
	{	
		return m_runStartTime;
	}
	
	/**
	 * @return the end timestamp of the testrun
	 */
	public LocalDateTime getRunEndTime()
	{
		return m_runEndTime;
	}
	
	/**
	 * @return the length of time the testrun took (in milliseconds)
	 */
	public long getRunTime()
	{
		return getRunTime(false);
	}

	/**
	 * @param currentClass iff true the run time for the last class
	 *                     otherwise the run time for all classes
	 */
	public long getRunTime(boolean currentClass)
	{
		return currentClass ? m_classRunTime : m_totalRunTime;
	}

	/**
	 * @return the branch being tested by this run
	 */
	public Optional<String> getBranch()
	{
		return m_branch;
	}
	
	/**
	 * @return the build number
	 */
	public Optional<String> getBuildNum()
	{
		return m_buildNum;
	}
}

// kate: tab-width 4; indent-width 4; replace-tabs true; auto-insert-doxygen true;
