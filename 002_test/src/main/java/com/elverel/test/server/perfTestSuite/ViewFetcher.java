package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * ViewFetcher class fetch the top N views from the server.
 * Following configurations needs to be set in ServerTestConfig file to get the views:
 * 1. Users.
 * 2. User excluded from the view history - first user of the users list in ServerTestConfig file.
 * 3. Database should be running.
 * 4. To run from a CSV file no configuration is required.
 * 5. To run from webclient API no configuration is required.
 */
public class ViewFetcher
{
    protected static Logger s_logger = Logger.getLogger(ViewFetcher.class);

    private static ViewFetcher s_fetcher;

    private static List<Viz> s_vizes;

    // A global variable that provide the view number to be served out. It is used only for the
    // sequential getViewSequentially. If the views are running out, null is returned.
    private static int s_curVizNumber = 0;

    // A local thread variable that iterates the views in s_vizes.
    // It is used for RoundRobin fetching, and it provides an easy way to iterate through the views set repeatedly.
    private static ThreadLocal<Integer> s_curVizNumberThreadLocal = new ThreadLocal<Integer>();

    /**
     * Protected constructor.
     */
    protected ViewFetcher()
    {
    }

    /**
     * Initialize the viewfetcher by getting all the view list from the DB or a CSV file
     * @param maxViews get the maximum number of views
     * @param viewHistoryQueryLimit time period to look for the top N viz - in days.
     * @throws SQLException
     * @throws FileNotFoundException
     */
    public static synchronized ViewFetcher initialize(int maxViews, int viewHistoryQueryLimit)
            throws ClassNotFoundException, SQLException, IOException
    {
        // Once an instance exists, later calls return it unchanged and ignore their maxViews and
        // viewHistoryQueryLimit arguments.
        if (s_fetcher != null)
        {
            return s_fetcher;
        }

        // The list is replaced before it is filled, and s_fetcher is set only after filling
        // succeeds. A failed load leaves s_fetcher null, so the next call starts again with an
        // empty list.
        s_vizes = new ArrayList<Viz>();

        // The match is case-insensitive. Any value other than "db" or "csv" falls through to the
        // web client API.
        if (PerfTestConfig.getInstance().getVizDataSource().toLowerCase().equals("db"))
        {
            s_logger.debug(String.format("Getting %s views from DB", maxViews));
            populateVizFromDB(maxViews, viewHistoryQueryLimit);
        }
        else if (PerfTestConfig.getInstance().getVizDataSource().toLowerCase().equals("csv"))
        {
            s_logger.debug(String.format("Getting %s views from CSV file", maxViews));
            populateVizFromCSV(maxViews);
        }
        else
        {
            s_logger.debug(String.format("Getting %s views from web client API", maxViews));
            populateVizFromDesktopApi(maxViews);
        }

        s_fetcher = new ViewFetcher();
        return s_fetcher;
    }

    /**
     * Initialize the viewfetcher by getting all the view list from the DB or a CSV file
     * @param maxViews get the maximum number of views
     * @throws SQLException
     * @throws FileNotFoundException
     */
    public static synchronized ViewFetcher initialize(int maxViews)
            throws ClassNotFoundException, SQLException, IOException
    {
        // Integer.MIN_VALUE means no time window. populateVizFromDB then uses the _views_stats
        // query instead of the history query.
        return initialize(maxViews, Integer.MIN_VALUE);
    }

    /**
     * Gets instance of view fetcher
     * @return instance of view fetcher
     */
    public static ViewFetcher getInstance() throws IllegalStateException
    {
        // This fails until an initialize call has completed without throwing.
        if (s_fetcher == null)
        {
            throw new IllegalStateException("The class needs to be initialized first!");
        }
        return s_fetcher;
    }

    /**
     * Gets view specified by user
     * @param workbook workbook name
     * @param view view name
     * @return Viz
     */
    public Viz getView(String workbook, String view)
    {
        return new Viz(workbook, view, ServerTestConfig.getInstance().getHostUri());
    }

    /**
     * Gets any view randomly
     * @return random view
     */
    public Viz getRandomView()
    {
        return getRandomView(null);
    }

