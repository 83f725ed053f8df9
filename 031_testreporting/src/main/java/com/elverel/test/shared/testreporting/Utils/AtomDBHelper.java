/*
 * Records automated test cases and their results in the ATOM database over JDBC and reads per-test
 * metadata back from it to filter tests. verifyConnection loads the configuration into the shared
 * static s_atomDBConfig, and getConnectionString reads it, so verifyConnection must run before any
 * method that opens a connection or reads the retry count. AtomResultBuilder gathers one test
 * outcome, optionally fills team, owner and priority fields from TcmAttributes annotations, and
 * hands itself to pushResultToAtomDBWithRetry, which calls pushResultToAtomDB until a result id
 * comes back. Every database call builds an exec or SELECT string with escaped values, opens a
 * fresh connection, and logs SQLExceptions instead of throwing them.
 */
package com.elverel.test.shared.testreporting.Utils;

import com.elverel.test.server.testCategories.TcmAttributes;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.runner.RunWith;

/**
 * Static helpers only; the sole shared state is the logger and the configuration loaded by
 * verifyConnection, which later calls overwrite.
 */
public class AtomDBHelper
{
	/**
	 * Filter data for one test as read from vwTestCaseInfo by getTestMetaData and
	 * getTestsMetaData; the defaults apply to any field the query does not fill.
	 */
	public static final class AtomTestMetadata
	{
		/**
		 * Compared case-insensitively with "active" in matches; a database value replaces this
		 * default.
		 */
		public String state = "Active";
		/**
		 * Lower numbers mean higher priority, since matches rejects any value above the lowestPri
		 * filter.
		 */
		public int priority = 5;
		/**
		 * Stays empty when the Attributes column is null or empty, which makes any
		 * required-attribute filter fail.
		 */
		public HashSet<String> attributes = new HashSet<String>();
		/**
		 * Null or empty fails any non-empty featureTeams filter.
		 */
		public String featureTeam;

		/**
		 * verify if the test attributes match the specified test filters
		 * @param activeOnly if true, only Active tests can be selected according to ATOM DB
		 * @param lowestPri the highest priority number a test may have to be selected
		 * @param requiredAttributes a list of required attributes that need to match the required input parameter; for example P1, P2
		 * @param excludedAttributes a list of attributes that are not allowed to be matched
		 * @param featureTeams the feature team filter
		 * @return true if the test metadata match the specified filters, and false otherwise
		 */
		public boolean matches(boolean activeOnly, int lowestPri, Set<String> requiredAttributes, Set<String> excludedAttributes, Set<String> featureTeams)
		{
			// Example with lowestPri 2: priorities 1 and 2 pass, 3 returns false here.
			if (priority > lowestPri)
			{
				return false;
			}

			// With activeOnly false, the state is not checked at all.
			if (activeOnly && !state.toLowerCase().equals("active"))
			{
				return false;
			}

			// A null or empty required set imposes no condition.
			if ((requiredAttributes != null) && !requiredAttributes.isEmpty())
			{
				// Shortcut: a test with no attributes cannot satisfy any required attribute.
				if (attributes.isEmpty())
				{
					return false;
				}
				// Every required attribute must appear, compared case-insensitively; e.g. required
				// {"p1"} matches attributes {"P1", "Smoke"}.
				for (String reqAttr: requiredAttributes)
				{
					if (attributes.stream().noneMatch(a->a.toLowerCase().equals(reqAttr.toLowerCase())))
					{
						return false;
					}
				}
			}


			// A single excluded attribute present, in any case, rejects the test.
			if ((excludedAttributes != null) && !excludedAttributes.isEmpty())
			{
				for (String excAttr: excludedAttributes)
				{
					if (attributes.stream().anyMatch(a->a.toLowerCase().equals(excAttr.toLowerCase())))
					{
						return false;
					}
				}
			}

			// A null or empty team set imposes no condition.
			if (featureTeams != null && !featureTeams.isEmpty())
			{
				if (StringUtils.isEmpty(featureTeam))
				{
					return false;
				}

				// Spaces in the stored team become underscores before comparing, so "Core Team"
				// matches the filter "core_team" or "Core_Team"; the filter entries are only
				// lower-cased, so a filter containing a space never matches.
				String thisFeatureTeam = featureTeam.toLowerCase().replace(' ', '_');
				if(featureTeams.stream().noneMatch(f->f.toLowerCase().equals(thisFeatureTeam)))
				{
					return false;
				}
			}

			return true;
		}
	}

	public enum AtomResult
	{
		SUCCESS("1.0"),
		FAILURE("2.0"),
		IGNORED("3.0");

		private String m_value;

		AtomResult(String value)
		{
			this.m_value = value;
		}

		/**
		 * pushResultToAtomDB relies on this to write "1.0", "2.0" or "3.0" rather than SUCCESS,
		 * FAILURE or IGNORED.
		 */
		@Override
		public String toString()
		{
			return m_value;
		}
	}

	private static Logger s_logger = Logger.getLogger(AtomDBHelper.class);

	/**
	 * Set only by verifyConnection; stays null until its first call, so getConnectionString and
	 * the retry count depend on that call having happened.
	 */
	private static AtomDBConfig s_atomDBConfig;

	/**
	 * Result id returned when nothing was saved; the retry loop treats it as failure, and
	 * addTestResultComponent skips ids equal to it.
	 */
	public static final int ATOM_DB_SQL_FAILURE = -1;

	/**
	 * Formatted with the result id and logged at debug level after each push.
	 */
	private static final String TEST_RESULT_PAGE = "Saved test result http://results.example/analysis/result.aspx?resultid=%d";

