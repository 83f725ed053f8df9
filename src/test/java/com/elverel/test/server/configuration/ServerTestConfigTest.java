/*
 * Starts one local vault server for the whole class, holding a host login and three password
 * variables, then points the vault connection system properties and config.dir at it and at the
 * /core/config test resources. Each test loads ServerTestConfig from that folder; the first sets
 * the override property to "vault", so its values come from the default section, the vault section
 * and that section's parent, while the second loads with no override. The per-test cleanup clears
 * both the override property and the cached override field, so an override set by one test does
 * not reach the next. The last two tests check the messages for a missing config file and for a
 * password the vault does not hold.
 */
package com.elverel.test.server.configuration;

import com.elverel.standin.vault.VaultStandIn;

import java.io.File;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Loads the server and common test configs from a config folder, with a parent section and an
 * override named by the system property, reading SecureStore passwords from the vault stand-in.
 */
public class ServerTestConfigTest
{
    /**
     * Every vault connection property that startVault sets, so stopVault can clear them in one
     * loop; a property added to startVault but not listed here stays set after the class.
     */
    private static final String[] CONJUR_SETTINGS = {"CONJUR_APPLIANCE_URL", "CONJUR_ACCOUNT", "CONJUR_AUTHN_LOGIN", "CONJUR_AUTHN_API_KEY"};
    private static VaultStandIn s_vault;
    private static String s_configDir;

    @BeforeClass
    public static void startVault() throws Exception
    {
        // Port 0 lets the vault take a free port, read back through getPort for the URL below;
        // "test" is the same account as the account property.
        s_vault = new VaultStandIn(0, "test");
        // The host login and its key are the same values given to the login and key properties
        // below.
        s_vault.addHost("host/SERVTEST_HOST", "api-key-of-test-host");
        // The variables follow one path per account under SERVTEST; none exists for 'nobody',
        // which the last test depends on.
        s_vault.putVariable("test_vault/Prod/SERVTEST/admin/password", "admin-secret");
        s_vault.putVariable("test_vault/Prod/SERVTEST/creator/password", "creator-secret");
        s_vault.putVariable("test_vault/Prod/SERVTEST/remoteuser/password", "remote-secret");
        // Started before the properties are set, because the URL needs the port that is only known
        // once the server runs.
        s_vault.start();
        System.setProperty("CONJUR_APPLIANCE_URL", "http://127.0.0.1:" + s_vault.getPort());
        System.setProperty("CONJUR_ACCOUNT", "test");
        System.setProperty("CONJUR_AUTHN_LOGIN", "host/SERVTEST_HOST");
        System.setProperty("CONJUR_AUTHN_API_KEY", "api-key-of-test-host");

        // Going through a URI turns the classpath resource into a file path; the loads below join
        // this folder with the config file name.
        s_configDir = Paths.get(ServerTestConfigTest.class.getResource("/core/config").toURI()).toString();
        System.setProperty("config.dir", s_configDir);
    }

    @AfterClass
    public static void stopVault()
    {
        s_vault.stop();
        for (String setting : CONJUR_SETTINGS)
        {
            System.clearProperty(setting);
        }
        System.clearProperty("config.dir");
    }

    @After
    public void clearOverride()
    {
        // Both are reset, since clearing the property alone does not help once AbstractConfig has
        // cached an override in s_testConfigOverride.
        System.clearProperty(AbstractConfig.JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME);
        AbstractConfig.s_testConfigOverride = null;
    }

    @Test
    public void loadsConfigsWithParentAndOverrideAndVaultPasswords() throws Exception
    {
        System.setProperty(AbstractConfig.JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME, "vault");
        // Clearing the cached value makes the loader read the property just set instead of a value
        // cached by an earlier load.
        AbstractConfig.s_testConfigOverride = null;

        // loadConfiguration replaces the instance that getInstance returns, so every assertion
        // below reads this load.
        ServerTestConfig.loadConfiguration(new File(s_configDir, ServerTestConfig.SERVER_TEST_CONFIG_NAME).getPath());
        ServerTestConfig config = ServerTestConfig.getInstance();

        // default section
        assertEquals("http://127.0.0.1:8180", config.getHostUri());
        assertEquals("coretest", config.getDatabase().getDatabaseName());
        // the vault section's parent
        assertEquals("3.4", config.getRestApiVersion());
        // the vault section
        assertEquals(2, config.getUsers().size());
        // The admin password comes from the vault variable; without the override the same user
        // gets the plain "admin", as the next test shows.
        assertEquals("admin-secret", config.getUserByName("admin").getPassword());
        assertEquals("creator-secret", config.getUsersByRole(UserRole.Creator).get(0).getPassword());

        // CommonTestConfig goes through the generic loader with its class, and its remote password
        // is resolved from the vault's remoteuser variable.
        CommonTestConfig common = AbstractConfig.loadConfiguration(
                Paths.get(getClass().getResource("/core/vault/CommonTestConfig.yaml").toURI()).toString(), CommonTestConfig.class);
        assertEquals("remote-secret", common.getRemotePassword());
    }

    @Test
    public void defaultSectionOnlyWithoutOverride()
    {
        // No override property is set here, because clearOverride runs after each test, so only
        // the default section is read.
        ServerTestConfig.loadConfiguration(new File(s_configDir, ServerTestConfig.SERVER_TEST_CONFIG_NAME).getPath());

        // Null because restApiVersion is given only in the vault section's parent.
        assertNull(ServerTestConfig.getInstance().getRestApiVersion());
        assertEquals("admin", ServerTestConfig.getInstance().getUserByName("admin").getPassword());
    }

    @Test
    public void missingConfigFileIsAConfigurationExceptionNamingTheFile()
    {
        try
        {
            // The message must quote the path exactly as it was passed in.
            ServerTestConfig.loadConfiguration("no-such-folder/ServerTestConfig.yaml");
            fail("loaded a config that does not exist");
        }
        catch (ConfigurationException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Couldn't find resource 'no-such-folder/ServerTestConfig.yaml'"));
        }
    }

    @Test
    public void passwordMissingFromTheVaultNamesTheAccount()
    {
        // The vault holds no variable for 'nobody', so getPassword fails and its message names the
        // field, the user and the SERVTEST store.
        User user = new User("nobody", "SecureStore", "Nobody", "");
        try
        {
            user.getPassword();
            fail("read a password the vault does not hold");
        }
        catch (RuntimeException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("'password' of 'nobody' from safe 'SERVTEST'"));
        }
    }
}
