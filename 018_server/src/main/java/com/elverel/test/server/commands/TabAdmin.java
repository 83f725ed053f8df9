/*
 * Offers a static front end to a server administration command-line tool for tests, along with the
 * setting-key names, default install and data roots, and timeouts its callers share. Nearly every
 * command method calls getTabAdmin, which builds a fresh TabAdminJ or LegacyTabAdmin on each call,
 * choosing by the cached result of useNewTabAdminExe. It copies the statically set executable name
 * and global options into that object and then delegates the call to it. Install and data paths
 * are resolved lazily and cached in static fields: binPath searches install roots on the target
 * host, and wdcDataPath builds on dataConfigPath. The nested Status class parses the tool's status
 * text into node-level and component-level states and folds them into a node or cluster state.
 */
package com.elverel.test.server.commands;

import com.google.common.base.Strings;
import com.sun.jna.Platform;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public final class TabAdmin
{
  /**
   * Read once from the test configuration when the class loads. It stays public and reassignable,
   * and dataConfigPath reads its current value each time it builds a path.
   */
  public static String configName =
      ServerTestConfig.getInstance().getTabAdminConfig();

  private static Logger s_logger = Logger.getLogger(TabAdmin.class);

  /**
   * Cached install bin directory. binPath stores its search result here, and on later calls it
   * reuses the value only after confirming that one of the two executables still exists in it.
   * Null or empty forces a fresh search.
   */
  private static String s_binPath = null;
  /**
   * Cached by dataConfigPath. Once non-null it is returned as is with no existence check, so
   * setDataConfigPath(null) is the way to make the next call discover the path again.
   */
  private static String s_dataConfigPath = null;
  /**
   * Built once by wdcDataPath from the data config path. Nothing resets it, so a later change to
   * the data config path does not reach it.
   */
  private static String s_wdcDataPath = null;

  /**
   * When non-empty, getTabAdmin copies this name into every new command object. Null or empty
   * leaves each object's own default name in place.
   */
  private static String s_exeName = null;
  /**
   * When non-null, getTabAdmin assigns this same map object to every new command object, so a
   * later change to the map is seen by all of them.
   */
  private static Map<String, String> s_globalOpts = null;

  /**
   * Names of environment variables read from a server host. toString returns the variable's own
   * name rather than the constant's name, so a constant can be passed straight to an environment
   * lookup, as getServerDataRoot does with DATA_DIR.
   */
  public static enum TSM_ENVIRONMENT_VARIABLE
  {
    CONFIG_NAME("TABLEAU_SERVER_CONFIG_NAME"),
    DATA_DIR("TABLEAU_SERVER_DATA_DIR"),
    DATA_DIR_VERSION("TABLEAU_SERVER_DATA_DIR_VERSION"),
    INSTALL_DIR("TABLEAU_SERVER_INSTALL_DIR"),
    MSI("TABLEAU_SERVER_MSI"),
    ;

    private TSM_ENVIRONMENT_VARIABLE(String s)
    {
      m_name = s;
    }

    public String toString()
    {
      return m_name;
    }

    private String m_name;
  }

  /**
   * The doubled backslash is a Java escape. The account name itself holds one backslash between
   * its two parts.
   */
  public static final String DEFAULT_RUN_AS_USER = "NT AUTHORITY\\NetworkService";

  /**
   * Computed during class initialization. The Windows and Linux root strings that
   * getDefaultServer64BinRoot returns are compile-time constants, so they are already set here
   * even though they are declared further down.
   */
  public static final String DEFAULT_SERVER_64_BIN_ROOT =
      getDefaultServer64BinRoot();
  public static final String DEFAULT_WIN_SERVER_32_BIN_ROOT =
      "c:\\Program Files (x86)\\Tableau\\Tableau Server";
  public static final String DEFAULT_WIN_SERVER_64_BIN_ROOT =
      "c:\\Program Files\\Tableau\\Tableau Server";
  public static final String DEFAULT_LIN_SERVER_BIN_ROOT =
      "/opt/tableau/tableau_server";
  /**
   * Static fields are initialized in textual order, and on Windows this list reads
   * DEFAULT_SERVER_64_BIN_ROOT. This declaration must therefore stay below that field, or the list
   * would hold null.
   */
  public static final List<String> DEFAULT_SERVER_BIN_ROOTS =
      getDefaultServerBinRoots();

  public static final String DEFAULT_LIN_SERVER_DATA_ROOT =
      "/var/opt/tableau/tableau_server";
  public static final String DEFAULT_WIN_SERVER_DATA_ROOT =
      "c:\\programdata\\tableau\\tableau server";
  /**
   * Chosen at class load from whether the target server runs Linux. getServerDataRoot falls back
   * to the same choice when the host reports no data directory.
   */
  public static final String DEFAULT_SERVER_DATA_ROOT =
      getDefaultServerDataRoot();
  /**
   * Reads both DEFAULT_SERVER_64_BIN_ROOT and DEFAULT_SERVER_DATA_ROOT, so in the file it must
   * stay below both of them.
   */
  public static final List<String> DEFAULT_SERVER_ROOTS =
      getDefaultServerRoots();

  /**
   * Timeouts are in milliseconds: 60,000 is one minute and 600,000 is ten minutes. The longer ones
   * multiply by 60_000L, whose L suffix keeps the arithmetic in long; for example, 120 * 60_000L =
   * 7,200,000 ms, which is two hours.
   */
  public static final long DEFAULT_SHORT_TIMEOUT = 60_000L;
  public static final long DEFAULT_TIMEOUT = 600_000L;
  public static final long DEFAULT_LONG_TIMEOUT = 30 * 60_000L;
  public static final long DEFAULT_VERY_LONG_TIMEOUT = 60 * 60_000L;
  public static final long DEFAULT_VERY_VERY_LONG_TIMEOUT = 120 * 60_000L;

  /**
   * Tri-state cache for useNewTabAdminExe. Null means not yet detected; once set, the value is
   * reused for the life of the process unless setUseNewTabAdminExe replaces it.
   */
  private static Boolean s_useNewTabAdminExe = null;

  /**
   * Each setting key below is a literal setting name of the kind passed to get and set. A
   * misspelled key still compiles and simply names a different setting.
   */
  public static final String SETTING_HA2_ENABLED = "ha2.enabled";
  public static final String SETTING_HA2_FILESTORE_ENABLED =
      "ha2.filestore.enabled";
  public static final String EXTERNAL_REPOSITORY_ENABLED =
      "external.service.pgsql.enabled";

  public static final String SETTING_PG_ADMIN_PASSWORD = "pgsql.adminpassword";
  public static final String SETTING_PG_READONLY_ENABLED =
      "pgsql.readonly.enabled";
  public static final String SETTING_PG_READONLY_PASSWORD =
      "pgsql.readonly_password";
  public static final String SETTING_PG_REMOTE_ENABLED =
      "pgsql.remote.enabled";
  public static final String SETTING_PG_REMOTE_PASSWORD =
      "pgsql.remote_password";

  public static final String PGSQL_ADMIN_USERNAME = "tblwgadmin";
  public static final String PGSQL_READONLY_USERNAME = "readonly";
  public static final String PGSQL_REMOTE_USERNAME = "tableau";

  public static final String PGSQL_HOST = "pgsql.host";
  public static final String PGSQL_HOST_0 = "pgsql0.host";
  public static final String PGSQL_HOST_1 = "pgsql1.host";

  public static final String PGSQL_SSL_ENABLED = "pgsql.ssl.enabled";
  public static final String PGSQL_SSL_REQUIRED = "pgsql.ssl.required";
  public static final String PGSQL_SSL_KEY_BYTES = "pgsql.ssl.key.bytes";

  public static final String SETTING_LRT_WORKGROUP_SESSIONTIMEOUTINMINS =
      "longRunningActiveTransactions.workgroup.sessionTimeoutInMins";
  public static final String SETTING_LRT_RELATIONSHIP_SESSIONTIMEOUTINMINS =
      "longRunningActiveTransactions.relationship.sessionTimeoutInMins";
  public static final String SETTING_FILESTORE_FILETYPES =
      "filestore.filetypes";
  public static final String SETTING_FILESTORE_SCHEDULED_FOLDER_DELAY =
      "filestore_scheduled_folder_fetch.delay_s";
  public static final String SETTING_FILESTORE_INTERNAL_FOLDER_DELAY =
      "filestore_scheduled_internal_folder_fetch.delay_s";
  public static final String SETTING_FILESTORE_FOLDERS_RECONCILIATION_DELAY =
      "filestore_folders_reconciliation.delay_s";
  public static final String SETTING_FILESTORE_EXTRACT_PROPAGATION_WINDOW =
      "extract.propagation.window_in_seconds";
  public static final String SETTING_FILESTORE_REAP_HOLDOFF =
      "filestore.reapholdoffms";
  public static final String SETTING_FILESTORE_REAP_DELAY =
      "filestore_stale_folder_reap.delay_s";
  public static final String SETTING_FILESTORE_DELETED_FOLDERS_REAP_DELAY =
      "filestore_deleted_folders_reap.delay_s";
  public static final String SETTING_FILESTORE_CACHE_EVICT_DELAY =
      "filestore_filehandlecache_eviction.delay_s";
  public static final String SETTING_FILESTORE_ALLFILES_HOLDOFF =
      "filestore.allfileprocessingholdoffms";
  public static final String SETTING_FILESTORE_ZOOKEEPER_CLEANER_DELAY =
      "filestore_zookeeper_cleaner.delay_s";
  public static final String SETTING_FILESTORE_ZOOKEEPER_USERNAME =
      "filestore.zookeeper.username";
  public static final String SETTING_FILESTORE_ZOOKEEPER_PASSWORD =
      "filestore.zookeeper.password";
  public static final String SETTING_FILESTORE_CACHE_EXPIRETIME =
      "filestore.filehandlecache.minevictableidletimems";

  /**
   * Per-worker keys are format templates. String.format(WORKER_FILESTORE_ENABLED, 2) gives
   * "worker2.filestore.enabled", and a non-integer argument for %d makes String.format throw.
   */
  public static final String WORKER_FILESTORE_ENABLED =
      "worker%d.filestore.enabled";
  public static final String WORKER_DATAENGINE_PROCS =
      "worker%d.dataengine.procs";

  public static final String SETTING_ALLOW_LIST = "native_api.allowed_paths";
  public static final String SETTING_DISALLOW_LIST = "native_api.disallowed_paths";
  public static final String SETTING_INTERNAL_DISALLOW_LIST = "native_api.internal_disallowed_paths";

  public static final String FEATURE_FLAG_LOW_DISK_SPACE = "features.LowDiskSpace";
  public static final String SETTING_LDS_RECORD_HISTORY_ENABLED = "storage.monitoring.record_history_enabled";

  public static final String SETTING_LDS_EMAIL_ENABLED = "storage.monitoring.email_enabled";
  public static final String SETTING_LDS_EMAIL_INTERVAL = "storage.monitoring.email_interval_min";
  public static final String SETTING_LDS_CHECK_SPACE_INTERVAL = "storage.monitoring.check_space_interval_min";
  public static final String SETTING_LDS_WARNING_PERCENT = "storage.monitoring.warning_percent";
  public static final String SETTING_LDS_CRITICAL_PERCENT = "storage.monitoring.critical_percent";

  public static final String SETTING_SMTP_NOTIFICATION_ENABLED = "svcmonitor.notification.smtp.enabled";
  public static final String SETTING_SMTP_SEND_ACCOUNT = "svcmonitor.notification.smtp.send_account";
  public static final String SETTING_SMTP_SEND_ACCOUNT_PASSWORD = "svcmonitor.notification.smtp.password";
  public static final String SETTING_SMTP_SERVER = "svcmonitor.notification.smtp.server";
  public static final String SETTING_SMTP_FROM_ADDRESS = "svcmonitor.notification.smtp.from_address";
  public static final String SETTING_SMTP_TO_ADDRESS = "svcmonitor.notification.smtp.target_addresses";
  public static final String SETTING_SMTP_PORT = "svcmonitor.notification.smtp.port";

  public static final String FAST_FAILOVER = "features.FastFailover";
  public static final String AUTO_FAILOVER = "clustercontroller.pgsql.failover";

  public static final String SETTING_JDBC_PASSWORD = "jdbc.password";
  public static final String SETTING_REDIS_PASSWORD = "redis.password";
  public static final String SETTING_CC_ZK_PASSWORD =
      "clustercontroller.zookeeper.password";
  public static final String SETTING_FS_ZK_PASSWORD =
      "filestore.zookeeper.password";
  public static final String SETTING_SAAS_PASSWORD =
      "saasfulfillment.servicepassword";
  public static final String SETTING_TSSO_PASSWORD = "tsso.servicepassword";
  public static final String SETTING_VIZQL_PROXY_PASSWORD =
      "vizqlserver.external_proxy_password";
  public static final String SETTING_VIZQL_EXTSVC_PASSWORD =
      "vizqlserver.extsvc.password";
  public static final String SETTING_VIZQL_RSERVE_PASSWORD =
      "vizqlserver.rserve.password";
  public static final String SETTING_WGSERVER_DOMAIN_USERNAME =
      "wgserver.domain.username";
  public static final String SETTING_WGSERVER_DOMAIN_PASSWORD =
      "wgserver.domain.password";
  public static final String SETTING_TABADMINSERVICE_PASSWORD =
      "tabadminservice.password";
  public static final String SETTING_APACHE_PASSPHRASE =
      "apache.key.passphrase";
  public static final String SETTING_SSL_KEYSTORE_PASSWORD =
	  "server.ssl.key-store-password";
  public static final String SETTING_SSL_KEY_PASSWORD =
	  "server.ssl.key-password";
  public static final String SETTING_MONITORING_AWS_SECRET_KEY =
      "onPremiseMonitoring.publisher.aws.property.secretKey";
  public static final String SETTING_DBMIGRATION_SUPERUSER_PASSWORD =
      "dbmigration.superuser.password";
  public static final String SETTING_PRIMARY_CONNINFO = "primary_conninfo";
  public static final String SETTING_SERVERCRASHUPLOAD_PASSWORD =
      "servercrashupload.proxy_server_password";
  public static final String SETTING_OAUTH_QUICKBOOKS_KEY =
      "oauth.quickbooks.consumer_key";
  public static final String SETITNG_OAUTH_QUICKBOOKS_SECRET =
      "oauth.quickbooks.consumer_secret";
  public static final String SETTING_OAUTH_GOOGLE_SECRET =
      "oauth.google.client_secret";
  public static final String SETTING_VIZPORTAL_OPENID_SECRET =
      "vizportal.openid.client_secret";
  public static final String SETTING_VIZPORTAL_OAUTH_FACEBOOK_SECRET =
      "vizportal.oauth_login.facebook.client_secret";
  public static final String SETTING_OAUTH_SALESFORCE_SECRET =
      "oauth.salesforce.client_secret";
  public static final String SETTING_SSL_PASSPHRASE = "ssl.key.passphrase";
  public static final String SETTING_SSL_CONTEXT_PASSWORD =
      "sslcontext.key.password";
  public static final String SETTING_TSM_THRIFT = "tsm.thrift";
  public static final String SETTING_TSM_SECRETKEY = "tsm.s3.secret_key";
  public static final String SETTING_GRPC_RESPONSE_SECRET = "grpc.response.secret";
  public static final String SETTING_GRPC_REQUEST_SECRET = "grpc.request.secret";
  public static final String SETTING_TOMCAT_CONTAINER_MANAGER_PASSWORD =
      "tomcatcontainer.manager.password";
  public static final String SETTING_CLIENTFILESERVICE_ZK_PASSWORD =
      "clientfileservice.zookeeper.password";
  public static final String SETTING_TSM_ZK_PASSWORD =
      "zookeeper.tsm.password";
  public static final String SETTING_KMS_PERSISTENT_STORE = "kms.persistent_store";
  public static final String SETTING_CAS_AUTHN_JDBC_QUERY_FIELDPASSWORD = "cas.authn.jdbc.query[0].fieldPassword";
  public static final String SETTING_CAS_AUTHN_JDBC_QUERY_PASSWORDENCODER_TYPE="cas.authn.jdbc.query[0].passwordEncoder.type";
  public static final String SETTING_CUSTOM_SSL_CERT_FILE_BYTES = "custom.ssl.cert.file_bytes";
  public static final String SETTING_ELASTICSERVER_CLIENT_PASSWORD = "elasticserver.client.password";
  public static final String SETTING_ELASTICSERVER_SSL_ADMIN_CERT_BYTES = "elasticserver.ssl.admin.cert.bytes";
  public static final String SETTING_ELASTICSERVER_SSL_ADMIN_KEY_FILE_BYTES = "elasticserver.ssl.admin.key.file_bytes";
  public static final String SETTING_ELASTICSERVER_SSL_NODE_CERT_BYTES = "elasticserver.ssl.node.cert.bytes";
  public static final String SETTING_ELASTICSERVER_SSL_NODE_KEY_FILE_BYTES = "elasticserver.ssl.node.key.file_bytes";
  public static final String SETTING_ELASTICSERVER_SSL_ROOT_CERT_BYTES = "elasticserver.ssl.root.cert.bytes";
  public static final String SETTING_ELASTICSERVER_SSL_ROOT_KEY_FILE_BYTES = "elasticserver.ssl.root.key.file_bytes";
  public static final String SETTING_KMS_AWS_ACCESS_TOKEN = "kms.aws.access_token";
  public static final String SETTING_KMS_AWS_SECRET_TOKEN = "kms.aws.secret_token";
  public static final String SETTING_KMS_AWS_SESSION_TOKEN = "kms.aws.session_token";
  public static final String SETTING_MAESTRO_RSERVE_PASSWORD = "maestro.rserve.password";
  public static final String SETTING_MAESTRO_TABPY_PASSWORD = "maestro.tabpy.password";
  public static final String SETTING_SERVEROPTIONS_SLACK_POST_MESSAGE_TOKEN = "serveroptions.slack.post_message_token";
  public static final String SETTING_SERVEROPTIONS_TFS_TOKEN = "serveroptions.tfs.token";
  public static final String SETTING_WEBHOOKS_EVENT_AWS_ACCESS_TOKEN = "webhooks.event.aws.access_token";
  public static final String SETTING_WEBHOOKS_EVENT_AWS_SECRET_KEY ="webhooks.event.aws.secret_key";
  public static final String SETTING_WGSERVER_SAML_KEY_PASSPHRASE = "wgserver.saml.key.passphrase";
  public static final String SETTING_WGSERVER_STATICIMAGES_PASSWORD = "wgserver.staticimages.password";
  public static final String SETTING_WGSERVER_STATICIMAGES_UPLOAD_SECRET_KEY = "wgserver.staticimages.upload_secret_key";


  public static final String FEATURE_FLAG_SECURE_STORAGE = "features.SecureSecretStorage";
  public static final String SETTING_CRYPTO_CONFIG_KEY_ALGORITHM = "crypto.configuration.active_key_algorithm";
  public static final String SETTING_CRYPTO_CONFIG_KEY_ID = "crypto.configuration.active_key_id";
  public static final String SETTING_CRYPTO_CONFIG_KEY_VALUE = "crypto.configuration.active_key_value";
  public static final String SETTING_CRYPTO_MASTER_KEY_ALGORITHM = "crypto.master.active_key_algorithm";
  public static final String SETTING_CRYPTO_MASTER_KEY_ID = "crypto.master.active_key_id";
  public static final String SETTING_SERVICE_KEYSTORES_DIR = "service.keystores.dir";
  public static final String SSL_FOLDER = "SSL";
  public static final String SETTING_SSL_KEY_FILE = "ssl.key.file";
  public static final String SETTING_SSL_KEY_FILEBYTES = "ssl.key.file_bytes";
  public static final String SETTING_SSL_CERT_FILE = "ssl.cert.file";
  public static final String SETTING_SSL_CERT_FILEBYTES = "ssl.cert.file_bytes";
  public static final String SSL_ENABLED = "ssl.enabled";
  public static final String SETTING_SSL_CHAIN_FILEBYTES = "ssl.chain.file_bytes";



  // ****filestore settings for sos

  public static final String SETTING_SOS_TRIGGER_REFRESH_TO_DELETE =
      "sos.trigger.tdfsRefreshToDelete";
  public static final String SETTING_SOS_TRIGGER_REFRESH_TO_FETCH =
      "sos.trigger.tdfsRefreshToFetch";
  public static final String SETTING_SOS_TRIGGER_REFRESH_TO_RECONCILE =
      "sos.trigger.tdfsRefreshToReconcile";
  public static final String SETTING_SOS_TRIGGER_RECONCILE =
      "sos.trigger.reconcile";
  public static final String SETTING_SOS_RECONCILER_GRACEPERIOD =
      "sos.reconciler.gracePeriod";
  public static final String SETTING_SOS_PROVIDER_S3_ACCESSKEY =
      "sos.provider.s3.accessKey";
  public static final String SETTING_SOS_PROVIDER_S3_SECRETKEY =
      "sos.provider.s3.secretKey";
  public static final String SETTING_SOS_FILESYSTEM_DIR =
      "sos.provider.fileSystem.dir";

  public static final String SETTING_HYPER = "features.HyperOnServer";
  public static final String SETTING_HYPER_CONNECTION_INIT_PASSWORD =
      "hyper.connection.init_password";
  public static final String SETTING_HYPER_PASSWORD = "hyper.password";
  public static final String WORKER_SEARCHSERVER_ENABLED =
      "worker%d.searchserver.enabled";
  public static final String SETTING_SEARCHSERVER_SSL_KEY_FILEBYTES =
      "searchserver.ssl.key.file_bytes";
  public static final String SETTING_SEARCHSERVER_SSL_KEY_PASSPHRASE =
      "searchserver.ssl.key.passphrase";
  public static final String SETTING_SEARCHSERVER_CLIENT_PASSWORD =
      "searchserver.client.password";
  public static final String SETTING_SEARCHSERVER_ZK_PASSWORD =
      "searchserver.zookeeper.password";
  public static final String SETTING_SOLR_UPGRADE =
      "features.SolrUpgrade";
  public static final String SETTING_FEATURE_AQC =
      "features.AbstractQueryCache";


  public static final String JDBC_USERNAME = "rails";

  public static final String SETTING_REAP_HOLDOFF = "extract.reaper.holdoff";

  public static final String WORKER_HOSTS = "worker.hosts";
  /**
   * WORKER_HOSTS is a plain key, while WORKER_HOST is a template that needs a worker index; index
   * 0 gives "worker0.host".
   */
  public static final String WORKER_HOST = "worker%d.host";
  public static final String SETTING_AUTHENTICATION_METHOD =
      "wgserver.authenticate";
  public static final String SETTING_RUNAS_USERNAME =
            "service.runas.username";
  public static final String SETTING_RUNAS_PASSWORD =
          "service.runas.password";
  public static final String SETTING_PG_ONLY =
      "service.backup.pgonly";
  public static final String SETTING_JMX_ENABLED = "service.jmx_enabled";
  public static final String SETTING_CONFIG_VERSION = "config.version";
  public static final String SETTING_CONFIG_TIMESTAMP = "config.timestamp";
  public static final String WORKER_BACKGROUNDER_PROCS =
      "worker%d.backgrounder.procs";
  public static final String WORKER_CONTROLLER_ENABLED =
      "worker%d.tabadmincontroller.enabled";
  public static final String VERSION_BITNESS = "version.bitness";
  public static final String INSTALL_SAMPLES = "install.component.samples";

  public static final String SETTING_BOOTSTRAP_RESPONSE_CACHE_ENABLED =
      "bootstrap_response_cache.enabled";
  public static final String SETTING_EXTERNAL_CACHE_LOWER_BOUND_LATENCY =
      "native_api.external_cache_lower_bound_latency.ms";
  public static final String SETTING_VIZQLSERVER_MODELCACHESIZE =
      "vizqlserver.modelcachesize";
  public static final String SETTING_VIZQL_COMMAND_CANCELLATION_DELAY =
      "vizqlserver.vizql_command_cancellation_delay";

  public static final String SETTING_VIZQLSERVER_SHARED_SESSIONS_ENABLED =
      "vizqlserver.shared_sessions_enabled";

  public static final String WORKER_VIZQLSERVER_PROCS =
      "worker%d.vizqlserver.procs";
  public static final String WORKER_DATASERVER_PROCS =
      "worker%d.dataserver.procs";
  public static final String SETTING_SERVICE_NORESTART = "service.norestart";
  public static final String SETTING_DEFAULT_CACHE_TIMEOUT_MINUTES =
      "native_api.default_cache_timeout_minutes";
  public static final String SETTING_VIZQLSERVER_DATA_REFRESH =
      "vizqlserver.data_refresh";

  public static final String LEGACY_IDENTITY_MODE_ENABLE =
      "wgserver.authentication.legacy_identity_mode.enabled";

  /**
   * Maps each username setting key to the key of its matching password, three pairs in all. The
   * double-brace initializer fills an anonymous HashMap subclass in its instance initializer. The
   * unmodifiable wrapper makes put or remove on the result throw UnsupportedOperationException.
   */
  public static final Map<String, String> SETTINGS_USERNAME_PASSWORD_PAIRS =
      Collections.unmodifiableMap(new HashMap<String, String>()
      {{
          put(SETTING_WGSERVER_DOMAIN_USERNAME, SETTING_WGSERVER_DOMAIN_PASSWORD);
          put(SETTING_RUNAS_USERNAME, SETTING_RUNAS_PASSWORD);
          put (SETTING_SMTP_SEND_ACCOUNT, SETTING_SMTP_SEND_ACCOUNT_PASSWORD);
      }});

  public static final String SETTING_CC_ZK_SESSION_TIMEOUT =
      "clustercontroller.zk_session_timeout_ms";

  public static final String SET = "set";
  public static final String IMPORT = "import";
  public static final String EXPORT = "export";
  public static final String CLONE = "clone";
  public static final String IMPORT_TOPOLOGY_DIFF = "import-topology-diff";
  public static final String LIST = "list";
  public static final String CONFIGURE = "configure";
  public static final String ENABLE = "enable";
  public static final String DISABLE = "disable";
  public static final String SET_CONNECTION = "set-connection";
  public static final String GET_USER_MAPPINGS = "get-user-mappings";
  public static final String SET_USER_MAPPINGS = "set-user-mappings";
  public static final String GET_GROUP_MAPPINGS = "get-group-mappings";
  public static final String SET_GROUP_MAPPINGS = "set-group-mappings";
  public static final String AUTHENTICATION = "authentication";
  public static final String SAML = "saml";
  public static final String OPENID = "openid";
  public static final String KERBEROS = "kerberos";
  public static final String MUTUAL_SSL = "mutual-ssl";
  public static final String SSPI = "sspi";
  public static final String TRUSTED = "trusted";

  public static final String SETTING_BASEFILEPATH_BACKUPRESTORE =
      "basefilepath.backuprestore";
  public static final String SETTING_BASEFILEPATH_LOG_ARCHIVE =
      "basefilepath.log_archive";


  public static final String MIN_VERSION_ONE_STEP_ZK_DEPLOY = "2020.1";

  public static final String MIN_VERSION_COLOCATE_PROMPT = "2020.2";

  /**
   * The private constructor keeps code outside this class from creating instances, so callers go
   * through the static members.
   */
  private TabAdmin()
  {
  }

  /**
   * Returns the roots that hold server files on the target host. On Linux these are the 64-bit
   * install root and the data root; on Windows the 32-bit install root sits between them.
   */
  private static List<String> getDefaultServerRoots()
  {
    if (ServerRemoteUtils.isLinuxServer())
    {
      return Arrays.asList(DEFAULT_SERVER_64_BIN_ROOT, DEFAULT_SERVER_DATA_ROOT);
    }
    else
    {
      return Arrays.asList(DEFAULT_SERVER_64_BIN_ROOT, DEFAULT_WIN_SERVER_32_BIN_ROOT, DEFAULT_SERVER_DATA_ROOT);
    }
  }

  /**
   * Candidate install roots that binPath searches after any configured install path. On Linux this
   * calls getDefaultServer64BinRoot again instead of reading the field, so it gives the same
   * answer even while the field is still being initialized.
   */
  private static List<String> getDefaultServerBinRoots()
  {
    if (ServerRemoteUtils.isLinuxServer())
    {
      return Arrays.asList(getDefaultServer64BinRoot());
    }
    else
    {
      return Arrays.asList(DEFAULT_SERVER_64_BIN_ROOT, DEFAULT_WIN_SERVER_32_BIN_ROOT);
    }
  }

  /**
   * Picks the 64-bit install root from the target server's OS. For a Linux server, the test
   * process's own HOME environment variable is returned when the JVM itself runs on Linux, as
   * JNA's Platform reports. Otherwise the fixed Linux root is returned. A Windows server always
   * gets the fixed 64-bit Windows root.
   */
  private static String getDefaultServer64BinRoot()
  {
    if (ServerRemoteUtils.isLinuxServer())
    {
      if (Platform.isLinux())
      {
        return System.getenv("HOME");
      }
      
      return DEFAULT_LIN_SERVER_BIN_ROOT;
    }
    else
    {
      return DEFAULT_WIN_SERVER_64_BIN_ROOT;
    }
  }

  /**
   * Unlike getServerDataRoot, this never contacts a host. It only chooses between the fixed Linux
   * and Windows data roots.
   */
  public static String getDefaultServerDataRoot()
  {
    return ServerRemoteUtils.isLinuxServer()
        ? DEFAULT_LIN_SERVER_DATA_ROOT
        : DEFAULT_WIN_SERVER_DATA_ROOT;
  }

  /**
   * Asks the given host for its data-directory environment variable and returns the value when it
   * is non-empty. Any exception from the remote lookup is logged as a warning and swallowed, which
   * leaves the value empty so the fixed default is used.
   */
  public static String getServerDataRoot(String hostName) throws IOException,
      InterruptedException
  {
    String envDataRoot = "";
    try
    {
      envDataRoot =
          RemoteUtils.getEnvironmentVariable(hostName,
              TSM_ENVIRONMENT_VARIABLE.DATA_DIR.toString());
    }
    catch (Exception e)
    {
      // ignore we will fall back to the default
      TabAdmin.s_logger
          .warn("Exception remotely getting the data dir env variable: "
              + e.getMessage());
    }

    // StringUtils.isEmpty is true for both null and "", so a host that lacks the variable and a
    // host that reports it blank both fall back to the default.
    if (StringUtils.isEmpty(envDataRoot))
    {
      // fall back to the default data dir
      TabAdmin.s_logger
          .debug("TABLEAU_SERVER_DATA_DIR environment variable was empty, using the default data dir.");
      return TabAdmin.getDefaultServerDataRoot();
    }
    else
    {
      return envDataRoot;
    }
  }

  public static String getBinPath()
  {
    return s_binPath;
  }

  /**
   * Overrides the cached bin directory. binPath still reuses the value only if one of the
   * executables is found there, so an invalid value just triggers the normal search.
   */
  public static void setBinPath(String binPath)
  {
    s_binPath = binPath;
  }

  public static String getDataConfigPath()
  {
    return s_dataConfigPath;
  }

  /**
   * Replaces the value that dataConfigPath returns without checks. Passing null makes the next
   * dataConfigPath call discover the path again, while wdcDataPath keeps any value it has already
   * built.
   */
  public static void setDataConfigPath(String dataConfigPath) {
    s_dataConfigPath = dataConfigPath;
  }

  public static String getExeName() {
    return s_exeName;
  }

  /**
   * getTabAdmin ignores an empty or null name, so this setter cannot clear the default name of a
   * command object.
   */
  public static void setExeName(String exeName)
  {
    s_exeName = exeName;
  }

  public static Map<String, String> getGlobalOpts()
  {
    return s_globalOpts;
  }

  public static void setGlobalOpts(Map<String, String> globalOpts)
  {
    s_globalOpts = globalOpts;
  }

  /**
   * Builds a fresh command object on every call, so each front-end method below sees the latest
   * static settings. useNewTabAdminExe decides between TabAdminJ and LegacyTabAdmin. The static
   * executable name and global options, when set, then overwrite the new object's fields directly.
   */
  public static TabAdminBase getTabAdmin()
  {
    TabAdminBase tabAdmin = null;

    if (useNewTabAdminExe())
    {
      tabAdmin = new TabAdminJ();
    }
    else
    {
      tabAdmin = new LegacyTabAdmin();
    }

    if (!Strings.isNullOrEmpty(s_exeName))
    {
      tabAdmin.m_exeName = s_exeName;
    }

    if (s_globalOpts != null)
    {
      tabAdmin.m_globalOpts = s_globalOpts;
    }

    return tabAdmin;
  }

    /**
     * Decides once per process which executable flavor to use and then caches the answer. A Linux
     * server always uses the new flavor. On Windows it runs tasklist filtered to one image name
     * with CSV output, and it treats an "Image Name" column header in the output as proof that the
     * process is running. tasklist prints that header only when at least one process matches the
     * filter.
     */
    public static Boolean useNewTabAdminExe()
    {
        if (s_useNewTabAdminExe == null)
        {
            s_logger.debug("Determine useNewTabAdminExe");
            if (ServerRemoteUtils.isLinuxServer())
            {
                s_useNewTabAdminExe = true;
            }
            else
            {
                ServerProcessRunner runner = new ServerProcessRunner();
                ArrayList<String> processArgs = new ArrayList<String>();
                processArgs.add("tasklist");
                processArgs.add("/FI");
                processArgs.add("\"IMAGENAME eq tabadminagent.exe\"");
                processArgs.add("/FO");
                processArgs.add("CSV");

                try
                {
                    // Uses the ten-minute default timeout. The output is lowercased so that the
                    // header test does not depend on letter case.
                    IBaseProcessRunner.Result result = runner.runProcess(processArgs, DEFAULT_TIMEOUT);
                    s_useNewTabAdminExe = result.output.toLowerCase().contains("image name");
                }

                catch (Exception ex)
                {
                    // Any failure, including a timeout, caches false. The legacy flavor is then
                    // used for the rest of the process unless setUseNewTabAdminExe changes it.
                    s_logger.warn("Exception finding process info for useNewTabAdminExe, default to false", ex);
                    s_useNewTabAdminExe = false;
                }
            }
            s_logger.debug(String.format("useNewTabAdminExe: %s", s_useNewTabAdminExe));
        }

        return s_useNewTabAdminExe;
    }

    /**
     * Windows-only check for a process by image name. It uses the same tasklist header test as
     * useNewTabAdminExe, but with the one-minute timeout. On a Linux server it only logs a warning
     * and returns false, so false there says nothing about the process.
     */
    public static Boolean isProcessRunning(String imageName)
    {
        s_logger.debug("isProcessRunning");
        boolean processRunning = false;

        if (ServerRemoteUtils.isLinuxServer())
        {
            s_logger.warn("this method is currently Windows only");
        }
        else
        {
            ServerProcessRunner runner = new ServerProcessRunner();
            ArrayList<String> processArgs = new ArrayList<String>();
            processArgs.add("tasklist");
            processArgs.add("/FI");
            processArgs.add(String.format("\"IMAGENAME eq %s\"", imageName));
            processArgs.add("/FO");
            processArgs.add("CSV");
            // result starts as null so the finally block can tell a failed run from a completed
            // one and log the exit value only when a result exists.
            IBaseProcessRunner.Result result = null;

            try
            {
                result = runner.runProcess(processArgs, DEFAULT_SHORT_TIMEOUT);
                processRunning = result.output.toLowerCase().contains("image name");
            }
            catch (Exception ex)
            {
                s_logger.warn("Exception running tasklist", ex);
                // Any exception counts as not running instead of propagating to the caller.
                processRunning = false;
            }
            finally
            {
                s_logger.debug(String.format("tasklist results is: %s", result));
                if (result != null)
                {
                    s_logger.debug(String.format("tasklist exit value is: %s", result.exitValue));
                }
            }
        }
        s_logger.debug(String.format("isProcessRunning: %s", processRunning));
        return processRunning;
    }

    /**
     * Force-kills every process whose image name matches, using taskkill with a filter and /F, and
     * returns taskkill's exit value. The return is -1 when the server is Linux or when running
     * taskkill threw, because in both cases no result is captured.
     */
    public static int killProcess(String imageName)
    {
        s_logger.debug("killProcess");
        int exitValue = -1;

        if (ServerRemoteUtils.isLinuxServer())
        {
            s_logger.warn("this method is currently Windows only");
        }
        else
        {
            ServerProcessRunner runner = new ServerProcessRunner();
            ArrayList<String> processArgs = new ArrayList<String>();
            processArgs.add("taskkill");
            processArgs.add("/FI");
            processArgs.add(String.format("\"IMAGENAME eq %s\"", imageName));
            processArgs.add("/F");
            IBaseProcessRunner.Result result = null;

            try
            {
                result = runner.runProcess(processArgs, DEFAULT_SHORT_TIMEOUT);
            }
            catch (Exception ex)
            {
                s_logger.warn("Exception running taskkill", ex);
            }
            finally
            {
                s_logger.debug(String.format("taskkill results is: %s", result));
                if (result != null)
                {
                    s_logger.debug(String.format("taskkill exit value is: %s", result.exitValue));
                    exitValue = result.exitValue;
                }
            }
        }
        return exitValue;
    }

    /**
     * Overrides the detected flavor for every later getTabAdmin call. Passing null clears the
     * cache, so the next useNewTabAdminExe call runs detection again.
     */
    public static void setUseNewTabAdminExe(Boolean useNewTabAdminExe)
    {
        s_useNewTabAdminExe = useNewTabAdminExe;
        s_logger.debug(String.format("useNewTabAdminExe: %s", s_useNewTabAdminExe));
  }

  /**
   * The no-argument form passes false for rollKey. Both forms go through a fresh command object
   * from getTabAdmin.
   */
  public static IBaseProcessRunner.Result regenerateInternalTokens()
  {
      return regenerateInternalTokens(false);
  }

  public static IBaseProcessRunner.Result regenerateInternalTokens(boolean rollKey)
  {
    return getTabAdmin().regenerateInternalTokens(rollKey);
  }

  public static IBaseProcessRunner.Result help(String commandName)
  {
    return getTabAdmin().help(commandName);
  }

  public static IBaseProcessRunner.Result help(String... commands)
  {
    return getTabAdmin().help(commands);
  }

  public static IBaseProcessRunner.Result getNodeBootstrapFile(File fileToWriteNodeConfigTo)
  {
    return getTabAdmin().getNodeBootstrapFile(fileToWriteNodeConfigTo);
  }

  public static IBaseProcessRunner.Result login(String userName,
      String password, boolean force)
  {
    return getTabAdmin().login(userName, password, force);
  }

  public static IBaseProcessRunner.Result login(String userName, String password)
  {
    return getTabAdmin().login(userName, password);
  }

  public static IBaseProcessRunner.Result logout()
  {
    return getTabAdmin().logout();
  }

  /**
   * Defaults isVerbose to false and forwards the extra parameters untouched.
   */
  public static IBaseProcessRunner.Result listNodes(String... params)
  {
    return listNodes(false, params);
  }

  public static IBaseProcessRunner.Result listNodes(boolean isVerbose, String... params)
  {
    return getTabAdmin().listNodes(isVerbose, params);
  }

  public static IBaseProcessRunner.Result start()
  {
    return getTabAdmin().start();
  }

  public static IBaseProcessRunner.Result stop()
  {
    return getTabAdmin().stop();
  }

  public static IBaseProcessRunner.Result restart()
  {
    return getTabAdmin().restart();
  }

  public static IBaseProcessRunner.Result clearcache()
  {
    return getTabAdmin().clearcache();
  }

  public static IBaseProcessRunner.Result configure()
  {
    return getTabAdmin().configure();
  }

  public static IBaseProcessRunner.Result configureVerify(String file)
  {
    return getTabAdmin().configureVerify(file);
  }

  /**
   * Each call builds a new command object and asks it again for a Status; this class keeps no
   * Status between calls.
   */
  public static Status status()
  {
    return getTabAdmin().status();
  }

  public static IBaseProcessRunner.Result prepWorkers()
  {
    return getTabAdmin().prepWorkers();
  }

  public static String version()
  {
    return getTabAdmin().version();
  }

  public static String versionServer()
  {
    return getTabAdmin().versionServer();
  }

  public static String versionCmdLine()
  {
    return getTabAdmin().versionCmdLine();
  }

  public static List<IBaseProcessRunner.Result> set(Map<String, String> keyValuePairs)
  {
    return getTabAdmin().set(keyValuePairs);
  }

  /**
   * Wraps one pair in a map and returns only the first result of the list form. This relies on the
   * list form returning at least one result for a one-entry map; an empty list would make get(0)
   * throw IndexOutOfBoundsException.
   */
  public static IBaseProcessRunner.Result set(String property, String value)
  {
    Map<String, String> values = new HashMap<String, String>();
    values.put(property, value);

    return set(values).get(0);
  }

  public static IBaseProcessRunner.Result setDefault(String property)
  {
    return getTabAdmin().setDefault(property);
  }

  public static String get(String property) throws IOException
  {
    return getTabAdmin().get(property);
  }

  public static String get(String property, String defaultValue)
  {
    return getTabAdmin().get(property, defaultValue);
  }

  /**
   * The shorter overloads fill in false for pgOnly, and for noConfig when it is not given, before
   * reaching the full form.
   */
  public static IBaseProcessRunner.Result backup(String fileName, String... params)
  {
    return backup(fileName, false, false, params);
  }

  public static IBaseProcessRunner.Result backup(String fileName, boolean noConfig, String... params)
  {
    return backup(fileName, false, noConfig, params);
  }

  public static IBaseProcessRunner.Result backup(String fileName, boolean pgOnly, boolean noConfig,
                                                 String... params)
  {
    return getTabAdmin().backup(fileName, pgOnly, noConfig, params);
  }

  public static IBaseProcessRunner.Result enableJmx()
  {
    return getTabAdmin().enableJmx();
  }

  public static IBaseProcessRunner.Result validateBackupBaseFilepath()
  {
    return getTabAdmin().validateBackupBaseFilepath();
  }

  /**
   * restore(fileName, noConfig) reaches the runAsPassword form with null. restore(fileName,
   * params) goes to a separate method on the command object.
   */
  public static IBaseProcessRunner.Result restore(String fileName, boolean noConfig)
  {
    return restore(fileName, noConfig, null);
  }

  public static IBaseProcessRunner.Result restore(String fileName, boolean noConfig, String runAsPassword)
  {
    return getTabAdmin().restore(fileName, noConfig, runAsPassword);
  }

  public static IBaseProcessRunner.Result restore(String fileName, String... params)
  {
    return getTabAdmin().restore(fileName, params);
  }

  public static IBaseProcessRunner.Result jobs(String... params)
  {
    return getTabAdmin().jobs(params);
  }

  public static IBaseProcessRunner.Result init(boolean pgOnly, String password)
  {
    return getTabAdmin().init(pgOnly, password);
  }

  public static IBaseProcessRunner.Result initialize()
  {
    return getTabAdmin().initialize();
  }

  public static IBaseProcessRunner.Result initialize(long requestTimeout)
  {
    return getTabAdmin().initialize(requestTimeout);
  }
  
  public static IBaseProcessRunner.Result configuration(String command, Map<String, String> options)
  {
    return getTabAdmin().configuration(command, options);
  }
  
  public static IBaseProcessRunner.Result settings(String command, Map<String, String> options)
  {
    return getTabAdmin().settings(command, options);
  }

  public static IBaseProcessRunner.Result applyPendingChanges()
  {
    return getTabAdmin().applyPendingChanges();
  }

  public static IBaseProcessRunner.Result authentication(String category,
      String command, Map<String, String> options)
  {
    return getTabAdmin().authentication(category, command, options);
  }

  public static IBaseProcessRunner.Result authentication(String command,
      Map<String, String> options)
  {
    return getTabAdmin().authentication(command, options);
  }

  public static IBaseProcessRunner.Result userIdentityStore(String command,
          Map<String, String> options)
  {
      return getTabAdmin().userIdentityStore(command, options);
  }

  public static IBaseProcessRunner.Result discardPendingChanges(List<String> options)
  {
    return getTabAdmin().discardPendingChanges(options);
  }
  
  public static IBaseProcessRunner.Result listPendingChanges(List<String> options)
  {
    return getTabAdmin().listPendingChanges(options);
  }

  public static IBaseProcessRunner.Result reindexSearch()
  {
    return getTabAdmin().reindexSearch();
  }

  /**
   * cleanup() forwards false for resetCoordination. The varargs form reaches a separate method on
   * the command object.
   */
  public static IBaseProcessRunner.Result cleanup()
  {
    return cleanup(false);
  }

  public static IBaseProcessRunner.Result cleanup(boolean resetCoordination)
  {
    return getTabAdmin().cleanup(resetCoordination);
  }
  
  public static IBaseProcessRunner.Result cleanup(String... params)
  {
    return getTabAdmin().cleanup(params);
  }


  /**
   * getClusterStatus only yields RUNNING, STOPPED or DEGRADED. A degraded cluster therefore makes
   * both isClusterRunning and isClusterStopped return false, and each call fetches a new Status.
   */
  public static Boolean isClusterRunning()
  {
    return status().getClusterStatus() == Status.StatusValue.RUNNING;
  }

  public static Boolean isClusterStopped()
  {
    return status().getClusterStatus() == Status.StatusValue.STOPPED;
  }
  
  /**
   * Arrays.asList wraps the varargs array in a fixed-size list, so the command object cannot add
   * elements to it or remove elements from it.
   */
  public static IBaseProcessRunner.Result customize(String... args)
  {
    return getTabAdmin().customize(Arrays.asList(args));
  }
  
  public static boolean verifyDatabase()
  {
    return getTabAdmin().verifyDatabase();
  }
  
  /**
   * The name-only forms default force to true. Both the one-name and two-name forms pack the names
   * into an array in the order given.
   */
  public static IBaseProcessRunner.Result decommission(String serverName)
  {
    return decommission(serverName, true);
  }

  public static IBaseProcessRunner.Result decommission(String serverName, boolean force)
  {
    return getTabAdmin().decommission(force, new String[] {serverName});
  }

  public static IBaseProcessRunner.Result decommission(String serverName, String secondServerName)
  {
      return decommission(serverName, secondServerName, true);
  }

  public static IBaseProcessRunner.Result decommission(String serverName, String secondServerName, boolean force)
  {
    return getTabAdmin().decommission(force, new String[] {serverName, secondServerName});
  }

  public static IBaseProcessRunner.Result recommission(String... serverNodes)
  {
    return getTabAdmin().recommission(serverNodes);
  }

  /**
   * Runs "topology failover-repository" through runTabAdmin with the ten-minute default timeout.
   * With preferred set, --target is added only for a non-empty target name: ("nodeB", true) gives
   * --target nodeB --preferred, and ("", true) gives only --preferred. Without preferred, --target
   * and the name are always passed.
   */
  public static IBaseProcessRunner.Result failover(String targetServerName,
                           boolean preferred)
  {
    if (preferred)
    {
      if (!Strings.isNullOrEmpty(targetServerName))
      {
        return runTabAdmin("topology", "failover-repository",
                                       "--target", targetServerName,
                                       "--preferred");
      }
      else
      {
        return runTabAdmin("topology", "failover-repository",
                                       "--preferred");
      }
    }
    else
    {
      return runTabAdmin("topology", "failover-repository",
                                     "--target", targetServerName);
    }
  }

  public static IBaseProcessRunner.Result enableExtSvcSSL(String host, String port,
                                                          String connectionType,
                                                          String username, String password,
                                                          String connectTimeout,
                                                          String scriptDisabled)
  {
    return getTabAdmin().enableExtSvcSSL(host, port, connectionType, username, password,
                                         connectTimeout, scriptDisabled);
  }

  public static IBaseProcessRunner.Result disableExtSvcSSL()
  {
    return getTabAdmin().disableExtSvcSSL();
  }

  public static IBaseProcessRunner.Result listExtSvcSSL()
  {
    return getTabAdmin().listExtSvcSSL();
  }

  /**
   * Two overloads with the same parameter order: one takes files and Optional values, the other
   * plain strings. Both pass their arguments through unchanged.
   */
  public static IBaseProcessRunner.Result enableGatewaySSL(File certFile,
		  File keyFile,
          Optional<File> chainFile,
          Optional<String> protocols,
          Optional<String> passphrase)
  {
    return getTabAdmin().enableGatewaySSL(certFile, keyFile, chainFile, protocols, passphrase);
  }

  public static IBaseProcessRunner.Result enableGatewaySSL(String certFile,
      String keyFile,
      String chainFile,
      String protocols,
      String passphrase)
  {
    return getTabAdmin().enableGatewaySSL(certFile, keyFile, chainFile, protocols, passphrase);
  }

  public static IBaseProcessRunner.Result disableGatewaySSL()
  {
    return getTabAdmin().disableGatewaySSL();
  }

  public static IBaseProcessRunner.Result listGatewaySSL()
  {
    return getTabAdmin().listGatewaySSL();
  }

  public static IBaseProcessRunner.Result enableRepositorySSL(
          Optional<Boolean> internal)
  {
    return getTabAdmin().enableRepositorySSL(internal);
  }

  public static IBaseProcessRunner.Result disableRepositorySSL()
  {
    return getTabAdmin().disableRepositorySSL();
  }

  public static IBaseProcessRunner.Result listRepositorySSL()
  {
    return getTabAdmin().listRepositorySSL();
  }

  public static IBaseProcessRunner.Result getCertRepositorySSL(File certFile)
  {
    return getTabAdmin().getCertRepositorySSL(certFile);
  }

  public static IBaseProcessRunner.Result getCertRepositorySSL(String certFile)
  {
    return getTabAdmin().getCertRepositorySSL(certFile);
  }

  public static IBaseProcessRunner.Result enableExternalRepository(String configFile, String certFile)
  {
    return getTabAdmin().enableExternalRepository(configFile, certFile);
  }

  public static IBaseProcessRunner.Result disableExternalRepository(String nodeN)
  {
    return getTabAdmin().disableExternalRepository(nodeN);
  }

  public static IBaseProcessRunner.Result enableExternalStorage(String networkShare)
  {
    return getTabAdmin().enableExternalStorage(networkShare);
  }

  public static IBaseProcessRunner.Result disableExternalStorage(String fileStoreNodeList)
  {
    return getTabAdmin().disableExternalStorage(fileStoreNodeList);
  }

  public static IBaseProcessRunner.Result setKmsModeToLocal() {
    return getTabAdmin().setKMSModeToLocal();
  }

  public static IBaseProcessRunner.Result setKmsModeToAWS(String cmkArn, String awsRegion) {
    return getTabAdmin().setKMSModeToAWS(cmkArn, awsRegion);
  }

  public static IBaseProcessRunner.Result getKmsStatus() {
    return getTabAdmin().getKmsStatus();
  }

  public static IBaseProcessRunner.Result activate(List<String> options)
  {
    return getTabAdmin().activate(options);
  }

  public static IBaseProcessRunner.Result activateKey(String key)
  {
    return getTabAdmin().activateKey(key);
  }

  public static IBaseProcessRunner.Result activateAsr(String asrFile)
  {
    return getTabAdmin().activateAsr(asrFile);
  }

  public static IBaseProcessRunner.Result activateTrial(String option)
  {
    return getTabAdmin().activateTrial(option);
  }

  public static IBaseProcessRunner.Result listKeys()
  {
    return getTabAdmin().listKeys();
  }
  
  public static IBaseProcessRunner.Result register(String registrationFile)
  {
    return getTabAdmin().register(registrationFile);
  }

  public static IBaseProcessRunner.Result reset(boolean deleteUserSessions)
  {
    return getTabAdmin().reset(deleteUserSessions);
  }

  public static List<String> listHostedWebDataConnector()
  {
    return listHostedWebDataConnector(false);
  }

  public static List<String> listHostedWebDataConnector(boolean showUrls)
  {
    return getTabAdmin().listHostedWebDataConnector(showUrls);
  }

  public static String importWebDataConnector(String wdcpath)
  {
    return importWebDataConnector(wdcpath, false);
  }

  public static String importWebDataConnector(String wdcpath, boolean overwrite)
  {
    return getTabAdmin().importWebDataConnector(wdcpath, overwrite);
  }

  public static String deleteHostedWebDataConnector(String wdcname)
  {
    return getTabAdmin().deleteHostedWebDataConnector(wdcname);
  }

  public static String deleteAllHostedWebDataConnectors()
  {
    return getTabAdmin().deleteAllHostedWebDataConnectors();
  }

  public static String resetWebDataConnectorWhitelist()
  {
    return getTabAdmin().resetWebDataConnectorWhitelist();
  }

  /**
   * Shared helper for the whitelist shortcuts below. Each shortcut passes a fixed option flag and
   * the value it acts on, except the list call, which passes null as the value.
   */
  private static List<String> handleWhitelistOptionalCommands(String whitelistOption, final String requiredValue)
  {
    return getTabAdmin().handleWhitelistOptionalCommands(whitelistOption, requiredValue);
  }

  public static List<String> listWhitelistedWebDataConnectors()
  {
    return handleWhitelistOptionalCommands("-l", null);
  }

  public static List<String> whitelistWebDataConnector(String wdcURL)
  {
    return handleWhitelistOptionalCommands("-a", wdcURL);
  }

  /**
   * Unlike its neighbours, this goes straight to the command object with the URL and an array of
   * secondary values, not through handleWhitelistOptionalCommands.
   */
  public static List<String> addSecondaryWhitelistValue(String wdcURL, String[] secondaryWhitelistValue)
  {
    return getTabAdmin().addSecondaryWhitelistValue(wdcURL, secondaryWhitelistValue);
  }

  public static List<String> removeWhitelistedWebDataConnector(String wdcname)
  {
    return handleWhitelistOptionalCommands("-d", wdcname);
  }

  public static List<String> listSecondaryWhitelistValue(String wdcURL)
  {
    return handleWhitelistOptionalCommands("-p", wdcURL);
  }

  public static List<String> resetSecondaryWhitelist(String wdcURL)
  {
    return handleWhitelistOptionalCommands("-w", wdcURL);
  }

  public static IBaseProcessRunner.Result deleteWDCWhitelist(Optional<String> url)
  {
    return getTabAdmin().deleteWDCWhitelist(url);
  }

	public static IBaseProcessRunner.Result addWDCWhitelist(String url, String name, List<String> secondary)
	{
		return getTabAdmin().addWDCWhitelist(url, name, secondary);
	}

  public static IBaseProcessRunner.Result listWDCWhitelist()
  {
    return getTabAdmin().listWDCWhitelist();
  }

	public static IBaseProcessRunner.Result allowWebDataConnectors(boolean general, boolean refreshes)
	{
		return getTabAdmin().allowWebDataConnectors(general, refreshes);
	}

  public static IBaseProcessRunner.Result deactivate(String key)
  {
    return getTabAdmin().deactivate(key);
  }

  public static IBaseProcessRunner.Result getOfflineLicensingFile(boolean activate, String key, String outputDir)
  {
    return getTabAdmin().getOfflineLicensingFile(activate, key, outputDir);
  }

  public static IBaseProcessRunner.Result deactivateLicensingOffline(String fileName)
  {
    return getTabAdmin().deactivateLicensingOffline(fileName);
  }

  public static IBaseProcessRunner.Result activateLicensingOffline(String fileName)
  {
    return getTabAdmin().activateLicensingOffline(fileName);
  }
  
  public static IBaseProcessRunner.Result setServerAtrConfiguration(String durationInSeconds)
  {
    return getTabAdmin().setServerAtrConfiguration(durationInSeconds);
  }
  
  public static IBaseProcessRunner.Result getServerAtrConfiguration()
  {
    return getTabAdmin().getServerAtrConfiguration();
  }

  public static IBaseProcessRunner.Result deleteSchedule(int id)
  {
    return getTabAdmin().deleteSchedule(id);
  }

  public static IBaseProcessRunner.Result sendUpgradeLogs()
  {
    return getTabAdmin().sendUpgradeLogs();
  }

  public static IBaseProcessRunner.Result setPorts(Optional<String> instanceId,
                                                   String nodeName,
                                                   String portName,
                                                   String portValue)
  {
    return getTabAdmin().setPorts(instanceId, nodeName, portName, portValue);
  }

  public static IBaseProcessRunner.Result listPorts(Optional<String> nodeName,
                                                    Optional<String> serviceName)
  {
    return getTabAdmin().listPorts(nodeName, serviceName);
  }

  public static IBaseProcessRunner.Result reconfigZookeeper(
      String nodeNames)
  {
    return getTabAdmin().reconfigZookeeper(nodeNames);
  }

  public static IBaseProcessRunner.Result cleanupZookeeper()
  {
    return getTabAdmin().cleanupZookeeper();
  }

  public static IBaseProcessRunner.Result toggleZookeeper()
  {
    return getTabAdmin().toggleZookeeper();
  }

  public static IBaseProcessRunner.Result setProcess(String count,
                                                     String nodeName,
                                                     String processName)
  {
    return getTabAdmin().setProcess(count, nodeName, processName);
  }

  /**
   * Adds each named service to the node with a process count of "1", then applies pending changes
   * once at the end. throwIfFailed stops at the first failed service, so applyPendingChanges is
   * not reached and any services set before it stay pending. An empty iterable still runs
   * applyPendingChanges.
   */
  public static void addServicesToNode(final String nodeId, Iterable<String> serviceNames)
  {
    s_logger.info("Adding services to node " + nodeId);

    serviceNames.forEach(serviceName -> {
        IBaseProcessRunner.Result result = setProcess("1", nodeId, serviceName);
        result.throwIfFailed("Failed to add service " + serviceName);
      });

    s_logger.info("Services added, apply pending changes");

    IBaseProcessRunner.Result result = applyPendingChanges();
    result.throwIfFailed("Apply pending changes after adding services");

    s_logger.info("Finished adding services to node " + nodeId);
  }

  public static IBaseProcessRunner.Result failoverRepository(String targetMachine)
  {
    return getTabAdmin().failoverRepository(targetMachine);
  }

  public static IBaseProcessRunner.Result failoverRepositoryPreferred()
  {
    return getTabAdmin().failoverRepositoryPreferred();
  }

  public static IBaseProcessRunner.Result enableDbpass(String username, String password)
  {
    return getTabAdmin().enableDbpass(username, password);
  }

  /**
   * The password-only form passes null as the username. disableDbpass() below does the same for
   * its single argument.
   */
  public static IBaseProcessRunner.Result enableDbpass(String password)
  {
    return enableDbpass(null, password);
  }

  public static IBaseProcessRunner.Result disableDbpass(String username)
  {
    return getTabAdmin().disableDbpass(username);
  }

  public static IBaseProcessRunner.Result disableDbpass()
  {
    return disableDbpass(null);
  }

  public static IBaseProcessRunner.Result exportSite(String siteId, String filepath)
  {
    return  getTabAdmin().exportSite(siteId, filepath);
  }

  public static IBaseProcessRunner.Result importSite(String siteId, String filepath, boolean noVerify)
  {
    return  getTabAdmin().importSite(siteId, filepath, noVerify);
  }

  public static IBaseProcessRunner.Result importSiteVerified(String siteId, String importjobdir)
  {
    return  getTabAdmin().importSiteVerified(siteId, importjobdir);
  }

  public static IBaseProcessRunner.Result configureMutualSSL(Optional<String> certFile,
                                                          Optional<Boolean> fallBackAuth,
                                                          Optional<String> userNameMapping,
                                                          Optional<String> certRevocationList)
  {
    return  getTabAdmin().configureMutualSSL(certFile, fallBackAuth, userNameMapping, certRevocationList);
  }

  public static IBaseProcessRunner.Result enableMutualSSL()
  {
    return  getTabAdmin().enableMutualSSL();
  }

  public static IBaseProcessRunner.Result configureSAMLAuthentication(Optional<String> idpEntityID, Optional<String> idpReturnUrl,
                                                                      Optional<String> idpMetadata, Optional<String> certFile,
                                                                      Optional<String> keyFile, Optional<String> maxAuthAge,
                                                                      Optional<String> desktopAccess, Optional<String> mobileAccess,
                                                                      Optional<String> signOut, Optional<String> signoutUrl)
  {
    return getTabAdmin().configureSAMLAuthentication(idpEntityID, idpReturnUrl, idpMetadata,
                                                     certFile, keyFile, maxAuthAge,
                                                     desktopAccess,mobileAccess,signOut,signoutUrl);
  }

  public static IBaseProcessRunner.Result enableSAMLAuthentication()
  {
    return  getTabAdmin().enableSAMLAuthentication();
  }

  public IBaseProcessRunner.Result disableSAMLAuthentication()
  {
    return  getTabAdmin().disableSAMLAuthentication();
  }

  public static IBaseProcessRunner.Result enableSiteSAMLAuthentication()
  {
    return  getTabAdmin().enableSiteSAMLAuthentication();
  }

  public IBaseProcessRunner.Result disableSiteSAMLAuthentication()
  {
    return  getTabAdmin().disableSiteSAMLAuthentication();
  }


  public static IBaseProcessRunner.Result configureOpenIDAuthentication(Optional<String> clientID, Optional<String> clientSecret,
                                                                        Optional<String> configURL, Optional<String> returnURL,
                                                                        Optional<String> configFile)
  {
    return getTabAdmin().configureOpenIDAuthentication(clientID, clientSecret, configURL, returnURL, configFile);
  }

  public static IBaseProcessRunner.Result configureKerberosAuthentication(Optional<String> keytabFile)
  {
    return getTabAdmin().configureKerberosAuthentication(keytabFile);
  }

  public static IBaseProcessRunner.Result ziplogs(String filename, Boolean force, String... params)
  {
    return getTabAdmin().ziplogs(filename, force, params);
  }

  /**
   * Runs "secure_configuration" with --enable or --disable through runTabAdmin and its ten-minute
   * default timeout.
   */
  public static IBaseProcessRunner.Result secureConfiguration(boolean enable)
  {
    return runTabAdmin("secure_configuration", enable ? "--enable" : "--disable");
  }

  /**
   * Passes the arguments as given to the command object, with the timeout in milliseconds. The
   * varargs-only form below uses DEFAULT_TIMEOUT, which is ten minutes.
   */
  public static IBaseProcessRunner.Result runTabAdmin(long timeout, String... args)
  {
    return getTabAdmin().runTabAdmin(timeout, args);
  }

  public static IBaseProcessRunner.Result runTabAdmin(String... args)
  {
    return runTabAdmin(DEFAULT_TIMEOUT, args);
  }

  /**
   * Resolves the directory holding the command executable on the target host. A cached path is
   * reused if either executable exists there. Otherwise it tries the configured install path first
   * and then the default roots, caching the first hit. If nothing is found and the host is local,
   * it walks up from the working directory; failing that, it throws IOException.
   */
  public static String binPath() throws IOException, InterruptedException
  {
    if (!Strings.isNullOrEmpty(s_binPath))
    {
      // Fresh TabAdminJ and LegacyTabAdmin objects are created only to read their default
      // executable names. A name set through setExeName is therefore not what this check looks
      // for.
      if (ServerRemoteUtils.getPathOnHost(
              Paths.get(s_binPath, new TabAdminJ().m_exeName).toString())
              .exists()
              || ServerRemoteUtils.getPathOnHost(
                      Paths.get(s_binPath, new LegacyTabAdmin().m_exeName)
                              .toString())
                      .exists())
      {
        return s_binPath;
      }
    }

    // Copied into a new ArrayList because an Arrays.asList list is fixed-size, and the configured
    // path may be inserted at index 0 next.
    List<String> installRoots = new ArrayList<String>(getDefaultServerBinRoots());

    // get a config value for the server install path in case it's non-default
    try
    {
      String binPath = ServerTestConfig.getInstance().getServerInstallPath();
      if (binPath != null) {
        // Putting the configured path first makes a configured install win over the defaults when
        // both contain a bin directory.
        installRoots.add(0, binPath);
      }
    }
    catch (ConfigurationException ex)
    {
      // the setting is optional, so just log at a debug level
      s_logger.debug(String.format("Couldn't read configuration: %s",
                                   ex.getMessage()));
    }

    for (String serverRoot : installRoots)
    {
      try
      {
        String binPath = "";
        // The search depends on the flavor: the new one looks for bin folders under packages,
        // while the legacy one looks for a bin folder one level below the root.
        if (useNewTabAdminExe())
        {
          // The File from getPathOnHost is used only for the existence, listing and timestamp
          // checks. The path that is returned is built from serverRoot itself.
          File folder = new File(
                  ServerRemoteUtils.getPathOnHost(serverRoot), "packages");
          // Tracks the newest modification time seen so far. Starting at 0 lets the first
          // qualifying folder win.
          long modifiedTime = 0;

          if (folder.exists() && folder.isDirectory())
          {
            for (String file : folder.list())
            {
              File remoteFolder = new File(folder, file);
              // A candidate must start with "bin", be a directory, hold the new executable and be
              // strictly newer than the best so far. For example, bin.a modified at 100 and bin.b
              // modified at 200, both holding the executable, yield bin.b. On equal times, the one
              // listed first is kept.
              if (file.startsWith("bin") && remoteFolder.isDirectory()
                      && remoteFolder.lastModified() > modifiedTime
                      && Paths.get(remoteFolder.toString(), new TabAdminJ().m_exeName).toFile().exists())
              {
                modifiedTime = remoteFolder.lastModified();
                binPath = Paths.get(serverRoot, "packages", file).toString();
              }
            }
          }

          // An empty result means no qualifying folder was found under this root, so the loop
          // moves on to the next root instead of caching an empty path.
          if (StringUtils.isNotEmpty(binPath))
          {
            s_binPath = binPath;
            return s_binPath;
          }
        }
        else
        {
          // File.list returns null when the path is missing or is not a directory, hence the null
          // check before iterating.
          final String[] serverElements =
              ServerRemoteUtils.getPathOnHost(serverRoot).list();
          if (serverElements != null)
          {
            for (String dir : serverElements)
            {
              try
              {
                // Paths.get can throw InvalidPathException for an odd entry name. That entry is
                // skipped and the scan continues with the next one.
                binPath = Paths.get(serverRoot, dir, "bin").toString();
                if (ServerRemoteUtils
                    .getPathOnHost(
                        Paths.get(binPath, new LegacyTabAdmin().m_exeName)
                            .toString())
                    .exists())
                {
                  s_binPath = binPath;
                  return s_binPath;
                }
              }
              catch (InvalidPathException e)
              {
                // ignore this indicates this path isn't a bin path
              }
            }
          }
        }
      }
      catch (InvalidPathException e)
      {
        // ignore this indicates this path isn't valid at all
      }
    }

    // If no server install is found on a local host, look for locally built
    // bits under the current directory or any of its parents.
    if (ServerRemoteUtils.isHostLocal())
    {
      // Starts at the absolute working directory of the test process and climbs through each
      // parent until getParent returns null at the filesystem root.
      Path searchFrom = Paths.get("").toAbsolutePath();
      do
      {
        // The relative part uses backslashes, which Windows treats as separators. A match is
        // returned without being stored in s_binPath, so the walk repeats on the next call.
        Path possibleBinpath = searchFrom.resolve("install\\server\\x64\\bin");
        if (possibleBinpath.toFile().exists())
        {
          return possibleBinpath.toString();
        }
      } while ((searchFrom = searchFrom.getParent()) != null);
    }

    // The message lists only the default roots, even when a configured install path was also
    // searched.
    throw new IOException(String.format(
            "bin directory was not found under default server roots: %s.",
            Arrays.toString(DEFAULT_SERVER_BIN_ROOTS.toArray())));
  }

    /**
     * Builds packages/scripts.<version> under the fixed 64-bit install root for the host's OS; on
     * Linux, version "X" gives the Linux root followed by packages/scripts.X. It consults neither
     * binPath nor the configured install path.
     */
    public static String scriptsPath(String hostName, String version)
    {
        boolean isLinuxServer = OSUtils.getHostOS(hostName).equals(OSUtils.OSType.LINUX);
        String rootDir = isLinuxServer
                ? DEFAULT_LIN_SERVER_BIN_ROOT
                : DEFAULT_WIN_SERVER_64_BIN_ROOT;

        String packagesPath = RemoteUtils.concatFilePathNormalizedForServerPlatform(rootDir, "packages", hostName);
        String scriptsPath = RemoteUtils.concatFilePathNormalizedForServerPlatform(packagesPath, "scripts." + version, hostName);
        s_logger.debug("scriptsPath=" + scriptsPath);
        return scriptsPath;
    }

  /**
   * Appends httpd/htdocs/webdataconnectors to dataConfigPath and caches the result. If
   * dataConfigPath throws, nothing is cached and the IOException propagates, so the next call
   * tries again.
   */
  public static String wdcDataPath() throws IOException
  {
    if (s_wdcDataPath != null)
    {
      return s_wdcDataPath;
    }

    s_wdcDataPath = Paths.get(
      dataConfigPath(),
      "httpd",
      "htdocs",
      "webdataconnectors"
    ).toString();

    return s_wdcDataPath;
  }

  /**
   * Resolves the data config directory in order. It first returns the cached value, then a path
   * under the directory named by the TAB_ROOT environment variable, then the data/tabsvc folder of
   * the default data root if that folder exists on the host. Each success is cached in
   * s_dataConfigPath.
   */
  public static String dataConfigPath() throws IOException
  {
    if (s_dataConfigPath != null) {
      s_logger.error("Returning cached dataConfigPath: " + s_dataConfigPath);
      return s_dataConfigPath;
    }

    // Read from the environment of the test process, not from the target host as in
    // getServerDataRoot.
    String enlistmentRootPath = System.getenv("TAB_ROOT");

    if (enlistmentRootPath != null)
    {
      // if the config name is empty, use dev
      String config = StringUtils.isBlank(configName)
        ? "dev"
        : configName.split("\\.")[0];

      // The config segment keeps only the text of configName before its first dot, so "abc.xyz"
      // gives TAB_ROOT/workgroup/data/abc. No existence check is made on this path.
      s_dataConfigPath = Paths.get(enlistmentRootPath, "workgroup", "data", config).toString();
      return s_dataConfigPath;
    }
    
    // go to a config location, but first detect whether one exists
    String defaultDataConfigPath = 
        Paths.get(TabAdmin.getDefaultServerDataRoot(), "data", "tabsvc")
            .toString();

    // This default location is the only one checked on the host. When it is missing, the method
    // throws instead of caching anything.
    if (ServerRemoteUtils.getPathOnHost(defaultDataConfigPath).exists())
    {
      s_dataConfigPath = Paths.get(defaultDataConfigPath).toString();
      return s_dataConfigPath;
    }

    throw new IOException("Could not find Tableau Server's '[data_directory_root]\\data\\[config name]' directory.");
  }

  public static IBaseProcessRunner.Result preflightChecks(String checkName, String... params) {
    return getTabAdmin().preflightChecks(checkName, params);
  }

  public static IBaseProcessRunner.Result rotateCoordinationServiceSecrets() {
    return getTabAdmin().rotateCoordinationServiceSecrets();
  }

  /**
   * Parses one block of status text in its constructor and keeps two maps keyed by lowercase node
   * or host name. One map holds the node state from Status lines; the other holds per-node
   * component states from quoted component lines. The getters fold these maps into node and
   * cluster values.
   */
  public static class Status
  {
    /**
     * Each constant carries the lowercase text that toString returns. parseStatus accepts that
     * text plus several aliases.
     */
    public static enum StatusValue
    {
      RUNNING("running"),
      SETTING_UP("setting up"),
      STOPPED("stopped"),
      STOPPED_ERROR("stopped due to an error"),
      DEGRADED("degraded"),
      SYNCHRONIZING("synchronizing"),
      NOT_AVAILABLE("not available"),
      UNLICENSED("unlicensed"),
      DECOMMISSIONING("decommissioning")
      ;

      private final String m_status;

      StatusValue(String status)
      {
        m_status = status;
      }

      /**
       * Matches case-insensitively after toLowerCase, and a null argument throws
       * NullPointerException. Text not listed is accepted only if it starts with "running", so
       * "Running (active)" gives RUNNING. Anything else throws RuntimeException, which aborts the
       * whole Status parse.
       */
      public static StatusValue parseStatus(String status)
      {
        switch (status.toLowerCase())
        {
          case "running":
            return RUNNING;
          case "setting up":
             return SETTING_UP;
          case "stopped":
            return STOPPED;
          case "error":
            // 'error' is treated the same as 'stopped due to an error'
            return STOPPED_ERROR;
          case "stopped due to an error":
            return STOPPED_ERROR;
          case "degraded":
            return DEGRADED;
          case "not available":
                return NOT_AVAILABLE;
          // 'unavailable' and 'in an error state' are treated as not available
          case "unavailable":
                return NOT_AVAILABLE;
          case "in an error state":
                return NOT_AVAILABLE;
          case "synchronizing":
            return SYNCHRONIZING;
          case "unlicensed":
            return UNLICENSED;
          case "decommissioning":
            return DECOMMISSIONING;
          default:
            if (status.toLowerCase().startsWith("running"))
            {
              return RUNNING;
            }
            throw new RuntimeException(String.format(
                    "status '%s' is not a valid status",
                    status));
        }
      }

      public String toString()
      {
        return m_status;
      }
    }

    /**
     * Display names of components, used by getComponentStatus to find their entries in the status
     * text. The boolean marks components that appear numbered per instance.
     */
    public static enum Component
    {
      DataEngine("Data Engine", false),
      Zookeeper("Coordination Service", true),
      SearchService("Search and Browse", true),
      Vizportal("Application Server", true),
      Backgrounder("Backgrounder", true),
      CacheServer("CacheServer", true),
      WGServer("API Server", true),
      DataServer("Dataserver", true),
      VizqlServer("Vizqlserver", true),
      Gateway("Gateway", false),
      ClusterController("Cluster Controller", false),
      Repository("Repository", false),
      FileStore("File Store", false),
      Hyper("Hyper", false)
      ;

      private final String m_name;
      private final boolean m_hasIndex;

      Component(String name, boolean hasIndex)
      {
        m_name = name;
        m_hasIndex = hasIndex;
      }

      /**
       * Uses index 0, so an indexed component prints as instance 0; for example, Backgrounder ends
       * in "Backgrounder 0".
       */
      public String toString()
      {
        return toString(0);
      }

      /**
       * Prepends a fixed prefix and, for indexed components only, appends the index. Vizportal
       * with index 2 ends in "Application Server 2", while Gateway ignores the index and ends in
       * "Gateway".
       */
      public String toString(int index)
      {
        String name = String.format("Tableau Server %s", m_name);
        if (m_hasIndex)
        {
          name = String.format("%s %d", name, index);
        }
        return name;
      }
    }

    /**
     * Parsing runs in the constructor, so an unknown status word makes construction throw. The raw
     * text is kept for toString.
     */
    public Status(String statusOutput)
    {
      m_statusOutput = statusOutput;
      m_serverStatuses = new HashMap<String, StatusValue>();
      m_componentStatuses = new HashMap<String, Map<String, StatusValue>>();

      parseOutput();
    }

    private void parseOutput()
    {
      String host = ServerTestConfig.getInstance()
                                    .getHostName()
                                    .toLowerCase();
      for (String line : m_statusOutput.split("\n"))
      {
        s_logger.debug(String.format("status output: %s", line));
        // trim removes indentation and any trailing carriage return left by splitting on \n alone,
        // so the suffix and prefix tests below see clean text.
        line = line.trim();

        // a line ending with ':' or starting with 'node' names the node for
        // the lines that follow; until then the configured host is used
        if (line.endsWith(":") || line.startsWith("node"))
        {
          // The node name is everything before the first colon, lowercased. "Node2:" gives
          // "node2", and "node1: extra" gives "node1", because lines starting with "node" count as
          // headers even when the colon is not last.
          host = line.substring(0, line.indexOf(":")).toLowerCase();
        }
        else if (line.startsWith("Status: "))
        {
          // trim the 'Status: ' string off the front
          m_serverStatuses.put(host,
                               StatusValue.parseStatus(line.substring(8)));
        }
        else
        {
          // Both groups are greedy. The first captures the text between the first quote and the
          // last quote that still precedes " is ". The second captures everything after the last "
          // is " minus the final character. For "'Gateway 0' (pid 12) is running.", group 1 is
          // "Gateway 0" and group 2 is "running".
          Pattern pattern = Pattern.compile("'(.*)'.* is (.*).");
          Matcher matcher = pattern.matcher(line);
          // Because the pattern is greedy, one match normally consumes the whole line, so each
          // line gives at most one component entry. Lines that do not match, such as blank lines,
          // are ignored.
          while (matcher.find())
          {
            // The inner map is created on the first component seen for a node, so a node with no
            // component lines has no entry at all.
            if (!m_componentStatuses.containsKey(host))
            {
              m_componentStatuses.put(host, new HashMap<>());
            }
            Map<String, StatusValue> compStatMap =
                m_componentStatuses.get(host);
            // A repeated component name on the same node overwrites the earlier entry, so the last
            // line wins.
            compStatMap.put(matcher.group(1),
                StatusValue.parseStatus(matcher.group(2)));
          }
        }
      }
    }

    /**
     * Folds node states, each already adjusted by getNodeStatusTrusted, into RUNNING, STOPPED or
     * DEGRADED. DEGRADED sticks once any node is degraded, not available, stopped by an error or
     * unlicensed. STOPPED applies only if nothing degraded has been seen, and other states leave
     * the result alone. With no Status lines parsed, the result stays RUNNING. Nodes that are
     * running and stopped give STOPPED; nodes that are stopped and unlicensed give DEGRADED.
     */
    public StatusValue getClusterStatus()
    {
      StatusValue toReturn = StatusValue.RUNNING;

      for (String host : m_serverStatuses.keySet())
      {
        StatusValue status = getNodeStatusTrusted(host);

        // degraded over-rides other statuses
        if (status == StatusValue.DEGRADED
                || status == StatusValue.NOT_AVAILABLE
                || status == StatusValue.STOPPED_ERROR
                || status == StatusValue.UNLICENSED)
        {
          toReturn = StatusValue.DEGRADED;
        }
        else if (status == StatusValue.STOPPED
                    && toReturn != StatusValue.DEGRADED)
        {
          toReturn = StatusValue.STOPPED;
        }
      }

      return toReturn;
    }

    /**
     * Finds the node by lowercase name using the two-way substring test in hostsEqual, so "abc"
     * matches a stored "abc.lab". A null name throws IllegalArgumentException, and a name that
     * matches no node throws RuntimeException. When several stored names match, the first in
     * HashMap iteration order is used.
     */
    public StatusValue getNodeStatus(String host)
    {
      if (host == null)
      {
        throw new IllegalArgumentException(
                "hostname passed to Status.getStatus(host) was null");
      }

      host = host.toLowerCase();

      for (String hostKey : m_serverStatuses.keySet())
      {
        if (hostsEqual(hostKey, host))
        {
          return getNodeStatusTrusted(hostKey);
        }
      }

      throw new RuntimeException(String.format(
              "hostname '%s' isn't in cluster",
              host));
    }

    /**
     * Returns the internal map itself, so a change a caller makes to it alters what later calls
     * see.
     */
    public Map<String, Map<String, StatusValue>> getComponentStatuses()
    {
      return m_componentStatuses;
    }

    /**
     * Looks up one component's state on the node that matches host. It returns null if that node
     * lists no such component and throws RuntimeException if no node matches. A null host throws
     * NullPointerException here, unlike getNodeStatus.
     */
    public StatusValue getComponentStatus(String host,
                                          TabAdmin.Status.Component component,
                                          int componentIndex)
    {
      if (host == null)
      {
        throw new NullPointerException(
                "hostname passed to Status.getComponentStatus() was null");
      }

      host = host.toLowerCase();

      // We need to map node names to host names
      Map<String, String> nodeMap = (TabAdmin.useNewTabAdminExe())
              ? TabAdminHelpers.getNodeMap()
              : null;

      for (String hostKey : m_componentStatuses.keySet())
      {
        String nodeName;
        // With the new executable, nodeName is the map key and hostKey becomes its mapped host
        // name. A node missing from the node map gives a null hostKey, and hostsEqual then throws
        // NullPointerException. With the legacy executable, nodeName is the status header key
        // itself.
        nodeName = hostKey;
        hostKey = TabAdmin.useNewTabAdminExe() ? nodeMap.get(nodeName) : hostKey;

        if (hostsEqual(hostKey, host))
        {
          // This lookup uses the matched status header key, so a substring match of the caller's
          // host still finds the node's components.
          for (String comp : m_componentStatuses.get(nodeName).keySet())
          {
            // The entry's name only has to contain the component's display text for the given
            // index, so extra text around the name in the status line does not prevent a match.
            if (comp.contains(component.toString(componentIndex)))
            {
              return m_componentStatuses.get(nodeName).get(comp);
            }
          }
          // the component wasn't on this node
          return null;
        }
      }

      throw new RuntimeException(String.format(
              "component '%s' does not appear in status on node '%s'", component,
              host));
    }

    /**
     * Returns the stored node state as is unless it is RUNNING. A running node is reported as
     * DEGRADED if any of its components is degraded, not available or unlicensed; stopped
     * components do not change it. A host with no stored state yields null, because null is not
     * RUNNING.
     */
    private StatusValue getNodeStatusTrusted(String host)
    {
      host = host.toLowerCase();

      // After lowercasing, the name must equal a stored key exactly; no substring matching happens
      // here.
      StatusValue status = m_serverStatuses.get(host);
      if (status != StatusValue.RUNNING)
      {
        s_logger.debug(String.format("status for node '%s': %s", host,
                                     status));
        return status;
      }

      // assume running until proven otherwise
      StatusValue toReturn = StatusValue.RUNNING;
      if (m_componentStatuses.get(host) != null)
      {
        for (StatusValue compStatus : m_componentStatuses.get(host).values())
        {
          // degraded over-rides other statuses
          if (compStatus == StatusValue.DEGRADED
                  || compStatus == StatusValue.NOT_AVAILABLE
                  || compStatus == StatusValue.UNLICENSED)
          {
            toReturn = StatusValue.DEGRADED;
          }
        }
      }

      s_logger.debug(String.format("status for node '%s': %s", host, status));
      return toReturn;
    }

    /**
     * Two-way containment, so "abc" and "abc.lab" count as equal in either order. A null argument
     * throws NullPointerException.
     */
    private boolean hostsEqual(String host1, String host2)
    {
      return host1.contains(host2) || host2.contains(host1);
    }

    /**
     * Returns the raw text given to the constructor, unchanged by parsing.
     */
    @Override
    public String toString()
    {
      return m_statusOutput;
    }

    private String m_statusOutput;
    /**
     * Lowercase node or host name mapped to the value parsed from its Status line.
     */
    private Map<String, StatusValue> m_serverStatuses;
    /**
     * Lowercase node or host name mapped to a map from each quoted component name to its parsed
     * state.
     */
    private Map<String, Map<String, StatusValue>> m_componentStatuses;
  }
}
