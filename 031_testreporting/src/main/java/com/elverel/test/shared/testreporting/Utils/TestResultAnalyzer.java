package com.elverel.test.shared.testreporting.Utils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.junit.runner.notification.Failure;

/**
 * TestResultAnalyzer used to check if a test should be rerun
 */
public class TestResultAnalyzer
{
    private static Logger s_logger = Logger.getLogger(TestResultAnalyzer.class);

    private ArrayList<InfrastructureRetriableError> m_listOfRetriableErrors = new ArrayList<>();

    /**
     * Analyze a failed test and determine if it should be rerun, depending on the checkResultForInfrastructureRetriableErrors flag
     * @param failure - test failure/error
     * @param checkResultForInfrastructureRetriableErrors - bool parameter to inform us if the test should be checked for a retriable failure
     * @return true if the test should be rerun, false otherwise
     */
    public boolean shouldTestRetry(Failure failure, boolean checkResultForInfrastructureRetriableErrors)
    {
        // if checking for retriable errors is not requested, return false
        if( !checkResultForInfrastructureRetriableErrors )
        {
            s_logger.info("Will not attempt to check if test should be rerun ");
            return false;
        }

        // The config is loaded lazily on the first call and kept after that; a load failure is
        // thrown as ConfigurationException.
        InfrastructureRetriableErrorsConfig defaultConfig = InfrastructureRetriableErrorsConfig.getInstance();
        m_listOfRetriableErrors = defaultConfig.getInfrastructureRetriableErrors();

        // check whether the failure trace contains one of the retriable exceptions
        for ( InfrastructureRetriableError w : m_listOfRetriableErrors )
        {
            // A plain substring match on the full trace text, so an entry's exception string can
            // match a class name or part of a message.
            if(failure.getTrace() != null && failure.getTrace().contains( w.getException() ) && checkResultForInfrastructureRetriableErrors)
            {
                s_logger.info( String.format( "The test will be retried due to exception: %s reason for retry %s", w.getException(), w.getReason() ) );
                return true;
            }
        }
        return false;
    }
}
