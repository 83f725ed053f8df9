// Stand-in for the server administration API's step names of an async job; a progress note of
// the job names its step by one of these.
package com.elverel.tabadmin.webapp.asyncjobs.steps;

public enum AssetKeySteps {
    SaveAssetKey, SaveAssetKeyMetaData
}
