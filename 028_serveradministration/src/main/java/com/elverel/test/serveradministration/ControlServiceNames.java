package com.elverel.test.serveradministration;

/**
 * Control services, each named as TSM CLI shows it.
 */
public enum ControlServiceNames implements IServiceName
{
    licenseservice("licenseservice"),
    tabadmincontroller("tabadmincontroller"),
    tabsvc("tabsvc"),
    appzookeeper("appzookeeper"),
    tabadminagent("tabadminagent"),
    clientfileservice("clientfileservice");

    private String m_name;
    private String m_windowsServiceName = null;
    private ServerAdministrationConfig m_config = ServerAdministrationConfig.getInstance();

    /**
     * @param name
     * The name of the service, as it appears in TSM CLI.
     */
    ControlServiceNames(String name)
    {
        m_name = name;
    }

    /**
     * @return
     * The name of the service, as it appears in TSM CLI.
     */
    @Override
    public String getServiceName()
    {
        return m_name;
    }

    /**
     * Returns the windows service name for this service.
     * @return
     * The windows service name.
     */
    @Override
    public String windowsServiceName()
    {
        // The name is computed once and cached, so a later config change has no effect on it.
        if (m_windowsServiceName == null)
        {
            // An enlistment run appends the config in use, e.g. "tabsvc" with config "x" gives
            // "tabsvc_0.x"; otherwise "tabsvc_0".
            m_windowsServiceName = m_config.isEnlistmentRun() ? m_name + "_0." + m_config.getConfigInUse() : m_name + "_0";
        }
        return m_windowsServiceName;
    }
}
