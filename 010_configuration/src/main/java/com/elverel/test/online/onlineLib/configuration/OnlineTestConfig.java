/*
 * Holds the online test settings read from a YAML file and builds the test users and sites from
 * each configured pod's site service. loadConfiguration fills the shared static instance through
 * the generic loader, then generateSites asks a site management client on every pod for its
 * templated sites and turns each site user into a MultiInstanceUser, filling per-pod site and user
 * maps. After that, an optional comma-separated list of specific user names narrows the user list,
 * and the two sign-in templates are expanded per pod into their own user lists. Lookup methods
 * search that shared user list by exact name, substring or role, translating generic roles to
 * online role names first. Most helpers read the static instance rather than this object, so they
 * rely on a completed load.
 */
package com.elverel.test.online.onlineLib.configuration;

import com.google.common.base.Preconditions;
import com.tableau.zeus.domain.site.SiteState;
import com.elverel.test.online.model.TestSite;
import com.elverel.test.online.model.TestUser;
import com.elverel.test.online.site.client.OnlineAutomationSiteManagementClient;
import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.configuration.UserRole;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;

/**
 * One shared instance lives in s_onlineTestConfig; the protected constructor steers callers to
 * getInstance and loadConfiguration.
 */
public class OnlineTestConfig extends AbstractConfig {

    private String m_name;

    private URI m_midsHostUri;

    private String m_midsServicePath;

    /**
     * Pods to query for sites; null until configured, in which case getPods hands out a fresh
     * empty list.
     */
    private ArrayList<Pod> m_pods;

    /**
     * Starts as whatever the loader set, is replaced by the generated list and then, if specific
     * users are given, by the filtered subset; all name and role lookups search this list.
     */
    private ArrayList<MultiInstanceUser> m_users;

    private MultiInstanceUser m_systemAdmin;

    private URI m_frontEndUri;

    // Online
    private String m_authHost;

    private String m_authBaseUri;

    private String m_authUsername;

    private String m_authPassword;

    /**
     * Comma-separated user names; each is trimmed and must match a user name exactly.
     */
    private String m_specificUsers;

    /**
     * Comma-separated user name templates in which PODINFO is replaced by the pod name and
     * universe joined with a hyphen.
     */
    private String m_signInTestUsersTemplate;

    private String m_signInTestSamlUsersTemplate;

    // Embedded Viz
    private String m_embeddedVizSiteAuthenticationUrl;

    private String m_embeddedVizSsoUser;

    private String m_embeddedVizTableauIdUser;

    private String m_embeddedVizScript;

    private String m_embeddedVizSites;
    
    //Tableau Desktop
    private String m_testWorkbook;

    private String m_testView;
    
    private Integer m_emptyStateWBSampleCount;
    
    private Integer m_emptyStateDSSampleCount;

    // Tableau Online
    private HashMap<String, List<OnlineSite>> m_podSiteListMap = new HashMap<String, List<OnlineSite>>();

    /**
     * Pod name to its users, with one entry for each site a user belongs to on that pod.
     */
    private HashMap<String, List<MultiInstanceUser>> m_podUserListMap = new HashMap<String, List<MultiInstanceUser>>();

    /**
     * Filled by template expansion during load and left empty when no template is set.
     */
    private List<MultiInstanceUser> m_signInTestUsers = new ArrayList<MultiInstanceUser>();

    private List<MultiInstanceUser> m_signInTestSamlUsers = new ArrayList<MultiInstanceUser>();

    private List<String> m_embeddedVizSiteList = new ArrayList<String>();

    //OAuth Online
    private ArrayList<OauthUser> m_oauthUsers;

    /**
     * Written by loadConfiguration before site generation, so the static helpers can reach the
     * instance during the rest of the load.
     */
    private static OnlineTestConfig s_onlineTestConfig;

    /**
     * Fallback file name used when loadConfiguration gets a null or blank path.
     */
    private static final String ONLINE_TEST_CONFIG_FILE = "OnlineTestConfig.yaml";

    protected OnlineTestConfig() {
    }