	/**
	 * Reloads the configuration and opens and closes one connection as a probe; returns false,
	 * after logging which step failed, instead of throwing.
	 */
	public static boolean verifyConnection()
	{
		try
		{
			// Set atom db configuration
			s_atomDBConfig = new AtomDBConfig();

			// Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds URL built by
			// getConnectionString.
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			DriverManager.getConnection(getConnectionString()).close();

			return true;
		}
		catch (ClassNotFoundException | IOException | SQLException e)
		{
			// Picks the logged phrase from the exception type: driver load, configuration read or
			// connection.
			String error = e instanceof ClassNotFoundException ? "load jtds driver"
					: e instanceof IOException ? "read ATOM DB config"
							: e instanceof SQLException ? "connect to ATOM DB" : "push result to ATOM DB";
			s_logger.error(String.format("Failed to %s, result was not saved.", error), e);
			return false;
		}
	}

	/**
	 * AtomTestCaseBuilder - helper class
	 * Collects test case data and creates the test case in the ATOM DB through dbo.CreateTestCase.
	 */
	public static class AtomTestCaseBuilder
	{
		/**
		 * Set through the fluent setters; pushTestCase escapes the name, owner and class before
		 * they go into SQL.
		 */
		private String m_testCaseName;
		private String m_testPriority;
		private String m_testOwnerAlias;
		private String m_testClassName;

		public AtomTestCaseBuilder testCaseName(String testCaseName)
		{
			m_testCaseName = testCaseName;
			return this;
		}

		public AtomTestCaseBuilder testPriority(String testPriority)
		{
			m_testPriority = testPriority;
			return this;
		}

		public AtomTestCaseBuilder testOwnerAlias(String testOwnerAlias)
		{
			m_testOwnerAlias = testOwnerAlias;
			return this;
		}

		public AtomTestCaseBuilder testClassName(String testClassName)
		{
			m_testClassName = testClassName;
			return this;
		}

		/**
		 * Prepares and pushes the test case data to the ATOM DB
		 */
		public void pushTestCase(AtomTestCaseBuilder atomTestCaseBuilder)
		{
			// Fails fast without touching the database if the configuration or connection probe
			// fails, and also loads the configuration used below.
			if (!AtomDBHelper.verifyConnection())
			{
				return;
			}

			// The creation time is sent as @TestCaseModifyTime in java.sql.Timestamp text form.
			Date date = new Date();
			Timestamp timestamp = new Timestamp(date.getTime());

			StringBuilder sqlExec = new StringBuilder();
			// Reads the fields of the builder passed as the argument, not of the instance the
			// method is called on. The priority is inserted unquoted, so it must be a numeric
			// literal such as "2"; the test case name is also sent as the automation command.
			sqlExec.append("exec dbo.CreateTestCase ").append("@DevelopmentTeamName = '', ")
					.append("@FeatureTeamName = '', ")
					.append(String.format("@TestCaseName = '%s', ", StringEscapeUtils.escapeSql(atomTestCaseBuilder.m_testCaseName)))
					.append("@TestDescription = '', ")
					.append(String.format("@TestPriority = %s, ", atomTestCaseBuilder.m_testPriority))
					.append(String.format("@TestOwnerAlias = '%s', ", StringEscapeUtils.escapeSql(atomTestCaseBuilder.m_testOwnerAlias)))
					.append("@TestCategory = '', ").append("@Automated = true, ").append("@TestCaseType = '', ")
					.append("@TestState = '', ")
					.append(String.format("@AutomationCommand = '%s', ", StringEscapeUtils.escapeSql(atomTestCaseBuilder.m_testCaseName)))
					.append("@TestCaseSteps = '', ")
					.append(String.format("@TestClass = '%s', ", StringEscapeUtils.escapeSql(atomTestCaseBuilder.m_testClassName)))
					.append("@TestCaseLocation = '..\\java\\build', ").append("@TestCaseFeature = '', ")
					.append("@OSName = '', ").append("@OSVersionString = '', ").append("@OSArchitecture = '', ")
					.append("@TestCaseDependencyId = 0, ").append("@TestCaseId = 0, ")
					.append(String.format("@TestCaseModifyTime = '%s'", timestamp.toString()));

			s_logger.debug(String.format("Executing sql \"%s\"", new Object[]
					{ sqlExec.toString() }));
			// Try-with-resources closes both statement and connection; a SQLException is only
			// logged, so callers cannot tell whether the row was created.
			try (Connection connection = DriverManager.getConnection(getConnectionString());
					Statement statement = connection.createStatement())
			{
				statement.executeUpdate(sqlExec.toString());
			}
			catch (SQLException e)
			{
				s_logger.error("Caught SQLException while interacting with ATOM DB, result may not have been saved.", e);
			}
		}
	}

	/**
	 * AtomResultBuilder - helper class
	 * This class will get the majority of the result information that could be filled in during runtime execution.
	 * This call will wrap a SQL statement to post the data to the ATOM DB.
	 */
	public static class AtomResultBuilder
	{
		/**
		 * Among the fields, className, result and runCorrId are checked with errors in pushResult
		 * and methodName with a warning; the rest may stay null and are sent as empty or NULL.
		 */
		private String m_className;
		private String m_methodName;
		private AtomResult m_result;
		private String m_message;
		private String m_errorType;
		private String m_stackTrace;
		private String m_buildNumber;
		private LocalDateTime m_runStartTime;
		private LocalDateTime m_testStartTime;
		private LocalDateTime m_testEndTime;
		private String m_branch;
		private String m_runCorrId;
		private String m_runPurpose;
		private String m_testRunDescription;
		private String m_logLocation;
		private String m_serverHostName;
		private boolean m_isOfficial = false;
		private String m_testCategory;
		private String m_testPriority;
		private String m_testOwner;
		private String m_testCaseId;
		private String m_developmentTeamName;
		private String m_featureTeamName;

