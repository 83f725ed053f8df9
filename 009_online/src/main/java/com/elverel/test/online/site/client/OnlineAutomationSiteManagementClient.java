/*
 * Provisions test sites and users on an online server instance through the Zeus client, using JSON
 * templates read from a GitLab project through its API or from a local copy, which is either a
 * given folder or a downloaded and extracted repository archive. Construction does its work in a
 * fixed order: it reads app.properties and secrets, resolves the GitLab project id, builds the
 * Zeus client and, when no local path is given, downloads the archive. Each of these steps uses
 * fields that the step before it set. run() then does one of two things: it builds every template
 * and creates or updates the matching sites and users, or, when a user template id was given, it
 * returns that user's email, password or site names. Template loading maps each site's user ids to
 * roles through roles.json and replaces the PODINFO marker with "<pod>-<universe>". Site creation
 * and user activation are each tried up to m_maxRetry times, and Zeus failures elsewhere are
 * either logged or thrown.
 */
package com.elverel.test.online.site.client;

import com.google.common.base.Strings;
import com.tableau.zeus.Zeus;
import com.tableau.zeus.domain.site.DurationUnit;
import com.tableau.zeus.domain.site.Instance;
import com.tableau.zeus.domain.site.Site;
import com.tableau.zeus.domain.site.SiteInvitation;
import com.tableau.zeus.domain.site.SiteState;
import com.tableau.zeus.domain.site.SiteTypeName;
import com.tableau.zeus.domain.site.UserQuotas;
import com.tableau.zeus.domain.user.Role;
import com.tableau.zeus.domain.user.User;
import com.tableau.zeus.domain.user.UserInvitation;
import com.tableau.zeus.impl.ZeusBuilder;
import com.tableau.zeus.message.instance.GetInstanceResponse;
import com.tableau.zeus.message.instance.ListInstancesRequest;
import com.tableau.zeus.message.instance.ListInstancesResponse;
import com.tableau.zeus.message.site.CreateSiteRequest;
import com.tableau.zeus.message.site.CreateSiteResponse;
import com.tableau.zeus.message.site.ListSitesRequest;
import com.tableau.zeus.message.site.ListSitesResponse;
import com.tableau.zeus.message.site.UpdateSiteRequest;
import com.tableau.zeus.message.site.UpdateSiteResponse;
import com.tableau.zeus.message.site.invitation.ActivateSiteRequest;
import com.tableau.zeus.message.site.invitation.ActivateSiteResponse;
import com.tableau.zeus.message.site.invitation.ListSiteInvitationsRequest;
import com.tableau.zeus.message.site.invitation.ListSiteInvitationsResponse;
import com.tableau.zeus.message.user.CreateUserRequest;
import com.tableau.zeus.message.user.CreateUserResponse;
import com.tableau.zeus.message.user.ListUsersRequest;
import com.tableau.zeus.message.user.ListUsersResponse;
import com.tableau.zeus.message.user.UpdateUserRequest;
import com.tableau.zeus.message.user.UpdateUserResponse;
import com.tableau.zeus.message.user.invitation.ActivateUserRequest;
import com.tableau.zeus.message.user.invitation.ActivateUserResponse;
import com.tableau.zeus.message.user.invitation.CreateUserInvitationRequest;
import com.tableau.zeus.message.user.invitation.CreateUserInvitationResponse;
import com.elverel.test.online.gitlab.GitLabHttpClient;
import com.elverel.test.online.model.TestSite;
import com.elverel.test.online.model.TestUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.gitlab4j.api.GitLabApi;
import org.gitlab4j.api.GitLabApiException;
import org.gitlab4j.api.Pager;
import org.gitlab4j.api.RepositoryApi;
import org.gitlab4j.api.RepositoryFileApi;
import org.gitlab4j.api.models.RepositoryFile;
import org.gitlab4j.api.models.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import sun.misc.Unsafe;

/**
 * 
 * OnlineAutomationSiteManagementClient is a thin tool to handle orgs / users creation for online
 * automation.
 * Gets the templated information of orgs and users from a JSON file and 
 * create if not exist on the designated universe and stamp
 */
@Component
public class OnlineAutomationSiteManagementClient {
    
    /**
     * Universe and pod identify the target: they form the Zeus instance id and the
     * "<pod>-<universe>" text that replaces PODINFO in templates.
     */
    private String m_universe = "";
    private String m_pod = "";
    /**
     * GitLab paths insert it whenever it is non-null, and the local directory lookup appends it
     * whenever it is non-empty; the builder passes null when withVersion is never called.
     */
    private String m_version = ""; //optional, use it if there are other versions in gitlab
    private String m_hostUri = ""; // gitlab API endpoint
    /**
     * Filled by readConfig from the secret helper rather than from app.properties, and sent with
     * every GitLab call.
     */
    private String m_access_token = "";
    /**
     * Namespace and project name are turned into m_projectId by init; the branch is used for file
     * reads and tree listing, while the archive download passes no ref.
     */
    private String m_projectName = "";
    private String m_branchName = "";
    private String m_namespace = "";
    /**
     * The three authentication fields may come from the builder; readConfig fills only those left
     * null or empty, so values the caller supplies take precedence over properties and secrets.
     */
    private String m_authenticationBaseUri;
    private String m_authenticationUserName;
    private String m_authenticationPassword;
    /**
     * Root from which getAutomationSiteConfigPath searches for the online-automation-sites
     * directory: the caller's path, or the folder returned by getRepositoryArchive, or null when
     * that download threw.
     */
    private String m_repositoryLocation;
    /**
     * User template id for the three lookup modes; null selects site provisioning in run().
     */
    private String m_userConfig;

    /**
     * Selects GitLab API reads instead of local files when site templates are built;
     * getTemplatedUser reads local files in either mode.
     */
    private boolean m_useGitlab = false;
    /**
     * Through the builder at most one of these three flags is set, because only the first user
     * lookup call is accepted.
     */
    private boolean m_getUserName = false;
    private boolean m_getUserPassword = false;
    private boolean m_getUserSites = false;
    /**
     * Quiet mode only makes the constructor call disableIllegalAccessWarning; this class's own
     * logging is unchanged.
     */
    private boolean m_quiet = false;

    /**
     * Set lazily by getDomainAndInstanceIds; getSite, getSitesWithPrefix and createSite send it to
     * Zeus, so the provisioning paths resolve it before they call those methods.
     */
    private UUID m_instanceUuid;
    private UUID m_domainUUID; 
    /**
     * Attempt limit shared by the project id lookup, site creation and user activation loops: with
     * 3, the first two failures are logged as warnings and the third is rethrown.
     */
    private int m_maxRetry = 3;

    /**
     * -1 marks an unknown project id; init keeps asking GitLab while the field still holds -1.
     */
    @Autowired
    private Integer m_projectId = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(OnlineAutomationSiteManagementClient.class);
    /**
     * Built once by initZeus and shared by every Zeus call in this class.
     */
    private Zeus m_zeus = null;

    /*
     * Convenience constructor with all user lookups disabled.
     */
    protected OnlineAutomationSiteManagementClient(String universe, String pod, String version, boolean useGitlab, String zeusUser,
            String zeusPass, String zeusUrl, String useFileLocation) {
        // A null userConfig makes run() take the site provisioning path.
        this(universe, pod, version, useGitlab,
                 zeusUser, zeusPass, zeusUrl, useFileLocation, null, false, false, false, false);
    }

