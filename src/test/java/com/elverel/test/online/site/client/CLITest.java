package com.elverel.test.online.site.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The site management CLI as a user runs it, against the stand-in hosts: it creates the templated
 * sites and users of a pod, then answers the user queries from what the service holds.
 */
public class CLITest {
    /**
     * As a class rule the folder exists before startHosts uses its root as the user home.
     */
    @ClassRule
    public static TemporaryFolder s_home = new TemporaryFolder();

    // the service account's address and name, so that the query runs read one secret only
    private static final String[] SERVICE = {"--zeusURL", "http://127.0.0.1:18680/zeus", "--zeusUser", "test-service-user",
            "--zeusPass", "test-service-password"};

    @BeforeClass
    public static void startHosts() throws Exception {
        OnlineTestHosts.start(s_home.getRoot());
    }

    @AfterClass
    public static void stopHosts() {
        OnlineTestHosts.stop();
    }

    @Test
    public void createsSitesAndAnswersUserQueriesFromLocalFiles() {
        // These are the pod options with a local template folder; the query runs add SERVICE and
        // one query flag.
        String[] pod = {"-u", "dev", "-p", "pod1", "--localFileDir", OnlineTestHosts.TEMPLATES_DIR};
        // With no query flag, the run creates the pod's sites and users and must exit with 0.
        run(0, pod);

        assertEquals("admin_pod1-dev@example.test", run(0, pod, SERVICE, "--getUserName", "admin_user"));
        assertEquals("Viewer-pass-1", run(0, pod, SERVICE, "--getUserPassword", "viewer_user"));
        // Several sites print as a bracketed list, while with --siteFilter the single match prints
        // bare, "susp" picking the suspended site.
        assertEquals("[tabid-pod1-dev-basic, tabid-pod1-dev-suspended]", run(0, pod, SERVICE, "--getUserSites", "admin_user"));
        assertEquals("tabid-pod1-dev-suspended", run(0, pod, SERVICE, "--getUserSites", "admin_user", "--siteFilter", "susp"));
    }

    @Test
    public void createsSitesAndAnswersUserQueriesFromGitLab() {
        String[] pod = {"-u", "dev", "-p", "pod2", "--useGitLab"};
        run(0, pod);

        // This query passes without the service options, since a user name comes from the template
        // alone.
        assertEquals("creator_pod2-dev@example.test", run(0, pod, "--getUserName", "creator_user"));
        assertEquals("Admin-pass-1", run(0, pod, SERVICE, "--getUserPassword", "admin_user"));
        assertEquals("[tabid-pod2-dev-basic]", run(0, pod, SERVICE, "--getUserSites", "viewer_user"));
        assertEquals("tabid-pod2-dev-basic", run(0, pod, SERVICE, "--getUserSites", "admin_user", "--siteFilter", "?"));
    }

    @Test
    public void printsUsage() {
        // A single argument makes run return the whole output instead of only its last line, so
        // both parts of the usage text can be checked.
        String usage = run(0, new String[] {"-h"});
        assertTrue(usage, usage.startsWith("usage: java -jar online-automation-site-management.jar"));
        assertTrue(usage, usage.contains("--getUserSites <userTemplateName>"));
    }

    @Test
    public void unknownTemplateUserExitsWithOne() {
        // pod3 has no template user called nobody_user, so the run fails with the config error as
        // its last line.
        assertEquals("An error occurred, see log for details. Error: Error getting user config from gitlab",
                run(1, new String[] {"-u", "dev", "-p", "pod3", "--localFileDir", OnlineTestHosts.TEMPLATES_DIR}, SERVICE,
                        "--getUserName", "nobody_user"));
    }

    @Test
    public void serviceRefusingTheAccountExitsWithOne() {
        String out = run(1, new String[] {"-u", "dev", "-p", "pod3", "--localFileDir", OnlineTestHosts.TEMPLATES_DIR,
                "--zeusUser", "test-service-user", "--zeusPass", "wrong", "--getUserName", "admin_user"});
        // The wrong service password gives a 401 from the service, which shows up in the last
        // printed line.
        assertTrue(out, out.contains("Failed to zeus::listSites, httpStatus: 401 UNAUTHORIZED"));
    }

    @Test
    public void podWithoutInstanceExitsWithOne() {
        // pod9 has no instance in universe dev, so the run stops before any query.
        assertEquals("An error occurred, see log for details. Error: ERROR: Could not find instance id for pod [pod9] in universe [dev]",
                run(1, new String[] {"-u", "dev", "-p", "pod9", "--localFileDir", OnlineTestHosts.TEMPLATES_DIR}, SERVICE));
    }

    /**
     * Runs the CLI, checks its exit code and returns the last line it printed.
     */
    private static String run(int exitCode, String[] options, Object... more) {
        // The options and the extra arguments are flattened into one array, where each extra is
        // either a String or a String[] such as SERVICE. For example, run(0, pod, SERVICE,
        // "--getUserName", "admin_user") passes 6 + 6 + 2 = 14 arguments.
        String[] args = Stream.concat(Arrays.stream(options), Arrays.stream(more)
                .flatMap(o -> o instanceof String[] ? Arrays.stream((String[]) o) : Stream.of((String) o)))
                .toArray(String[]::new);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is swapped for an autoflushing buffer and restored in finally, so a failing
        // execute does not leave output redirected.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        int code;
        try {
            code = new CLI().execute(args);
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString(StandardCharsets.UTF_8).trim();
        // The printed output is the assertion message, so a wrong exit code shows what the CLI
        // said.
        assertEquals(printed, exitCode, code);
        // With exactly one argument the whole trimmed output is returned. Otherwise only the text
        // after the last newline is returned, which is the whole output when it has one line.
        return args.length == 1 ? printed : printed.substring(printed.lastIndexOf('\n') + 1);
    }
}
