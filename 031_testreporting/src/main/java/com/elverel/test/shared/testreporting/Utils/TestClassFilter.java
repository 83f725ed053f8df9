package com.elverel.test.shared.testreporting.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Class that contains the complete list of classes and tests to run from a variety of sources. Can also be used to filter out tests and classes.
 */
public class TestClassFilter
{
	private static Logger s_logger = Logger.getLogger( TestClassFilter.class );
	private boolean m_tcmFiltring;
	private int m_lowestPriority;
	private boolean m_activeOnly;
	private HashSet<String> m_featureTeams = new HashSet<>();
	private HashSet<String> m_requiredAttributes = new HashSet<>();
	private HashSet<String> m_excludedAttributes = new HashSet<>();

	private HashMap<String, ArrayList<String>>	m_classMethodMap;
	private String m_baseClassName;
	private Class<?> m_baseClass = null;

	private void add( String c, String m )
	{
		if( m_classMethodMap.containsKey( c ) )
		{
			m_classMethodMap.get( c ).add( m );
		}
		else
		{
			// Wrapped in a new ArrayList because Arrays.asList gives a fixed-size list, and later
			// add calls on it would throw.
			m_classMethodMap.put( c, new ArrayList<>( Arrays.asList( m ) ) );
		}
	}

	/**
	 * Constructor without TCM filtering
	 * 
	 * @param baseClassName
	 *            name of the base class for filtering
	 */
	public TestClassFilter( String baseClassName )
	{
		m_classMethodMap = new HashMap<>();
		m_baseClassName = baseClassName;
		m_tcmFiltring = false;

		if ( !StringUtils.isEmpty( m_baseClassName ) )
		{
			try
			{
				m_baseClass = Class.forName( m_baseClassName );
			}
			catch( ClassNotFoundException e )
			{
				// base class not found - no base class filter is applied
			}
		}
	}

	/**
	 * TCM filter
	 * 
	 * @param lowsetPriority
	 *            only tests <= this priority will be included
	 * @param activeOnly
	 *            only active tests will be included (db contains other
	 *            statuses*)
	 * @param requiredAttributes
	 *            only tests that have at least one of these attributes will be
	 *            included
	 * @param excludedAttributes
	 *            tests that have any of these attributes will be excluded
	 */
	public TestClassFilter( String baseClassName, int lowsetPriority, boolean activeOnly, List<String> featureTeams, List<String> requiredAttributes, List<String> excludedAttributes )
	{
		this( baseClassName );

		m_tcmFiltring = true;
		m_lowestPriority = lowsetPriority;
		m_activeOnly = activeOnly;
		m_featureTeams = new HashSet<String>( featureTeams );
		m_requiredAttributes = new HashSet<String>( requiredAttributes );
		m_excludedAttributes = new HashSet<String>( excludedAttributes );
		// The TCM filter needs the database, so the connection is checked when the filter is built
		// and not later, during the scan.
		AtomDBHelper.verifyConnection();
	}

	public Iterable<String> getClasses()
	{
		return m_classMethodMap.keySet();
	}

	public Iterable<String> getMethods()
	{
		List<String> r = new ArrayList<>();
		m_classMethodMap.forEach( (k, l) -> l.forEach( v -> r.add( k.toString() + '.' + v.toString() ) ) );
		return r;
	}

	public void addJar( String filename )
	{
		try ( ZipInputStream zip = new ZipInputStream(new FileInputStream(filename)) )
		{
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
			{ 
				if (!entry.getName().endsWith(".class") || entry.isDirectory()) continue; 

				// Turns an entry path such as "a/b/C.class" into the class name "a.b.C" by
				// replacing slashes and dropping the extension.
				String className = entry.getName().replace('/', '.');
				className = className.substring( 0, className.lastIndexOf( '.' ) );

				Class<?> myClass = null; 
				try 
				{
					// Loading runs static initializers; a class that fails to load is logged and
					// skipped, and the rest of the jar is still scanned.
					myClass = getClass().getClassLoader().loadClass(className);
				} 
				catch ( ClassNotFoundException | ExceptionInInitializerError ex )
				{
					s_logger.error(String.format("Error adding class %s:", className), ex);
				}
				if (myClass != null)
				{
					if ( Modifier.isAbstract(myClass.getModifiers()) )
					{
						continue;
					}

					if ( myClass.isAnnotationPresent( Ignore.class ) )
					{
						continue;
					}

					// With no base class set, or one that could not be loaded, every concrete
					// class that is not ignored is scanned.
					if ( m_baseClass == null || m_baseClass.isAssignableFrom( myClass ) )
					{
						Map<String, AtomDBHelper.AtomTestMetadata> testsMetaData = null;

						if ( m_tcmFiltring )
						{
							// Metadata is fetched once per class, not once per method.
							testsMetaData = AtomDBHelper.getTestsMetaData( className );
						}

						// getMethods returns only public methods, inherited ones included, so
						// tests declared in a superclass are listed under this class.
						for( Method m : myClass.getMethods() )
						{
							if( !m.isAnnotationPresent( Test.class ) )
							{
								continue;
							}
							if ( m.isAnnotationPresent( Ignore.class ) )
							{
								continue;
							}

							String methodName = m.getName();
	
							// A method with no DB record is kept; only methods that have metadata
							// can be filtered out.
							if ( m_tcmFiltring && testsMetaData.containsKey( methodName ) )
							{
								AtomDBHelper.AtomTestMetadata metadata = testsMetaData.get( methodName );

								if ( !metadata.matches( m_activeOnly, m_lowestPriority, m_requiredAttributes, m_excludedAttributes, m_featureTeams ) )
								{
									continue;
								}
							}

							// if we get here - add to the list of tests for future processing
							add( className, m.getName() );
						}
					}
				}
			}
		}
		catch( IOException ex )
		{ 
			// An unreadable jar is logged and adds no classes; it does not stop the caller.
			s_logger.error( ex );
		}
	}
}
