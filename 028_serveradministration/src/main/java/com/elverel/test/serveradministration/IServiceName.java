package com.elverel.test.serveradministration;

/**
 * A service known both by its TSM CLI name and its windows service name.
 */
public interface IServiceName
{
    /**
     * @return
     * The name of the service, as it appears in TSM CLI.
     */
    String getServiceName();

    /**
     * Returns the windows service name for this service.
     * @return
     * The windows service name.
     */
    String windowsServiceName();
}
