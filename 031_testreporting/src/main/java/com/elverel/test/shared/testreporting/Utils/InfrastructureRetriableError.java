package com.elverel.test.shared.testreporting.Utils;

/**
 * POJO class used to store for each entry from config file a Reason and an Exception pair class is used for infrastructure retry feature.
 * 
 */
public class InfrastructureRetriableError
{
	/**
	 * One config entry: the exception text to look for in a failure trace, and the reason that is
	 * logged when a test is retried.
	 */
	private String m_reason;
	private String m_exception;

	public String getReason()
	{
		return m_reason;
	}

	public String getException()
	{
		return m_exception;
	}

	public void setReason( String reason )
	{
		this.m_reason = reason;
	}

	public void setException( String exception )
	{
		this.m_exception = exception;
	}
}