    /**
     * Synchronized so two loads cannot interleave their writes to the shared instance.
     */
    public synchronized static void loadConfiguration(String configFilePath) {

        if (StringUtils.isBlank(configFilePath)) {
            configFilePath = ONLINE_TEST_CONFIG_FILE;
        }

        s_logger.debug("Loading configuration from: " + configFilePath);

        try {
            // Assigned first because generateSites and the user updates reach the instance only
            // through this static field.
            s_onlineTestConfig = loadConfiguration(configFilePath, OnlineTestConfig.class);

            // Must run before the user steps below, which look names up in the list it builds.
            generateSites();

            // Parse specific users if they are present
            String specUsers = s_onlineTestConfig.getSpecificUsers();
            if (!StringUtils.isEmpty(specUsers)) {
                // Replaces the user list with the named subset, so the template lookups below only
                // find users that survive this filter.
                s_onlineTestConfig.updateSpecificUsers();
            }

            // Parse users from template
            String signInTestUserTempl = s_onlineTestConfig.getSignInTestUsersTemplate();
            if (!StringUtils.isEmpty(signInTestUserTempl)) {
                s_onlineTestConfig.updateUsersFromTemplate(signInTestUserTempl, s_onlineTestConfig.getSignInTestUsers());
            }

            // Parse saml users from template
            String signInTestSamlUserTempl = s_onlineTestConfig.getSignInTestSamlUsersTemplate();
            if (!StringUtils.isEmpty(signInTestSamlUserTempl)) {
                s_onlineTestConfig.updateUsersFromTemplate(signInTestSamlUserTempl,
                        s_onlineTestConfig.getSignInTestSamlUsers());
            }

        }
        catch (Exception ex) {
            throw new ConfigurationException(ex);
        }

    }

