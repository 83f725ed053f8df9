package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;

/**
 * Base for launch interactions; the metrics fields stay null unless the creating interaction sets
 * them.
 */
public abstract class LaunchApplicationInteraction extends Interaction
{
    // This is a mechanism by which an interaction creating another interaction can set a
    // new, METRICS_FILE_DIRECTORY on the new interaction. This is not a general property that 
    // applies to most interactions. It applies to launch interactions which need to configure
    // a metrics directory on the new process.
    String m_metricsFileDirectoryName;

    // See information for metricsFileDirectory. It has the same restrictions.
    String m_productMetricsFileName;

    /**
     * Stores the name as given, with no check; null leaves the launch without a metrics directory.
     */
    public void setMetricsDirectoryName(String metricsDirectoryName)
    {
        m_metricsFileDirectoryName = metricsDirectoryName;
    }

    public void setProductMetricsFileName(String productMetricsFileName)
    {
        m_productMetricsFileName = productMetricsFileName;
    }

    /**
     * Returns null because one tab command cannot cover every platform a launch targets.
     */
    @Override
    public Command getTabCommand()
    {
        // LaunchApplicationInteraction applies to multiple PlatformTypes so a tab command is not generated
        return null;
    }

}