		public AtomResultBuilder className(String className)
		{
			m_className = className;
			return this;
		}

		public AtomResultBuilder methodName(String methodName)
		{
			m_methodName = methodName;
			return this;
		}

		public AtomResultBuilder result(AtomResult result)
		{
			m_result = result;
			return this;
		}

		public AtomResultBuilder message(String message)
		{
			m_message = message;
			return this;
		}

		public AtomResultBuilder errorType(String errorType)
		{
			m_errorType = errorType;
			return this;
		}

		public AtomResultBuilder stackTrace(String stackTrace)
		{
			m_stackTrace = stackTrace;
			return this;
		}

		public AtomResultBuilder buildNumber(String buildNumber)
		{
			m_buildNumber = buildNumber;
			return this;
		}

		public AtomResultBuilder runStartTime(LocalDateTime runStartTime)
		{
			m_runStartTime = runStartTime;
			return this;
		}

		public AtomResultBuilder testStartTime(LocalDateTime testStartTime)
		{
			m_testStartTime = testStartTime;
			return this;
		}

		public AtomResultBuilder testEndTime(LocalDateTime testEndTime)
		{
			m_testEndTime = testEndTime;
			return this;
		}

		public AtomResultBuilder branch(String branch)
		{
			m_branch = branch;
			return this;
		}

		public AtomResultBuilder runCorrId(String runCorrId)
		{
			m_runCorrId = runCorrId;
			return this;
		}

		public AtomResultBuilder runPurpose(String runPurpose)
		{
			this.m_runPurpose = runPurpose;
			return this;
		}

		public AtomResultBuilder testRunDescription(String testRunDescription)
		{
			this.m_testRunDescription = testRunDescription;
			return this;
		}

		public AtomResultBuilder logLocation(String logLocation)
		{
			this.m_logLocation = logLocation;
			return this;
		}

		public AtomResultBuilder serverHostName(String serverHostName)
		{
			this.m_serverHostName = serverHostName;
			return this;
		}

		public AtomResultBuilder isOfficial(boolean isOfficial)
		{
			this.m_isOfficial = isOfficial;
			return this;
		}

		public AtomResultBuilder testCategory(String testCategory)
		{
			this.m_testCategory = testCategory;
			return this;
		}

		public AtomResultBuilder testPriority(String testPriority)
		{
			this.m_testPriority = testPriority;
			return this;
		}

		public AtomResultBuilder testOwner(String testOwner)
		{
			this.m_testOwner = testOwner;
			return this;
		}

		/**
		 * Blank input such as "  " clears any earlier id instead of storing it.
		 */
		public AtomResultBuilder testCaseId(String testCaseId)
		{
			if (StringUtils.isNotBlank(testCaseId))
			{
				m_testCaseId = testCaseId;
			}
			else
			{
				m_testCaseId = null;
			}
			return this;
		}

		public String getTestCaseId()
		{
			return m_testCaseId;
		}

		public AtomResultBuilder developmentTeamName(String developmentTeamName)
		{
			this.m_developmentTeamName = developmentTeamName;
			return this;
		}

		public AtomResultBuilder featureTeamName(String featureTeamName)
		{
			this.m_featureTeamName = featureTeamName;
			return this;
		}

		/**
		 * Needs className, and methodName for the method-level part, set first; values found in
		 * annotations overwrite earlier setter calls, and setters called afterwards win.
		 */
		public AtomResultBuilder setTCMAttributes()
		{
			parseTcmAttributes();
			return this;
		}

		/**
		 * pushes the result to the ATOM DB
		 * Accepted values for the "result" parameter (enumerated in AtomDBHelper.AtomResult):
		 * 1.0 - Success
		 * 2.0 - Failed
		 * 3.0 - Ignored
		 */
		public int pushResult()
		{
			// Throwaway holder for callers that do not need the test case id the database returns.
			MutableInt testCaseId = new MutableInt();
			return pushResult(testCaseId);
		}

		/**
		 * pushes the result to the ATOM DB
		 * Accepted values for the "result" parameter (enumerated in AtomDBHelper.AtomResult):
		 * 1.0 - Success
		 * 2.0 - Failed
		 * 3.0 - Ignored
		 */
		public int pushResult(MutableInt testCaseId)
		{

			/**
			 * - Verification on certain values place restrictions on what gets provided in the Builder.
			 *   If any of the values are not provided, the process will log the errors, but it will not throw an exception.
			 */
			if (StringUtils.isBlank(m_className))
			{
				// These checks only log; the push below still runs with missing values, which are
				// sent as empty strings.
				s_logger.error(
						"Not enough parameters put in AtomResultBuilder for pushResult- no className");
			}
			if (m_result == null)
			{
				s_logger.error(
						"Not enough parameters put in AtomResultBuilder for pushResult- no result");
			}
			if (StringUtils.isBlank(m_runCorrId))
			{
				s_logger.error(
						"Not enough parameters put in AtomResultBuilder for pushResult- no runCorrId");
			}
			if (StringUtils.isBlank(m_methodName))
			{
				s_logger.warn(
						"Not enough parameters put in AtomResultBuilder for pushResult- no methodName");
			}
			// Failure details are only recommended: absence logs a warning, never an error.
			if (AtomResult.FAILURE.equals(m_result))
			{
				if (StringUtils.isBlank(m_message))
				{
					s_logger.warn(
							"Not enough parameters put in AtomResultBuilder for pushResult after failure- no failure message");
				}
				if (StringUtils.isBlank(m_errorType))
				{
					s_logger.warn(
							"Not enough parameters put in AtomResultBuilder for pushResult after failure- no errorType");
				}
				if (StringUtils.isBlank(m_stackTrace))
				{
					s_logger.warn(
							"Not enough parameters put in AtomResultBuilder for pushResult after failure- no stackTrace");
				}
			}
			// Returns the database result id, or ATOM_DB_SQL_FAILURE once all retries fail;
			// testCaseId receives the id of the stored test case on success.
			return pushResultToAtomDBWithRetry(this, testCaseId);
		}

