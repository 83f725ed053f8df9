/*
 * Loads a pool of views once into a static list and hands out new Viz objects built from its
 * entries to performance tests. initialize picks one of three sources from the viz data source
 * setting: a SQL query against the server's repository database, a CSV file of view URLs, or the
 * web client API walked site by site. Each source appends to s_vizes before the singleton is
 * created, so getInstance throws until initialize has succeeded. A separate main entry point signs
 * in and writes view URLs, sorted on hitsTotal, to a file.
 */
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

public class ViewFetcher {
    protected static Logger s_logger = Logger.getLogger(ViewFetcher.class);

    /**
     * Set once by initialize; while it is non-null, later initialize calls return it at once and
     * ignore their arguments.
     */
    private static ViewFetcher s_fetcher;
    /**
     * Shared by all callers; filled only inside initialize and only read by the getters
     * afterwards.
     */
    private static List<Viz> s_vizes;
    // Index of the next viz handed out by getViewSequentially
    private static int s_curVizNumber = 0;

    protected ViewFetcher() {
    }

    /**
     * Synchronized so concurrent callers fill the pool once. The source setting is compared
     * case-insensitively, so "DB" or "Csv" also match, and any other value falls back to the web
     * client API. If loading throws, s_fetcher stays null, and a retry starts again from a new
     * empty list.
     */
    public static synchronized ViewFetcher initialize(int maxViews, int viewHistoryQueryLimit)
                    throws ClassNotFoundException, SQLException, IOException {
        if (s_fetcher != null) {
            return s_fetcher;
        }

        s_vizes = new ArrayList<Viz>();

        if (PerfTestConfig.getInstance().getVizDataSource().toLowerCase().equals("db")) {
            s_logger.debug(String.format("Getting %s views from DB", maxViews));
            populateVizFromDB(maxViews, viewHistoryQueryLimit);
        } else if (PerfTestConfig.getInstance().getVizDataSource().toLowerCase().equals("csv")) {
            s_logger.debug(String.format("Getting %s views from CSV file", maxViews));
            populateVizFromCSV(maxViews);
        } else {
            s_logger.debug(String.format("Getting %s views from web client API", maxViews));
            populateVizFromDesktopApi(maxViews);
        }

        s_fetcher = new ViewFetcher();
        return s_fetcher;
    }

    public static synchronized ViewFetcher initialize(int maxViews)
                    throws ClassNotFoundException, SQLException, IOException {
        // Integer.MIN_VALUE is the sentinel that populateVizFromDB checks to choose the query
        // without a history window.
        return initialize(maxViews, Integer.MIN_VALUE);
    }

    public static ViewFetcher getInstance() throws IllegalStateException {
        if (s_fetcher == null) {
            throw new IllegalStateException("The class needs to be initialized first!");
        } else {
            return s_fetcher;
        }
    }

    public Viz getView(String workbook, String view) {
        return new Viz(workbook, view, ServerTestConfig.getInstance().getHostUri());
    }

    public Viz getRandomView() {
        return getRandomView(null);
    }
    
    /**
     * A given topVizes limits the draw to the first topVizes entries, capped at the pool size. For
     * example, 50 vizes with topVizes 10 draw an index from 0 to 9, while topVizes 80 is capped to
     * 50. An empty pool, or a topVizes of zero or below, makes nextInt throw
     * IllegalArgumentException.
     */
    public Viz getRandomView(Integer topVizes) {
        Random r = new Random();
        int len = s_vizes.size();
        if (null != topVizes) {
           len = (topVizes.intValue() <= s_vizes.size()) ? topVizes.intValue() : s_vizes.size();
        }
        int ranNum = r.nextInt(len);
        Viz viz =  s_vizes.get(ranNum);
        // The copy carries site, names, host, id and params, but not owner or view count.
        Viz newViz = new Viz(viz.getSiteName(), viz.getworkbookName(), viz.getvizName(), viz.getHostUrl(), viz.getViewId());
        newViz.setVizParams(viz.getVizParams());
        return newViz;
    }

