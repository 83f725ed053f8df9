package com.elverel.test.online.onlineLib.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.test.online.site.client.OnlineTestHosts;
import com.elverel.test.server.configuration.UserRole;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the online test config of one pod: its sites and users come from the site and user
 * templates that the site management client of 009 downloads from the GitLab stand-in.
 */
public class OnlineTestConfigTest {
    @ClassRule
    public static TemporaryFolder s_home = new TemporaryFolder();

    @BeforeClass
    public static void startHosts() throws Exception {
        // This must run before any config is loaded, because the sites and users are built from
        // templates these hosts provide.
        OnlineTestHosts.start(s_home.getRoot());
    }

    @AfterClass
    public static void stopHosts() {
        OnlineTestHosts.stop();
    }

    @Test
    public void buildsThePodSitesAndUsersFromTheTemplates() {
        OnlineTestConfig.loadConfiguration("src/test/resources/online/OnlineTestConfig.yaml");
        OnlineTestConfig config = OnlineTestConfig.getInstance();

        assertEquals("pod1", config.getPods().get(0).getName());
        List<OnlineSite> sites = config.getSites("pod1");
        // The names are sorted before the comparison, so the order in which the config returns
        // sites does not matter.
        assertEquals(List.of("tabid-pod1-dev-basic", "tabid-pod1-dev-suspended"),
                sites.stream().map(OnlineSite::getName).sorted().collect(Collectors.toList()));
        // Suspension is checked by name suffix: every site ending in "suspended" must be
        // suspended, and no site ending in "basic" may be.
        assertTrue(sites.stream().filter(s -> s.getName().endsWith("suspended")).allMatch(OnlineSite::isSuspended));
        assertFalse(sites.stream().filter(s -> s.getName().endsWith("basic")).anyMatch(OnlineSite::isSuspended));

        assertEquals(3, config.getUsers().size());
        MultiInstanceUser siteAdmin = config.getUser(UserRole.SiteAdmin);
        assertEquals("admin_pod1-dev@example.test", siteAdmin.getEmail());
        assertEquals("Admin-pass-1", siteAdmin.getPassword());
        // The site admin holds both of the pod's sites, the basic one and the suspended one.
        assertEquals(2, siteAdmin.getSites().size());
        // The URL name is the site name without its hyphens: "tabid-pod1-dev-basic" gives
        // "tabidpod1devbasic".
        assertEquals("tabidpod1devbasic", config.getUser(UserRole.User).getSites().get(0).getUrlName());
        // getUser also finds a user by email name, and the user's role comes back from the
        // template.
        assertEquals(UserRole.Creator, config.getUser("creator_pod1-dev@example.test").getRole());

        // the template names two users; only the one the pod has is taken
        assertEquals(List.of("viewer_pod1-dev@example.test"),
                config.getSignInTestUsers().stream().map(MultiInstanceUser::getName).collect(Collectors.toList()));
    }

    /**
     * A config that names its users, loaded as the first online test config of the program, keeps
     * only those users.
     */
    @Test
    public void keepsOnlyTheUsersTheConfigNames() throws Exception {
        // The static field that holds the loaded config is set to null, so this load counts as the
        // first one in the JVM even if the other test ran earlier.
        Field loaded = OnlineTestConfig.class.getDeclaredField("s_onlineTestConfig");
        loaded.setAccessible(true);
        loaded.set(null, null);
        File file = new File(s_home.newFolder("config"), "OnlineTestConfig.yaml");
        String text = new String(Files.readAllBytes(Paths.get("src/test/resources/online/OnlineTestConfig.yaml")), StandardCharsets.UTF_8);
        // A specificUsers line is inserted before every closing brace of the shared config, and
        // the result is written to the temporary folder, so the resource file stays unchanged.
        Files.write(file.toPath(), text.replace("}", "specificUsers: creator_pod1-dev@example.test\n}").getBytes(StandardCharsets.UTF_8));

        OnlineTestConfig.loadConfiguration(file.getPath());

        // Of the pod's three users, only the named creator remains.
        assertEquals(List.of("creator_pod1-dev@example.test"),
                OnlineTestConfig.getInstance().getUsers().stream().map(MultiInstanceUser::getName).collect(Collectors.toList()));
    }
}
