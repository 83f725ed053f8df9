// Stand-in for the server administration API's async job types; an async job reports its type by
// one of these names.
package com.elverel.tabadmin.webapp.asyncjobs;

public enum JobDefinitions {
    DeploymentsJob,
    DisableJmxJob,
    EnableJmxJob,
    FinalizeZookeeperTruststoreJob,
    RegenerateInternalTokens,
    RotateZookeeperSecretsJob
}
