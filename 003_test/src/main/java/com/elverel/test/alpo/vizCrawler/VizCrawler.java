/*
 * Command-line crawler that loads each viz offered by ViewFetcher against the server and records
 * each outcome through a status writer. main parses options and runs LoadSessionSetup to prepare
 * sessions. runTestsLocally then drains the fetcher into a list, optionally shuffles it, and feeds
 * each viz to a fixed-size thread pool. Each task calls loadViz, which signs in, times the load
 * with a JmeterTimer, retries on certain errors and writes the final result for that viz. Results
 * go to a database writer when an output database is configured, otherwise to CSV, and the
 * database writer is flushed once the pool has finished.
 */
package com.elverel.test.alpo.vizCrawler;

import com.elverel.test.alpo.vizCrawler.StatusWriter.CSVStatusWriter;
import com.elverel.test.alpo.vizCrawler.StatusWriter.IStatusWriter;
import com.elverel.test.alpo.vizCrawler.StatusWriter.JDBCStatusWriter;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.LoadSessionSetup;
import com.elverel.test.server.perfTestSuite.ViewFetcher;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 *
 * <p>
 * Loads every viz returned by the ViewFetcher and records the outcome of
 * each load through a status writer.
 * </p>
 */
public class VizCrawler
{
    protected static Logger s_logger = Logger.getLogger(VizCrawler.class);

    protected static final String ARG_NAME_IS_PUBLIC = "IsPublic";
    protected static final String ARG_NAME_TOP_VIEWS = "TopViews";

    /**
     * Shared by every pool thread, so each writeStatus call may come from a different thread.
     */
    private IStatusWriter m_statusWriter;

    private String m_testRunName = null;

    /**
     * Uses the given writer instead of choosing one from configuration.
     */
    private VizCrawler(final IStatusWriter statusWriter)
    {
        m_statusWriter = statusWriter;
    }

    /**
     * Picks the JDBC writer when PerfTestConfig names an output database, and the CSV writer
     * otherwise.
     */
    public VizCrawler() throws Exception
    {
        if (PerfTestConfig.getInstance().getTestResultOutputDatabase() != null)
        {
            m_statusWriter = JDBCStatusWriter.getInstance();
        }
        else
        {
            m_statusWriter = CSVStatusWriter.getInstance();
        }

    }

    /**
     * Loads one viz and loops until it succeeds, fails for good or uses up its attempts, then
     * writes a result and returns the timer's sample. maxRetries bounds the total number of
     * attempts: with 3, timeouts on attempts 1 and 2 are retried, and a timeout on attempt 3 is
     * written as a failure with attempts set to 3.
     */
    private SampleResult loadViz(final Viz viz, int maxRetries)
    {
        s_logger.debug("Testing " + getViewPath(viz));

        int attempts = 1;

        JmeterTimer testTimer = null;

        final String view = getViewPath(viz);
        final String owner = viz.getOwner();
        final Integer viewCount = viz.getViewCount();
        final String server = viz.getHostUrl();
        String version = null;

        while (true)
        {
            try
            {
                // Reset on each attempt so the catch block can tell whether this attempt's timer
                // had started before the failure.
                testTimer = null;
                // The version is fetched on every attempt; if this lookup fails, the timer has not
                // started yet.
                version = getServerVersion(server);

                // Makes sure that we don't have any session info from previous calls
                TabHttpRequest.clearCookieStore();

                final WebClientApi api = WebClientApi.getSingletonInstance();

                // Signs in as the first user in the server test configuration.
                api.signIn(
                        ((User) ServerTestConfig.getInstance().getUsers().get(0)).getName(),
                        ((User) ServerTestConfig.getInstance().getUsers().get(0)).getPassword(),
                        null);

                // Timing starts only after sign-in, so sign-in time is excluded from the recorded
                // load time.
                testTimer = JmeterTimer.start(view);

                final Boolean refreshCache = PerfTestConfig.getInstance().refreshCache();
                viz.load(true, false, refreshCache, null);

                final SampleResult result = testTimer.stop(view, true);

                final VizCrawlerResult vizcrawlerResult = new VizCrawlerResult(version, view, owner, server, viewCount,
                        true, new Date(result.getStartTime()), result.getTime(), attempts, "", getTestRunName());

                m_statusWriter.writeStatus(vizcrawlerResult);
                return result;
            }
            catch (Exception ex)
            {
                // A response pointing at the embedded viz authentication page counts as a
                // successful load and is recorded with empty error text.
                if (getPresModelContent(ex).toUpperCase().contains("EMBEDDEDVIZAUTHENTICATION.HTML"))
                    {
                        final SampleResult result = testTimer.stop(view, true);
                        final VizCrawlerResult vizcrawlerResult = new VizCrawlerResult(version, view, owner, server, viewCount,
                            true, new Date(result.getStartTime()), result.getTime(), attempts, "", getTestRunName());
                    m_statusWriter.writeStatus(vizcrawlerResult);
                    return result;
                }
                else if (attempts < maxRetries && (Objects.toString(ex.getMessage(), "").toUpperCase().contains("READ TIMED OUT")
                            || Objects.toString(ex.getMessage(), "").toUpperCase().contains("404 DURING INITSESSION")))
                {
                    if (testTimer != null)
                    {
                        // The failed attempt's timer is stopped, but its sample is not recorded.
                        testTimer.stop(view, true);
                    }
                    attempts++;
                    s_logger.debug(view + " timed out, retry " + attempts + " of " + maxRetries);
                }
                else
                {
                    // A failure before the timer started, such as a sign-in error, gets a
                    // zero-length failed sample from failedBeforeStart, so a start time and
                    // duration can still be written. The error text is the exception message
                    // followed by any pres model content.
                    final SampleResult result = testTimer != null ? testTimer.stop(view, false) : failedBeforeStart();
                    final VizCrawlerResult vizcrawlerResult = new VizCrawlerResult(version, view, owner, server, viewCount,
                            false, new Date(result.getStartTime()), result.getTime(), attempts, ex.getMessage() + getPresModelContent(ex),
                                getTestRunName());
                    m_statusWriter.writeStatus(vizcrawlerResult);
                    return result;
                }
            }
        }
    }

