/*
 * Writes a test YAML with a global section (java_class and user_sleep), a plain case ViewOne and a
 * mix case Mixed, runs JMXGenerator.main with the template config/testplan_template.jmx, and
 * checks the plans it writes by matching text in the JMX files.
 */
package com.elverel.test.tools.perfJmxGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JMXGeneratorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOnePlanPerTestCaseFromTheTemplate() throws Exception {
        File yaml = tmp.newFile("tests.yaml");
        // The global test_config is not a case of its own but gives both plans their class and
        // user_sleep; user_sleep 2 shows up as 2000 in each plan.
        Files.write(yaml.toPath(), String.join("\n",
                "tests:",
                "  global:",
                "    test_config:",
                "      java_class: com.example.ViewTest",
                "      user_sleep: 2",
                "  ViewOne:",
                "    clients: 3",
                "    test_config: {workbook: Wb, view: V1}",
                "  Mixed:",
                "    test_type: mix",
                "    test_config:",
                "      thread_groups:",
                "        - heavy: {weight: 0.25, tests: [ViewOne]}",
                "").getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "plans");

        JMXGenerator.main(new String[] {"--t", "config/testplan_template.jmx", "--y", yaml.getPath(), "--f", out.getPath()});

        // The plans folder doesn't exist before the run; this count needs it to be created and to
        // hold exactly one file per case.
        assertEquals(2, out.list().length);
        String view = new String(Files.readAllBytes(new File(out, "ViewOne.jmx").toPath()), StandardCharsets.UTF_8);
        assertTrue(view.contains("testname=\"ViewOne\""));
        assertTrue(view.contains("<stringProp name=\"classname\">com.example.ViewTest</stringProp>"));
        // clients 3 becomes the default of the threadCount property, which JMeter's __P lets a run
        // override.
        assertTrue(view.contains("${__P(threadCount,3)}"));
        assertTrue(view.contains("<stringProp name=\"Argument.value\">2000</stringProp>"));
        // The template's own thread group is not left in a generated plan.
        assertTrue(!view.contains("testname=\"TemplateThreadGroup\""));
        String mix = new String(Files.readAllBytes(new File(out, "Mixed.jmx").toPath()), StandardCharsets.UTF_8);
        assertTrue(mix.contains("testname=\"heavy\""));
        // The weight 0.25 of the heavy group becomes that fraction of TotalThreads.
        assertTrue(mix.contains("${TotalThreads} * 0.25"));
        assertTrue(mix.contains("<stringProp name=\"ConstantTimer.delay\">2000</stringProp>"));
    }
}
