package com.elverel.test.tools.TabjoltUI;

/**
 * Texts of the configuration tool: the files it edits (relative to the working folder), the keys
 * and framing of the YAML it writes, the counter groups it gives the data retriever's hosts, the
 * parts of view URLs, and the messages shown to the user.
 */
public class StringLiterals {
    // Files the tool edits.
    public static final String serverTestConfigPath = "config/ServerTestConfig.yaml";
    public static final String perfTestConfigPath = "config/PerfTestConfig.yaml";
    public static final String dataRetrieverPath = "config/dataretriever.templ.config";
    public static final String vizpoolPath = "config/vizpool.csv";

    // A config file holds its settings in a "default" section (see AbstractConfig).
    public static final String serverTestConfigBegin = "default {\n";
    /**
     * Closes the section that serverTestConfigBegin opens. The settings written go between the
     * two.
     */
    public static final String serverTestConfigEnd = "}\n";
    /**
     * Same framing as ServerTestConfig.yaml.
     */
    public static final String perfTestConfigBegin = "default {\n";
    public static final String perfTestConfigEnd = "}\n";

    // ServerTestConfig.yaml keys.
    public static final String hostUri = "hostUri";
    /**
     * The YAML keys differ from these field names. The texts are what is written.
     */
    public static final String stcTsmAdminUser = "adminUsername";
    public static final String stcTsmAdminPass = "adminPassword";
    public static final String userAgent = "userAgent";
    public static final String proxyEnabled = "proxyEnabled";
    public static final String proxyHost = "proxyHost";
    public static final String proxyPort = "proxyPort";
    public static final String requestTimeout = "requestTimeout";
    public static final String users = "users";

    // Data retriever hosts and their counter groups.
    public static final String localhost = "localhost";
    /**
     * These texts are written exactly as they are, as the counter groups given to the data
     * retriever's hosts.
     */
    public static final String machineStatusWindows = "MachineStatusWindows";
    public static final String machineStatusLinux = "MachineStatusLinux";
    /**
     * The field name and the text differ: the group written is ServerProcesses.
     */
    public static final String tableauProcess = "ServerProcesses";

    // View URLs: /views/<workbook>/<sheet> or /site/<site>/views/<workbook>/<sheet>, one per line.
    public static final String viewsPathSection = "/views/";
    /**
     * A site view has /site/<site> before /views/, for example /site/sales/views/Book/Sheet1.
     */
    public static final String sitePathSection = "/site/";
    /**
     * The line end between view URLs; it is "\n" on every platform.
     */
    public static final String newline = "\n";
    // Most viewed first.
    public static final String sortByParameter = "hitsTotal";
    // The start of the web client API's answer to a call that failed.
    public static final String errorIdentificationXML = "{\"result\":{\"errors\"";

    // Messages.
    public static final String emptyConnectionFieldMessage = "Please enter the server URL, the user name and the password.";
    public static final String invalidURIMessage = "The server URL is not a valid URL.";
    public static final String invalidURISchemeMessage = "The server URL must start with http:// or https://.";
    public static final String loginFailMessage = "Unable to sign in to the server with this user name and password.";
    public static final String loginTsmFailMessage = "Unable to sign in to the server administration API with the admin user name and password.";
    public static final String unableToFindPlatformMessage = "Unable to find the operating system of the server.";
    public static final String unableToFindVersionMessage = "Unable to find the version of the server.";
    public static final String getViewsFailMessage = "Unable to get the views of the server.";
}
