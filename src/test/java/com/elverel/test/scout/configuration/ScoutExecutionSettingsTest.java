package com.elverel.test.scout.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.scout.windowsutils.ProcessExecution;
import com.elverel.test.tools.ChildJvm;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Scout's execution settings: the host URL and its normalised host name, the branch of a build
 * string, and the test pass id, which processes share through TESTPASS_TIMESTAMP.
 */
public class ScoutExecutionSettingsTest {
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    /**
     * Prints the test pass id for the host URL given, as a scout process started with the
     * environment of the test would.
     */
    public static void main(String[] args) {
        ScoutExecutionSettings settings = ScoutExecutionSettings.getInstance();
        settings.setHostUrl(args[0]);
        System.out.println("testPassId=" + settings.getTestPassId());
    }

    @Test
    public void normalisesTheHostOfTheUrl() throws Exception {
        ScoutExecutionSettings settings = new ScoutExecutionSettings();
        settings.setHostUrl("https://perfserver.example.com:8443/#/site/a");
        assertEquals("PERFSERVER", settings.getNormalizedHostName());
        assertEquals("https://perfserver.example.com:8443/#/site/a", settings.getHostUrl());

        String ip = InetAddress.getLocalHost().getHostAddress();
        settings.setHostUrl("http://LocalHost:8180/views");
        assertEquals("LOCALHOST", settings.getNormalizedHostName());
        assertEquals("http://" + ip + ":8180/views", settings.getHostUrl());

        try {
            settings.setHostUrl("perfserver");
            throw new AssertionError("a URL without a host was taken");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("perfserver"));
        }
    }

    @Test
    public void takesTheBranchFromABuildStringThatHasOne() {
        ScoutExecutionSettings settings = new ScoutExecutionSettings();
        settings.setBuild("main.2023.1.5", false);
        assertEquals("main", settings.getBranch());
        settings.setBuild("20231", false);
        assertEquals("20231", settings.getBuild());
        assertEquals("main", settings.getBranch());
    }

    @Test
    public void takesTheTestPassIdFromTestpassTimestamp() throws Exception {
        ChildJvm run = ChildJvm.run(m_temp.getRoot(), Collections.singletonMap("TESTPASS_TIMESTAMP", "20240102.030405"),
                Collections.emptyList(), ScoutExecutionSettingsTest.class, "http://node7.example.com");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("testPassId=NODE7.20240102.030405"));

        ScoutExecutionSettings local = new ScoutExecutionSettings();
        local.setHostUrl("http://node7.example.com");
        assertTrue(local.getTestPassId(), local.getTestPassId().matches("NODE7\\.\\d{8}\\.\\d{6}"));
    }

    /**
     * ProcessExecution runs a command that writes more than a pipe holds before it exits, and
     * returns its exit code.
     */
    @Test(timeout = 60000)
    public void processExecutionRunsACommandWithLongOutput() throws Exception {
        assertEquals(0, ProcessExecution.executeProcess("seq -s , 1 50000"));
    }
}