    protected OnlineAutomationSiteManagementClient(String universe, String pod, String version,
                                                   boolean useGitlab, String zeusUser, String zeusPass,
                                                   String zeusUrl, String useFileLocation,
                                                   String userConfig, boolean getUserName, boolean getUserPassword, boolean getUserSite, boolean isQuiet) {
        m_universe = universe;
        m_pod = pod;
        m_version = version;
        m_useGitlab = useGitlab;
        // Credentials are stored before readConfig runs so it can see which ones were supplied and
        // keep them.
        m_authenticationUserName = zeusUser;
        m_authenticationPassword = zeusPass;
        m_authenticationBaseUri = zeusUrl;
        m_userConfig = userConfig;
        m_getUserName = getUserName;
        m_getUserPassword = getUserPassword;
        m_getUserSites = getUserSite;
        m_quiet = isQuiet;
        if(m_quiet) {
            disableIllegalAccessWarning();
        }

        // Order matters: init needs the GitLab host, token, namespace and project that readConfig
        // loads; initZeus needs the credentials readConfig resolves; getRepositoryArchive needs
        // the project id that init looks up.
        readConfig(m_universe, m_pod);
        init();
        
        initZeus();

        try {
            // A null or empty local path triggers a download of the repository archive; a given
            // path is used as it is, with no check that it exists.
            m_repositoryLocation = Strings.isNullOrEmpty(useFileLocation) ? getRepositoryArchive() : useFileLocation;
        }catch(GitLabApiException e){
            // Download failures are printed and not rethrown, so construction finishes with
            // m_repositoryLocation still null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on what the builder chose. With no user config it provisions every template and
     * returns the site names. Otherwise it returns a one-element list for the name or password
     * lookup, or the site names for the sites lookup. If a config is set without any flag, which
     * only the constructor allows, the result is an empty list.
     */
    public List<String> run() {
        List<String> listResult = new ArrayList<String>();
        if ( m_userConfig == null ) {
            // OnlineAutomationException must be unchecked, because run() declares no exceptions,
            // so a provisioning failure reaches the caller directly.
            List<TestSite> testSites = createSitesAndUsers();
            for ( TestSite site : testSites ) {
                listResult.add(site.getName());
            }
        } else if ( m_getUserName ) {
            listResult = getUserName(m_userConfig);
        } else if ( m_getUserPassword ) {
            listResult = getUserPassword(m_userConfig);
        } else if ( m_getUserSites ) {
            listResult = getUserSites(m_userConfig);
        }
        return listResult;
    }

    /**
     * OnlineAutomationSiteManagementClient builder
     */
    public static class Builder {
        /**
         * These fields mirror the client's constructor arguments; any left unset are passed as
         * null or false.
         */
        String m_universe;
        String m_pod;
        String m_version;
        String m_zeusUser;
        String m_zeusPass;
        String m_zeusUrl;
        String m_useLocalFileLocation;
        String m_userConfig;
        boolean m_useGitlab = false;
        boolean m_getUserName = false;
        boolean m_getUserPassword = false;
        boolean m_getUserSites = false;
        boolean m_quiet = false;
        /**
         * This constructor sets no universe or pod, so withUniverse and withPod must be called
         * before build(); readConfig calls pod.equals and throws on a null pod.
         */
        public Builder() {
            LOGGER.info("Starting to create site and user");
        }

        public Builder(String universe, String pod) {
            LOGGER.info("Starting to create site and user");
            m_universe = universe;
            m_pod = pod;
        }

        public Builder withUniverse( String universe ) {
            this.m_universe = universe;
            return this;
        }

        public Builder withPod( String pod ) {
            this.m_pod = pod;
            return this;
        }

        /**
         * Example: withGetUserName("a") followed by withGetUserSites("b") leaves config "a" with
         * only the name flag set, so run() returns the email for template "a".
         */
        public Builder withGetUserName( String userConfig) {
            // if more than one of them is not null, earlier one wins because they are exclusive action
            if ( m_userConfig == null ) {
                this.m_userConfig = userConfig;
                this.m_getUserName = true;
            }
            return this;
        }

        /**
         * A null argument still sets this flag but leaves m_userConfig null, so a later call can
         * set the config and a second flag; run() then checks name first, then password, then
         * sites.
         */
        public Builder withGetUserPassword( String userConfig) {
            // if more than one of them is not null, earlier one wins because they are exclusive action
            if ( m_userConfig == null ) {
                this.m_userConfig = userConfig;
                this.m_getUserPassword = true;
            }
            return this;
        }

        public Builder withGetUserSites( String userConfig) {
            // if more than one of them is not null, earlier one wins because they are exclusive action
            if ( m_userConfig == null ) {
                this.m_userConfig = userConfig;
                this.m_getUserSites = true;
            }
            return this;
        }

        public Builder withVersion( String version ) {
            this.m_version = version;
            return this;
        }

        /**
         * Changes only where site templates come from; the archive is still downloaded unless
         * withLocalFileLocation supplies a path.
         */
        public Builder useGitlab( boolean useGitlab ) {
            this.m_useGitlab = useGitlab;
            return this;
        }

        public Builder withZeusUser( String zeusUser ) {
            this.m_zeusUser = zeusUser;
            return this;
        }

        public Builder withZeusPass( String zeusPass ) {
            this.m_zeusPass = zeusPass;
            return this;
        }

        public Builder withZeusUrl( String zeusUrl ) {
            this.m_zeusUrl = zeusUrl;
            return this;
        }

        /**
         * A non-empty path skips the archive download in the constructor; this folder or one of
         * its ancestors must contain an online-automation-sites directory.
         */
        public Builder withLocalFileLocation( String localFileLocation ) {
            this.m_useLocalFileLocation = localFileLocation;
            return this;
        }

        /**
         * True makes the constructor silence the JDK's illegal-access logger.
         */
        public Builder setLogOff( boolean quiet ) {
            this.m_quiet = quiet;
            return this;
        }

        /**
         * Construction does network and file work immediately: it reads configuration and secrets,
         * looks up the GitLab project, builds the Zeus client and may download the archive.
         */
        public OnlineAutomationSiteManagementClient build() {
            return new OnlineAutomationSiteManagementClient(m_universe, m_pod,
                    m_version, m_useGitlab, m_zeusUser, m_zeusPass,
                    m_zeusUrl, m_useLocalFileLocation, m_userConfig,
                    m_getUserName, m_getUserPassword, m_getUserSites, m_quiet);
        }
    }

    /*
    * Create sites and users based on the template specified by siteTemplateId
    * Required: universe and pod are provided through the builder
    */
    public List<TestSite> createSitesAndUsers(String siteTemplateId) throws OnlineAutomationException {
        // Wraps the single id in a list so the list overload does all the work.
        List<String> siteTemplateIdsList = new ArrayList<>();
        siteTemplateIdsList.add(siteTemplateId);
        return createSitesAndUsers(siteTemplateIdsList);
    }

    /*
     * Create sites and users based on the templates specified by siteTemplateIds
     * Required: universe and pod are provided through the builder
     */
    public List<TestSite> createSitesAndUsers(List<String> siteTemplateIdsList) throws OnlineAutomationException {
        // Resolves the instance UUID first, because getSite and createSite send it to Zeus.
        getDomainAndInstanceIds(m_universe, m_pod);
        List<TestSite> sitesInGivenTemplates = new ArrayList<>();
        try {
            // Only the named templates are loaded; an id with no template file makes the load
            // fail, and the catch below rethrows that as OnlineAutomationException.
            List<TestSite> allTestSites = getTemplatedSiteList(siteTemplateIdsList);

            for (TestSite testSite : allTestSites) {
                // Deleted sites are filtered out; an existing suspended site is reused.
                List<Site> existingSites = getSite(testSite.getName())
                    .stream()
                    .filter(s -> s.getServerSiteName().equalsIgnoreCase(testSite.getName()))
                    .collect(Collectors.toList());
                // Unlike the no-argument overload, this asks Zeus once per template by
                // hyphen-stripped URL prefix and then keeps only exact case-insensitive name
                // matches.
                createSitesAndUsersWithRetries(existingSites, testSite);

                sitesInGivenTemplates.add(testSite);
            }
        } catch (Exception e) {
            // Every failure, including the last retry's rethrow, is wrapped here, so callers see
            // one exception type with the original cause attached.
            throw new OnlineAutomationException("Error when creating sites", e);
        }

        return sitesInGivenTemplates;
    }

    /*
    * Create sites and users based on every template under
    * /online-automation-sites/${version}/sites
    * Required: universe and pod are provided through the builder
    */
    public List<TestSite> createSitesAndUsers() throws OnlineAutomationException {
        getDomainAndInstanceIds(m_universe, m_pod);
        
        try {
            // All templates are loaded first, and the single getAllSites call then serves every
            // template instead of one Zeus query per site.
            List<TestSite> allTestSites = getTemplatedSiteList();
            // Deleted sites are filtered out; an existing suspended site is reused.
            List<Site> allExistingSites = getAllSites(m_universe, m_pod);

            for (TestSite testSite : allTestSites) {
                // Get sites from the test site object, if exist, if not, create one.
                List<Site> existingSites = allExistingSites
                    .stream()
                    .filter(s -> s.getDeletedDateTime() == null)
                    .filter(s -> s.getServerSiteName().equalsIgnoreCase(testSite.getName()))
                    .sorted()
                    .collect(Collectors.toList());
                // existingSites is sorted by Site's natural ordering, and createSitesAndUsers
                // works on its first element.
                createSitesAndUsersWithRetries(existingSites, testSite);
            }
            // Returns every template, whether its site was created, updated or left unchanged.
            return allTestSites;
        } catch (Exception e) {
            throw new OnlineAutomationException("Error when creating sites", e);
        }
    }
    /*
    * Retrieve the user based on templateUserId, and return as a list
    * to stay consistent with the other functions
    */
    public List<String> getUserName(String templateUserId) {
        // The template file is read from the local repository copy even in GitLab mode, so either
        // the constructor's archive download or the local path must have worked.
        TestUser testUser = getTemplatedUser(templateUserId);
        // A non-2xx listSites reply for this email throws here, so the email is returned only
        // after Zeus has answered successfully.
        getSitesByUser(testUser.getEmail());
        return Arrays.asList(new String[] {testUser.getEmail() });
    }

    /*
    * Retrieve the user password based on templateUserId, and return as a list
    * to stay consistent with the other functions
    */
    public List<String> getUserPassword(String templateUserId) {
        TestUser testUser = getTemplatedUser(templateUserId);
        // As in getUserName, the email lookup must succeed before the password is returned.
        getSitesByUser(testUser.getEmail());
        return Arrays.asList(new String[] { testUser.getPassword() });
    }    

    /*
     * Retrieve the existing sites based on templateUserId, and return as a list
     */
    public List<String> getUserSites(String templateUserId) {
        List<String> listSites = new ArrayList<String>();
        TestUser testUser = getTemplatedUser(templateUserId);
        // Zeus lists the user's sites, deleted sites and sites without a URL are dropped, and each
        // remaining site is mapped to its server site name.
        List<Site> sitesObj = getSitesByUser(testUser.getEmail());
        listSites.addAll( sitesObj.stream().map(s -> s.getServerSiteName()).collect(Collectors.toList()));
        return listSites;
    }

    /*
    * Retrieve the user object based on templateUserId.
    */
    private TestUser getTemplatedUser(String templateUserId){
        // Resolves users/<id>.json under the directory that getAutomationSiteConfigPath finds; a
        // missing file raises IOException, which becomes OnlineAutomationException.
        try {
            Path path = Paths.get(m_repositoryLocation);
            Path usersDir = Paths.get(getAutomationSiteConfigPath(path),"users");
            Path file = Paths.get(usersDir.toString(), String.format("%s.json", templateUserId));
            String rawFileContent = new String(Files.readAllBytes(file),
                                            StandardCharsets.UTF_8);
            LOGGER.debug(String.format("Reading file from local directory: %s", file.toString()));

            TestUser testUser = JsonHelper.objectFromJsonString(TestUser.class, rawFileContent, false);
            // Set the template id so we can match the template with personalized id.
            testUser.setId(templateUserId);
            // Replace the PODINFO in the email with actual podinfo
            testUser.setEmail(testUser.getEmail().replace("PODINFO", String.format("%s-%s", m_pod, m_universe)));
            // Here only the email gets the PODINFO substitution; with pod p2 and universe u1,
            // PODINFO becomes p2-u1. The template loaders instead replace the marker across the
            // whole file.
            return testUser;
        }catch(IOException e){
            throw new OnlineAutomationException("Error getting user config from gitlab", e);
        }
    }

    /*
    * Retrieve all the template info of sites and users based on version and the universe, pod,
    * also have the site name and the user name replaced with a concrete pod
    */
    public List<TestSite> getTemplatedSiteList(){
        // Get sites from the gitlab / local according to the json config files
        if (m_useGitlab)
            return buildSiteConfig();
        else
            return buildSiteConfigFromLocalFiles();
    }

    /**
     * Uses the same source choice as the no-argument form, limited to the given template ids and
     * kept in their given order.
     */
    public List<TestSite> getTemplatedSiteList(List<String> templateIdList){
        // Get sites from the gitlab / local according to the json config files
        if (m_useGitlab)
            return buildSiteConfig(templateIdList);
        else
            return buildSiteConfigFromLocalFiles(templateIdList);
    }

    /**
     * Looks up the project id only while it still holds -1, so later calls from getFileFromGitlab
     * and buildSiteConfig return at once. Each thrown exception counts as one attempt, and the
     * attempt that reaches m_maxRetry is wrapped in a RuntimeException.
     */
    private void init(){
        // look up the GitLab project id once, retrying on failure
        if(m_projectId == -1){
            // Uses the project's own HTTP client, not GitLabApi; host and token come from
            // readConfig.
            GitLabHttpClient httpClient = GitLabHttpClient.newBuilder()
                    .withHost(m_hostUri)
                    .withAccessToken(m_access_token)
                    .build();
            int current_retry = 0;
            while(m_projectId == -1){
                try {
                    current_retry++;
                    m_projectId = httpClient.getProjectId(m_namespace, m_projectName);
                } catch (Exception e) {
                    if ( current_retry == m_maxRetry ) {
                        throw new RuntimeException(e);
                    } else {
                        LOGGER.warn(String.format("Failed to get GitLab project Id, retry %d time(s)\n%s", current_retry, e.getMessage()));
                    }
                }
            }
        }
    }
    /**
     * Downloads the project as tar.gz into the user's home directory, unpacks the gzip layer to
     * repository.tar there, extracts the online-automation-sites part into ~/oasm, and returns the
     * extracted project root.
     */
    private String getRepositoryArchive() throws GitLabApiException, IOException {

        GitLabApi gitLabApi = new GitLabApi(m_hostUri, m_access_token);
        RepositoryApi repositoryApi = gitLabApi.getRepositoryApi();

        String userHome = System.getProperty("user.home");

        String destFolderName = Paths.get(userHome, "oasm").toString();
        File destFolder = new File(destFolderName);
        // Remember, tarball file should be separate from the consuming directory
        String destTarFilename = Paths.get(userHome, "repository.tar").toString();
        // With a null sha GitLab archives its default branch, so m_branchName plays no part in
        // this download.
        File archive = repositoryApi.getRepositoryArchive(m_projectId, null,new File(userHome),"tar.gz");
        File destTarFile = new File(destTarFilename);

        // The gzip layer is written to a separate plain tar file first, because
        // TarArchiveInputStream reads uncompressed tar.
        decompressFile(archive, destTarFile);

        return extractTarFile(destTarFile, destFolder);
    }

    /**
     * Walks every entry, stops at any entry whose normalized path leaves destFolder, and writes
     * only entries whose absolute path contains online-automation-sites. It returns the directory
     * just above the first such entry's online-automation-sites segment, or null if the archive
     * holds no such entry.
     */
    private String extractTarFile(File tarFile, File destFolder) throws IOException {
        FileInputStream fis = new FileInputStream(tarFile);
        TarArchiveInputStream tis = new TarArchiveInputStream(fis);
        TarArchiveEntry tarEntry = null;
        String extractedDirectory = null;
        // tarFile is being downloaded from gitlab with the formatting:
        // {projectDir}-{hash}/online-automation-sites/{version}/
        Path destPath = Paths.get(destFolder.getAbsolutePath()).normalize();
        while ((tarEntry = tis.getNextTarEntry()) != null) {
            Path outputFilePath = Paths.get(destFolder.getAbsolutePath(), tarEntry.getName()).normalize();
            // An entry such as ../x would normalize to a path outside destFolder; the stream is
            // closed before the exception is thrown.
            if (!outputFilePath.startsWith(destPath)) {
                tis.close();
                throw new IOException(String.format("Tar entry is outside of the target directory: %s", tarEntry.getName()));
            }
            File outputFile = new File(outputFilePath.toString());

            if( outputFile.getAbsolutePath().contains("online-automation-sites") ){
                // For the first time, the dir should be like: userHomeDirectory/oasm/{projectDir}-{hash}
                if( extractedDirectory == null ) {
                    extractedDirectory = outputFile.getAbsolutePath();
                    // For /home/u/oasm/proj-abc/online-automation-sites, the index points just
                    // after the separator, so substring(0, index - 1) yields
                    // /home/u/oasm/proj-abc.
                    int directoryLoc = extractedDirectory.indexOf("online-automation-sites");
                    extractedDirectory = extractedDirectory.substring(0, directoryLoc - 1);
                }
                if(tarEntry.isDirectory()){
                    if(!outputFile.exists()){
                        outputFile.mkdirs();
                    }
                } else{
                    // Parents are created so a file entry is written even if no directory entry
                    // for its folder came earlier.
                    outputFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    // IOUtils.copy reads only the current entry's bytes from the tar stream;
                    // getNextTarEntry then moves to the next entry.
                    IOUtils.copy(tis, fos);
                    fos.close();
                }
            }
        }
        tis.close();
        return extractedDirectory;
    }

    /**
     * Streams the gzip content into archiveTarFile in 4096-byte chunks; read returns -1 at the
     * end, which ends the > 0 loop.
     */
    private void decompressFile(File archiveGzipFile, File archiveTarFile) throws IOException {
        FileInputStream fis = new FileInputStream(archiveGzipFile);
        GZIPInputStream gZIPInputStream = new GZIPInputStream(fis);
        FileOutputStream fos = new FileOutputStream(archiveTarFile);

        byte[] buffer = new byte[4096];
        int len;

        while((len = gZIPInputStream.read(buffer)) > 0){
            fos.write(buffer, 0, len);
        }

        fos.close();
        gZIPInputStream.close();
    }

    /**
     * Retries the whole create-or-update step for one template, giving the same existingSites list
     * to every attempt.
     */
    private void createSitesAndUsersWithRetries(List<Site> existingSites, TestSite testSite) {
        int current_retry = 0;
        boolean site_created = false;
        while ( !site_created ){
            try {
                current_retry++;
                createSitesAndUsers(existingSites, testSite);
                site_created = true;
            } catch (Exception e) {
                if ( current_retry == m_maxRetry ) {
                    // A rethrow without a throws clause compiles because the try body throws only
                    // unchecked exceptions.
                    throw(e);
                } else {
                    LOGGER.warn(String.format("Failed to create sites, retry %d time(s)\n%s", current_retry, e.getMessage()));
                }
            }
        }
    }

    /**
     * Brings one template's site into line with Zeus. If the site is absent, it is created and
     * activated; otherwise any name, quota, storage, cataloging and flow changes are combined into
     * one updateSite call. With a site in hand, it records the server id on the template, lifts
     * any suspension so users can be added, reconciles users, and suspends the site again if the
     * template asks for that.
     */
    private void createSitesAndUsers(List<Site> existingSites,
                                     TestSite testSite){
        Site site = null;
        // If exist one site, if not, create one.
        if( existingSites.size() == 0 ){
            // createSite either returns true or throws, and its activation step has already
            // reconciled users, so the steps below run a second time on the site looked up by
            // name.
            if (createSite(testSite))
                site = getSite(testSite.getName()).get(0);
        }else {
            site = existingSites.get(0);
            boolean updateSite = false;
            List<String> outMessages = new ArrayList<>();
            // Every check writes into this one builder and returns true if it added a change; the
            // request is sent only if at least one check did.
            UpdateSiteRequest.Builder updateSiteRequestBuilder = new UpdateSiteRequest.Builder(site.getUUID());
            // The checks are separate ifs rather than one || chain, so every check runs and adds
            // its change even after an earlier check has returned true.
            if(checkAndUpdateSiteName(testSite, site, outMessages, updateSiteRequestBuilder)) {
                updateSite = true;
            }
            if(checkAndUpdateUserQuotas(site, outMessages, updateSiteRequestBuilder)) {
                updateSite = true;
            }
            if(checkAndUpdateSiteAllowedStorageMB(site, outMessages, updateSiteRequestBuilder)) {
                updateSite = true;
            }
            if(checkAndUpdateCatalogingEnabled(testSite, site, outMessages, updateSiteRequestBuilder)) {
                updateSite = true;
            }
            if(checkAndUpdateFlowsEnabled(testSite, site, outMessages, updateSiteRequestBuilder)) {
                updateSite = true;
            }

            if ( updateSite ) {
                UpdateSiteRequest updateSiteRequest = updateSiteRequestBuilder.build();
                UpdateSiteResponse updateSiteResponse = m_zeus.updateSite(updateSiteRequest);
                // Change messages are logged only after Zeus accepts the update; if the update
                // fails, the site keeps its old settings and the flow still goes on to user setup.
                if ( updateSiteResponse.isResult() ) {
                    for ( String message: outMessages ) {
                        LOGGER.info(message);
                    }
                } else {
                    LOGGER.error(String.format( "Failed to zeus::updateSite, httpStatus: %s, error messages: %s",
                             updateSiteResponse.getHttpStatus().toString(),
                             String.join(";", updateSiteResponse.getErrorMessages())));
                }
            }
            // site is the snapshot listed before the update, so these values show the state from
            // before any change just sent.
            LOGGER.info(String.format("Site exists: %s %s", site.getServerSiteName(),
                      site.isSuspended() ? "and is suspended" : ""));
        }

        // An activated site may still be suspended. We need to first un-suspend the site
        // so we can add user, then set site as suspended again, if needed.
        if ( site != null ){
            // The server site id replaces the template id on the TestSite returned to callers.
            testSite.setId(site.getServerSiteID().toString());
            if ( site.isSuspended() ) {
                LOGGER.info(String.format("Site [%s] un-suspended to add user", site.getServerSiteName()));
                // The result of un-suspending is not checked; user creation is attempted either
                // way.
                suspendSite(site, false);
            }

            checkAndCreateUsers(site, testSite);
    
            // Suspension follows the template, not the site's earlier state: a suspended site
            // whose template is not Suspended stays active after this call.
            if ( testSite.getState() == SiteState.Suspended
                 && suspendSite(site, true) ) {
                LOGGER.info(String.format("Suspending the site per the state set for the site"));
            }
        }
    }

    /**
     * Names are compared ignoring case, so a site whose name differs only in letter case is not
     * renamed.
     */
    private boolean checkAndUpdateSiteName(TestSite testSite, Site site, List<String> outMessages,
                                        UpdateSiteRequest.Builder updateSiteRequestBuilder) {
        boolean updateSite = false;
        if (!site.getServerSiteName().equalsIgnoreCase(testSite.getName())) {
            updateSiteRequestBuilder.setName(testSite.getName());
            updateSite = true;
            outMessages.add(String.format("Updated the site name from [%s] to [%s]", site.getServerSiteName(), testSite.getName()));
        }
        return updateSite;
    }

    /**
     * If any capacity is null or 0, all three are reset together: creator 10, explorer 0 and
     * viewer 5 become 25, 50 and 25, so creator's 10 is overwritten as well.
     */
    private boolean checkAndUpdateUserQuotas(Site site, List<String> outMessages, UpdateSiteRequest.Builder updateSiteRequestBuilder) {
        UserQuotas existingUserQuotas = site.getUserQuotas();
        boolean updateSite = false;
        if ( existingUserQuotas.getCreatorCapacity() == null || existingUserQuotas.getCreatorCapacity() == 0
            || existingUserQuotas.getExplorerCapacity() == null || existingUserQuotas.getExplorerCapacity() == 0
            || existingUserQuotas.getViewerCapacity() == null || existingUserQuotas.getViewerCapacity() == 0 ) {
            UserQuotas userQuotas = new UserQuotas.Builder()
                                                    .withCapacities(25,50,25)
                                                    .build();
            updateSiteRequestBuilder.setUserQuotas(userQuotas);
            outMessages.add(String.format("Updated the creator, explorer and viewer capacities to 25,50 and 25 respectively"));
            updateSite = true;
        }
        return updateSite;
    }

    /**
     * Raises storage to 50000 MB when it is below that: 20000 becomes 50000, while 60000 is left
     * as it is, so storage is never lowered.
     */
    private boolean checkAndUpdateSiteAllowedStorageMB( Site site, List<String> outMessages, UpdateSiteRequest.Builder updateSiteRequestBuilder) {
        Integer existingAllowedStorageMB = site.getAllowedStorageMB();
        boolean updateSite = false;
        if ( existingAllowedStorageMB < 50000 ) {
            updateSiteRequestBuilder.setStorageMB(50000);
            outMessages.add(String.format("Updated the site storage to 50000 MB"));
            updateSite = true;
        }
        return updateSite;
    }

    /**
     * The template value wins in either direction, so a site with cataloging on is switched off
     * when the template has it off.
     */
    private boolean checkAndUpdateCatalogingEnabled( TestSite testSite, Site site, List<String> outMessages, UpdateSiteRequest.Builder updateSiteRequestBuilder) {
        boolean existingCatalogingEnabled = site.getCatalogingEnabled();
        boolean newCatalogingEnabled = testSite.isCatalogingEnabled();
        if ( newCatalogingEnabled != existingCatalogingEnabled ) {
            updateSiteRequestBuilder.setCatalogingEnabled(newCatalogingEnabled);
            outMessages.add(String.format("Updated catalogingEnabled to %s", newCatalogingEnabled));
            return true;
        }
        return false;
    }


    /**
     * Like the cataloging check, the template's flows setting replaces the site's whenever the two
     * differ.
     */
    private boolean checkAndUpdateFlowsEnabled( TestSite testSite, Site site, List<String> outMessages, UpdateSiteRequest.Builder updateSiteRequestBuilder) {
        boolean existingFlowsEnabled = site.getFlowsEnabled();
        boolean newFlowsEnabled = testSite.isFlowsEnabled();
        if ( newFlowsEnabled != existingFlowsEnabled ) {
            updateSiteRequestBuilder.setFlowsEnabled(newFlowsEnabled);
            outMessages.add(String.format("Updated flowsEnabled to %s", newFlowsEnabled));
            return true;
        }
        return false;
    }

    /**
     * Reconciles one site's users with the template. Each template user is found by email, created
     * if absent, then activated with retries and given the template role if it differs.
     */
    private void checkAndCreateUsers(Site existingSite, TestSite testSite){
        ListUsersRequest listUsersRequest =
                new ListUsersRequest.Builder(existingSite.getUUID()).build();
        // The site's users are listed once, and every template user is matched against that single
        // list.
        ListUsersResponse listUsersResponse =  m_zeus.listUsers(listUsersRequest);
        if ( listUsersResponse.isResult() ){
            List<User> siteUsers = new ArrayList<>();
            siteUsers.addAll(listUsersResponse.getRecord()
                                               .stream()
                                               // skip deleted users
                                               .filter(user -> user.getDeletedDateTime() == null)
                                               .sorted()
                                               .collect(Collectors.toList()));
            for ( TestUser testUser : testSite.getUsers()) {
                String email = testUser.getEmail();
                // Matching compares the server site user name with the template email, ignoring
                // case; users with no name are filtered out first so the comparison never sees
                // null.
                List<User> users = siteUsers.stream()
                        .filter(su -> su.getServerSiteUserName() != null)
                        .filter(su -> su.getServerSiteUserName().equalsIgnoreCase(email))
                        .sorted()
                        .collect(Collectors.toList());

                // If exist one user, if not, create one.
                User newUser = null;
                if( users.size() == 0 ){
                    // addUser returns null for a non-2xx reply, and the check below then skips
                    // that user.
                    newUser = addUser(existingSite.getUUID(), testUser);
                }
                else
                {                    
                    newUser = users.get(0);
                }

                if ( newUser != null ) {
                    // Existing users are activated as well as new ones; an already-activated user
                    // is logged as a notice rather than treated as an error.
                    int current_retry = 0;
                    boolean user_activated = false;
                    while ( !user_activated ){
                        try {
                            current_retry++;
                            activateUser(existingSite.getUUID(), testUser);
                            user_activated = true;
                        } catch (Exception e) {
                            if ( current_retry == m_maxRetry ) {
                                throw(e);
                            } else {
                                LOGGER.warn(String.format("Failed to activate user, retry %d time(s)\n%s", current_retry, e.getMessage()));
                            }
                        }
                    }

                    // Roles are enum constants, so != compares identity; only a different role
                    // triggers updateUser.
                    if ( newUser.getServerSiteUserRole() != testUser.getRole() ) {
                        LOGGER.info(String.format("Updating role [%s] for user: %s",
                                testUser.getRole(), testUser.getEmail()));
                        updateUser(existingSite.getUUID(), newUser, testUser);
                    }

                    // This line is also logged for users created just above.
                    LOGGER.info(String.format("User exists: %s", email));
                }
            }
        } else {
            // A failed listUsers leaves the site's users untouched and does not throw.
            LOGGER.error(String.format( "Failed to zeus::listUsers, httpStatus: %s, error messages: %s",
                     listUsersResponse.getHttpStatus().toString(), String.join(";", listUsersResponse.getErrorMessages())));
        }
    }

    /**
     * Sends only the role change; the outcome is logged and never thrown.
     */
    private void updateUser(UUID siteUuid, User user, TestUser testUser) {
        UpdateUserRequest updateUserRequest = new UpdateUserRequest.Builder(user.getUUID(), siteUuid)
           .setRole(testUser.getRole())
           .build();
        UpdateUserResponse updateUserResponse = m_zeus.updateUser(updateUserRequest);
        if ( updateUserResponse.isResult() ) {
            LOGGER.info(String.format("User role updated: %s -> %s", user.getServerSiteUserRole(), testUser.getRole()));
        } else {
            LOGGER.error(String.format( "Failed to zeus::updateUser for %s, httpStatus: %s, error messages: %s",
                    testUser.getEmail(), updateUserResponse.getHttpStatus().toString(), String.join(";", updateUserResponse.getErrorMessages())));
        }
    }

    /**
     * Used in both directions; returns whether Zeus accepted the change, so callers log a
     * suspension only when it took effect.
     */
    private boolean suspendSite(Site existingSite, boolean suspend)
    {
        UpdateSiteRequest updateSiteRequest = new UpdateSiteRequest.Builder(existingSite.getUUID())
                                                                .setSuspended(suspend)
                                                                .build();
        UpdateSiteResponse updateSiteResponse = m_zeus.updateSite(updateSiteRequest);
        if ( updateSiteResponse.isResult() ) {
            LOGGER.info(String.format("Site [%s] suspend state updated", existingSite.getServerSiteName()));
        } else {
            LOGGER.error(String.format( "Failed to zeus::updateSite for [%s], httpStatus: %s, error messages: %s",
                     existingSite.getServerSiteName(), updateSiteResponse.getHttpStatus().toString(), String.join(";", updateSiteResponse.getErrorMessages())));
        }
        return updateSiteResponse.isResult();
    }
    


    /**
     * Loads /app.properties from the classpath and resolves GitLab settings and Zeus credentials;
     * the token and the Zeus account secrets come from the secret helper.
     */
    private void readConfig(String universe, String pod) {
        // For this one pod the universe used in property keys is replaced, so its Zeus settings
        // come from another universe's entries.
        if(pod.equals("cd-tableau-govcloud-dev")) {
            universe = "preast";
        }

        InputStream in = getClass().getResourceAsStream("/app.properties");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        try {
            Properties props = new Properties();
            props.load(reader);
            m_hostUri = props.getProperty("gitlab_url");
            m_access_token = CyberArkHelper.getOASMSecret("gitlab_access_token","password");
            m_namespace = props.getProperty("gitlab_namespace");
            m_projectName = props.getProperty("gitlab_project");
            m_branchName = props.getProperty("gitlab_branch");
            m_authenticationBaseUri = Strings.isNullOrEmpty(m_authenticationBaseUri) ?
                                      props.getProperty(universe + ".zeus.uri") : m_authenticationBaseUri;
            String zeusAccount = props.getProperty(universe + ".zeus.account");
            m_authenticationUserName = Strings.isNullOrEmpty(m_authenticationUserName) ?
                                       CyberArkHelper.getOASMSecret(zeusAccount, "username") : m_authenticationUserName;
            m_authenticationPassword = Strings.isNullOrEmpty(m_authenticationPassword) ?
                                       CyberArkHelper.getOASMSecret(zeusAccount, "password") : m_authenticationPassword;
            reader.close();
        } 
        catch (Exception ex) {
            LOGGER.error("ERROR when reading config", ex);
            // Any exception in this block is logged and rethrown as RuntimeException, which stops
            // construction.
            throw new RuntimeException("ERROR when reading config", ex);
        }
    }

    /**
     * Creates the user with the template's role and returns the created record, or logs and
     * returns null when the reply is not 2xx.
     */
    private User addUser(UUID siteUUID, TestUser testUser) {
        String email = testUser.getEmail();
        CreateUserRequest createUserRequest =
                new CreateUserRequest(siteUUID, email, testUser.getRole());
        CreateUserResponse createUserResponse =  m_zeus.createUser(createUserRequest);

        if ( createUserResponse.getHttpStatus().is2xxSuccessful() ){
            LOGGER.info(String.format("User created: %s", email));
            return (User) createUserResponse.getRecord();
        }
        else{
            LOGGER.error(String.format( "Failed to zeus::createUser for %s, httpStatus: %s, error messages: %s",
                         email, createUserResponse.getHttpStatus().toString(), String.join(";", createUserResponse.getErrorMessages())));
            return null;
        }
    }

    /**
     * Activation takes two calls: create an invitation for the template email, then redeem its
     * token with the template's names and password. Non-2xx replies throw, so checkAndCreateUsers
     * can retry, while a 2xx reply that carries an error is only logged.
     */
    private void activateUser(UUID siteUUID, TestUser testUser) {
        CreateUserInvitationRequest createUserInvitationRequest =
                new CreateUserInvitationRequest.Builder(siteUUID)
                .withInvitee(testUser.getEmail())
                .withInviter("siteautomation@company.example", "siteautomation")
                .withNoEmail(false)
                .build();
        
        CreateUserInvitationResponse createUserInvitationResponse = m_zeus.createUserInvitation(createUserInvitationRequest);
        if ( createUserInvitationResponse.getHttpStatus().is2xxSuccessful() ) {
            UserInvitation userInvitation = (UserInvitation) createUserInvitationResponse.getRecord();

            ActivateUserRequest activateUserRequest =
            new ActivateUserRequest.Builder(userInvitation.getToken())
                .withNamesAndPassword(
                        testUser.getFirstname(),
                        testUser.getLastname(),
                        testUser.getPassword())
                .build();

            ActivateUserResponse activateUserResponse = m_zeus.activateUser(activateUserRequest);
            if ( activateUserResponse.getHttpStatus().is2xxSuccessful() ) {
                if ( activateUserResponse.isResult() ) {
                    LOGGER.info(String.format("User activated: %s", ((ActivateUserResponse.ActivateUserRecord) activateUserResponse.getRecord()).getInviteeEmail()));
                } else {
                    // error code 326: user is already activated
                    if ( activateUserResponse.getErrors().get(0).getCode().equals("326" ) ) {
                        LOGGER.info(String.format("User already activated: %s, error message: %s", testUser.getEmail(), activateUserResponse.getErrors().get(0).getMessage()));
                    } else {
                        LOGGER.warn(String.format("User activate failed: %s, error message: %s", testUser.getEmail(), activateUserResponse.getErrors().toString()));
                    }
                }
                return;
            } else {
                throw new RuntimeException(String.format( "Failed to zeus::activateUser for %s, httpStatus: %s, error messages: %s",
                                                          testUser.getEmail(), activateUserResponse.getHttpStatus().toString(),
                                                          String.join(";", activateUserResponse.getErrorMessages())));
            }
        } else {
            throw new RuntimeException(String.format( "Failed to zeus::createUserInvitation, httpStatus: %s, error message: %s",
                    createUserInvitationResponse.getHttpStatus().toString(),
                    String.join(";", createUserInvitationResponse.getErrorMessages())));
        }
    }


    /**
     * Collects sites for three URL prefixes into one list; Zeus is queried by prefix, so a site
     * whose URL starts with none of them is not returned.
     */
    private List<Site> getAllSites(String universe, String pod) {
        LOGGER.info(String.format("Getting all the sites from %s in %s", pod, universe)); 
        ListSitesRequest.Builder builder = new ListSitesRequest.Builder();

        List<Site> sites = new ArrayList<>();

        // collect the sites for each of the site URL prefixes
        getSitesWithPrefix(builder, sites, "tabid");
        getSitesWithPrefix(builder, sites, "oktaid");
        getSitesWithPrefix(builder, sites, "openid");

        LOGGER.info(String.format("Retrieved %d sites", sites.size()));
        return sites;
    }
    /**
     * Requests pages from 1 upward and appends live sites that have a URL, until the response's
     * pagination reports no next page; with three pages it sends pages 1, 2 and 3 and stops after
     * the third. The shared builder gets page, instance and prefix reset on every request.
     */
    private void getSitesWithPrefix(ListSitesRequest.Builder builder, List<Site> sites, String prefix) {
        long pageNumber = 1;

        ListSitesResponse sitesResp;
        // get all of the sites from the specified universe, filtering out deleted sites and other sites without an associated site url
        do {

            ListSitesRequest sitesReq = builder
                .forPage(pageNumber)
                .withInstanceUUID(m_instanceUuid)
                .withSiteURLPrefix( prefix )
                .build();
    
            sitesResp = m_zeus.listSites(sitesReq);
            if ( !sitesResp.getHttpStatus().is2xxSuccessful() ) {
                LOGGER.error(String.format( "Failed to zeus::listSites, httpStatus: %s, error messages: %s",
                         sitesResp.getHttpStatus().toString(), String.join(";", sitesResp.getErrorMessages())));
            } else {
                sites.addAll(sitesResp.getRecord()
                                        .stream()
                                        .filter(s -> Objects.isNull(s.getDeletedDateTime()) )
                                        .filter(s -> !Objects.isNull(s.getServerSiteURL()) )
                                        .sorted()
                                        .collect(Collectors.toList()));
            }
            // A failed page is logged, and the loop still advances to the next page number.
            pageNumber += 1;
        } while (sitesResp.getPagination().nextPage() != null);
    }

    /**
     * Lookups happen only once, and later calls return at once while both ids are set. The
     * instance id is built as "<universe>_online_<pod>", for example "u1_online_p2". If
     * listInstances fails, this throws, and having no matching instance
     * throws too.
     */
    private void getDomainAndInstanceIds(String universe, String pod) {
        if ( m_instanceUuid != null && m_domainUUID != null ) return;

        // initZeus does nothing once the client exists, which the constructor has already ensured.
        initZeus();

        final String serverInstanceId  = String.format("%s_online_%s", universe, pod);

        ListInstancesRequest instancesReq = new ListInstancesRequest();
        ListInstancesResponse instancesResp = m_zeus.listInstances(instancesReq);

        if ( instancesResp.isResult() ) {
            List<GetInstanceResponse> instances = new ArrayList<>();
            // Each instance record is cast to Instance and kept only if its server instance id
            // equals the built string exactly, case included.
            instances
                .addAll(instancesResp.getRecord()
                                       .stream()
                                       .filter(i ->((Instance) i.getRecord()).getServerInstanceID().equals(serverInstanceId))
                                       .collect(Collectors.toList()));
        
            if (instances.size() > 0) {
                // With several matches, the first in Zeus's order is used.
                Instance instance = (Instance) instances.get(0).getRecord();
                m_instanceUuid = instance.getUUID();
                if ( m_instanceUuid != null ) {
                    m_domainUUID = instance.getUUID();
                } else {
                    throw new RuntimeException(
                    String.format("ERROR: Could not find instance id for pod [%s] in universe [%s]",
                        pod, universe));
                }
            } else {
                throw new RuntimeException(
                        String.format("ERROR: Could not find instance id for pod [%s] in universe [%s]",
                                pod, universe));
            }
        } else {
            throw new RuntimeException(String.format( "ERROR getting domain and instance id for %s\nFailed to zeus::listInstances, httpStatus: %s, error messages: %s",
                      serverInstanceId, instancesResp.getHttpStatus().toString(), String.join(";", instancesResp.getErrorMessages())));
        }
    }

    /**
     * Built once from the resolved credentials, with the client's caching turned off.
     */
    private void initZeus() {
        if ( m_zeus == null ) {
            m_zeus =
                    new ZeusBuilder(
                m_authenticationBaseUri,
                m_authenticationUserName,
                m_authenticationPassword
                )
                    .noCaching()
                    .build();
        }
    }

    private List<Site> getSite(String siteUrl) {
        // Hyphens are removed before the query: demo-p2-u1 is looked up with the prefix demop2u1,
        // and a name made only of hyphens becomes empty and is rejected below.
        siteUrl = siteUrl.replace("-","");
        if (StringUtils.isBlank(siteUrl)) {
            LOGGER.error("ERROR: TestSite uri is required and cannot be empty");
            throw new RuntimeException("ERROR: TestSite uri is required and cannot be empty");
        }

        // list the sites on this instance whose URL starts with siteUrl
        ListSitesRequest sitesReq = new ListSitesRequest.Builder()
            .withInstanceUUID(m_instanceUuid)
            .withSiteURLPrefix( siteUrl )
            .build();

        LOGGER.debug(String.format("List site for siteUrl %s with instance %s.", siteUrl, m_instanceUuid) );
        try {
            ListSitesResponse sitesResp = m_zeus.listSites(sitesReq);
            if ( sitesResp.getHttpStatus().is2xxSuccessful() ) {
                List<Site> sites = new ArrayList<>();
                // Need  to filter out sites that are scheduled for deletion
                sites.addAll(sitesResp.getRecord()
                                        .stream()
                                        .filter(s -> Objects.isNull(s.getDeletedDateTime()) )
                                        .filter(s -> !Objects.isNull(s.getServerSiteURL()) )
                                        .sorted()
                                        .collect(Collectors.toList()));
                // The list holds every live site whose URL starts with the prefix, in sorted
                // order, so callers that take get(0) get the first in Site's ordering and fail on
                // an empty list.
                return sites;
            } else {
                throw new RuntimeException(String.format( "Failed to zeus::listSites, httpStatus: %s, error messages: %s",
                          sitesResp.getHttpStatus().toString(), String.join(";", sitesResp.getErrorMessages())));
            }
        } catch (Exception e) {
            LOGGER.error(String.format( "Failed to make Zeus::listSites request, error message is %s\n%s",
                     e.getMessage(), e.toString()));
            // The exception is logged and rethrown unchanged, including the one thrown above for a
            // non-2xx reply.
            throw e;
        }
    }

    /**
     * Requires at least one template user with an administrator role: the first such user becomes
     * the site admin, and with none, get(0) throws.
     */
    private boolean createSite(TestSite testSite){
        final String siteName = testSite.getName();
        final TestUser siteAdmin = testSite.getUsers()
                                       .stream()
                                       .filter(u-> u.getRole() == Role.SiteAdministratorExplorer
                                                || u.getRole() == Role.SiteAdministratorCreator)
                                       .collect(Collectors.toList()).get(0);
        final String siteAdminEmail = siteAdmin.getEmail();
        final String siteAdminFirstName = siteAdmin.getFirstname();
        final String siteAdminLastName = siteAdmin.getLastname();
        // Storage and capacities match the values that checkAndUpdateSiteAllowedStorageMB and
        // checkAndUpdateUserQuotas enforce on existing sites, so a new site passes those checks.
        final String storageQuota = "50000";
        // Parsed below into a service duration of 1000 days.
        final String duration = "1000";

        LOGGER.info("Creating new site...");
        UserQuotas userQuotas = new UserQuotas.Builder()
                                                .withCapacities(25,50,25)
                                                .build();

        // Cataloging and flows come directly from the template's fields, and the site is placed on
        // the instance resolved earlier.
        CreateSiteRequest createSiteRequest = new CreateSiteRequest.Builder(SiteTypeName.Employee)
            .withServerSiteAdmin(siteAdminFirstName, siteAdminLastName, siteAdminEmail, null, false)
            .withSiteName(siteName)
            .asDurationService(Integer.parseInt(duration), DurationUnit.day)
            .withStorageMB(Integer.parseInt(storageQuota))
            .withUserQuotas(userQuotas)
            .withCatalogingEnabled(testSite.catalogingEnabled)
            .withFlowsEnabled(testSite.flowsEnabled)
            .onInstance(m_instanceUuid)
            .build();

        CreateSiteResponse createSiteResponse = m_zeus.createSite(createSiteRequest);

        if (createSiteResponse.getHttpStatus().is2xxSuccessful()) {
            LOGGER.info(String.format("Site [%s] created", siteName));
            CreateSiteResponse.CreateSiteRecord createSiteRecord = createSiteResponse.getRecord();

            // The returned invitation token is used to activate the site
            // for the default site administrator
            String token = createSiteRecord.getInviteToken();
            Site site = createSiteResponse.getRecord().getSite();
            // Activation also reconciles users and applies a Suspended state, so the new site is
            // fully set up before createSitesAndUsers continues.
            activateSite(testSite, siteAdmin, token, site);
        } else {
            throw new RuntimeException(String.format( "ERROR creating site [%s]\nFailed to zeus::createSite, httpStatus: %s, error messages: %s",
                    siteName, createSiteResponse.getHttpStatus().toString(), String.join(";", createSiteResponse.getErrorMessages())));
        }

        // Reached only after successful creation and activation; every failure throws, so false is
        // never returned.
        return true;
    }

    /**
     * Handles a Zeus error message that names a site UUID by activating that site with its first
     * pending invitation token.
     */
    private void handleUnactivatedInvitationError(String message, TestSite testSite, TestUser siteAdmin) {
        // find site uuid
        
        Pattern pattern = Pattern.compile("site .* UUID '(?<uuid>.*)'");
        // Create a matcher with an input string
        Matcher matcher = pattern.matcher(message);
        // For a message such as "pending site demo with UUID
        // '123e4567-e89b-12d3-a456-426614174000'", the named group captures the quoted UUID. A
        // message without that shape does nothing, and captured text that is not a UUID makes
        // fromString throw IllegalArgumentException.
        if (matcher.find()) {
            UUID siteUUID = UUID.fromString(matcher.group("uuid"));
            // list the pending site invitations
            ListSiteInvitationsRequest listSiteInvitationsRequest = new ListSiteInvitationsRequest
                .Builder(siteUUID)
                .isActivated(false)
                .isCancelled(false)
                .build();

            // Only invitations that are neither activated nor cancelled are requested.
            ListSiteInvitationsResponse listSiteInvitationsResponse = m_zeus.listSiteInvitations(listSiteInvitationsRequest);
            if ( !listSiteInvitationsResponse.getHttpStatus().is2xxSuccessful() ) {
                LOGGER.error(String.format( "Failed to zeus::listSiteInvitations, httpStatus: %s, error messages: %s",
                         listSiteInvitationsResponse.getHttpStatus().toString(), String.join(";", listSiteInvitationsResponse.getErrorMessages())));
            } else {
                List<SiteInvitation> invites = new ArrayList<>();
                invites.addAll(listSiteInvitationsResponse.getRecord()
                                                            .stream()
                                                            .collect(Collectors.toList()));
                // With no pending invitation, nothing is activated and nothing is thrown.
                if ( invites.size() > 0 ) {
                    // Activate the site with the pending invitation token
                    SiteInvitation invitation = invites.get(0);
                    String token = invitation.getToken();
                    Site site = null;
                    // A null site makes activateSite look the site up by name after activation.
                    activateSite(testSite, siteAdmin, token, site);
                } 
            }
        }
    }

    /**
     * Redeems the invitation token under the template's site name with the admin's names and
     * password. On success it reconciles users and applies a Suspended state; on failure it
     * throws.
     */
    private void activateSite(TestSite testSite, TestUser siteAdmin, String token, Site site) {
        String siteName = testSite.getName();
        ActivateSiteRequest activateSiteRequest = new ActivateSiteRequest
            .Builder(token, siteName)
            .withUser(siteAdmin.getFirstname(), siteAdmin.getLastname(), siteAdmin.getPassword())
            .build();

        ActivateSiteResponse activateSiteResponse = m_zeus.activateSite(activateSiteRequest);

        if ( activateSiteResponse.isResult() ) {
            LOGGER.info(String.format("Site [%s] activated", siteName));
            // look the site up when the caller did not provide it
            if ( site == null ) {
                // getSite strips hyphens and matches by URL prefix, and the first match in sorted
                // order is used.
                site = getSite(siteName).get(0);
            }
            checkAndCreateUsers(site, testSite); // must be done in every activation, to include fresh invitations.
    
            if ( testSite.getState() == SiteState.Suspended
                 && suspendSite(site, true) ) {
                LOGGER.info(String.format("Suspending the site per the state set for the site"));
            }

        } else {
            throw new RuntimeException(String.format( "Failed to zeus::activateSite [%s], httpStatus: %s, error messages: %s",
                      siteName, activateSiteResponse.getHttpStatus().toString(), String.join(";", activateSiteResponse.getErrorMessages())));
        }
    }

    /**
     * Builds a fresh GitLabApi on each call and reads the file at path on m_branchName.
     */
    private RepositoryFile getFileFromGitlab(String path) throws GitLabApiException{
        // init() does nothing once the project id is known, so calling it here costs nothing after
        // construction.
        init();
        GitLabApi gitLabApi = new GitLabApi(m_hostUri, m_access_token);
        RepositoryFileApi repositoryFileApi = gitLabApi.getRepositoryFileApi();
        LOGGER.debug(String.format("Reading file: %s", path));
        RepositoryFile repositoryFile = null;
        repositoryFile = repositoryFileApi.getFile(path,
                                                   m_projectId,
                                                   m_branchName);
        return repositoryFile;
    }

    /**
     * Builds templates from GitLab: roles.json once, then for each id its site file and the user
     * files that site names. userMap lives for the whole build, while each site's list gets its
     * own user objects.
     */
    private List<TestSite> buildSiteConfig(List<String> templateIdList) {
        List<TestSite> testSiteList = new ArrayList<>();
        HashMap<String, TestUser> userMap = new HashMap<>();
        // With version v2 the paths start with online-automation-sites/v2/; with a null version
        // they start with online-automation-sites/.
        String prefix = (m_version != null) ? m_version + "/" : "" ;
        
        RepositoryFile rolesFile = null;

        try {
            rolesFile = getFileFromGitlab(
                    String.format("online-automation-sites/%sroles.json", prefix));
        } catch (GitLabApiException e) {
            e.printStackTrace();
        }
        // The GitLab file API returns content Base64-encoded, so it is decoded before JSON
        // parsing.
        String rolesFileContent = new String(Base64.getDecoder().decode(rolesFile.getContent()), StandardCharsets.UTF_8);

        // parse roles config info
        Map<String, String> rolesMap = JsonHelper.objectFromJsonString(Map.class, rolesFileContent, false);


        for(String siteId: templateIdList) {
            RepositoryFile file = null;
            try {
                file = getFileFromGitlab(
                        String.format("online-automation-sites/%ssites/%s.json", prefix, siteId));
            } catch (GitLabApiException e) {
                throw new OnlineAutomationException(String.format("ERROR: Cannot find the site template id: %s", siteId), e);
            }
            String rawFileContent = new String(Base64.getDecoder().decode(file.getContent()), StandardCharsets.UTF_8);
            // parse site config info
            TestSite testSite = JsonHelper.objectFromJsonString(TestSite.class, rawFileContent, false);
            // The template id is stored, and the site name is derived from it rather than from the
            // JSON: demo-PODINFO becomes demo-p2-u1 for pod p2 in universe u1.
            testSite.setId(siteId);
            // Replace the PODINFO in the site name with actual podinfo
            testSite.setName(siteId.replace("PODINFO", String.format("%s-%s", m_pod, m_universe)));

            List<TestUser> testUsers = new ArrayList<>();

            // parse user config info from gitlab
            getUsersFromGitlab(userMap, testSite);

            // send user config info to local vars
            addUserFromConfig(userMap, rolesMap, testSite, testUsers);

            // The user list is filled by addUserFromConfig, so it holds only users whose role key
            // exists in roles.json; any other user makes the build throw first.
            testSite.setUsers(testUsers);
            testSiteList.add(testSite);
        }

        return testSiteList;
    }

    /**
     * Lists the sites folder recursively, treats every .json file name without its extension as a
     * template id, and loads those ids through the list overload.
     */
    private List<TestSite> buildSiteConfig() {
        init();
        GitLabApi gitLabApi = new GitLabApi(m_hostUri, m_access_token);
        RepositoryApi repositoryApi = gitLabApi.getRepositoryApi();
        List<String> templateIdList = new ArrayList<>();
        try {
            String prefix = (m_version != null) ? m_version + "/" : "" ;
            // page through the site template tree
            Pager<TreeItem> treeItems = repositoryApi.getTree(m_projectId,
                                                           String.format("online-automation-sites/%ssites", prefix),
                                                           m_branchName, true, 30000);
            // Pages are fetched one by one from 1 to getTotalPages(); a total of 2 pages fetches
            // pages 1 and 2.
            int pageNumber = 1;
            do {
                treeItems.page(pageNumber)
                        .stream()
                        .filter(i -> i.getPath().endsWith(".json"))
                        .forEach(foundItem ->
                                {
                                    String siteId = foundItem
                                            .getName()
                                            .replace(".json","");
                                    templateIdList.add(siteId);
                                });
                pageNumber ++;
            } while (pageNumber < (treeItems.getTotalPages()+1));

            return buildSiteConfig(templateIdList);

        } catch (GitLabApiException e) {
            // GitLab API failures during listing are wrapped as RuntimeException; failures from
            // the list overload propagate as they are.
            throw new RuntimeException(e);
        }

    }

    /**
     * For each user the site names that is not already in userMap, fetches users/<id>.json and
     * replaces PODINFO anywhere in the file before parsing, so email, names and password are all
     * personalized.
     */
    private void getUsersFromGitlab(HashMap<String, TestUser> userMap, TestSite testSite) {
        String prefix = (m_version != null) ? m_version + "/" : "" ;
        for ( Map.Entry<String, String> userRole : testSite.getUserRoleMap().entrySet()) {
            String userId = userRole.getKey();
            // addUserFromConfig removes each user from userMap once it is placed in a site's list,
            // so a user named by two sites is read again and each site holds its own TestUser
            // with that site's role.
            if (!userMap.containsKey(userId)) {
                RepositoryFile userFile = null;
                try {
                    userFile = getFileFromGitlab(
                            String.format("online-automation-sites/%susers/%s.json", prefix, userId));
                } catch (GitLabApiException e) {
                    throw new OnlineAutomationException(String.format("ERROR: Cannot find the user template: %s", userId), e);
                }

                String rawFileContent = new String(Base64.getDecoder().decode(userFile.getContent()), StandardCharsets.UTF_8);

                // Replace the PODINFO in the email with actual podinfo
                rawFileContent = rawFileContent.replace("PODINFO", String.format("%s-%s", m_pod, m_universe));
                TestUser testUser = JsonHelper.objectFromJsonString(TestUser.class, rawFileContent, false);
                // Set the template id so we can match the template with personalized id.
                testUser.setId(userId);

                userMap.put(userId, testUser);
            }
        }
    }

    private List<TestSite> buildSiteConfigFromLocalFiles() {
        List<TestSite> testSiteList = new ArrayList<>();

        try {
            Path path = Paths.get(m_repositoryLocation);
            Path sitesDir = Paths.get(getAutomationSiteConfigPath(path),"sites");
            DirectoryStream.Filter<Path> filter =
                    new DirectoryStream.Filter<Path>() {
                        @Override
                        public boolean accept(Path file) throws IOException {
                            return file.toFile().getName().endsWith(".json");
                        }
                    };
            List<String> templateIdList = new ArrayList<>();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(sitesDir, filter)) {
                for (Path file: stream) {
                    String filename = file.getFileName().toString();
                    String siteId =  filename.replace(".json", "");
                    templateIdList.add(siteId);
                }
            } catch (IOException | DirectoryIteratorException x) {
                throw new OnlineAutomationException("Error reading local site file", x);
            }
            testSiteList = buildSiteConfigFromLocalFiles(templateIdList);
            return testSiteList;
        } catch (Exception e) {
            // The outer catch wraps again, so an error from the inner block arrives as an
            // OnlineAutomationException whose cause is another OnlineAutomationException.
            throw new OnlineAutomationException("Error building site config from local files", e);
        }
    }

    /**
     * Local counterpart of buildSiteConfig(List): reads roles.json and each sites/<id>.json from
     * disk, derives the personalized name, and attaches users with their mapped roles.
     */
    private List<TestSite> buildSiteConfigFromLocalFiles(List<String> templateIdList) {
        List<TestSite> testSiteList = new ArrayList<>();
        HashMap<String, TestUser> userMap = new HashMap<>();
        try {
            Path path = Paths.get(m_repositoryLocation);

            // Each call to getAutomationSiteConfigPath lists directories again, so the config
            // directory is searched separately for roles.json, sites and every user file.
            Path rolesFile = Paths.get(getAutomationSiteConfigPath(path), "roles.json");
            String rolesFileContent = new String(Files.readAllBytes(rolesFile),
                    StandardCharsets.UTF_8);
            Map<String, String> rolesMap = JsonHelper.objectFromJsonString(Map.class, rolesFileContent, false);

            Path sitesDir = Paths.get(getAutomationSiteConfigPath(path),"sites");

            for (String templateId : templateIdList) {
                Path file = Paths.get(sitesDir.toString(), String.format("%s.json", templateId));
                String rawFileContent = new String(Files.readAllBytes(file),
                                                   StandardCharsets.UTF_8);
                LOGGER.debug(String.format("Reading file from local directory: %s", file.toString()));
                TestSite testSite = JsonHelper.objectFromJsonString(TestSite.class, rawFileContent, false);

                // As in the GitLab path, the name comes from the template id, not from the file's
                // contents.
                testSite.setId(templateId);
                // Replace the PODINFO in the site name with actual podinfo
                testSite.setName(templateId.replace("PODINFO", String.format("%s-%s", m_pod, m_universe)));
                List<TestUser> testUsers = new ArrayList<>();

                getUsersFromLocalFiles(userMap, testSite);
                addUserFromConfig(userMap, rolesMap, testSite, testUsers);

                testSite.setUsers(testUsers);
                testSiteList.add(testSite);
            }
            return testSiteList;
        } catch (Exception e) {
            throw new OnlineAutomationException("Error building site config from local files", e);
        }
    }

    /**
     * Local counterpart of getUsersFromGitlab; any read or parse error for a user becomes an
     * OnlineAutomationException about local files.
     */
    private void getUsersFromLocalFiles(HashMap<String, TestUser> userMap, TestSite testSite) {
        for ( Map.Entry<String, String> userRole : testSite.getUserRoleMap().entrySet()) {
            String userId = userRole.getKey();
            // A user already placed in a site's list has been removed from userMap, so each site
            // gets its own TestUser.
            if (!userMap.containsKey(userId)) {
                try {
                    Path path = Paths.get(m_repositoryLocation);
                    Path usersDir = Paths.get(getAutomationSiteConfigPath(path),"users");
                    Path file = Paths.get(usersDir.toString(), String.format("%s.json", userId));
                    String rawFileContent = new String(Files.readAllBytes(file),
                                                       StandardCharsets.UTF_8);

                    // Replace the PODINFO in the email with actual podinfo
                    rawFileContent = rawFileContent.replace("PODINFO", String.format("%s-%s", m_pod, m_universe));

                    LOGGER.debug(String.format("Reading file from local user dir: %s", file));
                    TestUser testUser = JsonHelper.objectFromJsonString(TestUser.class, rawFileContent, false);
                    testUser.setId(userId);
                    userMap.put(userId, testUser);
                } catch (Exception e) {
                    throw new OnlineAutomationException("Error building user config from local files", e);
                }
            }
        }
    }

    /**
     * Resolves roles in two steps: the site maps a user id to a role key, and roles.json maps that
     * key to a Role name. For example, {admin1: siteAdmin} with {siteAdmin:
     * SiteAdministratorCreator} gives admin1 Role.SiteAdministratorCreator. A key missing from
     * roles.json throws, and a name that is not a Role constant makes valueOf throw.
     */
    private void addUserFromConfig(HashMap<String, TestUser> userMap, Map<String, String> rolesMap,
                                   TestSite testSite, List<TestUser> testUsers) throws OnlineAutomationException {
        for ( Map.Entry<String, String> userRole : testSite.getUserRoleMap().entrySet()) {
            String userId = userRole.getKey();
            if (rolesMap.containsKey(userRole.getValue())) {
                Role role = Role.valueOf(rolesMap.get(userRole.getValue()));
                // Depends on the loader for this site having just put the user into userMap.
                TestUser user = userMap.get(userId);
                user.setRole(role);
                testUsers.add(user);
                // Removing the entry hands this TestUser to the current site's list alone.
                userMap.remove(userId);
            }
            else
                {
                    throw new OnlineAutomationException(String.format("Specified role [%s] does not exist.", userRole.getValue()));
                }        
        }
    }

    /**
     * Looks among path's direct children for a directory named online-automation-sites, ignoring
     * case, and climbs to the parent when none is found. For /home/u/oasm/proj-abc with version
     * v2, it returns /home/u/oasm/proj-abc/online-automation-sites/v2.
     */
    private String getAutomationSiteConfigPath(Path path){
        Path dir = path;
        String retPath = null;
        DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
            @Override
            public boolean accept(Path file) throws IOException {
                return (file.toFile().getName()
                        .equalsIgnoreCase("online-automation-sites")) ? true : false;
            }
        };
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
            // If several children match, for example names differing only in case, the last one
            // listed wins.
            for(Path file: stream)
            {
                retPath = file.toAbsolutePath().toString();
            }
        }catch (IOException | DirectoryIteratorException e) {
            throw new RuntimeException(e);
        }
        // The parent walk keeps climbing until a matching directory is found. The version rule
        // below is applied once, at the level that matched.
        if ( retPath == null ){
            retPath = getAutomationSiteConfigPath(path.getParent());
        }
        // When a version is set, the configs live in that version's subdirectory
        if ( retPath.endsWith("online-automation-sites") ) {
            retPath = Strings.isNullOrEmpty(m_version) ? retPath : Paths.get(retPath, m_version).toString();
        }
        return retPath;
    }

    /*
    * Get site details that contains the user, based on the user email
    * Required: caller provides user email
    */
    private List<Site> getSitesByUser(String userEmail) {
        // list the sites of the user, filtering out deleted sites and other sites without an associated site url
        ListSitesRequest sitesReq = new ListSitesRequest.Builder()
            .withServerSiteUserEmail(userEmail)
            .build();

        LOGGER.debug(String.format("List site for site user %s.", userEmail) );
        // The request carries only the email and no instance id.
        ListSitesResponse sitesResp = m_zeus.listSites(sitesReq);
        if ( sitesResp.getHttpStatus().is2xxSuccessful() ) {
            List<Site> sites = new ArrayList<>();
            sites.addAll(sitesResp.getRecord()
                                        .stream()
                                        .filter(s -> Objects.isNull(s.getDeletedDateTime()) )
                                        .filter(s -> !Objects.isNull(s.getServerSiteURL()) )
                                        .sorted()
                                        .collect(Collectors.toList()));
            return sites;
        } else {
            // A non-2xx reply throws; the name and password lookups depend on this to fail.
            throw new RuntimeException(String.format( "Failed to zeus::listSites, httpStatus: %s, error messages: %s",
                      sitesResp.getHttpStatus().toString(), String.join(";", sitesResp.getErrorMessages())));
        }
    }

    /**
     * Runs only in quiet mode; any exception from the reflective steps is ignored, so the
     * constructor continues whether or not this had any effect.
     */
    private void disableIllegalAccessWarning() {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe u = (Unsafe) theUnsafe.get(null);
            Class cls = Class.forName("jdk.internal.module.IllegalAccessLogger");
            Field logger = cls.getDeclaredField("logger");
            u.putObjectVolatile(cls, u.staticFieldOffset(logger), null);
        } catch (Exception ignored) {
        }
    }
}