    /**
     * Gets any view randomly from the top topViews
     * @return random view
     */
    public Viz getRandomView(Integer topVizes)
    {
        // topVizes limits the pick to the first N entries, which for the DB sources are the most
        // viewed. With 50 views, topVizes 10 picks index 0..9 and topVizes 80 picks 0..49. An
        // empty list or a topVizes of 0 or less makes nextInt throw IllegalArgumentException.
        Random r = new Random();
        int len = s_vizes.size();
        if (null != topVizes)
        {
            len = topVizes <= s_vizes.size() ? topVizes.intValue() : s_vizes.size();
        }
        int ranNum = r.nextInt(len);
        Viz viz = s_vizes.get(ranNum);
        // Each call builds a new Viz, so callers never share the stored instance.
        Viz newViz = new Viz(viz.getSiteName(), viz.getworkbookName(), viz.getvizName(),
                viz.getHostUrl(), viz.getViewId());
        newViz.setVizParams(viz.getVizParams());
        return newViz;
    }

    /**
     * Gets any viz round-robin.
     * Make sure all the views are hit with the same probability in the same thread.
     * @return
     */
    public Viz getViewRoundRobin()
    {
        // The cursor is kept per thread, so every thread walks the same order starting from the
        // first view.
        Integer curVizNumber = s_curVizNumberThreadLocal.get();

        if (curVizNumber == null)
        {
            // a thread starts from the first viz
            curVizNumber = 0;
        }

        // The cursor is kept modulo the size, so this is false only for an empty list. With 3
        // views a thread gets 0, 1, 2, 0, 1...
        if (curVizNumber < s_vizes.size())
        {
            Viz viz = s_vizes.get(curVizNumber);
            curVizNumber = (curVizNumber + 1) % s_vizes.size();
            s_curVizNumberThreadLocal.set(curVizNumber);
            return copyViz(viz);
        }
        else
        {
            // if viz list is empty, return null. Otherwise this does not happen.
            return null;
        }
    }

    /**
     * Gets any viz sequentially. If the views are used out, null will be returned.
     * This method returns a different view every time by looking at the view number, so it
     * is thread safe. But needs synchronization. It is typically used in preparing the test setting.
     * @return
     */
    public synchronized Viz getViewSequentially()
    {
        // This cursor is shared by all threads and never resets. Once every view has been handed
        // out, each later call returns null for the life of the process.
        if (s_curVizNumber < s_vizes.size())
        {
            Viz viz = s_vizes.get(s_curVizNumber);
            s_curVizNumber++;
            return copyViz(viz);
        }
        else
        {
            // if viz list is empty or used out, return null.
            return null;
        }
    }

    /**
     * Copies a viz, keeping its site name, owner, view count and view parameters.
     * @param viz viz to copy
     * @return new Viz
     */
    private static Viz copyViz(Viz viz)
    {
        Viz newViz = StringUtils.isEmpty(viz.getSiteName())
                ? new Viz(viz.getworkbookName(), viz.getvizName(), viz.getHostUrl(), viz.getViewId(), viz.getOwner(), viz.getViewCount())
                : new Viz(viz.getSiteName(), viz.getworkbookName(), viz.getvizName(), viz.getHostUrl(), viz.getViewId());
        newViz.setVizParams(viz.getVizParams());
        return newViz;
    }

    /**
     * Get Viz through database
     * @param maxVizes get top N viz
     * @param viewHistoryQueryLimit time period to look for the top N viz - in days.
     * @throws FileNotFoundException
     * @throws SQLException
     */
    protected static void populateVizFromDB(int maxVizes, int viewHistoryQueryLimit)
            throws FileNotFoundException, SQLException
    {
        // MIN_VALUE is the sentinel passed by initialize(int) for "no history window".
        if (viewHistoryQueryLimit == Integer.MIN_VALUE)
        {
            runQueryAndPopulateViews(generateQuery(maxVizes));
        }
        else
        {
            runQueryAndPopulateViews(generateQuery(maxVizes, viewHistoryQueryLimit));
        }
    }

