package com.elverel.test.serveradministration.common;

import com.google.common.collect.Maps;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.serveradministration.api.configuration.ConfigurationKey;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Helper to assist with dealing with the AUTH cookie
 */
public class CookieHelper
{
    protected static Logger s_logger = Logger.getLogger(CookieHelper.class);
    protected static final String HOST = ServerTestConfig.getInstance().getHost();

    // The name of the authentication cookie.
    public static final String AUTH_COOKIE_NAME = "AUTH_COOKIE";

    // The TabAdmin config key for the authentication expiration setting.
    public static final String AUTH_EXPIRATION_KEY = "tabadmin.auth.expiration.minutes";

    // The format of the cookie header that is used when auth cookie of the specified value is to be set
    // in the request
    public static final String COOKIE_HEADER_VALUE_FORMAT = AUTH_COOKIE_NAME + "=%s";

    // The cookie header name in the request
    public static final String COOKIE_HEADER_NAME = "COOKIE";

    /**
     * Returns true if the AUTH_COOKIE is set, otherwise returns false.
     */
    public static boolean isAuthCookieSet()
    {
        // Presence only; an expired cookie still counts as set.
        return getCurrentAuthCookie().isPresent();
    }

    /**
     * Returns true if the AUTH_COOKIE is set and its validation did not fail else false.
     */
    public static boolean isAuthCookieValid()
    {
        // Looks the cookie up twice; the second get() relies on the first check having found it.
        // Expiry is judged against the local clock at call time.
        return isAuthCookieSet() &&
                !getCurrentAuthCookie().get().isExpired(new Date(System.currentTimeMillis()));
    }

    /**
     * Gets the current auth cookie. This function does not check if the cookie is expired, but
     * it will return Optional.empty() if there is no cookie/no cookie for the necessary host
     */
    public static Optional<Cookie> getCurrentAuthCookie()
    {
        // Use the cookie store that TabHttpRequest has
        Map<String, BasicCookieStore> map = TabHttpRequest.getCookieStore();
        // Cookie stores are keyed by host, so only the cookie for the configured test host is
        // seen. No store for the host means no cookie.
        BasicCookieStore store = map.get(HOST);
        if (null != store)
        {
            for (Cookie cookie : store.getCookies())
            {
                // Returns the first cookie with the auth name; if several domains or paths hold
                // one, the rest are ignored.
                if (cookie.getName().equals(AUTH_COOKIE_NAME))
                {
                    return Optional.of(cookie);
                }
            }
        }
        return Optional.empty();
    }


    /**
     * Deletes the current auth cookie
     */
    public static void clearAuthCookie()
    {
        // Use the cookie store that TabHttpRequest has
        Map<String, BasicCookieStore> mapCookieStores = TabHttpRequest.getCookieStore();

        // With no store for the host, nothing is cleared and the call is a no-op.
        BasicCookieStore cookieStore = mapCookieStores.get(HOST);
        List<Cookie> remainingCookies = new ArrayList<>();
        if (cookieStore != null)
        {
            // Create a cache of the cookies that we want to keep.
            for (org.apache.http.cookie.Cookie cookie: cookieStore.getCookies())
            {
                if (!cookie.getName().equals(AUTH_COOKIE_NAME))
                {
                    remainingCookies.add(cookie);
                }
            }

            // We will clear all the cookies from the cookie store no matter what the domain or path
            // the cookies are scoped.
            s_logger.info("Deleting auth cookie");
            // Clearing and re-adding removes every auth cookie regardless of domain or path, while
            // all other cookies survive.
            cookieStore.clear();

            // Add back the remaining cookies to the cookie store.
            for (org.apache.http.cookie.Cookie cookie : remainingCookies)
            {
                cookieStore.addCookie(cookie);
            }
        }
    }

    /**
     * Updates the AUTH_COOKIE expiration while in pending
     */
    public static void updateCookieExpiration(int expirationTime)
    {
        // Writes to the pending version only; the new expiry takes effect only after that version
        // is promoted and deployed.
        ConfigurationVersion configVersion = ConfigurationVersion.pending();
        Map<String, Object> version = Maps.newHashMap();
        version.put(AUTH_EXPIRATION_KEY, expirationTime);
        TsmResponse response = configVersion.keys().set(version);
        // Only a null response fails this check; an error inside a non-null response passes.
        Assert.assertTrue("Unable to update cookie expiration", response != null);
    }

    /**
     * Retrieves AUTH_COOKIE expiration from requested config
     */
    public static int getCookieExpiration()
    {
        // Get the Key
        ConfigurationVersion configVersion = ConfigurationVersion.requested();
        ConfigurationKey authExpiration = configVersion.keys().singleKey(AUTH_EXPIRATION_KEY);
        TsmResponse response = authExpiration.query();

        // Retrieve the Key
        s_logger.info("Retrieving cookie expiration from config");
        // The cast assumes the key value comes back as an Integer; any other type throws
        // ClassCastException, and a missing key throws NullPointerException on unboxing.
        int expiration = (int) response.getConfigKeys().get(AUTH_EXPIRATION_KEY);

        return expiration;
    }
}
