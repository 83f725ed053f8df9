package com.elverel.test.server.configuration;

import com.elverel.test.shared.passwordutils.PasswordStore;

import java.io.FileNotFoundException;

import org.apache.log4j.Logger;

/**
 * Lazily loaded singleton for shared test settings, read from CommonTestConfig.yaml.
 */
public class CommonTestConfig extends AbstractConfig
{
    private static final String COMMON_TEST_CONFIG_NAME = "CommonTestConfig.yaml";

    protected static Logger s_logger = Logger.getLogger(CommonTestConfig.class);

    private boolean m_redactForLogging;
    private boolean m_useNewWindowProcessForPsexec;
    private String m_remoteUsername;
    private String m_remotePassword;

    private static CommonTestConfig s_instance = null;

    /**
     * Returns a CommonTestConfig singleton
     *
     * @return CommonTestConfig - The single current instance of this class
     */
    public static CommonTestConfig getInstance()
    {
        try
        {
            if(s_instance == null)
            {
                s_instance = loadConfiguration(COMMON_TEST_CONFIG_NAME, CommonTestConfig.class);
            }

            return s_instance;
        }
        catch(FileNotFoundException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Tell tests to redact their logging.
     */
    public boolean getRedactForLogging()
    {
        return m_redactForLogging;
    }

    public void setRedactForLogging(boolean value)
    {
        m_redactForLogging = value;
    }

    /**
     * Spawn a new process window for commands that are run using PsExec.
     */
    public boolean getUseNewWindowProcessForPsexec()
    {
        return m_useNewWindowProcessForPsexec;
    }

    public void setUseNewWindowProcessForPsexec(boolean value)
    {
        m_useNewWindowProcessForPsexec = value;
    }

    /**
     * Username to use for PsExec calls to remote devices.
     */
    public String getRemoteUsername()
    {
        if(m_remoteUsername == null)
        {
            s_logger.debug("No remote username found in " + COMMON_TEST_CONFIG_NAME);
        }
        return m_remoteUsername;
    }

    public void setRemoteUsername(String value)
    {
        m_remoteUsername = value;
    }

    /**
     * Password for PsExec calls to remote devices. The value "SecureStore" means the password
     * is looked up in the password store for the remote username.
     */
    public String getRemotePassword()
    {
        if(m_remotePassword == null)
        {
            s_logger.debug("No remote password found in " + COMMON_TEST_CONFIG_NAME);
            return null;
        }

        // The marker is swapped for the real password on the first read and cached, so later reads
        // skip the store lookup.
        if(m_remotePassword.equals("SecureStore"))
        {
            m_remotePassword = PasswordStore.getUserPassword(getRemoteUsername());
        }

        return m_remotePassword;
    }

    public void setRemotePassword(String value)
    {
        m_remotePassword = value;
    }
}