    /**
     * Generate query to get top N views from a period of time including last viewHistoryQueryLimit.
     *
     * @param maxViews
     * @param viewHistoryQueryLimit
     * @return
     */
    protected static String generateQuery(int maxViews, int viewHistoryQueryLimit)
    {
        // This counts 'Access View' events newer than N days, e.g. 7 gives interval '7 days', and
        // ranks by count, highest first. The first configured user is left out of the count, so
        // the users list must have at least one entry or get(0) throws.
        return "SELECT _views.id, _views.name, _views.view_url, system_users.name as owner_name, "
                + "COUNT(historical_events.id) as view_count FROM _views "
                + "INNER JOIN system_users on (_views.owner_id = system_users.id) "
                + "INNER JOIN hist_views on (_views.id = hist_views.view_id) "
                + "INNER JOIN historical_events on (hist_views.id = historical_events.hist_view_id) "
                + "INNER JOIN historical_event_types on "
                + "(historical_events.historical_event_type_id = historical_event_types.type_id) "
                + "WHERE historical_events.created_at > (now() - interval '"
                + Integer.toString(viewHistoryQueryLimit) + " days') "
                + "AND historical_event_types.name = 'Access View' "
                + "AND system_users.name != '"
                // Escape quotes so the user name stays a string literal.
                + ServerTestConfig.getInstance().getUsers().get(0).getName().replace("'", "''") + "'"
                + "GROUP BY _views.id, _views.name, _views.view_url, "
                + "system_users.name  ORDER BY view_count DESC LIMIT " + Integer.toString(maxViews);
    }

    /**
     * Generate query to get top N views from the table _views_stats.
     *
     * @param maxViews
     * @return
     */
    protected static String generateQuery(int maxViews)
    {
        // The LEFT JOIN with COALESCE keeps views that have no stats rows, counted as 0, so they
        // can still fill the LIMIT.
        return "SELECT _views.id, _views.name, _views.view_url, system_users.name as owner_name, "
                + "COALESCE(SUM(_views_stats.nviews), 0) as view_count FROM _views "
                + "LEFT JOIN _views_stats on "
                + "(_views.id = _views_stats.views_id) "
                + "INNER JOIN system_users on (_views.owner_id = system_users.id) "
                + "GROUP BY _views.id, _views.name, _views.view_url, "
                + "system_users.name ORDER BY view_count DESC LIMIT " + Integer.toString(maxViews);
    }

    /**
     * Gets the views from DB by executing a query
     * @param fetchQuery query to get top N views
     */
    protected static void runQueryAndPopulateViews(String fetchQuery) throws SQLException
    {
        Connection conn = null;
        ResultSet rs = null;
        Statement st = null;

        s_logger.debug("Populating views from DB");

        try
        {
            DatabaseConnection dbConfig = ServerTestConfig.getInstance().getDatabase();
            String connectionString =
                String.format(dbConfig.getConnectionString(), dbConfig.getServerName(), dbConfig.getPort());

            // The configured connection string is a format taking server and port. The database
            // name and user are appended to it.
            String url = String.format("%s/%s?user=%s", connectionString, dbConfig.getDatabaseName(), dbConfig.getUserName());

            conn = DriverManager.getConnection(url, dbConfig.getUserName(), dbConfig.getPassword());
            st = conn.createStatement();
            rs = st.executeQuery(fetchQuery);

            // Rows arrive by view_count descending, so when a view_url repeats the first,
            // highest-count row is kept.
            HashSet<String> views = new HashSet<String>();

            // Get all the viz.
            while(rs.next())
            {
                String viewUrl = rs.getString("view_url");

                // Create a hash set to make sure each viz is unique in the set.
                if (!views.contains(viewUrl))
                {
                    // view_url must hold workbook and view separated by '/'. A value without '/'
                    // makes tokens[1] throw ArrayIndexOutOfBoundsException.
                    String tokens[] = viewUrl.split("/");
                    Viz viz = new Viz(tokens[0],
                                      tokens[1],
                                      ServerTestConfig.getInstance().getHostUri(),
                                      rs.getInt("id"),
                                      rs.getString("owner_name"),
                                      rs.getInt("view_count"));

                    views.add(viewUrl);
                    s_vizes.add(viz);
                }
            }
        }
        finally
        {
           if (rs != null)
           {
               rs.close();
           }

           if (st != null)
           {
               st.close();
           }

           if (conn != null)
           {
               conn.close();
           }
        }

        s_logger.debug("Finished populating views from DB");
    }

