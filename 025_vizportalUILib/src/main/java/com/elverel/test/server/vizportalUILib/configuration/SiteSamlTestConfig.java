package com.elverel.test.server.vizportalUILib.configuration;

import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.UriAbstractConfig;
import com.elverel.test.server.vizportalUILib.support.SiteSamlUser;

import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Configuration for site SAML test.
 *
 */
public final class SiteSamlTestConfig extends UriAbstractConfig {

    /**
     * Only read when TabAdmin.useNewTabAdminExe() is true; if it was never set, getHostUri and
     * getHostUriTsm throw NullPointerException.
     */
    private URI m_hostUriTsm;
    private ArrayList<SiteSamlUser> m_users;

    private static SiteSamlTestConfig s_siteSamlTestConfig = null;

    /**
     * Private constructor.
     */
    private SiteSamlTestConfig() { }

    /**
     * This method is used to set SiteSamlTestConfig object with a provided configFile.
     * @param configFileName Yaml filename that containing configuration to be used by tests
     * @throws FileNotFoundException if configfile cannot be found.
     */
    public static synchronized void loadConfiguration(final String configFileName) throws FileNotFoundException {
        String configFile = configFileName;
        // A null, empty or whitespace-only name falls back to SITESAML_TEST_CONFIG_NAME, which is
        // how getInstance loads the default file.
        if (StringUtils.isBlank(configFile)) {
            configFile = SiteSamlTestConfig.SITESAML_TEST_CONFIG_NAME;
        }

        // Calling this again replaces the cached instance, so later getInstance calls see the
        // newly loaded file.
        s_siteSamlTestConfig = loadConfiguration(configFile, SiteSamlTestConfig.class);
    }

    /**
     * SiteSamlTestConfig singleton accessor.
     *
     * @return Configuration object
     */
    public static SiteSamlTestConfig getInstance() {
        try {
            // This check runs outside the lock, so two threads may both load; loadConfiguration is
            // synchronized, so the later load simply wins.
            if (s_siteSamlTestConfig == null) {
                loadConfiguration(null);
            }
        } catch (FileNotFoundException e) {
            // Wrapped so callers of the accessor need not handle the checked exception.
            throw new RuntimeException(e);
        }
        return s_siteSamlTestConfig;
    }

    /**
     * @return URL base of the local host configuration
     */
    @Override
    public final String getHostUri() {
        // With the new admin tool, the base host URI is overwritten by the TSM URI on every read,
        // so a value set through setHostUri is lost.
        if (TabAdmin.useNewTabAdminExe()) {
            setHostUri(m_hostUriTsm.toString());
        }

        return super.getHostUri();
    }

    public String getHostUriTsm() {
        return m_hostUriTsm.toString();
    }

    /**
     * @param hostUri URL base of the local host configuration to SAML
     */
    public void setHostUriTsm(final String hostUri) {
        try {
            m_hostUriTsm = new URI(hostUri);
        } catch (final URISyntaxException e) {
            // The original URISyntaxException is not chained; only the offending string is
            // reported.
            throw new ConfigurationException("given host URI is not valid, given host URI = " + hostUri);
        }
    }

    public ArrayList<SiteSamlUser> getUsers() {
        return m_users;
    }

    public void setUsers(final ArrayList<SiteSamlUser> users) {
        m_users = users;
    }

    public static final String SITESAML_TEST_CONFIG_NAME = "SiteSamlTestConfig.yaml";
}
