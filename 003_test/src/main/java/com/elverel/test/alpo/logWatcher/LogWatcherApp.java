package com.elverel.test.alpo.logWatcher;

import com.elverel.test.alpo.logWatcher.config.LogWatcherConfig;

import java.io.IOException;
import java.sql.SQLException;

/**
 * This class is an example of using the LogWatcher class.
 */
public class LogWatcherApp {

    /**
     * Exit with exit code when the incorrect number of parameters
     * are passed in the command line
     */
    static void usage() {
      // Printed when the argument count is anything but exactly one.
      System.err.println("usage: java LogWatcherApp [config_file]");
      // Exits with a nonzero status so scripts see the failure.
      System.exit(-1);
    }

    public static void main(final String[] args) throws IOException, SQLException {
        String configFile = null;
        if (args.length == 1) {
            configFile = args[0];
        } else {
            usage();
        }

        // Only reached with one argument, since usage() exits the process otherwise.
        final LogWatcher logWatcher = new LogWatcher(LogWatcherConfig.loadConfiguration(configFile));
        logWatcher.start();
    }
}