		/**
		 * Class-level annotation first, then method-level; a non-empty method value overrides the
		 * class value for the same field.
		 */
		private void parseTcmAttributes()
		{
			Class<?> testClass = getTestClass();
			if (testClass == null)
			{
				s_logger.warn("Can't get TCMAttributes because test class wasn't found.");
				return;
			}

			// The annotation may come from the class or from the nearest superclass carrying it.
			TcmAttributes classAttributes = searchForTcmAttributesAtClassLevel(testClass);
			if (classAttributes != null)
			{
				// Class values are copied even when empty, replacing anything set earlier; the
				// class level never sets the test case id.
				this.m_testPriority = classAttributes.priority();
				this.m_testOwner = classAttributes.owner();

				this.m_developmentTeamName = classAttributes.developmentTeamName();
				this.m_featureTeamName = classAttributes.featureTeamName();
			}

			// Loads the class again by name through getTestMethod.
			Method testMethod = getTestMethod();
			if (testMethod == null)
			{
				s_logger.warn("Can't get TCMAttributes from method, but may have already added class TCMAttributes");
				return;
			}

			// Only the annotation on the resolved method is read; overloaded or inherited methods
			// are not searched beyond the first name match.
			TcmAttributes methodAttributes = testMethod.getAnnotation(TcmAttributes.class);
			if (methodAttributes != null)
			{
				// Each field is replaced only by a non-empty value, so an unset method attribute
				// keeps the class or setter value.
				if (StringUtils.isNotEmpty(methodAttributes.id()))
				{
					this.m_testCaseId = methodAttributes.id();
				}
				if (StringUtils.isNotEmpty(methodAttributes.priority()))
				{
					this.m_testPriority = methodAttributes.priority();
				}
				if (StringUtils.isNotEmpty(methodAttributes.owner()))
				{
					this.m_testOwner = methodAttributes.owner();
				}
				if (StringUtils.isNotEmpty(methodAttributes.developmentTeamName()))
				{
					this.m_developmentTeamName = methodAttributes.developmentTeamName();
				}
				if (StringUtils.isNotEmpty(methodAttributes.featureTeamName()))
				{
					this.m_featureTeamName = methodAttributes.featureTeamName();
				}
			}
		}

		/**
		 * Returns null when the class cannot be loaded from this class loader; callers treat null
		 * as "no annotations".
		 */
		private Class<?> getTestClass()
		{
			try
			{
				return Class.forName(m_className);
			}
			catch (ClassNotFoundException e)
			{
				s_logger.warn(String.format("Exception looking for class '%s'", m_className));
			}
			return null;
		}

		/**
		 * Recurses up the superclass chain until an annotated class is found; getSuperclass of
		 * Object is null, which ends the search with null.
		 */
		private TcmAttributes searchForTcmAttributesAtClassLevel(Class<?> testClass)
		{
			if (testClass == null)
			{
				return null;
			}
			TcmAttributes classAttributes = testClass.getAnnotation(TcmAttributes.class);
			if (classAttributes != null)
			{
				s_logger.debug(
						"Found TcmAttributes annotation on class: " + testClass.getSimpleName());
				return classAttributes;
			}

			return searchForTcmAttributesAtClassLevel(testClass.getSuperclass());
		}

		/**
		 * Resolves the Method whose name matches the stored method name, or null when the class or
		 * a public method cannot be found.
		 */
		private Method getTestMethod()
		{
			Class<?> testClass = getTestClass();
			if (testClass == null)
			{
				s_logger.warn("Can't get test method because test class wasn't found.");
				return null;
			}

			// If the class is using test data to name the test case, the method name is going to be something like "testSomething[0]"
			String methodName = m_methodName;
			// Only for classes with a @RunWith annotation: a parameterized name like
			// "testLogin[2]" is cut to "testLogin" at the first bracket.
			if ((testClass.getAnnotation(RunWith.class) != null) && (m_methodName != null)
					&& m_methodName.contains("["))
			{
				int index = m_methodName.indexOf("[");
				methodName = m_methodName.substring(0, index).trim();
			}

			// Logs only when the derived name differs from the stored one.
			if ((methodName != null) && (!methodName.equals(m_methodName)))
			{
				s_logger.debug(String.format("Derived method name '%s' from test case name '%s'",
						new Object[]
						{ methodName, m_methodName }));
			}

			// getMethods lists public methods, inherited ones included; the name match ignores
			// case and the first hit wins.
			for (Method method : testClass.getMethods())
			{
				if (method.getName().equalsIgnoreCase(methodName))
				{
					return method;
				}
			}

			s_logger.warn(String.format("Can't find test method for '%s'", new Object[]
			{ m_methodName }));
			return null;
		}
	}

