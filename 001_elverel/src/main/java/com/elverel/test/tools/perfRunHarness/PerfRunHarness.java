package com.elverel.test.tools.perfRunHarness;

import com.elverel.test.server.configuration.ServerTestLog4jHelper;
import com.elverel.test.tools.ResultProcessor.ResultProcessor;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.joda.time.DateTime;

/**
 * The perf run harness. It publishes the workbooks of the "workbooks" folder of the working
 * folder when there is one, runs JMeter (rootPath/bin) on the test plan with its results written
 * to resultsFolderPath/results.jtl, and meanwhile streams those results and the perf counter
 * files (resultsFolderPath/perfcounter*.csv) into the results database. With processResultsOnly
 * it only processes the .jtl files and counters of a finished run in resultsFolderPath.
 */
public class PerfRunHarness {
    /**
     * JMeter writes this file through -l, and the result processor reads it while JMeter runs.
     */
    private static final String RESULT_FILE = "results.jtl";
    /**
     * A pattern, not a single file. It is joined to the results folder and passed on as one path.
     */
    private static final String PERF_COUNTER_FILES = "perfcounter*.csv";

    public static void main(String[] args) throws Exception {
        ServerTestLog4jHelper.loadLog4jConfig(PerfRunHarness.class);
        IPerfRunHarnessCommandParameters params = PerfRunHelper.parseArguments(IPerfRunHarnessCommandParameters.class, args);
        // Made absolute once; the result, counter and JMeter output paths are all built from it.
        File resultsFolder = new File(params.getResultsFolderPath()).getAbsoluteFile();

        List<String> jmeterFilePaths = new ArrayList<>();
        CustomProcess jmeter = null;
        if (Boolean.parseBoolean(params.getProcessResultsOnly())) {
            // Takes every .jtl file in the folder, not only results.jtl. The folder must exist,
            // because listFiles gives null otherwise.
            for (File jtl : resultsFolder.listFiles((folder, name) -> name.endsWith(".jtl"))) {
                jmeterFilePaths.add(jtl.getPath());
            }
        } else {
            // Publishing is finished before JMeter is started.
            if (new File(System.getProperty("user.dir"), "workbooks").isDirectory()) {
                BulkPublishHelper.bulkUploadWorkbook();
            }
            String resultFile = new File(resultsFolder, RESULT_FILE).getPath();
            jmeterFilePaths.add(resultFile);
            jmeter = startJmeter(params, resultsFolder, resultFile);
        }

        ResultProcessor resultProcessor = null;
        if (!Boolean.parseBoolean(params.getSkipSaveResult())) {
            // The end time given is the start plus the requested duration, not the time JMeter
            // exits.
            DateTime startTime = DateTime.now();
            resultProcessor = new ResultProcessor(params.getOwner(), PerfRunHarness.class.getPackage().getImplementationVersion(),
                    params.getDescription(), params.getEnvironment(), startTime, startTime.plusSeconds(params.getDuration()),
                    jmeterFilePaths, new File(resultsFolder, PERF_COUNTER_FILES).getPath(), Boolean.parseBoolean(params.getDoNotPurge()),
                    params.getTestPassId(), params.getServerUrl(), params.getInjectors(), params.getBuildVersion(),
                    Boolean.parseBoolean(params.getOfficialRun()), params.getNote(), Boolean.parseBoolean(params.getSkipPerfCounterCollection()),
                    params.getTcBuildNumber(), params.getInvestigationId(), params.getChangelistId(), params.getTestGroup(),
                    params.getTestSubgroup(), params.getThreadCount(), params.getDuration(), params.getPrivateTag(),
                    params.getCustomParams(), params.getTestPlan());
            // Runs alongside JMeter; the parsers wait for the results file to appear and grow.
            resultProcessor.startProcessing();
        }
        if (jmeter != null) {
            // Waits for JMeter to exit before signalling completion, so the parsers read the
            // results file to its end.
            jmeter.getProcess().waitFor();
        }
        // With processResultsOnly the files are already complete, and the signal comes at once.
        if (resultProcessor != null) {
            resultProcessor.signalRunCompleted();
        }
    }

    /**
     * Starts JMeter in non-GUI mode with XML results (what JmeterResultFileParser reads) and the
     * properties the test plan takes from the options, and the override section in the environment
     * variable PerfTestConfigOverride that the plan's setUp reads; its console output goes to
     * jmeter.out in the results folder.
     */
    private static CustomProcess startJmeter(IPerfRunHarnessCommandParameters params, File resultsFolder, String resultFile)
            throws Exception {
        String jmeterPath = Paths.get(params.getRootPath(), "bin", SystemUtils.IS_OS_WINDOWS ? "jmeter.bat" : "jmeter").toString();
        String testPlan = Paths.get(params.getTestplanFolder()).resolve(params.getTestPlan()).toString();
        // -n runs without the GUI, and -l names the result file. The XML output format is what
        // JmeterResultFileParser reads.
        List<String> command = new ArrayList<>(Arrays.asList(jmeterPath, "-n", "-t", testPlan, "-l", resultFile,
                "-Jjmeter.save.saveservice.output_format=xml", "-JconfigFolderPath=" + Paths.get(params.getRootPath(), "config")));
        // Zero or less leaves the threadCount property unset, and likewise for duration below.
        if (params.getThreadCount() > 0) {
            command.add("-JthreadCount=" + params.getThreadCount());
        }
        if (params.getDuration() > 0) {
            command.add("-Jduration=" + params.getDuration());
        }
        // An empty server URL or test pass id is not passed. Neither may be null here.
        if (!params.getServerUrl().isEmpty()) {
            command.add("-JserverUrl=" + params.getServerUrl());
        }
        if (!params.getTestPassId().isEmpty()) {
            command.add("-JtestPassId=" + params.getTestPassId());
        }

        // The folder must exist before start opens jmeter.out for the redirect.
        resultsFolder.mkdirs();
        // Error output is merged into the standard output, and both go to jmeter.out.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(resultsFolder, "jmeter.out"));
        if (!params.getPerfTestConfigOverrideSectionName().isEmpty()) {
            builder.environment().put("PerfTestConfigOverride", params.getPerfTestConfigOverrideSectionName());
        }
        Process process = builder.start();
        CustomProcess jmeter = new CustomProcess(process, "JMeter", resultFile);
        jmeter.getIsProcessStarted();
        return jmeter;
    }
}
