package com.elverel.test.server.vizPortalScenarioTestSuite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.jmeter.JMeter;
import org.apache.jmeter.engine.StandardJMeterEngine;
import org.apache.jmeter.samplers.SampleEvent;
import org.apache.jmeter.samplers.SampleListener;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jmeter.save.SaveService;
import org.apache.jmeter.testelement.AbstractTestElement;
import org.apache.jmeter.util.JMeterUtils;
import org.apache.jorphan.collections.HashTree;

/**
 * Runs a .jmx test plan in this JVM as JMeter's non-GUI mode does (load, convert, run on the
 * standard engine), with JMeter's bin/ properties taken from the ApacheJMeter_config jar, and
 * answers the samples in the order they occurred.
 */
public final class JmeterPlanRunner
{
    private static final String[] BIN_FILES = { "jmeter.properties", "saveservice.properties", "upgrade.properties",
            "system.properties", "user.properties" };

    /**
     * Set once per JVM, after the home is fully built. JMeter's properties are global, so every
     * later run shares them.
     */
    private static File s_home;
    /**
     * The engine's threads fill this through Collector, so every access locks it.
     */
    private static final List<SampleResult> s_samples = new ArrayList<SampleResult>();

    /** Keeps every sample of the run; one instance serves all threads. */
    public static class Collector extends AbstractTestElement implements SampleListener,
            org.apache.jmeter.engine.util.NoThreadClone
    {
        private static final long serialVersionUID = 1L;

        @Override
        public void sampleOccurred(SampleEvent e)
        {
            synchronized (s_samples)
            {
                s_samples.add(e.getResult());
            }
        }

        @Override
        public void sampleStarted(SampleEvent e)
        {
        }

        @Override
        public void sampleStopped(SampleEvent e)
        {
        }
    }

    private JmeterPlanRunner()
    {
    }

    /**
     * Runs the plan with these JMeter properties (as -J would set them).
     */
    public static synchronized List<SampleResult> run(File plan, Map<String, String> properties) throws IOException
    {
        // The method lock runs one plan at a time, since the sample list and JMeter's properties
        // are static. Properties set here stay set for later runs.
        initHome();
        for (Map.Entry<String, String> property : properties.entrySet())
        {
            JMeterUtils.setProperty(property.getKey(), property.getValue());
        }
        HashTree tree = SaveService.loadTree(plan);
        // Converts the loaded tree the way non-GUI mode does before running it.
        JMeter.convertSubTree(tree);
        // Added under the plan's root element, so it hears the samples of every thread group.
        // NoThreadClone keeps one instance for all threads.
        tree.add(tree.getArray()[0], new Collector());
        synchronized (s_samples)
        {
            s_samples.clear();
        }
        StandardJMeterEngine engine = new StandardJMeterEngine();
        engine.configure(tree);
        // Returns once the plan's threads are done, so the copy below holds the whole run.
        engine.run();
        synchronized (s_samples)
        {
            // A copy, so a later run's clear does not empty the caller's list.
            return new ArrayList<SampleResult>(s_samples);
        }
    }

    private static void initHome() throws IOException
    {
        if (s_home != null)
        {
            return;
        }
        File home = Files.createTempDirectory("jmeter-home").toFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        for (String name : BIN_FILES)
        {
            try (InputStream in = JmeterPlanRunner.class.getClassLoader().getResourceAsStream("bin/" + name))
            {
                // A bin file missing from the class path gives a null stream and the copy fails.
                // The fresh temp directory means no target exists yet.
                Files.copy(in, new File(bin, name).toPath());
            }
        }
        JMeterUtils.setJMeterHome(home.getPath());
        // Loaded before the overrides below, which the load would otherwise replace.
        JMeterUtils.loadJMeterProperties(new File(bin, "jmeter.properties").getPath());
        // JMeter finds its functions (__P...) in the class path entries under search_paths; there
        // is no lib/ext here
        JMeterUtils.setProperty("search_paths", new File(org.apache.jmeter.functions.Property.class
                .getProtectionDomain().getCodeSource().getLocation().getPath()).getPath());
        // sub-samples keep their own labels
        JMeterUtils.setProperty("subresults.disable_renaming", "true");
        JMeterUtils.initLocale();
        // Set last, so if a step above fails, the next run builds the home again.
        s_home = home;
    }
}
