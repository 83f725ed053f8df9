package com.elverel.test.shared.testreporting.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;

/**
 * Filter used on a method level to filter the results based on info from UnifiedTest DB
 */
public class MethodFilter extends Filter
{
	boolean m_activeOnly;
	int 	m_lowestPri;
	Set<String>	m_requiredAttributes;
	Set<String>	m_excludedAttributes;
	Set<String>	m_featureTeams;

    public MethodFilter(boolean activeOnly, int lowestPri, List<String> requiredAttributes, List<String> excludedAttributes, List<String> featureTeams)
    {
    	m_activeOnly = activeOnly;
    	m_lowestPri = lowestPri;
    	m_requiredAttributes = new HashSet<>(requiredAttributes);
    	m_excludedAttributes = new HashSet<>(excludedAttributes);
        m_featureTeams = new HashSet<>(featureTeams);
    }
 
    @Override
    public String describe()
    {
        return "Filters out tests based on TCM attributes in UnifiedTest db";
    }
 
    /**
     * method checks for the test attributes
     * @param className - test class name
     * @param methodName - test method name
     * @return true if class/method attributes matches the filter
     */
	public boolean shouldRun(String className, String methodName)
    {
		// Called for each test before the lookup, so a lost DB connection is checked before every
		// query.
		AtomDBHelper.verifyConnection();

		AtomDBHelper.AtomTestMetadata metadata = AtomDBHelper.getTestMetaData( className, methodName );
		if ( metadata != null )
		{
			return metadata.matches( m_activeOnly, m_lowestPri, m_requiredAttributes, m_excludedAttributes, m_featureTeams );
		}
		// A test with no metadata in the DB is not filtered out.
		return true;
	}

	@Override
	public boolean shouldRun(Description d)
	{
    	// Suites always pass so that their children are judged one by one; rejecting a suite would
    	// drop all of its tests.
    	if( d.isSuite() )
    	{
    		// let all the suites run and check at a class/method level.
    		return true;
    	}

	    return shouldRun(d.getClassName(), d.getMethodName());
	}
}