	/**
	 * Add additional capabilities information to the run level
	 *
	 * @param runCorrelationId
	 *            desired correlation id assigned by caller
	 *
	 * @param capabilityType
	 *            desired capability type
	 *
	 * @param capabilityName
	 *            desired capability name
	 *
	 * @param capabilityValue
	 *            desired capability value
	 *
	 * @param capabilityVersion
	 *            desired capability version
	 */
	public static void addCapabilityToRun(String runCorrelationId, String capabilityType, String capabilityName,
			String capabilityValue, String capabilityVersion)
	{
		// Does not call verifyConnection, so the configuration must already be loaded; each
		// argument is escaped and quoted.
		StringBuilder sqlExec = new StringBuilder();
		sqlExec.append("exec dbo.AddTestRunCapability ")
				.append(String.format("@TestRunCorrelationId = '%s', ", StringEscapeUtils.escapeSql(runCorrelationId)))
				.append(String.format("@CapabilityType = '%s', ", StringEscapeUtils.escapeSql(capabilityType)))
				.append(String.format("@CapabilityName = '%s', ", StringEscapeUtils.escapeSql(capabilityName)))
				.append(String.format("@CapabilityValue = '%s', ", StringEscapeUtils.escapeSql(capabilityValue)))
				.append(String.format("@CapabilityVersion = '%s'", StringEscapeUtils.escapeSql(capabilityVersion)));

		s_logger.debug(String.format("Executing sql \"%s\"", new Object[]
		{ sqlExec.toString() }));
		// A failure only logs an error; no result is returned to the caller.
		try (Connection connection = DriverManager.getConnection(getConnectionString());
				Statement statement = connection.createStatement())
		{
			statement.execute(sqlExec.toString());
			s_logger.info(String.format("Adding capability '%s': OK", capabilityName));
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while updating run capability in ATOM DB.", e);
		}
	}

	/**
	 * Wraps one id in a single-element list; the int is boxed, so the list holds exactly that
	 * value.
	 */
	public static void addExtraInfoToResult(String extraInfoName, String extraInfoValue, Integer resultId)
	{
		addExtraInfoToResults(extraInfoName, extraInfoValue, Arrays.asList(resultId));
	}

	/**
	 * Add additional information to the results
	 *
	 * @param extraInfoName
	 *            name of the desired information
	 *
	 * @param extraInfoValue
	 *            value of the desired information
	 *
	 * @param resultIds
	 *            results to which the information should be attached
	 */
	public static void addExtraInfoToResults(String extraInfoName, String extraInfoValue, List<Integer> resultIds)
	{
		// First creates the name/value pair and reads back its ExtraInfoId, then links that id to
		// each result in turn.
		StringBuilder sqlExec = new StringBuilder();
		sqlExec.append("exec dbo.InsertExtraInfo ").append(String.format("@ExtraInfoName = '%s', ", StringEscapeUtils.escapeSql(extraInfoName)))
				.append(String.format("@ExtraInfoValue = '%s'", StringEscapeUtils.escapeSql(extraInfoValue)));

		ResultSet rs;
		int extraInfoId = -1;
		// Only the connection is managed by try-with-resources; statements are closed by hand
		// below.
		try (Connection connection = DriverManager.getConnection(getConnectionString()))
		{
			Statement statement = connection.createStatement();
			s_logger.debug(String.format("Executing sql \"%s\"", new Object[]
			{ sqlExec.toString() }));

			// Without a returned row there is no ExtraInfoId, so the method returns without
			// linking any result.
			rs = statement.executeQuery(sqlExec.toString());
			if (!rs.next())
			{
				return;
			}
			// Read before the loop; it stays the same for every result id linked.
			extraInfoId = rs.getInt("ExtraInfoId");

			// Each id in the list is linked as given, with no skipping of ATOM_DB_SQL_FAILURE
			// values.
			for (int resultId : resultIds)
			{
				sqlExec = new StringBuilder();
				sqlExec.append("exec dbo.InsertTestResultExtraInfo ")
						.append(String.format("@TestResultId = %d, ", new Object[]
						{ Integer.valueOf(resultId) }))
						.append(String.format("@ExtraInfoId = %d", new Object[]
						{ Integer.valueOf(extraInfoId) }));

				// Closing the previous statement also closes the ResultSet read above; a fresh
				// statement runs each link call.
				statement.close();
				statement = connection.createStatement();
				s_logger.debug(String.format("Executing sql \"%s\"", new Object[]
				{ sqlExec.toString() }));
				statement.execute(sqlExec.toString());
				s_logger.info(String.format("Inserted BrowserStack session URL info for result '%d'", new Object[]
				{ Integer.valueOf(resultId) }));
			}
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while adding ExtraInfo to test results", e);
		}
	}

