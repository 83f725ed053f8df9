package com.elverel.test.shared.passwordutils;

import com.cyberark.conjur.api.Conjur;
import com.cyberark.conjur.api.Constants;
import com.cyberark.conjur.api.Credentials;
import com.cyberark.conjur.util.Properties;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

/**
 * Reads test passwords from the secrets vault, through the Conjur client as 009's CyberArkHelper
 * does. The vault address and account come from the client's own settings (environment variables
 * or system properties CONJUR_APPLIANCE_URL and CONJUR_ACCOUNT). The one-argument lookups read
 * the default safe with the host login and API key in CONJUR_AUTHN_LOGIN and CONJUR_AUTHN_API_KEY;
 * the safe is the one that login is named after ("host/SAFE_HOST" reads safe "SAFE").
 */
public final class PasswordStore
{
    private static final Logger s_logger = Logger.getLogger(PasswordStore.class);
    private static final String HOST_LOGIN_PREFIX = "host/";
    private static final String HOST_LOGIN_SUFFIX = "_HOST";

    private PasswordStore()
    {
    }

    /**
     * Password of the given account in the default safe.
     */
    public static String getUserPassword(String userName)
    {
        // The safe is worked out from the host login again on every call.
        return getDefaultSafeSecret(userName, "password");
    }

    /**
     * Password of the given account in the given safe, read with the given host login and API key.
     */
    public static String getUserPassword(String userName, String safe, String hostLogin, String apiKey)
    {
        // Each call builds a new client, so nothing is kept between lookups.
        return retrieveSecret(new Conjur(hostLogin, apiKey, defaultSslContext()), safe, userName, "password");
    }

    static String getDefaultSafeSecret(String accountName, String attribute)
    {
        // This is the vault client's Credentials, not the config Credentials class of the same
        // name.
        Credentials credentials = Credentials.fromSystemProperties();
        String login = credentials.getUsername();
        // Checked before any vault call. The shortest login accepted, "host/_HOST", gives an empty
        // safe name.
        if (!login.startsWith(HOST_LOGIN_PREFIX) || !login.endsWith(HOST_LOGIN_SUFFIX))
        {
            throw new IllegalArgumentException(String.format("%s '%s' does not name a safe; expected %sSAFE%s",
                    Constants.CONJUR_AUTHN_LOGIN_PROPERTY, login, HOST_LOGIN_PREFIX, HOST_LOGIN_SUFFIX));
        }
        // Only the trailing "_HOST" is cut, so "host/TEAM_A_HOST" reads safe "TEAM_A".
        String safe = login.substring(HOST_LOGIN_PREFIX.length(), login.length() - HOST_LOGIN_SUFFIX.length());
        return retrieveSecret(new Conjur(credentials, defaultSslContext()), safe, accountName, attribute);
    }

    /**
     * The vault's certificate is checked against the JVM's trusted certificates.
     */
    private static SSLContext defaultSslContext()
    {
        try
        {
            // The JVM's default context. The checked NoSuchAlgorithmException, raised only if that
            // context cannot be created, is rethrown unchecked.
            return SSLContext.getDefault();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String retrieveSecret(Conjur conjur, String safe, String accountName, String attribute)
    {
        // Same variable layout as CyberArkHelper: <account>_vault/Prod/<safe>/<name>/<attribute>.
        String secretPath = String.format("%s_vault/Prod/%s/%s/%s",
                Properties.getMandatoryProperty(Constants.CONJUR_ACCOUNT_PROPERTY), safe, accountName, attribute);
        // With account "dev", safe "QA", user "svc1" and attribute "password", the path is
        // dev_vault/Prod/QA/svc1/password. Only the path is logged, not the secret.
        s_logger.debug("Reading secret " + secretPath);
        try
        {
            return conjur.variables().retrieveSecret(secretPath);
        }
        catch (RuntimeException e)
        {
            // A client failure is rethrown naming the attribute, account and safe, with the cause
            // kept. A missing CONJUR_ACCOUNT fails earlier, outside this catch.
            throw new RuntimeException(String.format("Could not read '%s' of '%s' from safe '%s' in the vault: %s",
                    attribute, accountName, safe, e.getMessage()), e);
        }
    }
}
