package com.elverel.test.shared.testreporting.RunListeners.Utils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * this static class is used to handle counting of errors and transfer of results between the listeners
 */
public class TestResultsUtils
{
	private static Logger s_logger = Logger.getLogger( TestResultsUtils.class );

	/**
	 * Counts failures whose header names the JUnit test mechanism, i.e. failures raised by the
	 * runner itself rather than by a test class or method.
	 */
	public static long getInfraFailureCount( List<Failure> failures )
	{
		return failures.stream()
					   .filter( f -> f.getTestHeader().contains( Description.TEST_MECHANISM.getDisplayName() ) ).count();
	}

	/**
	 * Flattens the failures of every result into one list so the infra count covers all runs
	 * together; an empty list gives 0.
	 */
	public static long getInfraFailureResultsCount( List<Result> results )
	{
		return getInfraFailureCount( results.stream()
								   .flatMap( x -> x.getFailures().stream() )
								   .collect( Collectors.toList() ) );
	}

	/**
	 * A failure with no method name belongs to a whole class (for example a class-level setup
	 * failure); mechanism failures are left out so they are not counted twice.
	 */
	public static long getClassFailureCount( List<Failure> failures )
	{
		return failures.stream()
					   .filter( failure -> failure.getDescription().getMethodName() == null &&
                                           !failure.getDescription().getClassName()
												   .equals( Description.TEST_MECHANISM.getClassName() ) ).count();
	}

	/**
	 * Function that get test method from failure
	 * @param failure - test failure object
	 * 
	 * @return the test method name, or an empty Optional if it can't be determined
	 */
	public static Optional<String> getMethodFromFailure( Failure failure )
	{
		if ( failure == null )
		{
			return Optional.empty();
		}

		// first - try the description
		String method = failure.getDescription().getMethodName();
		if ( StringUtils.isNotEmpty( method ) )
		{
			return Optional.of( method );
		}

		// Mechanism failures have no test class of their own, so the stack trace would not lead to
		// a test method.
		if ( failure.getDescription().getClassName().equals( Description.TEST_MECHANISM.getClassName() ) )
		{
			// if this is a failure within the mechanism, ignore...
			return Optional.empty();
		}

		// if that didnt work, try the stack trace:
		StackTraceElement[] stackTrace = failure.getException().getStackTrace();
		// Walks the trace from the outermost frame inward, so the first frame that matches is the
		// one closest to the test entry point, not a helper it called.
		for ( int i = stackTrace.length - 1 ; i >= 0 ; i-- )
		{
			String className = stackTrace[ i ].getClassName();
			String methodName = stackTrace[ i ].getMethodName();
	
			try
			{
				// A frame in the test class itself gives the plain method name.
				if ( className.equals( failure.getDescription().getClassName() ) )
				{
					return Optional.of( methodName );
				}
				else if ( !className.startsWith( "sun.reflect" ) )
				{
					// remove unwanted parts of the class name.
					// this makes it easier for the output consumer to make sense of it.
	
					Class<?> class1 = Class.forName( className );
					// A frame in a superclass of the test class is reported as
					// "SimpleName.method", e.g. "com.x.BaseTest" and "setUp" give
					// "BaseTest.setUp".
					if ( class1.isAssignableFrom( failure.getDescription().getTestClass() ) )
					{
						return Optional.of( String.format( "%s.%s",
								className.substring( className.lastIndexOf( "." ) + 1, className.length() ),
								methodName ) );
					}
				}
			}
			catch( ClassNotFoundException e )
			{
				// we can't access the class for some reason, so log it and move on:
				s_logger.debug( "Couldn't find class from stack trace: " + className, e );
			}
	
		}

		// No frame could be tied to the test class, so the caller gets an empty Optional and no
		// guessed name.
		return Optional.empty();
	}
}
