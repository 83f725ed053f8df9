/*
 * Runs psql commands against the configured hyperd server and reads a row count from the output.
 * query passes one SQL string after -c, and runPsql puts the connection arguments from
 * ServerTestConfig in front before ServerProcessRunner runs the command with a one-minute timeout.
 * queryRowCount picks quoting based on the server's OS, runs the count query, logs the output and
 * parses the first number from it.
 */
package com.elverel.test.server.commands;

import com.elverel.test.server.configuration.HyperdConfig;
import com.elverel.test.server.configuration.PsqlConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class Psql {
    private static final long DEFAULT_TIMEOUT = 60 * 1000; // 1 minute
    private static Logger s_logger = Logger.getLogger(Psql.class);

    public static IBaseProcessRunner.Result query(String queryString) {
        List<String> args = new ArrayList<>();
        args.add("-c");
        args.add(queryString);
        return runPsql(args);
    }

    /**
     * Returns the number of rows in the "Extract"."Extract" table
     * 
     * @return the row count parsed from the psql output
     */
    public static int queryRowCount() {
        String queryString;
        if (ServerRemoteUtils.isLinuxServer()) {
            queryString = "select count(*) from \"Extract\".\"Extract\"";
        } else {
            // On non-Linux servers the whole query gets outer double quotes and its inner quotes
            // are backslash-escaped, unlike the bare form used on Linux.
            queryString = "\"select count(*) from \\\"Extract\\\".\\\"Extract\\\"\"";
        }
        IBaseProcessRunner.Result result = query(queryString);
        s_logger.info(String.format("\nPsql result:\n%s", result.output));

        // The output looks something like:

        // count
        // -------
        // 4
        // (1 row)

        String patternString = "\\s+(\\d+)\\s+";
        // Whitespace is required on both sides of the digits, so the "1" in "(1 row)" cannot match
        // because of its parenthesis. In the sample output, the first match is the "4" between two
        // line breaks.
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(result.output);
        if (matcher.find()) {
            // Digits beyond int range make parseInt throw NumberFormatException rather than the
            // IllegalStateException below.
            return Integer.parseInt(matcher.group(1));
        } else {
            throw new IllegalStateException("Could not parse row count from psql result.");
        }
    }

    public static IBaseProcessRunner.Result runPsql(List<String> args) {
        List<String> processArgs = new ArrayList<>();
        // The connection arguments go in first because the executable path must be the first
        // element of the command, with the caller's arguments after it.
        setPsqlArgs(processArgs);
        processArgs.addAll(args);
        try {
            ServerProcessRunner runner = new ServerProcessRunner();
            s_logger.info(String.format("Running psql command: %s", String.join(" ", processArgs)));
            return runner.runProcess(processArgs, DEFAULT_TIMEOUT);
        } catch (IOException | InterruptedException e) {
            // Checked IO and interrupt failures are rethrown as RunException with the original
            // cause kept, so callers need not declare them.
            throw new IBaseProcessRunner.RunException("Error running psql: " + e.getMessage(), e);
        }
    }

    private static void setPsqlArgs(List<String> args) {
        PsqlConfig psqlConfig = ServerTestConfig.getInstance().getPsqlConfig();
        HyperdConfig hyperdConfig = ServerTestConfig.getInstance().getHyperdConfig();

        // Environment variables in the configured path are resolved before any OS-specific change
        // to it.
        String psqlPath = ServerTestConfig.resolveEnvironmentVariables(psqlConfig.getPath());
        if (ServerRemoteUtils.isLinuxServer()) {
            // On Linux the extension of the file name is removed, e.g. "psql.exe" becomes "psql";
            // a file name with no period is kept as it is.
            psqlPath = FilenameUtils.removeExtension(psqlPath);
        }
        // The order is fixed: executable, then -h host, -p port and -U user, each flag followed by
        // its value.
        args.add(psqlPath);
        args.add("-h");
        args.add(hyperdConfig.getServerName());
        args.add("-p");
        args.add(hyperdConfig.getPort());
        args.add("-U");
        args.add(psqlConfig.getUserName());
    }
}
