/*
 * Keeps one PerfUtilsConfig for the whole process: getInstance builds it on the first call from
 * the YAML file named by PERF_UTILS_CONFIG_NAME, and every later caller gets that same object. The
 * public setters change values on that shared object, so a change made by one test is seen by all
 * others. A missing file becomes the unchecked ConfigurationException. getNormalizedHostName reads
 * the host URI from VizportalUILibConfig, so that config must also load whenever it is called.
 */
package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;

import java.io.FileNotFoundException;
import java.net.URI;
import java.util.Optional;

/**
 * Settings of a perf run of the UI tests (iteration, test lane, perf database), loaded from
 * PerfUtilsConfig.yaml like the other configs; perfRun is false when the tests run as plain
 * functional tests.
 */
public final class PerfUtilsConfig extends AbstractConfig
{
    public static final String PERF_UTILS_CONFIG_NAME = "PerfUtilsConfig.yaml";

    /**
     * Null until the first getInstance call succeeds; it is read and written only inside the
     * synchronized getInstance.
     */
    private static PerfUtilsConfig s_perfUtilsConfig;

    private boolean m_perfRun;
    /**
     * Java gives it 0 until setCurrentIteration runs.
     */
    private int m_currentIteration;
    private String m_perfTestLaneName;
    private String m_configName;
    private String m_testSuiteName;
    private String m_testPassId;
    /**
     * Boxed so that a missing changelist stays null instead of 0.
     */
    private Integer m_changeList;
    private boolean m_isOfficial;
    private String m_perfDbServer;
    private String m_perfDbName;
    private String m_perfDbUser;
    private String m_perfDbPassword;

    /**
     * Synchronized so that concurrent first calls load the file once and share one instance; if
     * loading throws, the field stays null and the next call tries again.
     */
    public static synchronized PerfUtilsConfig getInstance()
    {
        if (s_perfUtilsConfig == null)
        {
            try
            {
                s_perfUtilsConfig = loadConfiguration(PERF_UTILS_CONFIG_NAME, PerfUtilsConfig.class);
            }
            catch (FileNotFoundException ex)
            {
                // Only FileNotFoundException is wrapped; unchecked exceptions from loading pass
                // through unchanged.
                throw new ConfigurationException(ex);
            }
        }
        return s_perfUtilsConfig;
    }

    /**
     * The first label of the host under test, upper-cased: "https://server01.example.com" gives
     * "SERVER01".
     */
    public String getNormalizedHostName()
    {
        // A string with no host part, such as a bare "server01", makes getHost return null, which
        // gives an empty label; a malformed string makes URI.create throw
        // IllegalArgumentException.
        String host = URI.create(VizportalUILibConfig.getInstance().getHostUri()).getHost();
        return host == null ? "" : host.split("\\.")[0].toUpperCase();
    }

    public boolean isPerfRun()
    {
        return m_perfRun;
    }

    public void setPerfRun(boolean perfRun)
    {
        m_perfRun = perfRun;
    }

    public int getCurrentIteration()
    {
        return m_currentIteration;
    }

    public void setCurrentIteration(int currentIteration)
    {
        m_currentIteration = currentIteration;
    }

    public String getPerfTestLaneName()
    {
        return m_perfTestLaneName;
    }

    public void setPerfTestLaneName(String perfTestLaneName)
    {
        m_perfTestLaneName = perfTestLaneName;
    }

    public String getConfigName()
    {
        return m_configName;
    }

    public void setConfigName(String configName)
    {
        m_configName = configName;
    }

    public String getTestSuiteName()
    {
        return m_testSuiteName;
    }

    public void setTestSuiteName(String testSuiteName)
    {
        m_testSuiteName = testSuiteName;
    }

    public String getTestPassId()
    {
        return m_testPassId;
    }

    public void setTestPassId(String testPassId)
    {
        m_testPassId = testPassId;
    }

    /**
     * Empty when the config names no changelist.
     */
    public Optional<Integer> getChangeList()
    {
        return Optional.ofNullable(m_changeList);
    }

    /**
     * The YAML key is changeListNumber, since changeList reads as an Optional.
     */
    public void setChangeListNumber(Integer changeList)
    {
        m_changeList = changeList;
    }

    public boolean getIsOfficial()
    {
        return m_isOfficial;
    }

    public void setIsOfficial(boolean isOfficial)
    {
        m_isOfficial = isOfficial;
    }

    public String getPerfDbServer()
    {
        return m_perfDbServer;
    }

    public void setPerfDbServer(String perfDbServer)
    {
        m_perfDbServer = perfDbServer;
    }

    public String getPerfDbName()
    {
        return m_perfDbName;
    }

    public void setPerfDbName(String perfDbName)
    {
        m_perfDbName = perfDbName;
    }

    public String getPerfDbUser()
    {
        return m_perfDbUser;
    }

    public void setPerfDbUser(String perfDbUser)
    {
        m_perfDbUser = perfDbUser;
    }

    public String getPerfDbPassword()
    {
        return m_perfDbPassword;
    }

    public void setPerfDbPassword(String perfDbPassword)
    {
        m_perfDbPassword = perfDbPassword;
    }
}