    /**
     * Expands every comma-separated template once per pod and appends the matching users, in pod
     * then template order. Example: template "a-PODINFO, b" with pod p1 in universe u1 gives
     * "a-p1-u1" and "b"; trimming after the replacement removes spaces around commas. Names with
     * no exact user match are skipped silently.
     */
    void updateUsersFromTemplate(String userTemplate, List<MultiInstanceUser> listToAppendUserTo) {

        HashMap<String, MultiInstanceUser> userMap = new HashMap<String, MultiInstanceUser>();

        for (Pod pod : s_onlineTestConfig.getPods()) {

            String usernameTemplates = userTemplate;
            for (String usernameTemplate : usernameTemplates.split(",")) {
                String username = usernameTemplate
                        .replace("PODINFO", String.format("%s-%s", pod.getName(), pod.getUniverse())).trim();
                // A name already appended in this call, such as a template without PODINFO that
                // resolves alike for every pod, is not appended again.
                if (!userMap.containsKey(username)) {
                    MultiInstanceUser user = getMultiInstanceUser(username, false, null);
                    if (user != null) {
                        listToAppendUserTo.add(user);
                        userMap.put(user.getName(), user);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the user list from the comma-separated names in their given order; names without an
     * exact match are dropped, so if none match the list becomes empty, and a name given twice
     * appears twice.
     */
    void updateSpecificUsers() {
        ArrayList<MultiInstanceUser> tmpUsers = new ArrayList<>();
        String specificUsers = s_onlineTestConfig.getSpecificUsers();
        String usernames[] = specificUsers.split(",");
        MultiInstanceUser currentUser;

        for (String username : usernames) {
            username = username.trim();
            currentUser = getMultiInstanceUser(username, false, null);
            if (currentUser != null) {
                tmpUsers.add(currentUser);
            }
        }
        s_onlineTestConfig.setUsers(tmpUsers);
    }

    HashMap<String, List<OnlineSite>> getPodSiteListMap() {
        return m_podSiteListMap;
    }

    HashMap<String, List<MultiInstanceUser>> getPodUserListMap() {
        return m_podUserListMap;
    }

    /**
     * Users are merged by email and role, so one MultiInstanceUser collects an OnlineSite for
     * every site it belongs to across all pods.
     */
    private static void generateSites() throws Exception {

        OnlineSite podSite = null;
        ArrayList<MultiInstanceUser> newUserList = new ArrayList<MultiInstanceUser>();
        HashMap<String, Pod> sitePodMap = new HashMap<String, Pod>();
        // This HashMap (userMap) is used to keep track of MultiInstanceUsers
        // already added to newUserList so as not to have duplications
        HashMap<String, MultiInstanceUser> userMap = new HashMap<String, MultiInstanceUser>();

        // generate sites from Tableau Online
        for (Pod pod : s_onlineTestConfig.getPods()) {
            String podName = pod.getName();
            String universe = pod.getUniverse();

            // Built from the pod's universe and name; one site-list call is made per pod.
            OnlineAutomationSiteManagementClient onlineAutomationSiteManagementClient = new OnlineAutomationSiteManagementClient.Builder(
                    universe, podName).build();

            List<TestSite> testSites = onlineAutomationSiteManagementClient.getTemplatedSiteList();

            // An empty site list for any pod aborts the whole load.
            if (testSites.size() == 0) {
                String message = "No sites were returned from gitlab.";
                s_logger.error(message);
                throw new Exception(message);
            }

            for (TestSite testSite : testSites) {
                for (TestUser testUser : testSite.getUsers()) {
                    // Email plus role is the merge key: the same email under a different role
                    // becomes a separate MultiInstanceUser.
                    String key = testUser.getEmail() + ":" + testUser.getRole();
                    MultiInstanceUser newUser = null;

                    if (userMap.containsKey(key)) {
                        // Use the MultiInstanceUser reference that we already
                        // have
                        newUser = userMap.get(key);
                    }
                    else {

                        newUser = new MultiInstanceUser();
                        // The id is the part of the email before '@', or the whole email when it
                        // has none.
                        newUser.setId(testUser.getEmail().split("@")[0]);
                        newUser.setName(testUser.getEmail());
                        newUser.setEmail(testUser.getEmail());
                        newUser.setFriendlyName(testUser.getFirstname() + " " + testUser.getLastname());
                        newUser.setPassword(testUser.getPassword());
                        // The role name must equal a UserRole constant, otherwise valueOf throws
                        // IllegalArgumentException and the load fails.
                        newUser.setRole(UserRole.valueOf(testUser.getRole().toString()));

                        userMap.put(key, newUser);
                    }

                    // Add onlineSite to the user. If the list of onlineSites is
                    // null, it means that we are adding a new user. Initialize
                    // this
                    // list!
                    if (newUser.getOnlineSites() == null) {
                        newUser.setOnlineSites(new ArrayList<OnlineSite>());
                    }
                    // A fresh OnlineSite is made for each site-user pair, so users sharing a site
                    // hold separate objects.
                    podSite = new OnlineSite();
                    podSite.setId(testSite.getId());
                    podSite.setName(testSite.getName());
                    podSite.setPod(podName);
                    podSite.setSiteType(SamlType.TABLEAUID);
                    // Only the Suspended state marks the site as suspended.
                    podSite.setSuspended(testSite.getState() == SiteState.Suspended);
                    newUser.getOnlineSites().add(podSite);

                    HashMap<String, List<OnlineSite>> podSiteListMap = s_onlineTestConfig.getPodSiteListMap();
                    if (!podSiteListMap.containsKey(podSite.getPod())) {
                        podSiteListMap.put(podSite.getPod(), new ArrayList<OnlineSite>());
                    }

                    // The same site is reached once per user, and this check keeps it to a single
                    // entry; being keyed by name across pods, it also leaves a same-named site on
                    // a later pod unlisted for that pod.
                    if(!sitePodMap.containsKey(podSite.getName())) {
                        podSiteListMap.get(podSite.getPod()).add(podSite);
                        sitePodMap.put(podSite.getName(), pod);
                    }

                    // Build pod - multiInstanceUsers HashMap
                    HashMap<String, List<MultiInstanceUser>> podUserListMap = s_onlineTestConfig.getPodUserListMap();
                    if (!podUserListMap.containsKey(podName)) {
                        // Create a new ArrayList for this pod key
                        podUserListMap.put(podName, new ArrayList<MultiInstanceUser>());
                    }

                    // Appended on every site visit, so a user in three sites of this pod appears
                    // three times.
                    podUserListMap.get(podName).add(newUser);
                    // userMap now also holds plain-email keys, so the user list keeps only the
                    // first MultiInstanceUser seen per email; a second role for that email reaches
                    // the pod map but not this list.
                    if (!userMap.containsKey(newUser.getName())) {
                        newUserList.add(newUser);
                        userMap.put(newUser.getName(), newUser);
                    }
                }
            }
        }

        // Set the new user list
        s_onlineTestConfig.setUsers(newUserList);
    }

    /**
     * Return users that need to sign in to a Tableau Online site.
     *
     * @return the list
     */
    public List<MultiInstanceUser> getSignInTestUsers() {
        return m_signInTestUsers;
    }

    /**
     * Return users that needs to sign in to Tableau Server through SAML IdP.
     *
     * @return the list.
     */
    public List<MultiInstanceUser> getSignInTestSamlUsers() {
        return m_signInTestSamlUsers;
    }

    /**
     * Get a list of users for the pod
     *
     * @param podName
     * @return
     */
    public List<MultiInstanceUser> getUsers(String podName) {
        // Null when the pod has no users.
        return m_podUserListMap.get(podName);
    }

    /**
     * Get a list of users for the pods
     *
     * @param pods
     * @return
     */
    public List<MultiInstanceUser> getUsers(List<Pod> pods) {
        // Concatenates the per-pod lists in pod order, keeping any repeats those lists hold.
        List<MultiInstanceUser> allUsers = new ArrayList<MultiInstanceUser>();

        for (Pod pod : pods) {
            allUsers.addAll(getUsers(pod.getName()));
        }

        return allUsers;
    }

    public MultiInstanceUser getUser(final UserRole role) {
        return this.getUser(role, null);
    }

    /**
     * Returns the first user, in list order, whose role equals the online form of role; with a
     * non-blank suffix the user also needs a site whose trimmed, lower-cased url name ends with
     * it. CollectionUtils.find yields null when nothing matches, and the shared instance's users
     * are searched rather than this object's.
     */
    public MultiInstanceUser getUser(final UserRole role, final String suffix) {
        return (MultiInstanceUser)CollectionUtils.find(
                s_onlineTestConfig.getUsers(),
                new Predicate() {
                    public boolean evaluate(Object o) {
                        MultiInstanceUser user = (MultiInstanceUser)o;
                        // An unsupported role throws on the first user examined, so an empty list
                        // returns null instead.
                        if (user.getRole() != OnlineTestConfig.getUpdatedRole(role)) {
                            return false;
                        }

                        if (StringUtils.isNotBlank(suffix)) {
                            ArrayList<OnlineSite> sites = user.getSites();

                            for (OnlineSite site : sites) {
                                if (site.getUrlName().trim().toLowerCase().endsWith(suffix)) {
                                    return true;
                                }
                            }
                            return false;
                        }

                        return true;
                    }
                });
    }

    // This will find the first user matched with the role.
    public MultiInstanceUser findUserWithRole(
            final String name, final boolean contains, final UserRole... roles) {
        // Roles are tried in the given order and the first role with a match wins; a null name
        // matches any user of that role. A null role throws NullPointerException only when its
        // turn comes.
        Preconditions.checkArgument(roles.length > 0, "roles cannot be empty");
        for (UserRole role : roles) {
            Preconditions.checkNotNull(role, "role cannot be null");
            MultiInstanceUser user = getMultiInstanceUser(name, contains, role);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /**
     * contains selects substring matching in place of an exact, case-sensitive name match.
     */
    public MultiInstanceUser getUser(final String name, final boolean contains) {
        return getMultiInstanceUser(name, contains, null);
    }

    public MultiInstanceUser getUser(final String name) {
        return this.getUser(name, false);
    }

    /**
     * Translates generic roles to their online equivalents, e.g. Author becomes Creator and both
     * User and BasicUser become Viewer; unlisted roles pass through unchanged. A null role fails
     * at the switch with NullPointerException.
     */
    private static UserRole getUpdatedRole(UserRole role) throws RuntimeException {
        UserRole updatedRole = role;
        switch (role) {
            case SystemAdmin:
                updatedRole = UserRole.ServerAdministrator;
                break;
            case SiteAdmin:
                updatedRole = UserRole.SiteAdministratorExplorer;
                break;
            case User:
            case BasicUser:
                updatedRole = UserRole.Viewer;
                break;
            case PublisherOnly:
                updatedRole = UserRole.ExplorerCanPublish;
                break;
            case Author:
                updatedRole = UserRole.Creator;
                break;
            case ProjectLeader:
            case Guest:
                // Project leader and guest roles are not supported in Tableau Online
                throw new RuntimeException(String.format("The current role [%s] for the user is not supported in Tableau Online", role));
            default:
                break;
        }

        return updatedRole;
    }

    /**
     * Returns the first user in the shared list that passes both tests, or null. A null role skips
     * the role test and a null username accepts any name, so with both null the first user is
     * returned.
     */
    private static MultiInstanceUser getMultiInstanceUser(final String username, final boolean contains, final UserRole role) {
        return s_onlineTestConfig
                .getUsers()
                .stream()
                .filter(user -> {
                    if (role != null) {
                        // The role is translated for every user checked, so an unsupported role
                        // throws as soon as the list is non-empty.
                        if (!getUpdatedRole(role).equals(user.getRole()))  {
                            return false;
                        }
                    }
                    if (username == null) return true;

                    String name = user.getName();
                    return contains ? name.contains(username) : name.equals(username);
                })
                .findFirst()
                .orElse(null);
    }

    /**
     * Loads the default file only when nothing has been loaded yet; otherwise it returns whatever
     * the last loadConfiguration produced.
     */
    public static OnlineTestConfig getInstance() {
        if (s_onlineTestConfig == null) {
            loadConfiguration(null);
        }

        return s_onlineTestConfig;
    }

    public String getMidsServicePath() {
        return m_midsServicePath;
    }

    public void setMidsServicePath(String serviceUrl) {
        m_midsServicePath = serviceUrl;
    }

    public String getMidsHostUri() {
        return m_midsHostUri.toString();
    }

    public void setMidsHostUri(String midsHostUri) {
        try {
            m_midsHostUri = new URI(midsHostUri);
        }
        catch (URISyntaxException e) {
            // Invalid URI syntax surfaces as ConfigurationException, aborting the load.
            throw new ConfigurationException("hostUri is not a valid uri");
        }
    }

    /**
     * Host, port and scheme come from the front-end URI and are null or -1 when it was never set.
     */
    public String getHost() {
        String host = null;
        if (m_frontEndUri != null) {
            host = m_frontEndUri.getHost();
        }
        return host;
    }

    public int getPort() {
        int port = -1;
        if (m_frontEndUri != null) {
            port = m_frontEndUri.getPort();
            if (port == -1) {
                // Return default port number
                port = (m_frontEndUri.getScheme().equals("https")) ? 443 : 80;
            }
        }
        return port;
    }

    public String getScheme() {
        String scheme = null;
        if (m_frontEndUri != null) {
            scheme = m_frontEndUri.getScheme();
        }
        return scheme;
    }

    /**
     * With no pods configured a new empty list is returned each time, so adding to it does not
     * change the configuration.
     */
    public ArrayList<Pod> getPods() {
        if (m_pods == null)
            return new ArrayList<Pod>();
        else
            return m_pods;
    }

    public void setPods(ArrayList<Pod> pods) {
        m_pods = pods;
    }

    public String getFrontEndUri() {
        return m_frontEndUri.toString();
    }

    public void setFrontEndUri(String frontEndUri) {
        try {
            m_frontEndUri = new URI(frontEndUri);
        }
        catch (URISyntaxException e) {
            throw new ConfigurationException("frontEndUri is not a valid uri");
        }
    }

    public List<MultiInstanceUser> getUsers() {
        return m_users;
    }

    public void setSystemAdmin(MultiInstanceUser systemAdmin) {
        m_systemAdmin = systemAdmin;
    }

    public MultiInstanceUser getSystemAdmin() {

        return m_systemAdmin;
    }

    /**
     * Also the target of generateSites and updateSpecificUsers, which replace the list wholesale.
     */
    public void setUsers(ArrayList<MultiInstanceUser> users) {
        m_users = users;
    }

    public String getAuthHost() {
        return m_authHost;
    }

    public void setAuthHost(String authHost) {
        m_authHost = authHost;
    }

    public String getAuthUsername() {
        return m_authUsername;
    }

    public void setAuthUsername(String authUsername) {
        m_authUsername = authUsername;
    }

    public String getAuthPassword() {
        return m_authPassword;
    }

    public void setAuthPassword(String authPassword) {
        m_authPassword = authPassword;
    }

    public String getAuthBaseUri() {
        return m_authBaseUri;
    }

    public void setAuthBaseUri(String authBaseUri) {
        m_authBaseUri = authBaseUri;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getSpecificUsers() {
        return m_specificUsers;
    }

    public void setSpecificUsers(String specificUsers) {
        m_specificUsers = specificUsers;
        // Setting this value on the loaded shared instance also filters its user list right away;
        // while the configuration file is still loading, the loader applies it after generating users.
        if (s_onlineTestConfig == this && m_users != null) {
            updateSpecificUsers();
        }
    }

    public String getEmbeddedVizSiteAuthenticationUrl() {
        return m_embeddedVizSiteAuthenticationUrl;
    }

    public void setEmbeddedVizSiteAuthenticationUrl(String embeddedVizSiteAuthenticationUrl) {
        m_embeddedVizSiteAuthenticationUrl = embeddedVizSiteAuthenticationUrl;
    }

    public String getEmbeddedVizSsoUser() {
        return m_embeddedVizSsoUser;
    }

    public void setEmbeddedVizSsoUser(String embeddedVizSsoUser) {
        m_embeddedVizSsoUser = embeddedVizSsoUser;
    }

    public String getEmbeddedVizTableauIdUser() {
        return m_embeddedVizTableauIdUser;
    }

    public void setEmbeddedVizTableauIdUser(String embeddedVizTableauIdUser) {
        m_embeddedVizTableauIdUser = embeddedVizTableauIdUser;
    }

    public String getEmbeddedVizScript() {
        return m_embeddedVizScript;
    }

    public void setEmbeddedVizScript(String embeddedVizScript) {
        m_embeddedVizScript = embeddedVizScript;
    }

    /**
     * Holds the system property value if it was set when the setter ran, otherwise the configured
     * string.
     */
    public String getEmbeddedVizSite() {
        return m_embeddedVizSites;
    }

    public void setEmbeddedVizSite(String embeddedVizSite) {
        // A system property overrides the configured value
        if (Objects.nonNull(System.getProperty("embeddedVizSite"))) {
            m_embeddedVizSites = System.getProperty("embeddedVizSite");
        }
        else {
            m_embeddedVizSites = embeddedVizSite;
        }
    }

    /**
     * Return all sites for the specified pod.
     *
     * @param podName
     * @return the sites
     */
    public List<OnlineSite> getSites(String podName) {
        // Null for a pod with no recorded sites.
        return m_podSiteListMap.get(podName);
    }

    /**
     * Return all sites for all pods.
     *
     * @return
     */
    public List<OnlineSite> getSites() {
        return getSites(m_pods);
    }

    /**
     * Return all sites for all pods provided
     *
     * @param pods
     *            - the pods to return the sites from
     * @return the sites
     */
    public List<OnlineSite> getSites(List<Pod> pods) {
        List<OnlineSite> allSites = new ArrayList<OnlineSite>();

        // Pods without recorded sites are skipped rather than adding null.
        for (Pod pod : pods) {
            List<OnlineSite> sites = this.getSites(pod.getName());
            if (sites != null) {
                allSites.addAll(sites);
            }
        }
        return allSites;
    }

    public String getSignInTestUsersTemplate() {
        return m_signInTestUsersTemplate;
    }

    public void setSignInTestUsersTemplate(String usersFromTemplate) {
        m_signInTestUsersTemplate = usersFromTemplate;
    }

    public String getSignInTestSamlUsersTemplate() {
        return m_signInTestSamlUsersTemplate;
    }

    public void setSignInTestSamlUsersTemplate(String usersFromTemplate) {
        m_signInTestSamlUsersTemplate = usersFromTemplate;
    }

    public String getTestWorkbook() {
        return m_testWorkbook;
    }

    public void setTestWorkbook(String workbook) {
        m_testWorkbook = workbook;
    }

    public String getTestView() {
        return m_testView;
    }

    public void setTestView(String view) {
        m_testView = view;
    }

    public Integer getEmptyStateWBSampleCount() {
        return m_emptyStateWBSampleCount;
    }

    public void setEmptyStateWBSampleCount(Integer emptyStateWBSampleCount) {
        m_emptyStateWBSampleCount = emptyStateWBSampleCount;
    }

    public Integer getEmptyStateDSSampleCount() {
        return m_emptyStateDSSampleCount;
    }

    public void setEmptyStateDSSampleCount(Integer emptyStateDSSampleCount) {
        m_emptyStateDSSampleCount = emptyStateDSSampleCount;
    }

}
