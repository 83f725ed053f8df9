package com.elverel.test.online.site.client;

import com.elverel.standin.online.OnlineStandIn;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Starts the stand-in of the vault, GitLab and the site-management service for the tests of the
 * hosted-site tools, with the settings in src/test/resources/016_online, and points the vault
 * client at it. GitLab and the service listen on the port 009's app.properties names.
 */
public class OnlineTestHosts {
    public static final String TEMPLATES_DIR = "src/test/resources/016_online/gitlab-project";

    public static OnlineStandIn start() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/test/resources/016_online/online-standin.properties")) {
            settings.load(in);
        }
        OnlineStandIn standIn = new OnlineStandIn(settings);
        standIn.start();
        System.setProperty("CONJUR_APPLIANCE_URL", "https://127.0.0.1:" + standIn.getVaultPort());
        return standIn;
    }
}
