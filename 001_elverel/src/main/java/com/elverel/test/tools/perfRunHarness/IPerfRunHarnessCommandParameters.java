/*
 * Declares the perf run harness's command-line options for jewel-cli, which binds each @Option
 * getter to a short flag, an explicit long name, or a long name derived from the getter. Every
 * option has a defaultValue, so none is required on the command line. Yes/no flags are typed as
 * String with default "false", so callers receive text and must compare or parse it themselves;
 * every numeric option defaults to 0.
 */
package com.elverel.test.tools.perfRunHarness;

import uk.co.flamingpenguin.jewel.cli.Option;

public interface IPerfRunHarnessCommandParameters {
    /**
     * Typed int, so a value that is not a whole number fails when the arguments are parsed rather
     * than later in the run.
     */
    @Option(shortName = "d",
            description = "the duration for the perf run. Time unit is seconds.",
            defaultValue = "0")
    int getDuration();

    @Option(shortName = "t",
            description = "the location of the jmeter test plan (.jmx).",
            defaultValue = "")
    String getTestPlan();

    @Option(shortName = "c",
            description = "the number of threads used in the perf run.",
            defaultValue = "0")
    int getThreadCount();

    /**
     * No shortName, so only the long form derived from the getter name is accepted.
     */
    @Option(description = "the location of bin, lib, config, and testplans directories.",
            defaultValue = "")
    String getRootPath();

    @Option(shortName = "o",
            description = "the owner of the run.",
            defaultValue = "")
    String getOwner();

    @Option(shortName = "e",
            description = "the environment which the run is hitting against.",
            defaultValue = "")
    String getEnvironment();

    @Option(shortName = "r",
            description = "the description of the run.",
            defaultValue = "")
    String getDescription();

    /**
     * Text flag that reads "false" unless given on the command line.
     */
    @Option(shortName = "n",
            description = "whether or not to purge.",
            defaultValue = "false")
    String getDoNotPurge();

    @Option(shortName = "s",
            description = "whether or not to skip saving the result to DB.",
            defaultValue = "false")
    String getSkipSaveResult();

    @Option(shortName = "u",
            description = "Specify the server (u) which the test case is trying to hit.",
            defaultValue = "")
    String getServerUrl();

    @Option(shortName = "i",
            description = "Specify the testPassId (i) which the test case run is part of",
            defaultValue = "")
    String getTestPassId();

    @Option(shortName = "f",
            description = "Specify the folder (f) where all the testplans exist",
            defaultValue = "")
    String getTestplanFolder();

    @Option(shortName = "p",
            description = "Specify the path (p) where the results go",
            defaultValue = "")
    String getResultsFolderPath();

    /**
     * All names arrive in one string; splitting on commas is left to the caller.
     */
    @Option(shortName = "w",
            description = "comma separated list of worker machine names",
            defaultValue = "")
    String getWorkers();

    @Option(shortName = "b",
            description = "the build version of server under test",
            defaultValue = "")
    String getBuildVersion();

    @Option(shortName = "x",
            description = "list of email recipients separated by commas (no spaces)",
            defaultValue = "")
    String getEmailRecipients();

    @Option(shortName = "y",
            description = "file path to performanceViz.twb",
            defaultValue = "")
    String getTwbFilePath();

    /**
     * Works together with getResultsFolderPath (-p), which supplies the folder whose results are
     * processed.
     */
    @Option(shortName = "a",
            description = "process results only, results folder should be passed in with --p option",
            defaultValue = "false")
    String getProcessResultsOnly();

    /**
     * The short name is the multi-character "note"; the -pt, -pe and -dt options below likewise
     * use two-letter short names.
     */
    @Option(shortName = "note",
            description = "note field to distinguish this particular run",
            defaultValue = "")
    String getNote();

    @Option(longName = "skipcounters",
            description = "whether or not to skip collecting perf counters",
            defaultValue = "false")
    String getSkipPerfCounterCollection();

    /**
     * The only option typed long; the other numeric options are int.
     */
    @Option(longName = "tcBuildNumber",
            description = "number that TC uses to start the build",
            defaultValue = "0")
    long getTcBuildNumber();

    @Option(longName = "investigationId",
            description = "Investigation Id used to start the run",
            defaultValue = "0")
    int getInvestigationId();

    /**
     * The only option in this interface whose default is text other than "", "0" or "false": with
     * no -j the injector list is just localhost.
     */
    @Option(shortName = "j",
            description = "list of load injector machines, comma separated eg localhost,abcz",
            defaultValue = "localhost")
    String getInjectors();

    @Option(shortName = "v",
            description = "flag indicating official run",
            defaultValue = "false")
    String getOfficialRun();

    @Option(longName = "linuxServer",
            description = "flag indicating if server is linux",
            defaultValue = "false")
    String getIsLinuxServer();

    /**
     * Delivered as one string such as key1=Val1,key2=Val2; this interface does not split it into
     * pairs.
     */
    @Option(shortName = "z",
            description =
            "Custom Params which could be unique that particular test needs. eg key1=Val1,key2=Val2 these ',' delimited key/values can be extracted in test from CustomParams in PerfTestConfig",
            defaultValue = "")
    String getCustomParams();

    @Option(longName = "changelistId",
            description = "Optional param to pass through the changelist id to be stored in the DB. For internal use only.",
            defaultValue = "0")
    int getChangelistId();

    /**
     * Empty by default, so the note-based fallback described here applies unless a group is
     * passed.
     */
    @Option(longName = "testGroup",
            description = "Optional param to pass through the test group in the DB. For internal use only. If "
            + "this value is unset then it will use the notes field to choose from a predetermined set.",
            defaultValue = "")
    String getTestGroup();

    @Option(shortName = "pt",
            longName = "privateTag",
            description = "Optional param to pass through the private tag in the DB. For internal use only.",
            defaultValue = "")
    String getPrivateTag();

    @Option(shortName = "pe",
            longName = "proxyEndpoint",
            description = "Optional param to pass the proxy endpoint for a load balancer - e.g. http://localhost",
            defaultValue = "")
    String getProxyEndpoint();

    @Option(shortName = "dt",
            longName = "dataRetrieverTemplate",
            description = "Optional param to pass the data retriever template file - e.g. dataretriever.templ.config",
            defaultValue = "")
    String getDataRetrieverTemplate();

    /**
     * Empty by default, so the subgroup is derived from the test plan and custom parameters unless
     * one is passed.
     */
    @Option(longName = "testSubgroup",
            description = "Optional param to pass through the test subgroup in the DB. For internal use only. If "
            + "this value is unset then it will calculate it from the test plan and custom parameters.",
            defaultValue = "")
    String getTestSubgroup();

    @Option(longName = "perfTestConfigOverrideSectionName",
            description = "Optional param to pass perfTestConfigOverrideSectionName."
                    + "eg the test section in PerfTestConfig.yaml",
            defaultValue = "")
    String getPerfTestConfigOverrideSectionName();

    /**
     * Text flag; when "true" it takes precedence over getDuration for stopping the data
     * retrievers, and the data retriever template (see -dt) then needs the port attribute shown in
     * the description.
     */
    @Option(longName = "stopAfterTestFinish",
            description = "Optional param whether to stop data retrievers when test finishes. If true, overrides duration."
                    + " If set to true, also set the port number in dataretriever.templ.config like this: <windows duration=\"120\" outputFile=\"perfcounter.csv\" port=\"9999\">"
                    + " If false, data retrievers will stop at the specified duration."
                    + " Default is false.",
            defaultValue = "false")
    String getStopAfterTestFinish();
}
