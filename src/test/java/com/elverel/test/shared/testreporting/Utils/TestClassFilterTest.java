package com.elverel.test.shared.testreporting.Utils;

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
 * Choosing the tests of a jar, and the rule that TCM metadata are matched by.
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
        File classes = new File(TestClassFilterTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String dir = TestClassFilterTest.class.getPackage().getName().replace('.', '/') + "/";
        File jar = m_tmp.newFile("tests.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath())))
        {
            // Only the nested classes, named TestClassFilterTest$..., go into the jar, each under
            // its package folder so the entry name matches the class name.
            for (File f : new File(classes, dir).listFiles((d, n) -> n.startsWith("TestClassFilterTest$")))
            {
                out.putNextEntry(new JarEntry(dir + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }

        TestClassFilter filter = new TestClassFilter(Base.class.getName());
        filter.addJar(jar.getPath());

        Set<String> methods = new HashSet<>();
        filter.getMethods().forEach(methods::add);
        // Names are the class name, a dot and the method name; the inherited method is reported
        // under Cases, not Base.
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

        // Attributes and team match without regard to case, and a space in the team matches an
        // underscore: "Data Server" against "data_server".
        assertTrue(test.matches(true, 2, smoke, none, team));
        assertFalse(test.matches(true, 1, none, none, none));
        assertFalse(test.matches(false, 2, none, smoke, none));
        // Both Smoke and P2 are asked for; the test lacks P2, so it doesn't match.
        assertFalse(test.matches(false, 2, new HashSet<>(Arrays.asList("Smoke", "P2")), none, none));
        // A Retired state passes with the first argument false and fails with it true.
        test.state = "Retired";
        assertTrue(test.matches(false, 2, none, none, none));
        assertFalse(test.matches(true, 2, none, none, none));
    }
}