	/**
	 * Add a component to the results
	 *
	 * @param componentName
	 *            name of the component
	 *
	 * @param componentVersion
	 *            version of the component
	 *
	 * @param componentIsOS
	 *            whether the component is an OS
	 *
	 * @param componentArch
	 *            architecture of the component
	 *
	 * @param resultIds
	 *            list of result Ids; -1 entries are skipped
	 */
	public static void addTestResultComponent(String componentName, String componentVersion, String componentIsOS,
			String componentArch, List<Integer> resultIds)
	{
		// One connection serves all inserts; a SQLException stops the remaining ids and is only
		// logged.
		try (Connection connection = DriverManager.getConnection(getConnectionString()))
		{
			for (int resultId : resultIds)
			{
				// Skips results whose push failed, since ATOM_DB_SQL_FAILURE is not a stored
				// result id.
				if (resultId == ATOM_DB_SQL_FAILURE)
				{
					continue;
				}
				StringBuilder sqlExec = new StringBuilder();
				sqlExec.append("exec dbo.InsertTestResultComponent ")
						.append(String.format("@TestResultId = %d , ", new Object[]
						{ Integer.valueOf(resultId) }))
						.append(String.format("@ComponentName = '%s', ", StringEscapeUtils.escapeSql(componentName)))
						.append(String.format("@ComponentVersion = '%s' , ", StringEscapeUtils.escapeSql(componentVersion)))
						.append(String.format("@ComponentIsOS = '%s' , ", StringEscapeUtils.escapeSql(componentIsOS)))
						.append(String.format("@ComponentArchitecture = '%s'", StringEscapeUtils.escapeSql(componentArch)));
				Statement statement = connection.createStatement();
				s_logger.debug(String.format("Executing sql \"%s\"", new Object[]
				{ sqlExec.toString() }));
				statement.execute(sqlExec.toString());
				statement.close();
				s_logger.info(String.format("Inserted TestResult Component for result '%d'", new Object[]
				{ Integer.valueOf(resultId) }));
			}
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while adding TestResult Component to test results", e);
		}
	}

	/**
	 * Builds a jTDS SQL Server URL from the loaded configuration, credentials included; requires
	 * verifyConnection to have set s_atomDBConfig.
	 */
	private static String getConnectionString()
	{
		return String.format("jdbc:jtds:sqlserver://%s;DatabaseName=%s;user=%s;password=%s", new Object[]
		{ s_atomDBConfig.getDbServerName(), s_atomDBConfig.getDbName(), s_atomDBConfig.getDbUserName(),
				s_atomDBConfig.getDbPassword() });
	}

	/**
	 * Reads the retry count before the first attempt, so the configuration must already be loaded;
	 * a count of zero or less makes no attempt and returns ATOM_DB_SQL_FAILURE.
	 */
	public static int pushResultToAtomDBWithRetry(AtomResultBuilder atomResultBuilder, MutableInt testCaseId)
	{
		s_logger.debug(String.format("Attempting to push result to Atom DB with retry logic..."));

		int resultId = ATOM_DB_SQL_FAILURE;
		// Waits double after each failed attempt: with a retry count of 3, attempt 1 fails and
		// waits 5 s, attempt 2 fails and waits 10 s, attempt 3 fails and logs the error, so about
		// 15 s are spent waiting.
		long pauseSecs = 5;
		int timesToRetry = s_atomDBConfig.getDbRetry();

		while (timesToRetry > 0)
		{
			resultId = pushResultToAtomDB(atomResultBuilder, testCaseId);
			if (resultId != ATOM_DB_SQL_FAILURE)
			{
				break;
			}

			// No wait follows the last attempt; the error is logged and the loop ends with
			// timesToRetry at zero.
			timesToRetry--;
			if (timesToRetry <= 0)
			{
				s_logger.error(
						String.format("Failed to push result to atom db after trying for %s times...", new Object[] {Integer.valueOf(s_atomDBConfig.getDbRetry()) }));
			}
			else
			{
				s_logger.debug(String.format("Retrying to push result to atom db after waiting for %s seconds.", new Object[]
				{ pauseSecs }));
				try {
					// If the sleep is interrupted the wait is cut short, the pause is not doubled,
					// and the next attempt runs at once.
					Thread.sleep(pauseSecs * 1000L);
					pauseSecs *= 2L;
				}
				catch (InterruptedException e)
				{
					s_logger.debug("Sleep failed", e);
				}
			}
		}

		return resultId;
	}

