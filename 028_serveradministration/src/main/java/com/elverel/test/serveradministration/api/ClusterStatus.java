/*
 * Supplies the status path as an action resource, with no other behavior.
 */
package com.elverel.test.serveradministration.api;

public class ClusterStatus implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "status";
    }
}
