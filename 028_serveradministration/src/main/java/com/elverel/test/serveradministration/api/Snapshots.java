package com.elverel.test.serveradministration.api;

/**
 * Entity wrapper over the snapshots REST resource path.
 */
public class Snapshots implements IActionResourceBase {
    @Override
    public String getRelativePath() {
        // Fixed top level path with no parent resource.
        return "snapshots";
    }
}
