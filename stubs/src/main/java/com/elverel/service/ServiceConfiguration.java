// Stand-in for the product's list of server services: each constant carries the service name as
// the topology and the status reports use it, and whether it is a core service (licensed and run
// on the nodes of the cluster) or a maintenance service (run only for a maintenance task).
package com.elverel.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public enum ServiceConfiguration {
    BACKGROUNDER("backgrounder", Kind.CORE),
    CACHESERVER("cacheserver", Kind.CORE),
    CLUSTERCONTROLLER("clustercontroller", Kind.CORE),
    DATAENGINE("dataengine", Kind.CORE),
    DATASERVER("dataserver", Kind.CORE),
    FILESTORE("filestore", Kind.CORE),
    GATEWAY("gateway", Kind.CORE),
    REPOSITORY("pgsql", Kind.CORE),
    SEARCHSERVER("searchserver", Kind.CORE),
    VIZPORTAL("vizportal", Kind.CORE),
    VIZQLSERVER("vizqlserver", Kind.CORE),
    ZOOKEEPER("appzookeeper", Kind.CONTROL),
    BACKUPRESTORE("backuprestore", Kind.MAINTENANCE),
    DATABASEMAINTENANCE("databasemaintenance", Kind.MAINTENANCE),
    SITEIMPORTEXPORT("siteimportexport", Kind.MAINTENANCE);

    private enum Kind { CORE, MAINTENANCE, CONTROL }

    public static final Set<String> CORE_SERVICES = namesOf(Kind.CORE);
    public static final Set<String> MAINTENANCE_SERVICES = namesOf(Kind.MAINTENANCE);

    private final String m_serviceName;
    private final Kind m_kind;

    ServiceConfiguration(String serviceName, Kind kind) {
        m_serviceName = serviceName;
        m_kind = kind;
    }

    public String getServiceName() {
        return m_serviceName;
    }

    public static Optional<ServiceConfiguration> getServiceConfigurationForServiceName(String serviceName) {
        return Arrays.stream(values()).filter(s -> s.m_serviceName.equals(serviceName)).findFirst();
    }

    private static Set<String> namesOf(Kind kind) {
        return Collections.unmodifiableSet(Arrays.stream(values()).filter(s -> s.m_kind == kind)
            .map(ServiceConfiguration::getServiceName).collect(Collectors.toSet()));
    }
}
