package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.testCategories.TcmAttributes;

import org.junit.runner.RunWith;

/**
 * This class is used to surface details of mocha tests as JUnit results.
 * It has TCM attributes and is run through IntegrationTestRunner.
 * 
 *
 */
@TcmAttributes(developmentTeamName = "Server",
               featureTeamName = "Server Content Management",
               owner = "contentModelTeam",
               priority = "1")
@RunWith(IntegrationTestRunner.class)
public class IntegrationTestReporter {

}
