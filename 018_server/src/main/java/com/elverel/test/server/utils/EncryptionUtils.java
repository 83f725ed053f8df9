/*
 * Reads and changes a site's extract encryption mode through TabCmd's listSites and editSite,
 * signing in with the first SystemAdmin user in the test config. Both methods pass the same global
 * options and fail the test with a JUnit assertion when the exit value is not zero.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.commands.TabCmd;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.enums.EncryptionRule;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;

public class EncryptionUtils {

    private static final String NAME = "NAME: ";
    private static final String ENCRYPTION_MODE_KEY = "EXTRACTENCRYPTION: ";

    private static final String ENCRYPTION_MODE_FLAG = "--extract-encryption-mode";

    private static String s_hostUri = ServerTestConfig.getInstance().getHostUri();
    private static User s_systemAdminUser = ServerTestConfig.getInstance().getUsersByRole(UserRole.SystemAdmin).get(0);

    /**
     * Built once at class initialization from the static host URI and admin user; the same map is
     * passed to every TabCmd call.
     */
    private static Map<String, String> s_globalOpts = new HashMap<String, String>() {{
        put("-s", s_hostUri);
        put("-u", s_systemAdminUser.getName());
        put("-p", s_systemAdminUser.getPassword());
    }};

    /**
     * Get the encryption mode of the given site.
     */
    public static EncryptionRule getSiteEncryptionMode(final String siteName) {
        IBaseProcessRunner.Result result = TabCmd.listSites(true, s_globalOpts);
        Assert.assertEquals("Did not get the expected exit value.\nResult message:\n" + result.output + "\n", 0, result.exitValue);

        // Parsing expects the encryption line two lines below the first line that contains "NAME:
        // " plus the site name. After the prefix is removed the rest is upper-cased, so "abc"
        // becomes EncryptionRule.valueOf("ABC"). null is returned when no line matches.
        String[] outputs = result.output.split("\\r?\\n");
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i].contains(NAME + siteName)) {
                final String rule = outputs[i + 2].replace(ENCRYPTION_MODE_KEY, "");
                Assert.assertFalse("Encryption mode cannot be null or empty", StringUtils.isEmpty(rule));
                return EncryptionRule.valueOf(rule.toUpperCase());
            }
        }

        return null;
    }

    /**
     * Edit given site's encryption mode.
     */
    public static void setSiteEncryptionMode(final String siteName, final EncryptionRule encryptionMode) {
        final Map<String, String> editOpts = new HashMap<>();
        // The flag value is encryptionMode.getName(), not the enum constant's own name.
        editOpts.put(ENCRYPTION_MODE_FLAG, encryptionMode.getName());
        IBaseProcessRunner.Result result = TabCmd.editSite(siteName, editOpts, s_globalOpts);
        Assert.assertEquals("Did not get the expected exit value.\nResult message:\n" + result.output + "\n", 0, result.exitValue);
    }

}
