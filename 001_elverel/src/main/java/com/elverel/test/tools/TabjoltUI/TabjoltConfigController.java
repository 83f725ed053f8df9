/*
 * Holds the settings of a GUI test tool as static state and writes them to disk.
 * editServerTestConfig must run first because it creates the server test config that
 * editAdminCredentials and saveServerTestConfigToDisk depend on. attemptConnection then logs in
 * and records whether the server is Linux and uses TSM. isHostLinux, isHostTsm and
 * editDataRetriever depend on that result. If setMasterPassword has been called, every password
 * written to disk is encrypted first. The view-URL methods check, validate, clean, fill and save a
 * newline-separated list of view paths, logging in per site as needed.
 */
package com.elverel.test.tools.TabjoltUI;

import com.elverel.data.retriever.config.objects.Component;
import com.elverel.data.retriever.config.objects.DataRetrieverConfig;
import com.elverel.data.retriever.config.objects.Host;
import com.elverel.data.retriever.config.objects.Impersonation;
import com.elverel.data.retriever.config.objects.ImpersonationSettings;
import com.elverel.tabadmin.webapp.viewmodels.AuthenticationType;
import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.serveradministration.api.Login;
import com.elverel.test.serveradministration.api.Node;
import com.elverel.test.serveradministration.api.Nodes;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleViewViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteNamesListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkerProcessInfoListViewModel;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class TabjoltConfigController {
    private static Logger s_logger = Logger.getLogger(TabjoltConfigController.class);

    /**
     * Set by setMasterPassword and only stored here; encryption goes through s_cryptoUtil.
     */
    public static String masterPassword;
    /**
     * host, user and pass are set together by editServerTestConfig and kept in plain text.
     * attemptConnection, validateVizpool and populateVizpool log in with them.
     */
    public static String host;
    public static String user;
    public static String pass;

    /**
     * Used only for getServerInfo in editDataRetriever.
     */
    private static ServerStateManager s_mySSM = new ServerStateManager();
    /**
     * Null until editServerTestConfig runs; editAdminCredentials refuses to run before then.
     */
    private static ServerTestConfig s_mySTC;
    private static boolean s_isLinux;
    private static boolean s_usesTsm;
    /**
     * Gates isHostLinux and isHostTsm, whose two boolean fields are meaningless until
     * setServerInfo has filled them.
     */
    private static boolean s_hasConnected = false;

    private static String s_impersonationUser;
    private static String s_impersonationPass;
    private static String s_impersonationDomain;
    private static boolean s_doImpersonation = false;

    /**
     * Null until setMasterPassword. While null, every password goes to disk exactly as entered.
     */
    private static CSharpCompatibleCryptoUtil s_cryptoUtil;

    /**
     * Set test config based on userinput on GUI
     *
     * @param newhost host-uri of the server being tested
     * @param newuser base-user username
     * @param newpass base-user password
     * @throws TabjoltUIException
     */
    public static void editServerTestConfig(String newhost,
                                            String newuser,
                                            String newpass
    ) throws TabjoltUIException {
        BasicConfigurator.configure();

        s_mySTC = ServerTestConfig.getInstance();
        host = newhost;
        user = newuser;
        pass = newpass;
        ServerTestConfig.getInstance().setHostUri(host);
        s_mySTC.setHostUri(host);
        // Only the copy written to the config is encrypted; the static pass keeps the plain value
        // for API logins.
        String passToWrite = (s_cryptoUtil != null) ? s_cryptoUtil.encryptAndEncode(newpass) : newpass;

        User loginUser = new User(newuser, passToWrite, "", "");
        // The cast needs getUsers to return an ArrayList. The list is emptied in place, so the
        // config ends up with exactly this one user.
        ArrayList<User> userList = (ArrayList<User>) s_mySTC.getUsers();
        userList.clear();
        userList.add(loginUser);
        s_mySTC.setUsers(userList);

        saveServerTestConfigToDisk();
    }

    /**
     * Builds a map with fixed keys from the current config and writes it as YAML between the begin
     * and end literals, replacing the whole file. Because the admin password is encrypted only
     * here, s_mySTC keeps it in plain text for attemptTsmLogin.
     */
    private static void saveServerTestConfigToDisk() {
        File stc = new File(StringLiterals.serverTestConfigPath);
        Yaml yaml = new Yaml();
        Map<String, Object> mapForServerTestConfig = new HashMap<String, Object>();

        mapForServerTestConfig.put(StringLiterals.hostUri, s_mySTC.getHostUri());
        mapForServerTestConfig.put(StringLiterals.stcTsmAdminUser, s_mySTC.getAdminUsernameFromConfig());
        String passToWrite = (s_cryptoUtil != null) ? s_cryptoUtil.encryptAndEncode(s_mySTC.getAdminPassword()) : s_mySTC.getAdminPassword();
        mapForServerTestConfig.put(StringLiterals.stcTsmAdminPass, passToWrite);
        mapForServerTestConfig.put(StringLiterals.userAgent, s_mySTC.getUserAgent());
        // A null proxy flag is written as false and a null port as 0, so the file always has
        // concrete values for both.
        mapForServerTestConfig.put(StringLiterals.proxyEnabled, (s_mySTC.getProxyEnabled() == null) ? false : s_mySTC.getProxyEnabled().booleanValue());
        mapForServerTestConfig.put(StringLiterals.proxyHost, s_mySTC.getProxyHost());
        mapForServerTestConfig.put(StringLiterals.proxyPort, (s_mySTC.getProxyPort() == null) ? 0 : s_mySTC.getProxyPort().intValue());
        mapForServerTestConfig.put(StringLiterals.requestTimeout, s_mySTC.getRequestTimeout());
        mapForServerTestConfig.put(StringLiterals.users, s_mySTC.getUsers());

        try {
            FileWriter fw = new FileWriter(stc);
            fw.write(StringLiterals.serverTestConfigBegin);
            fw.write(yaml.dump(mapForServerTestConfig));
            fw.write(StringLiterals.serverTestConfigEnd);

            fw.close();
        } catch (IOException e) {
            // Write failures are only printed, and callers carry on as if the file was saved.
            e.printStackTrace();
        }
    }

    /**
     * Set admin credentials based on user input on GUI
     *
     * @param adminUsername admin username
     * @param adminPassword admin password
     */
    public static void editAdminCredentials(String adminUsername, String adminPassword) {
        // This guards against a null config, which would otherwise fail inside
        // saveServerTestConfigToDisk.
        if (s_mySTC == null) {
            throw new IllegalStateException("Server test config is null. Make sure to call editServerTestConfig before this.");
        }
        s_mySTC.setAdminUsername(adminUsername);
        s_mySTC.setAdminPassword(adminPassword);

        saveServerTestConfigToDisk();
    }

    /**
     * Checks the validity of the host-uri provided by user and attempts to use login credentials provided by user to
     * login via our API, then reads the server info.
     * Throws an exception if there is a problem.
     *
     * @throws TabjoltUIException
     */
    public static void attemptConnection() throws TabjoltUIException {
        // The checks run from cheapest to costliest, so an empty field or a bad URI is reported
        // before any network call.
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(user) || StringUtils.isEmpty(pass)) {
            throw new TabjoltUIException(StringLiterals.emptyConnectionFieldMessage);
        }

        URI uri;
        try {
            uri = new URI(host);
        } catch (URISyntaxException e) {
            throw new TabjoltUIException(StringLiterals.invalidURIMessage);
        }

        String scheme = uri.getScheme();
        if (StringUtils.isEmpty(scheme)) {
            throw new TabjoltUIException(StringLiterals.invalidURISchemeMessage);
        }

        try {
            // The empty site name logs in to the default site. Any failure, checked or not,
            // becomes the login-failure message, and the cause goes only to the log.
            ServerStateManager.loginViaApi("", user, pass);
        } catch (Throwable e1) {
            s_logger.error(StringLiterals.loginFailMessage, e1);
            throw new TabjoltUIException(StringLiterals.loginFailMessage);
        }

        // This is set before setServerInfo, so it stays true even if that call then throws.
        s_hasConnected = true;

        setServerInfo();
    }

    /**
     * Reads the session info of the connection just made. The platform string decides s_isLinux,
     * and for non-Linux servers the external version decides s_usesTsm.
     */
    private static void setServerInfo() throws TabjoltUIException {
        //set server OS and TSM info
        WebClientApi webClientApi = WebClientApi.getSingletonInstance();

        WebClientResponse<SessionViewModel> swvm = webClientApi.getSessionInfo();

        try {
            String platformString = swvm.viewModel.server.version.platform;
            // Catching NullPointerException covers a missing link anywhere in the
            // viewModel/server/version chain as well as a null platform.
            s_isLinux = platformString.toLowerCase().contains("linux");
        } catch (NullPointerException npe) {
            throw new TabjoltUIException(StringLiterals.unableToFindPlatformMessage);
        }

        int maj;
        int min;
        // Linux servers are always treated as TSM; only non-Linux servers go through the version
        // check.
        if (s_isLinux) {
            s_usesTsm = true;
        } else {
            try {
                maj = Integer.parseInt(swvm.viewModel.server.version.externalVersion.major);
                min = Integer.parseInt(swvm.viewModel.server.version.externalVersion.minor);
            } catch (NullPointerException npe) {
                throw new TabjoltUIException(StringLiterals.unableToFindVersionMessage);
            }

            // Examples: 0.0 gives true, 10.5 gives false, 2018.1 gives false, 2018.2 gives true,
            // 2019.1 gives true.
            if (maj == 0 && min == 0) {
                s_usesTsm = true;
            } else if (maj < 2018) {
                s_usesTsm = false;
            } else if (maj == 2018){
                s_usesTsm = min >= 2;
            } else{
                s_usesTsm = true;
            }
        }
    }

    /**
     * Whether or not the server is a Linux/TSM server (vs Windows).
     *
     * @return boolean indicating whether or not server is on Linux
     */
    public static boolean isHostLinux() {
        // The flag is set only by a successful login in attemptConnection, so calling this before
        // that throws.
        if (!s_hasConnected) {
            throw new IllegalStateException(
                    "s_osType is null. Must successfully call attemptConnection()" +
                            "before calling isHostLinux()."
            );
        }

        return s_isLinux;
    }

    /**
     * Whether or not the server is a TSM server (vs CAR).
     *
     * @return boolean indicating whether or not server uses TSM
     */
    public static boolean isHostTsm() {
        if (!s_hasConnected) {
            throw new IllegalStateException(
                    "s_usesTsm is null. Must successfully call attemptConnection()" +
                            "before calling isHostTsm()."
            );
        }

        return s_usesTsm;
    }

    /**
     * Logs in to TSM with the admin credentials from the server test config.
     *
     * @throws TabjoltUIException
     */
    public static void attemptTsmLogin() throws TabjoltUIException {
        // This reads the admin name and password from the ServerTestConfig singleton, which holds
        // the plain values set by editAdminCredentials. Every failure is logged and rethrown as
        // the TSM login message.
        Login serverRestApiLogin = new Login();

        AuthenticationType authType;
        try {
            authType = new AuthenticationType();
            authType.setName(ServerTestConfig.getInstance().getAdminUsernameFromConfig());
            authType.setPassword(ServerTestConfig.getInstance().getAdminPassword());
            serverRestApiLogin.loginCustomUsernameAndPasswordOrThrow(authType);
        } catch (Throwable e1) {
            s_logger.error(e1.getMessage(), e1);
            throw new TabjoltUIException(StringLiterals.loginTsmFailMessage);
        }
    }

    /**
     * This sends one nodes query, then one query per node ID. Nodes with no node info or no
     * address that matches the FQDN pattern are skipped, so the result can be shorter than the
     * node list. It throws before any request when the server is not TSM.
     */
    private static List<String> getNodeFQDNs() {
        if (!isHostTsm()) {
            throw new IllegalStateException("Trying to get node addresses without using a TSM server.");
        }

        Nodes nodes = new Nodes();
        TsmResponse nodesResponse = nodes.query();

        List<String> allNodes = nodesResponse.getClusterNodes().getNodes();
        List<String> allResults = new ArrayList<String>();

        for (String nodeName : allNodes) {
            String address = getFQDNFromNodeId(nodeName);
            if (address != null) {
                allResults.add(address);
            }
        }

        return allResults;
    }

    /**
     * This returns the first of the node's addresses that passes the pattern below, or null when
     * there is no node info or no address matches.
     */
    private static String getFQDNFromNodeId(String nodeId) {
        Node nodesApi = (new Nodes()).node(nodeId);
        TsmResponse response = nodesApi.query();

        NodeInfoType nodeInfo = response.getNodeInfo();
        if (nodeInfo == null) {
            return null;
        }

        List<String> addresses = nodeInfo.getAddresses();
        // The whole string must be 4 to 253 characters long. It must be one or more dot-terminated
        // labels of 1 to 63 letters, digits or hyphens, none starting or ending with a hyphen,
        // followed by a final label of 2 to 63 letters. A dotted numeric address fails because of
        // that all-letter final label.
        Pattern fqdnRegex = Pattern.compile(
                "(?=^.{4,253}$)(^((?!-)[a-zA-Z0-9-]{1,63}(?<!-)\\.)+[a-zA-Z]{2,63}$)"
        );

        for (String address : addresses) {
            if (fqdnRegex.matcher(address).matches()) {
                return address;
            }
        }

        return null;
    }

    /**
     * Set impersonation settings based on user input on GUI
     *
     * @param newUser
     * @param newPass
     * @param newDomain
     */
    public static void setImpersonate(String newUser, String newPass, String newDomain) {
        // The values are held only in memory until editDataRetriever writes them. Once set, the
        // impersonation flag stays true for the rest of the run.
        s_impersonationUser = newUser;
        s_impersonationPass = newPass;
        s_impersonationDomain = newDomain;
        s_doImpersonation = true;
    }

    /**
     * Modify DataRetriver instance and save to disk
     *
     * @param removeJmxPorts Whether or not to remove the port numbers in the JMX config
     */
    public static void editDataRetriever(boolean removeJmxPorts) {
        // This loads the data retriever config from disk and rewrites its host list and optional
        // settings. It needs a prior successful attemptConnection, because isHostTsm and
        // isHostLinux throw otherwise and that exception is not caught here. The worker info is
        // fetched every time but used only for non-TSM servers.
        WorkerProcessInfoListViewModel info = s_mySSM.getServerInfo();
        try {
            List<String> localhostCounterGroup = new ArrayList<String>();
            localhostCounterGroup.add(StringLiterals.machineStatusWindows);
            DataRetrieverConfig drc = DataRetrieverConfig.loadConfig(StringLiterals.dataRetrieverPath);

            // The impersonation block always goes into the Windows section, with the password
            // encrypted when a master password is set.
            if (s_doImpersonation) {
                Impersonation imp = new Impersonation();
                imp.setUserName(s_impersonationUser);
                String passToWrite = (s_cryptoUtil != null) ? s_cryptoUtil.encryptAndEncode(s_impersonationPass) : s_impersonationPass;
                imp.setPassword(passToWrite);
                imp.setDomainName(s_impersonationDomain);
                ImpersonationSettings impSettings = new ImpersonationSettings();
                impSettings.setImpersonation(imp);
                drc.getWindows().setImpersonationSettings(impSettings);
            }

            if (removeJmxPorts) {
                List<Component> components = drc.getJmx().getComponents();
                for (Component component : components) {
                    String url = component.getServiceURL();
                    String newUrl = url.replaceAll("%s:\\d+/", "%s:%d/");
                    component.setServiceURL(newUrl);
                }
            }

            // Existing hosts are dropped, so the saved list holds only the entries built below.
            drc.getHosts().clear();
            // Use node FQDNs if TSM and use worker hosts if CAR
            List<String> listOfHosts = isHostTsm() ? TabjoltConfigController.getNodeFQDNs() : info.workerHosts;
            String localHostName = InetAddress.getLocalHost().getHostName();
            // The match is an exact string comparison, so a short local hostname will not match a
            // node FQDN. In the non-TSM case, the set call below changes the worker list held in
            // info.
            int hostIndex = listOfHosts.indexOf(localHostName);
            if (hostIndex < 0) {
                // A separately added localhost entry gets only the Windows machine-status group,
                // whatever the server OS. It comes before all other hosts.
                Host localhost = new Host();
                localhost.setName(StringLiterals.localhost);
                localhost.setApplicableCounterGroups(localhostCounterGroup);
                drc.getHosts().add(localhost);
            } else {
                // The local machine is already in the list, so replace its hostname with localhost instead of adding another entry.
                listOfHosts.set(hostIndex, StringLiterals.localhost);
            }

            // The same list object is shared by every host added in the loop below, including a
            // local machine that was renamed to localhost.
            List<String> otherHostCounterGroup = new ArrayList<String>();
            if (isHostLinux()) {
                otherHostCounterGroup.add(StringLiterals.machineStatusLinux);
            } else {
                otherHostCounterGroup.add(StringLiterals.machineStatusWindows);
            }
            otherHostCounterGroup.add(StringLiterals.tableauProcess);

            for (String hostName : listOfHosts) {
                Host newHost = new Host();
                newHost.setName(hostName);
                newHost.setApplicableCounterGroups(otherHostCounterGroup);
                drc.getHosts().add(newHost);
            }
            drc.saveConfigToDisk(StringLiterals.dataRetrieverPath);
        } catch (JAXBException e1) {
            s_logger.error(e1.getMessage(), e1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds user input for whether to skip JMX lookup into PerfTestConfig instance
     *
     * @param value boolean for whether to skip JMX lookup
     */
    public static void setPerformJmxPortLookup(boolean value) {
        // The password is encrypted in the loaded instance just before it is dumped, so the file
        // gets the encrypted form when a master password is set.
        PerfTestConfig ptc = PerfTestConfig.getInstance(StringLiterals.perfTestConfigPath);
        if (s_cryptoUtil != null) {
            ptc.getTestResultOutputDatabase().setPassword(s_cryptoUtil.encryptAndEncode(ptc.getTestResultOutputDatabase().getPassword()));
        }
        ptc.setPerformJmxPortLookup(value);

        // Block style writes the dumped object as one key per line instead of inline braces.
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setPrettyFlow(true);
        Yaml yaml = new Yaml(options);
        try (FileWriter writer = new FileWriter(StringLiterals.perfTestConfigPath)) {
            writer.write(StringLiterals.perfTestConfigBegin);
            writer.write(yaml.dump(ptc));
            writer.write(StringLiterals.perfTestConfigEnd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validate the vizpool user input and display progress on gui
     *
     * @param textToValidate
     * @param progressBar
     * @param progressLabel
     * @return null if succeed. Otherwise a message listing the views that could not be accessed.
     */
    public static String validateVizpool(final String textToValidate, JProgressBar progressBar, JLabel progressLabel) {
        // Sorting puts lines of the same site next to each other, so the login below runs once per
        // site rather than once per line. Default-site lines have currSite equal to the empty
        // string.
        String[] lines = textToValidate.split(StringLiterals.newline);
        Arrays.sort(lines);
        String oldSite = StringUtils.EMPTY;

        StringBuilder errMsg = new StringBuilder("<html>" +
                "Unable to access the following views in Tableau server. Please ensure the view exists and refer to installation guide for how to construct View URLs.");

        int errCount = 0;
        UserLoginResponse loginResponse = null;
        for (int i = 0; i < lines.length; ++i) {

            progressLabel.setText(String.format("Validate %s of %s View URLs", (i + 1), lines.length));
            forceComponentRefresh(progressLabel);

            // The bar shows progress before line i is checked. For example, with 4 lines, index 1
            // shows 25 and the label reads "2 of 4".
            float value = (float) i / (float) lines.length * 100.0f;
            progressBar.setValue((int) value);
            forceComponentRefresh(progressBar);

            // The literal 6 assumes sitePathSection is six characters long, such as "/site/". A
            // site line that has no views section is reported as an error, and the next line logs
            // in again.
            if (lines[i].startsWith(StringLiterals.sitePathSection) && lines[i].indexOf(StringLiterals.viewsPathSection) < 0) {
                oldSite = null;
                ++errCount;
                errMsg.append(String.format("<br>%s. %s", errCount, lines[i]));
                continue;
            }
            String currSite = lines[i].startsWith(StringLiterals.sitePathSection) ? lines[i].substring(6, lines[i].indexOf(StringLiterals.viewsPathSection)) : StringUtils.EMPTY;

            // A new login is made only when the site changes. Each later line of the same site
            // reuses loginResponse, so a failed login counts every line of that site as an error.
            if (i == 0 || !currSite.equals(oldSite)) {
                oldSite = currSite;
                try {
                    loginResponse = ServerStateManager.loginViaApi(currSite, user, pass);
                } catch (Throwable ex) {
                    loginResponse = null;
                }
            }

            // A null response, a 401 code or an empty authenticity token each count as a failed
            // login for this line.
            if (loginResponse == null || loginResponse.responseCode == 401 || StringUtils.isEmpty(loginResponse.authenticity_token)) {
                ++errCount;
                errMsg.append(String.format("<br>%s. %s", errCount, lines[i]));
                continue;
            }

            // The offset uses the length of the literal "/views/" while the search uses
            // viewsPathSection. For example, "/views/wb/sheet?:iid=1" gives "wb/sheet" after the
            // query is cut off.
            String currPath = lines[i].substring(lines[i].indexOf(StringLiterals.viewsPathSection) + "/views/".length());
            currPath = currPath.split("\\?")[0];
            WebClientApi wca = WebClientApi.getSingletonInstance();
            WebClientResponse<SingleViewViewModel> wcr = null;
            try {
                wcr = wca.getViewByPath(currPath, 0);
            } catch (Throwable e) {
                wcr = null;
            }

            // A view counts as missing if the request threw or the returned XML starts with the
            // error marker. The API session is left on the site of the last line checked.
            if (wcr == null || wcr.xml.startsWith(StringLiterals.errorIdentificationXML)) {
                ++errCount;
                errMsg.append(String.format("<br>%s. %s", errCount, lines[i]));
            }
        }

        // The bar is reset after the loop, so it never shows 100.
        progressBar.setValue(progressBar.getMinimum());

        if (errCount == 0) {
            return null;
        }
        return errMsg.toString();
    }

    /**
     * Vizpool must not be empty and each line's path (the part before any '?')
     * must split on '/' into 4 or 6 tokens, e.g.
     *         /views/workbook/sheet
     *         /site/siteName/views/workbook/sheet
     *
     * @param textToCheck
     * @return null if succeed, otherwise say what's wrong.
     */
    public static String checkVizpoolStyle(String textToCheck) {
        // This is only a syntax check and makes no server calls; validateVizpool checks that the
        // views actually exist.
        if (StringUtils.isEmpty(textToCheck)) {
            return "Please enter View URLs!";
        }

        String[] lines = textToCheck.split(StringLiterals.newline);
        StringBuilder errorMsg = new StringBuilder("<html> The following View URLs' format is unexpeced. Please refer to installaton guide for the proper format.");
        int errorCount = 0;
        for (int i = 0; i < lines.length; ++i) {
            String[] urlParts = lines[i].split("\\?");
            // A leading "/" yields an empty first token, so "/views/workbook/sheet" gives 4
            // tokens. split also drops trailing empty tokens, so a trailing "/" does not add one.
            String[] tokens = urlParts[0].split("/");

            if (!(tokens.length == 4 || tokens.length == 6)) {
                ++errorCount;
                errorMsg.append(String.format("<br>%s. %s", errorCount, lines[i]));
            }
        }

        if (errorCount > 0) {
            errorMsg.append("</html>");

            return errorMsg.toString();
        }

        return null;
    }

    /**
     * Writes query urls to the vizpool file, replacing any existing one
     *
     * @param textToWrite String to write to the vizpool file
     */
    public static void writeToVizpool(String textToWrite) {
        File vizpoolFile = new File(StringLiterals.vizpoolPath);

        try {
            // The old file is deleted first, so the file holds only the lines written below.
            Files.deleteIfExists(Paths.get(vizpoolFile.getAbsolutePath()));
            FileWriter vizpoolWriter = new FileWriter(vizpoolFile);
            // split drops trailing empty strings, so blank lines at the end of the input are not
            // written. Every written line, including the last, ends with the newline literal.
            String[] lines = textToWrite.split(StringLiterals.newline);

            for (String line : lines) {
                vizpoolWriter.write(line + StringLiterals.newline);
            }
            vizpoolWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes query urls and, for lines containing '#', keeps only the part after the first '#'
     * and before the last "?:iid"
     *
     * @param textToClean String of query urls to clean
     * @return String of cleaned query urls
     */
    public static String cleanVizpool(String textToClean) {
        String clean = "";
        for (String line : textToClean.split(StringLiterals.newline)) {
            int start = line.indexOf("#") + 1;
            int end = line.lastIndexOf("?:iid");
            if (start > 0) {
                line = (end > 0) ? line.substring(start, end) : line.substring(start);
            }
            clean = clean + line + StringLiterals.newline;
        }

        return clean;
    }

    /**
     * Queries server for views of the default site and, when there are several sites,
     * the first view of each site.
     * Returns the urls found aka vizpoolList
     *
     * @return String of view urls
     * @throws TabjoltUIException
     */
    public static String populateVizpool() throws TabjoltUIException {
        try {
            String vizpoolList = StringUtils.EMPTY;
            // When the site count is 0, neither branch runs and an empty string is returned.
            int siteCount = SitesManager.getSiteCount();

            SortOrderClause soc = new SortOrderClause(StringLiterals.sortByParameter, false);
            List<SortOrderClause> soclist = new ArrayList<SortOrderClause>();
            soclist.add(soc);
            PagingParams numToRetrieve = new PagingParams(0, 5);

            WebClientResponse<ViewListViewModel> wcr = ServerStateManager.getViews(null, numToRetrieve, soclist);
            ViewListViewModel vlvm = wcr.viewModel;

            // If the first error has this code, the query is repeated with an empty sort list, and
            // that empty list is also used for the per-site queries below.
            if (vlvm.errors != null && vlvm.errors.size() > 0 && vlvm.errors.get(0).code.equals("200004")) {
                soclist.clear();
                wcr = ServerStateManager.getViews(null, numToRetrieve, soclist);
                vlvm = wcr.viewModel;
            }

            List<View> defaultViews = vlvm.views;

            if (siteCount == 1) {
                // At most 10 views are taken from the default-site response.
                int stop = (defaultViews.size() < 10) ? defaultViews.size() : 10;
                for (int i = 0; i < stop; ++i) {
                    vizpoolList += StringLiterals.viewsPathSection + defaultViews.get(i).path + StringLiterals.newline;
                }
            } else if (siteCount > 1) {
                // With several sites, every returned default-site view is listed. Then each site
                // named in the site-name response contributes only its first view, prefixed by
                // sitePathSection and its URL name.
                for (View v : defaultViews) {
                    vizpoolList += StringLiterals.viewsPathSection + v.path + StringLiterals.newline;
                }

                WebClientApi wca = WebClientApi.getSingletonInstance();
                WebClientResponse<SiteNamesListViewModel> wcrsnlvm = wca.getSiteNames(numToRetrieve, 0);

                List<SiteViewModel> sites = wcrsnlvm.viewModel.siteNames;
                for (SiteViewModel siteVM : sites) {
                    // Each login switches the API session to that site before its views are
                    // queried. The final login with "" returns the session to the default site.
                    ServerStateManager.loginViaApi(siteVM.urlName, user, pass);
                    PagingParams numToRetrieveNotDefault = new PagingParams(0, 3);
                    WebClientResponse<ViewListViewModel> siteWCR = ServerStateManager.getViews(null, numToRetrieveNotDefault, soclist);

                    List<View> siteViews = siteWCR.viewModel.views;
                    if (siteWCR.viewModel.totalCount > 0) {
                        vizpoolList += StringLiterals.sitePathSection + siteVM.urlName + StringLiterals.viewsPathSection + siteViews.get(0).path + StringLiterals.newline;
                    }
                }
                ServerStateManager.loginViaApi("", user, pass);
            }

            return vizpoolList;
        } catch (Throwable ex) {
            throw new TabjoltUIException(StringLiterals.getViewsFailMessage);
        }
    }

    /**
     * Force call to paintImmediately
     * This helps when we need to refresh component manually before main method returns, in order to show the update to
     * the user real-time.
     */
    private static void forceComponentRefresh(JComponent component) {
        // getBounds is relative to the parent, but painting uses the component's own coordinates.
        // Zeroing x and y makes the rectangle cover the whole component.
        Rectangle progressRect = component.getBounds();
        progressRect.x = 0;
        progressRect.y = 0;

        // Painting synchronously lets the label and bar update while validateVizpool's loop still
        // holds the calling thread.
        component.paintImmediately(progressRect);
    }

    /**
     * Set cryptoUtil and masterPassword from TabjoltUI for convenience
     *
     * @param newMasterPassword string for user input masterPassword
     */
    public static void setMasterPassword(String newMasterPassword) {
        // This must run before the edit and save methods for their passwords to be written
        // encrypted. Methods called earlier keep whatever they wrote in plain text.
        masterPassword = newMasterPassword;
        s_cryptoUtil = CSharpCompatibleCryptoUtil.getInstance();
        s_cryptoUtil.setPassword(masterPassword);
    }
}