	/**
	 * pushes the result to the ATOM DB
	 * Accepted values for the "result" parameter (enumerated in AtomDBHelper.AtomResult):
	 * 1.0 - Success
	 * 2.0 - Failed
	 * 3.0 - Ignored
	 */
	public static int pushResultToAtomDB(AtomResultBuilder atomResultBuilder, MutableInt testCaseId)
	{
		// Returns ATOM_DB_SQL_FAILURE when the probe fails, the call throws, or no row comes back.
		int resultId = ATOM_DB_SQL_FAILURE;

		// Reloads the configuration on every attempt, so each retry also retries reading the
		// configuration.
		if (!verifyConnection())
		{
			return resultId;
		}

		// The current OS user is sent both as the test case modifier and as the scheduling user.
		String userName = System.getProperty("user.name");
		// Formats the JVM locale, for example "en_US", as @OSLanguage.
		String language = String.format("%s_%s", new Object[]
		{ System.getProperty("user.language"), System.getProperty("user.country") });

		// Stays empty, and is sent as '', if the local host name cannot be resolved.
		String machineName = "";
		try
		{
			machineName = InetAddress.getLocalHost().getHostName().toLowerCase();
		}
		catch (UnknownHostException e)
		{
			// machine name stays empty
		}

		StringBuilder sqlExec = new StringBuilder();
		// One exec call with named parameters: OrEmpty sends a missing value as '', OrNull sends
		// it as NULL. Fixed values such as architecture, memory and processor count are literals.
		// ServerVersionString joins branch and build, e.g. "main" and "123" give "main.123". Start
		// and end times fall back to the current time when unset.
		sqlExec.append("exec dbo.InsertTestResultWithTestId ")
				.append(getSqlAppendStringOrEmpty("DevelopmentTeamName", atomResultBuilder.m_developmentTeamName)).append(", ")
				.append(getSqlAppendStringOrEmpty("FeatureTeamName", atomResultBuilder.m_featureTeamName)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestCaseName", atomResultBuilder.m_methodName)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestClass", atomResultBuilder.m_className)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestPriority", atomResultBuilder.m_testPriority)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestOwnerAlias", atomResultBuilder.m_testOwner)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestCategory", atomResultBuilder.m_testCategory)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestCaseModifierAlias", userName)).append(", ")
				.append(getSqlAppendStringOrNull("Id", atomResultBuilder.m_testCaseId)).append(", ")
				.append(getSqlAppendStringOrEmpty("OSName", System.getProperty("os.name"))).append(", ")
				.append(getSqlAppendStringOrEmpty("OSVersionString", System.getProperty("os.version"))).append(", ")
				.append(getSqlAppendStringOrEmpty("OSArchitecture", System.getProperty("os.arch"))).append(", ")
				.append("@OSFlavor = ''").append(", ").append(getSqlAppendStringOrEmpty("OSLanguage", language))
				.append(", ").append("@BrowserName = ''").append(", ").append("@BrowserVersionString = ''").append(", ")
				.append("@BrowserArchitecture = ''").append(", ").append("@BrowserFlavor = NULL").append(", ")
				.append("@BrowserLanguage = NULL").append(", ").append("@ProductName = ''").append(", ")
				.append(getSqlAppendStringOrEmpty("ProductVersionString", atomResultBuilder.m_buildNumber)).append(", ")
				.append("@ProductArchitecture = 'x64'").append(", ").append("@ProductFlavor = NULL").append(", ")
				.append("@ProductLanguage = ''").append(", ")
				.append(getSqlAppendStringOrNull("ServerName", atomResultBuilder.m_serverHostName)).append(", ")
				.append(getSqlAppendStringOrEmpty("ServerVersionString",
						String.format("%s.%s", new Object[]
								{ atomResultBuilder.m_branch, atomResultBuilder.m_buildNumber })))
				.append(", ").append("@ServerArchitecture = 'x64'").append(", ").append("@ServerFlavor = NULL")
				.append(", ").append("@ServerLanguage = NULL").append(", ").append("@TestRunId = NULL").append(", ")
				.append(getSqlAppendStringOrEmpty("TestRunStartTime",
								(atomResultBuilder.m_runStartTime != null ? atomResultBuilder.m_runStartTime : LocalDateTime.now())
										.toString()))
				.append(", ").append(getSqlAppendStringOrEmpty("RunPurpose", atomResultBuilder.m_runPurpose)).append(", ")
				.append(String.format("@TestSuiteName = 'Java Test Runner %s'", new Object[]
				{ atomResultBuilder.m_className }))
				.append(", ").append("@RunStatus = ''").append(", ")
				.append(getSqlAppendStringOrEmpty("SchedulingUserAlias", userName)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestRunBranchName", atomResultBuilder.m_branch)).append(", ")
				.append(getSqlAppendStringOrEmpty("TestRunDescription", atomResultBuilder.m_testRunDescription))
				.append(", ")
				.append(getSqlAppendStringOrEmpty("TestRunIsOfficial", atomResultBuilder.m_isOfficial ? "1" : "0")).append(", ")
				.append(getSqlAppendStringOrEmpty("TestRunCorrelationId", atomResultBuilder.m_runCorrId)).append(", ")
				.append(getSqlAppendStringOrEmpty("Result", atomResultBuilder.m_result != null ? atomResultBuilder.m_result.toString() : null)).append(", ")
				.append("@MetricName = 'Pass/Fail'").append(", ").append("@MetricUnit = ''").append(", ")
				.append("@MetricUnitIsHigherBetter = ''").append(", ")
				.append(getSqlAppendStringOrEmpty("Message", atomResultBuilder.m_message)).append(", ")
				.append(getSqlAppendStringOrEmpty("ErrorType", atomResultBuilder.m_errorType)).append(", ")
				.append(getSqlAppendStringOrEmpty("StackTrace", atomResultBuilder.m_stackTrace)).append(", ")
				.append("@StackTraceIdentifier = ''").append(", ")
				.append(getSqlAppendStringOrEmpty("LogLocation", atomResultBuilder.m_logLocation)).append(", ")
				.append(getSqlAppendStringOrEmpty("MeasurementStartTime",
						(atomResultBuilder.m_testStartTime != null ? atomResultBuilder.m_testStartTime : LocalDateTime.now())
								.toString()))
				.append(", ")
				.append(getSqlAppendStringOrEmpty("MeasurementEndTime", (atomResultBuilder.m_testEndTime != null ? atomResultBuilder.m_testEndTime : LocalDateTime.now())
						.toString()))
				.append(", ").append(getSqlAppendStringOrEmpty("MachineName", machineName)).append(", ")
				.append(getSqlAppendStringOrEmpty("ProcessorArchitecture", System.getProperty("os.arch"))).append(", ")
				.append("@PhysicalMemoryGB = '8'").append(", ").append("@LogicalProcessorCount = '4'").append(", ")
				.append("@BugId = NULL");

		s_logger.debug(String.format("Executing sql \"%s\"", new Object[]
		{ sqlExec.toString() }));
		// The statement, connection and ResultSet are closed even when reading fails; a
		// SQLException leaves resultId at ATOM_DB_SQL_FAILURE so the retry loop tries again.
		try (Connection connection = DriverManager.getConnection(getConnectionString());
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sqlExec.toString()))
		{

			if (rs.next())
			{
				// Column 2 of the first row holds the new result id and column 3 the test case id,
				// written into the caller's holder.
				resultId = rs.getInt(2);
				testCaseId.setValue(rs.getInt(3));
			}
			s_logger.debug(String.format(TEST_RESULT_PAGE, new Object[]
			{ Integer.valueOf(resultId) }));
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while interacting with ATOM DB, result may not have been saved.", e);
		}

		return resultId;
	}

	/**
	 * Returns null both when no row matches the class and name and when the query throws.
	 */
	public static AtomTestMetadata getTestMetaData(String testClass, String testName)
	{
		AtomTestMetadata result = null;

		StringBuilder sqlExec = new StringBuilder();

		// Both values are escaped for SQL before being quoted into the WHERE clause.
		sqlExec.append(String.format(
				"SELECT TestState, TestCasePriority, Attributes, FeatureTeamName FROM [vwTestCaseInfo] where TestClass = '%s' AND TestCaseName = '%s'",
				StringEscapeUtils.escapeSql(testClass), StringEscapeUtils.escapeSql(testName)));

		try (Connection connection = DriverManager.getConnection(getConnectionString());
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sqlExec.toString()))
		{
			// Only the first matching row is used.
			if (!rs.next())
			{
				return result;
			}

			result = new AtomTestMetadata();
			result.state = rs.getString("TestState");
			// getInt gives 0 for a SQL NULL priority, which passes any lowestPri filter of 0 or
			// more.
			result.priority = rs.getInt("TestCasePriority");

			String attributesString = rs.getString("Attributes");
			// StringUtils.split treats each comma and each space as a separator and drops empty
			// pieces, so "P1, Smoke" gives {P1, Smoke} and "P1,P2 P3" gives {P1, P2, P3}.
			if (!StringUtils.isEmpty(attributesString))
			{
				result.attributes = new HashSet<String>(Arrays.asList(StringUtils.split(attributesString, ", ")));
			}
			result.featureTeam = rs.getString("FeatureTeamName");
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while getting test metadata", e);
		}

		return result;
	}

	/**
	 * Maps each test case name of the class to its metadata; returns an empty map when nothing
	 * matches or the query fails.
	 */
	public static Map<String, AtomTestMetadata> getTestsMetaData(String testClass)
	{
		Map<String, AtomTestMetadata> result = new HashMap<>();

		StringBuilder sqlExec = new StringBuilder();

		sqlExec.append(String.format(
				"SELECT TestCaseName, TestState, TestCasePriority, Attributes, FeatureTeamName FROM [vwTestCaseInfo] where TestClass = '%s'",
				StringEscapeUtils.escapeSql(testClass)));

		try (Connection connection = DriverManager.getConnection(getConnectionString());
				Statement statement = connection.createStatement())
		{
			String queryString = sqlExec.toString();
			s_logger.debug(String.format("Executing query: %s", queryString));
			ResultSet rs = statement.executeQuery(queryString);

			// Rows are parsed as in getTestMetaData.
			while (rs.next())
			{
				String methodName = rs.getString("TestCaseName");
				AtomTestMetadata metaData = new AtomTestMetadata();
				metaData.state = rs.getString("TestState");
				metaData.priority = rs.getInt("TestCasePriority");

				String attributesString = rs.getString("Attributes");
				if (!StringUtils.isEmpty(attributesString))
				{
					metaData.attributes = new HashSet<String>(Arrays.asList(StringUtils.split(attributesString, ", ")));
				}
				metaData.featureTeam = rs.getString("FeatureTeamName");

				// A repeated TestCaseName keeps the metadata from the last row read.
				result.put(methodName, metaData);
			}
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while getting tests metadata", e);
		}

		return result;
	}

	/**
	 * Helper to append SQL statements in the atom DB update function
	 */
	private static String getSqlAppendStringOrNull(String propertyName, String propertyValue)
	{
		// Example: ("Id", "42") gives "@Id = '42'", while ("Id", null) or ("Id", "") gives "@Id =
		// NULL".
		return String.format("@%s = %s", new Object[]
		{ propertyName,
				StringUtils.isNotEmpty(propertyValue) ? String.format("'%s'", new Object[]
		{ StringEscapeUtils.escapeSql(propertyValue) }) : "NULL" });
	}

	/**
	 * Helper to append SQL statements in the atom DB update function
	 */
	private static String getSqlAppendStringOrEmpty(String propertyName, String propertyValue)
	{
		// Example: ("Message", null) gives "@Message = ''", and an apostrophe in the value is
		// doubled by escapeSql.
		return String.format("@%s = '%s'",
				new Object[]
				{ propertyName, StringUtils.isNotEmpty(propertyValue) ? StringEscapeUtils.escapeSql(propertyValue) : "" });
	}

	/**
	 * Returns the TestRunId of the first run whose correlation id matches, as text, or null when
	 * none matches or the query fails.
	 */
	public static String getTestRunId(String correlationId)
	{
		StringBuilder sqlExec = new StringBuilder();

		// The comparison uses LIKE, so % and _ in the correlation id act as SQL pattern
		// characters.
		sqlExec.append(String.format("SELECT TestRunId FROM TestRun WHERE TestRunCorrelationId like '%s'", StringEscapeUtils.escapeSql(correlationId)));

		try (Connection connection = DriverManager.getConnection(getConnectionString());
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sqlExec.toString()))
		{
			// An empty result set returns null, the same value returned after a logged
			// SQLException.
			if (!rs.next())
			{
				return null;
			}

			return rs.getString("TestRunId");
		}
		catch (SQLException e)
		{
			s_logger.error("Caught SQLException while getting test metadata", e);
		}

		return null;
	}
}
