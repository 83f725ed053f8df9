package com.elverel.test.server.tabObjects;

/**
 * Exception for attempts to retrieve offline viz on an environment in which this functionality is
 * not available.
 */
public class OfflineVizUnavailableException extends Exception
{
}