    /**
     * Gets the top N views from CSV
     * @param maxViews number of views to fetch
     * @throws IOException
     */
    protected static void populateVizFromCSV(int maxViews)
            throws IOException
    {
        BufferedReader br = null;
        try
        {
            s_logger.debug(String.format("Reading in views CSV file: %s", PerfTestConfig.getInstance().getCsvFilePath()));
            br = new BufferedReader(new FileReader(PerfTestConfig.getInstance().getCsvFilePath()));
            // Reading stops at the first blank line or after maxViews lines. Lines after a blank
            // line are ignored, and an empty file yields no views.
            String line = br.readLine();
            int count = 0;

            while (!StringUtils.isBlank(line) && count < maxViews)
            {
                String tokens[];
                Viz viz;

                // The query string is split off first, so '/' inside parameters cannot shift the
                // path positions.
                String[] urlParts = line.split("\\?");

                // "a/b/Wb/V" gives workbook Wb, view V and an empty site. "a/b/S/c/Wb/V" gives
                // site S. One extra trailing segment is parsed as the view id, and a non-numeric
                // value throws NumberFormatException.
                tokens = urlParts[0].split("/");

                if (tokens.length == 4 || tokens.length == 5)
                {
                    viz = new Viz(
                        "",
                        tokens[2],
                        tokens[3],
                        ServerTestConfig.getInstance().getHostUri(),
                        tokens.length == 5 ? Integer.parseInt(tokens[4]) : null);
                }
                else if (tokens.length == 6 || tokens.length == 7)
                {
                    viz = new Viz(
                        tokens[2],
                        tokens[4],
                        tokens[5],
                        ServerTestConfig.getInstance().getHostUri(),
                        tokens.length == 7 ? Integer.parseInt(tokens[6]) : null);
                }
                else
                {
                    String errorMsg =
                                    "The Vizpool.csv file is malformed. Please see installaton guide for the proper format";
                    s_logger.fatal(errorMsg);
                    throw new IllegalArgumentException(errorMsg);
                }

                // Get view parameters.
                if (urlParts.length > 1)
                {
                    tokens = urlParts[1].split("&");
                    Map<String, String> vizParams = new HashMap<String, String>();
                    for (String token : tokens)
                    {
                        // A name without '=' is stored with a null value. For "k=x=y" only "x" is
                        // kept. A repeated name keeps its last value.
                        String[] nameValue = token.split("=");
                        vizParams.put(nameValue[0], nameValue.length > 1 ? nameValue[1]: null);
                    }
                    viz.setVizParams(vizParams);
                }

                s_vizes.add(viz);
                line = br.readLine();
                count++;
            }
        }
        finally
        {
            if (br != null)
            {
                br.close();
            }
        }

        s_logger.debug("Finished populating views from CSV file");
    }

