package com.elverel.test.server.verifier;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.yaml.snakeyaml.Yaml;

/**
 * Test scenario runner. Configures, creates data, and runs verifiers.
 */
public class VerifierRunner
{
    /* - - - - - - - - - - - - - - - Public Static Methods - - - - - - - - - - - - - - - - */

    /***
     * Run the provided scenarios and output a report of the results and/or errors.
     * @param scenarios
     */
    public static void runScenarios(VerifierBase... scenarios)
    {
        runScenarios(Arrays.asList(scenarios));
    }

    /**
     * Run the provided scenarios and output a report of the results and/or errors.
     * @param scenarios
     */
    public static void runScenarios(List<VerifierBase> scenarios)
    {
        runOrderedScenarios(scenarios, Collections.<VerifierBase>emptyList());
    }

    /**
     * Runs the provided scenarios and output a report of the results and/or errors.
     * Executes scenariosToRunFirst scenarios first and then continues to execute the remaining scenarios
     * @param scenariosToRunFirst
     * @param otherScenarios
     */
    public static void runOrderedScenarios(List<VerifierBase> scenariosToRunFirst, List<VerifierBase> otherScenarios)
    {
        // Every scenario runs even after earlier ones fail, and Errors are caught as well as
        // exceptions. The summary and assertion come only after both lists finish.
        List<VerifierResult> results = new ArrayList<VerifierResult>();
        int failures = 0;
        String failingVerifiers = "";

        // Run scenariosToRunFirst first
        for (VerifierBase scenario : scenariosToRunFirst)
        {
            // Results are named by simple class name, so two scenarios of the same class show the
            // same name in the report.
            String verifierName = scenario.getClass().getSimpleName();
            try
            {
                scenario.run();
                results.add(VerifierResult.pass(verifierName));
            }
            catch (Throwable e)
            {
                s_logger.error("Verifier " + verifierName + " failed", e);
                // Each failure adds "Name (message);" and a line break to the text shown in the
                // assertion message.
                failingVerifiers += String.format("%s (%s);\r\n", verifierName, e.getMessage());
                results.add(VerifierResult.fail(verifierName, e.toString()));
                failures++;
            }
        }

        // Run remaining scenarios
        for (VerifierBase scenario : otherScenarios)
        {
            String verifierName = scenario.getClass().getSimpleName();
            try
            {
                scenario.run();
                results.add(VerifierResult.pass(verifierName));
            }
            catch (Throwable e)
            {
                s_logger.error("Verifier " + verifierName + " failed", e);
                failingVerifiers += String.format("%s (%s);\r\n", verifierName, e.getMessage());
                results.add(VerifierResult.fail(verifierName, e.toString()));
                failures++;
            }
        }


        // Log results.
        logResultsAndFailures(results, failures, failingVerifiers);
    }

    /**
     * Logs the full report before asserting, so it is written even when the run fails. Any failure
     * makes the assertion throw AssertionError; empty lists give zero failures and pass.
     */
    private static void logResultsAndFailures(List<VerifierResult> results, int failures, String failingVerifiers)
    {
        s_logger.info("***** VERIFIER RESULTS *****");
        for (VerifierResult result : results)
        {
            result.logResult();
        }
        s_logger.info("***** " + failures + " FAILURES *****");
        Assert.assertEquals(
                "Verification failed; see log for more details. Failing verifiers: " + failingVerifiers, 0L, failures);
    }

    /***
     * Read in the tests to run from a YAML file
     *
     * @param filePath - A URL where the test YAML file exists
     * @return tests
     * @throws IOException
     */
    public static List<VerifierBase> readScenariosFromFile(String filePath, String name) throws IOException
    {
        Yaml yaml = new Yaml();
        Map<String, Object> config;
        // filePath must be a URL string, such as a file: URL, not a plain path.
        config = (Map<String, Object>) yaml.load(new URL(filePath).openStream());
        if (!config.containsKey(name))
        {
            throw new RuntimeException(String.format("File '%s' does not contain '%s'!", filePath, name));
        }
        // The cast is unchecked. A value that is not an ArrayList fails here with
        // ClassCastException, and the elements are not checked until they are used.
        return (ArrayList<VerifierBase>) config.get(name);
    }

    /***
     * Write out the tests to run to a YAML file
     *
     * @param filePath - A file path where the test YAML file will be written
     * @throws IOException
     * @param scenarios
     */
    public static void writeScenariosToFile(String filePath, String name, List<VerifierBase> scenarios)
        throws Exception
    {
        writeScenariosToFile(filePath, name, scenarios.toArray(new VerifierBase[]{}));
    }

    /***
     * Write out the tests to run to a YAML file
     *
     * @param filePath - A file path where the test YAML file will be written
     * @throws IOException
     * @param name
     * @param scenarios
     */
    public static void writeScenariosToFile(String filePath, String name, VerifierBase... scenarios) throws Exception
    {
        Yaml yaml = new Yaml();
        Map<String, Object> dump = new HashMap<String, Object>();
        // This key is what readScenariosFromFile looks up by name.
        dump.put(name, scenarios);

        String output = yaml.dump(dump);
        // PrintWriter creates the file or truncates an existing one.
        try (PrintWriter writer = new PrintWriter(filePath))
        {
            writer.print(output);
        }
    }

    /**
     * The input list is returned as is; the instances returned by generate() are discarded here.
     */
    public static List<VerifierBase> generateVerifiers(List<VerifierBase> verifierList) throws Exception
    {
        // All verifiers are set up before any generate() call.
        setupVerifiers(verifierList);

        for (VerifierBase scenario : verifierList)
        {
            scenario.generate();
        }
        return verifierList;
    }

    /**
     * Sets up and generates verifiers and returns the generated instances
     * in a map keyed by verifier class.
     *
     * @param verifierList
     * @return
     * @throws Exception
     */
    public static Map<Class<? extends VerifierBase>, VerifierBase> generateVerifiersAsMap(List<VerifierBase> verifierList)
            throws Exception
    {
        setupVerifiers(verifierList);

        Map<Class<? extends VerifierBase>, VerifierBase> mapVerifierClassToVerifierInstance =
                new HashMap<Class<? extends VerifierBase>, VerifierBase>();

        for (VerifierBase scenario : verifierList)
        {
            // Keyed by class, so a later verifier of the same class replaces an earlier one's
            // entry.
            mapVerifierClassToVerifierInstance.put(scenario.getClass(), scenario.generate());
        }
        return mapVerifierClassToVerifierInstance;
    }

    private static void setupVerifiers(List<VerifierBase> verifierList) throws Exception
    {
        for (VerifierBase verifier : verifierList)
        {
            verifier.setup();
        }
    }

    /* - - - - - - - - - - - - - - - Protected Fields - - - - - - - - - - - - - - - - */

    protected static Logger s_logger = Logger.getLogger(VerifierRunner.class);
}
