/*
 * Declares the JMX generator's command-line options; jewel-cli binds each @Option getter to its
 * one-letter flag.
 */
package com.elverel.test.tools.perfJmxGenerator;

import uk.co.flamingpenguin.jewel.cli.Option;

public interface IJmxGeneratorCommnadParameters {

    @Option(shortName = "t",
    description = "jmx template path")
    String getJmxTemplatePath();

    @Option(shortName = "y",
    description = "the location of the yaml file")
    String getYamlFilePath();

    @Option(shortName = "f",
    description = "Output testplan folder")
    String getTestplanFolderPath();

    @Option(shortName = "i",
    description = "get testpass id",
    defaultValue = "")
    String getTestpassId();

    /**
     * The default "all" equals Constants.ALL; the other type names there are mixonly, interactonly
     * and viewonly.
     */
    @Option(shortName = "g",
    description = "Specify the type of tests that need to be generated",
    defaultValue = "all")
    String getGenerateTestTypes();
    
    /**
     * Returned as the text "false" by default, not as a boolean.
     */
    @Option(shortName = "h",
          description = "show usage",
          defaultValue = "false")
    String getShowUsage();

}