    /**
     * All callers share one cursor, so the pool is walked once in order across threads. After the
     * last entry every call returns null, and no code here resets the cursor.
     */
    public synchronized Viz getViewSequentially() {
        if (s_curVizNumber < s_vizes.size()) {
            Viz viz = s_vizes.get(s_curVizNumber);
            s_curVizNumber++;
            // Entries with neither params nor a site name are copied with their owner and view
            // count kept; all others use the site-aware constructor.
            Viz newViz = (viz.getVizParams() == null && StringUtils.isEmpty(viz.getSiteName()))
                            ? new Viz(viz.getworkbookName(), viz.getvizName(), viz.getHostUrl(), viz.getViewId(), viz.getOwner(), viz.getViewCount())
                            : new Viz(viz.getSiteName(), viz.getworkbookName(), viz.getvizName(), viz.getHostUrl(), viz.getViewId());
            newViz.setVizParams(viz.getVizParams());
            return newViz;
        } else {
            return null;
        }
    }

    protected static void populateVizFromDB(int maxVizes, int viewHistoryQueryLimit)
                    throws FileNotFoundException, SQLException {
        // Only the sentinel selects the all-time stats query; any other value, even zero or a
        // negative one, selects the history-window query.
        if (viewHistoryQueryLimit == Integer.MIN_VALUE) {
            runQueryAndPopulateViews(generateQuery(maxVizes));
        } else {
            runQueryAndPopulateViews(generateQuery(maxVizes, viewHistoryQueryLimit));
        }
    }

    /**
     * Counts 'Access View' events per view within the last viewHistoryQueryLimit days and excludes
     * views owned by the first configured user. Rows come most viewed first, at most maxViews of
     * them; for example, 30 and 200 produce interval '30 days' and LIMIT 200. At least one user
     * must be configured, or get(0) throws.
     */
    protected static String generateQuery(int maxViews, int viewHistoryQueryLimit) {
        StringBuilder rtn = new StringBuilder();

        rtn.append(
                    "SELECT _views.id, _views.name, _views.view_url, system_users.name as owner_name, COUNT(historical_events.id) as view_count FROM _views ");
        rtn.append("INNER JOIN system_users on (_views.owner_id = system_users.id) ");
        rtn.append("INNER JOIN hist_views on (_views.id = hist_views.view_id) ");
        rtn.append("INNER JOIN historical_events on (hist_views.id = historical_events.hist_view_id) ");
        rtn.append("INNER JOIN historical_event_types on (historical_events.historical_event_type_id = historical_event_types.type_id) ");
        rtn.append("WHERE historical_events.created_at > (now() - interval '")
                        .append(Integer.toString(viewHistoryQueryLimit)).append(" days') ");
        rtn.append("AND historical_event_types.name = 'Access View' ");
        // Quotes in the user name are doubled so they stay inside the SQL literal
        rtn.append("AND system_users.name != '")
                        .append(StringUtils.replace(ServerTestConfig.getInstance().getUsers().get(0).getName(), "'", "''"))
                        .append("'");
        rtn.append("GROUP BY _views.id, _views.name, _views.view_url, system_users.name  ");
        rtn.append("ORDER BY view_count DESC ");

        rtn.append("LIMIT ").append(Integer.toString(maxViews));

        return rtn.toString();
    }

    /**
     * Ranks views by summed nviews; the LEFT JOIN plus COALESCE keeps views without stats rows,
     * counting them as 0 so they sort last.
     */
    protected static String generateQuery(int maxViews) {
        return "SELECT _views.id, _views.name, _views.view_url, system_users.name as owner_name, COALESCE(SUM(_views_stats.nviews), 0) as view_count FROM _views "
                        + "LEFT JOIN _views_stats on (_views.id = _views_stats.views_id) "
                        + "INNER JOIN system_users on (_views.owner_id = system_users.id) "
                        + "GROUP BY _views.id, _views.name, _views.view_url, system_users.name "
                        + "ORDER BY view_count DESC LIMIT " + Integer.toString(maxViews);
    }

