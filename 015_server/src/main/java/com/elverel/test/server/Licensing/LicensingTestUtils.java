/*
 * Builds shared fixtures for licensing tests. It creates a server administrator user whose
 * password is looked up in the password store. It also creates new sites through the REST site
 * helper, each with a random-suffixed name. RBP sites get a user quota equal to the sum of three
 * tier capacities, while legacy sites take one quota, and both kinds use the default storage quota
 * with subscriptions disabled. A separate helper reads the boolean "result" field from a raw API
 * response map.
 */
package com.elverel.test.server.Licensing;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.serverRestApi.AdminMode;
import com.elverel.test.server.serverRestApi.ServerRestApiSite;
import com.elverel.test.server.serverRestApiUtils.User;
import com.elverel.test.shared.passwordutils.PasswordStore;

import java.util.Map;
import java.util.Random;

public final class LicensingTestUtils {

    private static final String CYBERARK_USERNAME = "host/SERV_SLAP_SYSUSER_HOST";
    private static final String CYBERARK_SAFE = "SERV_SLAP_SYSUSER";
    private static final String CYBERARK_API_KEY = "<CYBERARK_API_KEY>";
    public static final String SLAP_ADMIN_EMAIL = "serveradmin@company.example";
    public static final String RBP_API_VERSION_BASE_URL = "api/3.0";
    /**
     * Kept as the enum's string form because createSite takes the admin mode as a String.
     */
    private static final String DEFAULT_ADMIN_MODE = AdminMode.ContentAndUsers.toString();
    public static final String DEFAULT_STORAGE_QUOTA = "10000";
    private static final boolean DEFAULT_DISABLE_SUBSCRIPTIONS = Boolean.TRUE;

    private LicensingTestUtils() {}

    public static User getSlapServerAdmin() {
        // The password is looked up again on every call; nothing here caches it.
        String slapAdminPassword = PasswordStore.getUserPassword(SLAP_ADMIN_EMAIL,
            CYBERARK_SAFE, CYBERARK_USERNAME, CYBERARK_API_KEY);
        User serverAdmin = new User(SLAP_ADMIN_EMAIL, slapAdminPassword, SLAP_ADMIN_EMAIL);
        serverAdmin.setRole(UserRole.ServerAdministrator);
        return serverAdmin;
    }

    public static String generateSiteName(String testName) {
        // The suffix can be any int, negatives included, so "Login" can give "TheRBPSiteLogin-42";
        // two calls can in rare cases produce the same name.
        return "TheRBPSite" + testName + new Random().nextInt();
    }

    public static ServerRestApiSite createRBPSite(String testName, int tierCreatorCapacity,
        int tierExplorerCapacity, int tierViewerCapacity)
        throws Exception {
        final String siteName = generateSiteName(testName);
        // For capacities 2, 3 and 5 this gives 10, which is passed on as the string "10".
        final int userQuota = tierCreatorCapacity + tierExplorerCapacity + tierViewerCapacity;
        // The tier counts go to createSite in explorer, viewer, creator order, not in this
        // method's parameter order.
        return ServerRestApiSite.createSite(siteName, siteName, DEFAULT_ADMIN_MODE,
            Integer.toString(userQuota), DEFAULT_STORAGE_QUOTA,
            DEFAULT_DISABLE_SUBSCRIPTIONS, Integer.toString(tierExplorerCapacity),
            Integer.toString(tierViewerCapacity), Integer.toString(tierCreatorCapacity));
    }

    public static ServerRestApiSite createLegacySite(String testName, int userQuota) throws Exception {
        final String siteName = generateSiteName(testName);
        // Uses the six-argument createSite overload, which takes no tier counts.
        return ServerRestApiSite.createSite(siteName, siteName, AdminMode.ContentAndUsers.toString(),
            Integer.toString(userQuota), DEFAULT_STORAGE_QUOTA, DEFAULT_DISABLE_SUBSCRIPTIONS);
    }

    public static boolean convertSimpleAPIResultToBoolean(Map<String, Object> apiResponseMap) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Expects the map's "json" entry to hold the response body as JSON text.
        JsonNode response = mapper.readTree(apiResponseMap.get("json").toString());
        if (response != null) {
            JsonNode result = response.get("result");
            if (result != null) {
                // asBoolean gives true for JSON true, the text "true" or a nonzero number, and
                // false for anything else.
                return result.asBoolean();
            }
        }

        // Reached when the body parses to nothing or has no "result" field.
        throw new IllegalArgumentException("Invalid JSON when parsing API response.");
    }
}