    /**
     * Populate views using web client API
     * @param maxViews
     */
    protected static void populateVizFromDesktopApi(int maxViews)
    {
        User user = VizPortalTestConfig.getServerAdmin();

        // Listing every site needs server admin credentials.
        if (user == null || StringUtils.isEmpty(user.getName()) || StringUtils.isEmpty(user.getPassword()))
        {
            String errorMsg = "Please provide system administrator user name and password in ServerTestConfig.yaml. Tabjolt needs to log into the server to get all the sites and all the vizes in each site.";
            s_logger.fatal(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        // The first login has no site and is used only to list sites. Each site then needs its own
        // login because views are read from the site currently logged into.
        ServerStateManager.loginViaApi(null, user.getName(), user.getPassword());
        List<SiteViewModel> sites = SitesManager.getAllSites();
        int viewCount = 0;
        // Each site is asked for up to maxViews, while the total stops at maxViews across sites.
        // With 100, a site with 60 views contributes 60 and the next site stops after 40.
        PagingParams page = new PagingParams(0, maxViews);

        for (SiteViewModel site : sites)
        {
            ServerStateManager.loginViaApi(site.settings.urlName, user.getName(), user.getPassword());
            List<View> views = ServerStateManager.getViews(null, page, null).viewModel.views;

            if (views == null)
            {
                continue;
            }

            for (View view : views)
            {
                // view.path must be "workbook/view".
                String[] names = view.path.split("/");
                s_vizes.add(new Viz(site.settings.urlName,
                        names[0],
                        names[1],
                        ServerTestConfig.getInstance().getHostUri()));

                viewCount++;
                if (viewCount == maxViews)
                {
                    return;
                }
            }
        }
    }

    /**
     * Get top popular views from server and write these views into a CSV file.
     *
     * @param fileName - CSV file
     * @throws Exception.
     */
    public static void getPopularVizzes(final String userName, final String password, final String siteName, final String fileName, final String httpUri, final Integer maxVizzes)
            throws Exception
    {
        int totalViews = 0;
        WebClientApi webClientApi = WebClientApi.getNewInstance();
        webClientApi.signIn(userName, password, siteName);
        // find views total
        PagingParams params = new PagingParams(0, 0);
        WebClientResponse<ViewListViewModel> viewsResponse = null;
        viewsResponse = webClientApi.getViews(null, params, ApiFilterParamBuilder.constructSortByField("hitsTotal",
                false), 0);
        totalViews = viewsResponse.viewModel.totalCount;
        System.out.println("Total views on server = " + totalViews);
        // -1 means no cap, so every view on the server is written.
        if ((maxVizzes != -1) && (totalViews > maxVizzes))
        {
            totalViews = maxVizzes;
        }
        System.out.println("Total popular views to get = " + totalViews);

        // The page count is totalViews/100 rounded up, with at least one page: 250 gives 3 pages
        // and 40 gives 1.
        int totalPages = (totalViews / 100);
        if (totalPages == 0)
        {
            totalPages = 1;
        }
        else
        {
            if (totalViews % 100 != 0)
            {
                ++totalPages;
            }
        }
        BufferedWriter out = createCsvFile(fileName);
        for (int i = 0; i < totalPages; i++)
        {
            params = new PagingParams(i * 100, 100);
            viewsResponse = webClientApi.getViews(null, params, ApiFilterParamBuilder.constructSortByField("hitsTotal",
                    false), 0);
            for (int j = 0; j < viewsResponse.viewModel.views.size(); j++)
            {
                // Each CSV line has the form "<httpUri>/#/views/<path>".
                String viewUrl = String.format("%s/#/views/%s",httpUri,viewsResponse.viewModel.views.get(j).path);
                out.write(viewUrl);
                out.newLine();
                // The break leaves only the inner loop. The cap always falls on the last page, so
                // for 250 the pages write 100, 100, then 50.
                --totalViews;
                if (totalViews == 0)
                {
                    break;
                }
            }
        }
        out.flush();
        out.close();
    }

    public static BufferedWriter createCsvFile(final String fileName) throws Exception
    {
        FileWriter fstream = new FileWriter(fileName);
        try
        {
            fstream = new FileWriter(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        BufferedWriter out = new BufferedWriter(fstream);
        if ((fstream != null) && (out != null))
        {
            return out;
        }
        else
        {
            throw new Exception("Can't write to CSV file: " + fileName);
        }
    }

    public static void main(String[] args) throws Exception
    {
        // printHelp exits the process, so args[4] is reached only with five or more arguments.
        if (args.length < 5)
        {
            printHelp();
        }

        String httpUri = args[4];
        Integer maxVizzes = -1;
        // The scheme check is case-insensitive, and plain http is assumed when no scheme is given.
        if (!httpUri.toLowerCase().startsWith("http://") && !httpUri.toLowerCase().startsWith("https://"))
        {
            httpUri = "http://" + httpUri;
        }
        // The host is set globally before any view URLs are built from it.
        ServerTestConfig.getInstance().setHostUri(httpUri);

        if (args.length > 5)
        {
            // The optional sixth argument caps how many views are written.
            maxVizzes = Integer.parseInt(args[5]);
        }
        getPopularVizzes(args[0], args[1], args[2], args[3], httpUri, maxVizzes);
    }

    private static void printHelp()
    {
        System.out
                .println("java -Xmx4g -cp bin\\perfRunHarness\\*;lib\\*;lib\\ext\\*  com.elverel.test.server.perfTestSuite.ViewFetcher userName  password siteName FileName serverFqdn [MaxPopularVizzes]");
        System.exit(0);
    }

}