    /**
     * Both queries return id, view_url, owner_name and view_count, which this loop reads by column
     * name. The URL is built from the configured connection-string template filled with server and
     * port, then database and user are appended.
     */
    protected static void runQueryAndPopulateViews(String fetchQuery) throws SQLException {
        Connection conn = null;
        ResultSet rs = null;
        Statement st = null;

        s_logger.debug("Populating views from DB");

        try {
            DatabaseConnection dbConfig = ServerTestConfig.getInstance().getDatabase();

            String connectionString = String.format(dbConfig.getConnectionString(), dbConfig.getServerName(),
                            dbConfig.getPort());
            String url = String.format("%s/%s?user=%s", connectionString, dbConfig.getDatabaseName(),
                            dbConfig.getUserName());

            conn = DriverManager.getConnection(url, dbConfig.getUserName(), dbConfig.getPassword());
            st = conn.createStatement();
            rs = st.executeQuery(fetchQuery);

            // Only the first row per view_url is kept; because rows arrive sorted by count, that
            // is the one with the highest count.
            HashSet<String> views = new HashSet<String>();
            while (rs.next()) {
                String viewUrl = rs.getString("view_url");

                // If this view already exists in returned results, skip it
                if (views.contains(viewUrl)) {
                    continue;
                }

                // view_url is read as workbook/view; a value without a slash makes tokens[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] tokens = viewUrl.split("/");
                Viz viz = new Viz(tokens[0], tokens[1], ServerTestConfig.getInstance().getHostUri(),
                                rs.getInt("id"), rs.getString("owner_name"), rs.getInt("view_count"));

                views.add(viewUrl);
                s_vizes.add(viz);
            }

        } finally {
            // Closed in reverse order of opening; if one close throws, the later ones are skipped.
            if (rs != null) {
                rs.close();
            }

            if (st != null) {
                st.close();
            }

            if (conn != null) {
                conn.close();
            }
        }

        s_logger.debug("Finished populating views from DB");
    }

    protected static void populateVizFromCSV(int maxViews) throws IOException {
        BufferedReader br = null;

        try {
            s_logger.debug(
                            String.format("Reading in views CSV file: %s", PerfTestConfig.getInstance().getCsvFilePath()));

            br = new BufferedReader(new FileReader(PerfTestConfig.getInstance().getCsvFilePath()));

            String line = br.readLine();
            int count = 0;
            // Reading stops at the first blank line, at end of file (readLine gives null), or
            // after maxViews lines.
            while (!StringUtils.isBlank(line) && count < maxViews) {
                // For example, a/site/Sales/views/Book/Sheet1/42?Region=West splits into seven
                // path segments and one query part. That gives site Sales, workbook Book, view
                // Sheet1, id 42 and param Region=West.
                String urlParts[] = line.split("\\?");
                String[] tokens = urlParts[0].split("/");
                Viz viz = null;

                // Supports
                // {prefix}/views/{Workbook}/{View}[/{id}]?{Param Name}={value}&...
                if (tokens.length == 4 || tokens.length == 5) {
                    String workbook = tokens[2];
                    String view = tokens[3];
                    // A non-numeric last segment makes parseInt throw NumberFormatException and
                    // aborts loading.
                    Integer identifier =
                                    tokens.length == 5 ? Integer.parseInt(tokens[4]) : null;
                    // The empty site name is what getViewSequentially tests with isEmpty.
                    viz = new Viz("", workbook, view, ServerTestConfig.getInstance().getHostUri(), identifier);
                    // Supports
                    // {prefix}/site/{Sitename}/views/{Workbook}/{View}[/{id}]?{Param Name}={value}&...
                } else if (tokens.length == 6 || tokens.length == 7) {
                    String siteName = tokens[2];
                    String workbook = tokens[4];
                    String view = tokens[5];
                    Integer identifier =
                                    tokens.length == 7 ? Integer.parseInt(tokens[6]) : null;
                    viz = new Viz(siteName, workbook, view, ServerTestConfig.getInstance().getHostUri(), identifier);
                } else {
                    // Any other segment count aborts the whole load rather than skipping the line.
                    String errorMsg =
                                    "The Vizpool.csv file is malformed. Please see installaton guide for the proper format";
                    s_logger.fatal(errorMsg);
                    throw new IllegalArgumentException(errorMsg);
                }

                if (urlParts.length > 1) {
                    tokens = urlParts[1].split("&");
                    Map<String, String> vizParams = new HashMap<String, String>();

                    for (String token : tokens) {
                        String[] nameValue = token.split("=");
                        // A parameter without '=' is stored with a null value, and a repeated name
                        // overwrites the earlier one. Values are kept as written, without URL
                        // decoding.
                        vizParams.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : null);
                    }
                    viz.setVizParams(vizParams);
                }

                s_vizes.add(viz);

                line = br.readLine();
                count++;
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }

        s_logger.debug("Finished populating views from CSV file");
    }

