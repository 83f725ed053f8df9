package com.elverel.test.server.enums;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.TableauConfig;
import com.elverel.test.shared.commonutils.OSUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each service carries a short name, also used to build process names, and a friendly display
 * name; lookups accept either.
 */
public enum ServiceNames {
    ACTIVEMQ("activemqserver", "Messaging Service"),
    ADMINISTRATIONAGENT("tabadminagent", "Administration Agent"),
    ADMINISTRATIONCONTROLLER("tabadmincontroller", "Administration Controller"),
    VIZPORTAL("vizportal", "Application Server"),
    NONINTERACTIVE("noninteractive", "Non-Interactive Microservice Container"),
    BACKGROUNDER("backgrounder", "Backgrounder"),
    BACKUPRESTORE("backuprestore", "Backup/Restore"),
    CACHESERVER("cacheserver", "Cache Server"),
    CLIENTFILESERVICE("clientfileservice", "Client File Service"),
    CLUSTERCONTROLLER("clustercontroller", "Cluster Controller"),
    COORDINATIONSERVICE("appzookeeper", "Coordination Service"),
    DATAENGINE("dataengine", "Data Engine"),
    DATASERVER("dataserver", "Data Server"),
    DATABASEMAINTENANCE("databasemaintenance", "Database Maintenance"),
    FILESTORE("filestore", "File Store"),
    GATEWAY("gateway", "Gateway"),
    HYPER("hyper", "Hyper"),    
    LICENSEMANAGER("licenseservice", "License Manager"),
    ACTIVATION_SERVICE("activationservice", "Activation Service"),
    REPOSITORY("pgsql", "Repository"),
    SAMLSERVICE("samlservice", "SAML Service"),
    SEARCHSERVER("searchserver", "Search And Browse"),
    SERVICEMANAGER("tabsvc", "Service Manager"),
    SITEIMPORTEXPORT("siteimportexport", "Site Import/Export"),
    VIZQL("vizqlserver", "VizQL Server"),

    INTERACTIVE("interactive", "Interactive Microservice Container"),
    ELASTICSERVER("elasticserver", "Elastic Server"),
    NLP("nlp", "Ask Data"),
    FLOWPROCESSOR("flowprocessor", "Tableau Prep Conductor"),
    FLOWEDITOR("floweditor", "Tableau Prep Flow Authoring"),
    FLOWMINERVA("flowminerva", "Tableau Prep Minerva Service"),
    FLOWQUERYSERVICE("flowqueryservice", "Tableau Prep Flow Service"),
    WEBHOOKS("webhooks", "Webhooks"),
    APIGATEWAY("apigateway", "API Gateway"),
    TDSSERVICE("tdsservice", "Data Source Properties Service"),
    TDSNATIVESERVICE("tdsnativeservice", "Internal Data Source Properties Service"),
    METRICS("metrics", "Metrics Service"),
    ANALYTICS("analyticsextensions", "Analytics Extensions Microservice"),
    CONTENTEXPLORATIONSERVICE("contentexploration", "Content Exploration Service"),
    MINERVA("minerva", "Tableau Minerva Service"),
    QUERYGATEWAY("querygateway", "Query Gateway Service"),
    ALLEGRO("allegro", "Resource Limits Manager"),
    EXTRACTSERVICE("extractservice", "Extract Service"),
    DATAPROFILING("dataprofiling", "Data Profiling Service"),
    PUBLISHEDCONNECTIONS("publishedconnections", "Virtual Connections Service"),
    QUERYPOLICY("querypolicy", "Query Policy Service"),
    COLLECTIONS("collections", "Collections Service"),
    AUTHNSERVICE("authnservice", "Authentication"),
    STATSSERVICE("statsservice", "Tableau Statistical Service"),
    CONTENTMETADATA("contentmetadata", "Content Metadata Service"),
    WORKBOOKPERSISTENCESERVICE("wkbkpersistence", "Workbook Persistence Microservice"),
    INDEXANDSEARCHSERVER("indexandsearchserver", "Index And Search Server");

    private static final Logger LOGGER = Logger.getLogger(ServiceNames.class);

    // Short name
    private final String m_name;

    // Friendly name
    private final String m_enName;

