package com.elverel.test.tools.perfRunHarness;

import org.apache.log4j.Logger;

import uk.co.flamingpenguin.jewel.cli.ArgumentValidationException;
import uk.co.flamingpenguin.jewel.cli.Cli;
import uk.co.flamingpenguin.jewel.cli.CliFactory;

/**
 * Helpers shared by the perf run tools.
 */
public class PerfRunHelper {
    private static Logger s_logger = Logger.getLogger(PerfRunHelper.class);

    /**
     * Parses the command line into the JewelCli option interface. Invalid or missing options print
     * what is wrong and the usage, then exit with 1.
     */
    public static <T> T parseArguments(Class<T> optionsInterface, String[] args) {
        Cli<T> cli = CliFactory.createCli(optionsInterface);
        try {
            return cli.parseArguments(args);
        } catch (ArgumentValidationException e) {
            s_logger.error("Invalid arguments: " + e.getMessage());
            System.err.println(e.getMessage());
            System.err.println(cli.getHelpMessage());
            System.exit(1);
            return null;
        }
    }
}
