package com.elverel.test.online.site.client;

import com.elverel.standin.online.OnlineStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Starts the stand-in of the vault, GitLab and the site-management service for the tests of the
 * hosted-site tools, with the settings in src/test/resources/online, and points the vault
 * client at it; GitLab and the service listen on the port 009's app.properties names. The user's
 * home folder, where the client unpacks the GitLab archive, is moved to the given folder until
 * stop.
 */
public class OnlineTestHosts {
    public static final String TEMPLATES_DIR = "src/test/resources/online/gitlab-project";

    private static OnlineStandIn s_standIn;
    private static String s_userHome;

    public static void start(File userHome) throws Exception {
        Properties settings = new Properties();
        // The path is relative, so tests must run from the project root.
        try (InputStream in = new FileInputStream("src/test/resources/online/online-standin.properties")) {
            settings.load(in);
        }
        s_standIn = new OnlineStandIn(settings);
        s_standIn.start();
        // The vault client finds the vault through this property, at the port the host set
        // reports.
        System.setProperty("CONJUR_APPLIANCE_URL", "http://127.0.0.1:" + s_standIn.getVaultPort());
        // Saved so stop can put user.home back.
        s_userHome = System.getProperty("user.home");
        System.setProperty("user.home", userHome.getAbsolutePath());
    }

    public static void stop() {
        s_standIn.stop();
        System.setProperty("user.home", s_userHome);
        // CyberArkHelper sets the account as well
        System.clearProperty("CONJUR_APPLIANCE_URL");
        System.clearProperty("CONJUR_ACCOUNT");
    }
}