    private void runTestsLocally(final int threads, final boolean randomize)
    {
        // The queue holds at most threads tasks, and CallerRunsPolicy makes the submitting thread
        // run a task itself when the pool and queue are full, so submission slows down instead of
        // rejecting tasks. For example, with 4 threads, when 4 tasks are running and 4 are queued,
        // the next viz loads on the calling thread.
        final ExecutorService executorService = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.MINUTES,
                new ArrayBlockingQueue<Runnable>(threads, true),
                new ThreadPoolExecutor.CallerRunsPolicy());

        // getVizes drains the fetcher completely before any load starts.
        for (final Viz v : getVizes(randomize))
        {
            executorService.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each viz gets up to three attempts.
                    loadViz(v, 3);
                }
            });
        }

        // shutdown stops new submissions but lets queued tasks finish.
        executorService.shutdown();

        try
        {
            // Long.MAX_VALUE milliseconds means waiting with no practical limit. If this wait is
            // interrupted, the error is logged and the flush below does not run.
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);

            // Make sure that when the ExecutorService terminates, all results
            // are saved to the database!
            flushResultsToDB();
        }
        catch (final Exception e)
        {
            s_logger.error("Error waiting for executorService to complete tasks", e);
        }
    }

    private void flushResultsToDB()
    {
        // Only the JDBC writer has a flush step; the CSV writer is left as it is.
        if (m_statusWriter instanceof JDBCStatusWriter)
        {
            ((JDBCStatusWriter) m_statusWriter).writeAllResultsToDB();
        }
    }

    /**
     * Starting and ending the sample immediately gives it a near-zero elapsed time while still
     * providing a start time.
     */
    private SampleResult failedBeforeStart()
    {
        final SampleResult result = new SampleResult();
        result.sampleStart();
        result.sampleEnd();
        result.setSuccessful(false);
        return result;
    }

    private String getViewPath(Viz viz)
    {
        // For example, workbook Sales and view Overview give /views/Sales/Overview.
        return String.format("/views/%s/%s", viz.getworkbookName(), viz.getvizName());
    }

    private String getPresModelContent(final Exception ex)
    {
        // Returns an empty string for other exception types or null content, so callers can
        // concatenate the result and call toUpperCase on it without null checks.
        return VizqlException.class.isInstance(ex) ?
                Objects.toString(((VizqlException) ex).getPresModelContent(), "") : "";
    }

    /**
     * Reads the build number from the server's auth.xml at /authinfo/version/build. An XPath
     * STRING result is an empty string when that node is missing.
     */
    private String getServerVersion(final String serverUrl) throws Exception
    {
        final URL url = new URL(serverUrl + "/auth.xml");

        // Do not resolve external entities from the server response
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);

        final DocumentBuilder db = dbf.newDocumentBuilder();
        final XPath xpath = XPathFactory.newInstance().newXPath();

        final Document response = db.parse(url.openStream());
        return (String)xpath.evaluate("/authinfo/version/build", response, XPathConstants.STRING);
    }

    /**
     * Pulls vizes from the shared ViewFetcher until it returns null. With randomize set, the list
     * is shuffled using a seed from System.nanoTime, so the order differs between runs.
     */
    private ArrayList<Viz> getVizes(final boolean randomize)
    {
        final ArrayList<Viz> vizes = new ArrayList<Viz>();

        while (true)
        {
            final Viz v = ViewFetcher.getInstance().getViewSequentially();

            if (v == null)
            {
                break;
            }

            vizes.add(v);
        }

        if (randomize)
        {
            Collections.shuffle(vizes, new Random(System.nanoTime()));
        }

        return vizes;
    }

    public String getTestRunName()
    {
        return m_testRunName;
    }

    public void setTestRunName(String testRunName)
    {
        m_testRunName = testRunName;
    }

    /**
     * Prints out some details about the parameters this test is being run with
     */
    public void displayRunParameters()
    {
        // Get the necessary values
        final String server = ServerTestConfig.getInstance().getHostUri();
        final Integer requestTimeout = ServerTestConfig.getInstance().getRequestTimeout();
        final Integer maxVizes = PerfTestConfig.getInstance().getMaxVizes();
        final Integer viewHistoryQueryLimit = PerfTestConfig.getInstance().getViewHistoryQueryLimit();

        // Now make and print the results string
        final String runParams = "\n"
                + "Test Run Configuration: \n"
                + "\tServer: " + server + "\n"
                + "\tRequest Timeout: " + requestTimeout + "\n"
                + "\tView History Query Limit: " + viewHistoryQueryLimit + "\n"
                + "\tMax Vizes: " + maxVizes + "\n"
                + "\tTest Run Name: " + getTestRunName();

        System.out.println(runParams);
    }

    public static void main(String[] args) throws Exception
    {
        @SuppressWarnings("static-access")
        final Options options = new Options();
        OptionBuilder.withArgName("config");
        OptionBuilder.withLongOpt("config");
        OptionBuilder.withType(String.class);
        OptionBuilder.withDescription("VizCrawler config directory");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired(false);
        options.addOption(OptionBuilder.create("c"));

        OptionBuilder.withArgName("threads");
        OptionBuilder.withLongOpt("threads");
        OptionBuilder.withType(Integer.class);
        OptionBuilder.withDescription("Number of threads");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired(false);
        options.addOption(OptionBuilder.create("t"));

        OptionBuilder.withArgName("randomize");
        OptionBuilder.withLongOpt("randomize");
        OptionBuilder.withType(Boolean.class);
        OptionBuilder.withDescription("Randomize Viz load order");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired(false);
        options.addOption(OptionBuilder.create("r"));

        OptionBuilder.withLongOpt("help");
        OptionBuilder.withDescription("Display help");
        options.addOption(OptionBuilder.create("h"));

        OptionBuilder.withArgName("name");
        OptionBuilder.withLongOpt("name");
        OptionBuilder.withType(String.class);
        OptionBuilder.withDescription("Assign name to test run");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired(false);
        options.addOption(OptionBuilder.create("n"));

        // Parse Command Line
        final CommandLineParser parser = new PosixParser();
        final CommandLine line = parser.parse(options, args);

        if (line.hasOption("h"))
        {
            final HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp("vizcrawler", options);

            return;
        }

        // The default config folder is a config subfolder of the working directory, joined with a
        // backslash.
        final String configDirectory = line.getOptionValue("c", System.getProperty("user.dir") + "\\config");

        // Defaults to 1 thread; a non-numeric value throws NumberFormatException before any work
        // starts.
        final int threads = Integer.parseInt(line.getOptionValue("t", "1"));
        // Boolean.parseBoolean accepts true in any letter case; anything else, including the
        // default False, gives false.
        final boolean randomize = Boolean.parseBoolean(line.getOptionValue("r", "False"));

        final String testRunName = line.getOptionValue("n", null);

        // Initialize everything
        final Arguments defaultArgs = new Arguments();
        // Passes the config directory to LoadSessionSetup as the ConfigFolderPath argument of a
        // JMeter sampler context.
        defaultArgs.addArgument("ConfigFolderPath", configDirectory);

        final JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        final LoadSessionSetup lss = new LoadSessionSetup();

        lss.runTest(context); // This initializes the sessions

        // The public constructor chooses the status writer from PerfTestConfig at this point.
        final VizCrawler vvt = new VizCrawler();
        vvt.setTestRunName(testRunName);

        // Show some nice stuff before the test
        vvt.displayRunParameters();

        // Start the actual test
        vvt.runTestsLocally(threads, randomize);
    }
}
