/*
 * Runs a nested class through ClientTestRunner and checks which test methods it runs and which it
 * reports as ignored. Methods marked Mock or Any run, while those marked EndToEnd or left unmarked
 * are ignored.
 */
package com.elverel.test.serveradministration.client;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunListener;

public class ClientTestRunnerTest {
    /**
     * Static because each nested test runs on its own instance, so only a static list can collect
     * all the calls.
     */
    private static final List<String> s_ran = new ArrayList<>();

    @RunWith(ClientTestRunner.class)
    public static class MarkedTests {
        @Test
        @ClientTest(TestMode.Mock)
        public void mock() {
            s_ran.add("mock");
        }

        @Test
        @ClientTest(TestMode.Any)
        public void any() {
            s_ran.add("any");
        }

        @Test
        @ClientTest(TestMode.EndToEnd)
        public void endToEnd() {
            s_ran.add("endToEnd");
        }

        /**
         * Carries no ClientTest annotation and is expected to be ignored.
         */
        @Test
        public void unmarked() {
            s_ran.add("unmarked");
        }
    }

    @Test
    public void runsTheMockAndAnyTestsAndSkipsTheRest() {
        List<String> ignored = new ArrayList<>();
        JUnitCore core = new JUnitCore();
        // Records the methods reported as ignored, because the Result only counts them.
        core.addListener(new RunListener() {
            @Override
            public void testIgnored(Description description) {
                ignored.add(description.getMethodName());
            }
        });

        Result result = core.run(MarkedTests.class);

        assertEquals(2, result.getRunCount());
        assertEquals(0, result.getFailureCount());
        // Both lists are sorted because the JUnit 4 run order is not fixed.
        s_ran.sort(null);
        ignored.sort(null);
        assertEquals(List.of("any", "mock"), s_ran);
        assertEquals(List.of("endToEnd", "unmarked"), ignored);
    }
}