    private ServiceNames(String name, String enName) {
        m_name = name;
        m_enName = enName;
    }

    /**
     * Determine if the supplied string matches the short name or the friendly
     * (long) name of the service.
     *
     * @param otherName
     *            name of the service to compare (either short name or
     *            friendly name)
     * @return match success
     */

    public boolean equalsName(String otherName) {
        // Both comparisons ignore case, so "VizQL Server" and "vizql server" match the same
        // constant; a null argument returns false.
        return m_name.equalsIgnoreCase(otherName) ||
                m_enName.equalsIgnoreCase(otherName);
    }

    /**
     * Returns the short name of the service.
     */

    @Override
    public String toString() {
        return m_name;
    }

    /**
     * Returns the short name of the service
     * @return Short name of the service
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the friendly name of the service
     * @return Friendly name of the service
     */
    public String getEnName() {
        return m_enName;
    }

    /**
     * Returns the process name of the service on the operating system of the
     * configured server host
     * @return Process name of the service
     */
    public String getProcName() {
        // Reads the host from ServerTestConfig on every call, so the result follows the currently
        // configured server.
        return getProcName(OSUtils.getHostOS(ServerTestConfig.getInstance().getHost()));
    }

    /**
     * Returns the process name of the service on the specified operating system
     *
     * @param os
     *            operating system
     *
     * @return Process name of the service
     */
    public String getProcName(OSUtils.OSType os) {
        // Any OS other than LINUX, including null, gets ".exe", so an unknown OS is treated as
        // Windows-style.
        String ext = (!OSUtils.OSType.LINUX.equals(os)) ? ".exe"
                : "";

        // Cases that break fall through to the "run-" default below instead of returning, so
        // SEARCHSERVER without the feature flag and GATEWAY off Linux both end up as run-<name>.
        switch (this) {
            case LICENSEMANAGER:
                return "lmgrd" + ext;

            case REPOSITORY:
                return "postgres" + ext;

                // Search server runs under its own name only with the Solr upgrade feature enabled
            case SEARCHSERVER:
                Map<String, Object> config = TableauConfig.getConfig();
                // The flag value is compared as text, so a Boolean true or the string "TRUE" both
                // count; any other value, or a missing key, selects the run-searchserver process.
                if (config.containsKey("features.SolrUpgrade") 
                        && config.get("features.SolrUpgrade").toString().equalsIgnoreCase("true")) {
                    return "searchserver" + ext;
                }
                break;
            case ADMINISTRATIONAGENT:
            case ADMINISTRATIONCONTROLLER:
            case BACKUPRESTORE:
            case COORDINATIONSERVICE:
            case DATABASEMAINTENANCE:
            case SITEIMPORTEXPORT:
                return m_name + ext;

            case SERVICEMANAGER:
                return m_name + ext;

                // On Linux the gateway process is named "httpd"
            case GATEWAY:
                // On Linux ext is empty here, so the result is plain "httpd".
                if (OSUtils.OSType.LINUX.equals(os))
                    return "httpd" + ext;
                break;

            case CACHESERVER:
                return "redis-server" + ext;

                // Data engine and Hyper both run as hyperd
            case DATAENGINE:
            // Both constants map to the same process name, so checking for this process cannot
            // tell the two services apart.
            case HYPER:
                return "hyperd" + ext;

            case CLIENTFILESERVICE:
                return "clientfileservice" + ext;
        }

        // Default case: run-<name> pattern
        return "run-" + m_name + ext;
    }

    /**
     * Converts a name to the corresponding ServiceNames enum
     *
     * @param name
     *            possible short name or long name matching one of the
     *            services in the ServiceNames enum
     * @return matching ServiceNames enum
     */
    public static ServiceNames getServiceName(String name) {
        // name may be a short name or a friendly name.
        for (ServiceNames serviceName : ServiceNames.values()) {
            // Returns the first match in declaration order, so if a short or friendly name were
            // duplicated, the earlier constant would win.
            if (serviceName.equalsName(name)) {
                return serviceName;
            }
        }

        LOGGER.warn("Can't find service named '" + name + "'");
        // Callers receive null rather than an exception for an unknown or null name, and must
        // check before use.
        return null;
    }
}
