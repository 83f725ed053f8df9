package com.elverel.test.shared.testreporting.Utils;

import com.elverel.standin.vault.VaultStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Choosing the tests of a jar, the rule that TCM metadata are matched by, and pushing a result
 * to the ATOM DB.
 */
public class TestClassFilterTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    public abstract static class Base
    {
        @Test
        public void inherited()
        {
        }
    }

    public static class Cases extends Base
    {
        @Test
        public void chosen()
        {
        }

        @Ignore
        @Test
        public void ignored()
        {
        }

        public void helper()
        {
        }
    }

    @Ignore
    public static class IgnoredCases extends Base
    {
        @Test
        public void notChosen()
        {
        }
    }

    public static class Unrelated
    {
        @Test
        public void notChosen()
        {
        }
    }

    @Test
    public void choosesTheTestMethodsOfConcreteSubclassesInAJar() throws Exception
    {
        // The code source location is the compiled-classes directory; going through toURI keeps
        // paths with spaces or escapes intact.
        File classes = new File(TestClassFilterTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String dir = TestClassFilterTest.class.getPackage().getName().replace('.', '/') + "/";
        File jar = m_tmp.newFile("tests.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath())))
        {
            // Takes the nested classes' files only, whose names start with "TestClassFilterTest$";
            // the outer test class itself stays out of the jar.
            for (File f : new File(classes, dir).listFiles((d, n) -> n.startsWith("TestClassFilterTest$")))
            {
                // The entry keeps the package path, so that the filter can map it to the class's
                // full name.
                out.putNextEntry(new JarEntry(dir + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }

        TestClassFilter filter = new TestClassFilter(Base.class.getName());
        filter.addJar(jar.getPath());

        Set<String> methods = new HashSet<>();
        filter.getMethods().forEach(methods::add);
        // Names have the form class.method, and inherited is reported under Cases, not under Base.
        assertEquals(new HashSet<>(Arrays.asList(Cases.class.getName() + ".chosen", Cases.class.getName() + ".inherited")), methods);
    }

    @Test
    public void tcmMetadataMatchPriorityStateAttributesAndTeam()
    {
        AtomDBHelper.AtomTestMetadata test = new AtomDBHelper.AtomTestMetadata();
        test.priority = 2;
        test.attributes = new HashSet<>(Arrays.asList("P1", "Smoke"));
        test.featureTeam = "Data Server";
        Set<String> none = new HashSet<>();
        Set<String> smoke = new HashSet<>(Arrays.asList("smoke"));
        Set<String> team = new HashSet<>(Arrays.asList("data_server"));

        // The lowercase "smoke" and the underscored "data_server" still match "Smoke" and "Data
        // Server".
        assertTrue(test.matches(true, 2, smoke, none, team));
        // Priority 1 against the test's priority 2 gives no match.
        assertFalse(test.matches(true, 1, none, none, none));
        // smoke in the fourth set turns the match off, even though the test carries Smoke.
        assertFalse(test.matches(false, 2, none, smoke, none));
        // The set {"Smoke", "P2"} doesn't match a test whose attributes are P1 and Smoke.
        assertFalse(test.matches(false, 2, new HashSet<>(Arrays.asList("Smoke", "P2")), none, none));
        // Setting the Retired state flips the effect of the first argument: false now matches and
        // true no longer does.
        test.state = "Retired";
        assertTrue(test.matches(false, 2, none, none, none));
        assertFalse(test.matches(true, 2, none, none, none));
    }

    @Test
    public void aResultWithoutItsOutcomeIsStillPushed() throws Exception
    {
        // the DB password of the default config is read from the vault; the DB server is not
        // here, so every try of the push fails (three tries, 15 s)
        VaultStandIn vault = new VaultStandIn(0, "test");
        // Registers the host login and the database password variable that the default config
        // reads.
        vault.addHost("host/ATOM_HOST", "api-key-of-atom-host");
        vault.putVariable("test_vault/Prod/ATOM/dbserver.example_sa/password", "db-secret");
        vault.start();
        String[][] conjur = {{"CONJUR_APPLIANCE_URL", "http://127.0.0.1:" + vault.getPort()}, {"CONJUR_ACCOUNT", "test"},
                {"CONJUR_AUTHN_LOGIN", "host/ATOM_HOST"}, {"CONJUR_AUTHN_API_KEY", "api-key-of-atom-host"}};
        for (String[] setting : conjur)
        {
            System.setProperty(setting[0], setting[1]);
        }
        try
        {
            // No database server is running, so the connection check is expected to fail.
            assertFalse(AtomDBHelper.verifyConnection());
            AtomDBHelper.AtomResultBuilder builder = new AtomDBHelper.AtomResultBuilder()
                    .className(Cases.class.getName()).methodName("chosen").runCorrId("run-1");
            // The push reports the failure as a return code instead of throwing, even though the
            // builder never sets an outcome.
            assertEquals(AtomDBHelper.ATOM_DB_SQL_FAILURE, builder.pushResult());
        }
        finally
        {
            vault.stop();
            for (String[] setting : conjur)
            {
                System.clearProperty(setting[0]);
            }
        }
    }
}