    /**
     * Signs in with no site to list all sites, then signs in to each site in turn, because views
     * are listed per site. Each site is asked for at most maxViews views from offset 0. The method
     * returns as soon as maxViews views are collected across all sites, and sites whose list is
     * null are skipped.
     */
    protected static void populateVizFromDesktopApi(int maxViews) {
        User user = VizPortalTestConfig.getServerAdmin(); 
        if (user == null 
                 || StringUtils.isEmpty(user.getName())                 
                 || StringUtils.isEmpty(user.getPassword())) {
            String errorMsg = "Please provide system administrator user name and password in ServerTestConfig.yaml. Tabjolt needs to log into the server to get all the sites and all the vizes in each site.";
            s_logger.fatal(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        
        ServerStateManager.loginViaApi(null, user.getName(), user.getPassword());
        
        List<SiteViewModel> sites = SitesManager.getAllSites();
        
        int viewCount = 0;
        PagingParams page = new PagingParams(0, maxViews);
        for (SiteViewModel site : sites) {
            ServerStateManager.loginViaApi(site.settings.urlName, user.getName(), user.getPassword());
            ViewListViewModel views = (ViewListViewModel)ServerStateManager.getViews(null, page, null).viewModel;
            if (views.views == null) {
                continue;
            }
            
            for (View view : views.views) {
                // path is read as workbook/view.
                String[] names = view.path.split("/");
                s_vizes.add(new Viz(site.settings.urlName, names[0], names[1], ServerTestConfig.getInstance().getHostUri()));
                viewCount++;
                if (viewCount == maxViews) {
                    return;
                }
            }
        }
    }

    public static void getPopularVizzes(String userName, String password, String siteName, String fileName, String serverFqdn)
            throws Exception {
        WebClientApi webClientApi = WebClientApi.getNewInstance();

        webClientApi.signIn(userName, password, siteName);

        int totalViews = 0;
        PagingParams params = new PagingParams(0, 0);
        WebClientResponse<ViewListViewModel> viewsResponse = null;

        viewsResponse = webClientApi.getViews(null, params, ApiFilterParamBuilder.constructSortByField("hitsTotal", false), 0);
        totalViews = viewsResponse.viewModel.totalCount;

        System.out.println("Total views = " + totalViews);

        int totalPages = totalViews / 100 + 1;
        BufferedWriter out = createCsvFile(fileName);

        for (int i = 0; i < totalPages; i++) {
            params = new PagingParams(i * 100, 100);
            viewsResponse = webClientApi.getViews(null, params, ApiFilterParamBuilder.constructSortByField("hitsTotal", false), 0);

            for (int j = 0; j < viewsResponse.viewModel.views.size(); j++) {
                // Construct the view URL

                String viewUrl = String.format("http://%s/#/views/%s", serverFqdn, viewsResponse.viewModel.views.get(j).path);

                out.write(viewUrl);
                out.newLine();
            }
        }

        out.flush();
        out.close();
    }

    /**
     * The caller must flush and close the returned writer; FileWriter truncates any existing file
     * of that name.
     */
    public static BufferedWriter createCsvFile(String fileName) throws Exception {
        BufferedWriter out = null;
        FileWriter fstream = new FileWriter(fileName);

        try {
            fstream = new FileWriter(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        out = new BufferedWriter(fstream);

        if (fstream == null || out == null) {
            throw new Exception("Can't write to CSV file: " + fileName);
        }
        return out;
    }

    /**
     * Expects userName, password, siteName, output file and server FQDN; with fewer than five
     * arguments, printHelp prints usage and exits. The FQDN also becomes the configured host URI.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            printHelp();
        }

        ServerTestConfig.getInstance().setHostUri(args[4]);
        getPopularVizzes(args[0], args[1], args[2], args[3], args[4]);
    }

    private static void printHelp() {
        System.out.println(
                        "java -Xmx4g -cp lib\\*;lib\\ext\\*  com.elverel.test.server.perfTestSuite.ViewFetcher userName  password siteName FileName serverFqdn");
        System.exit(0);
    }
}
