/*
 * Supplies the licensing/activateTrial path as an action resource, with no other behavior.
 */
package com.elverel.test.serveradministration.api;

public class ActivateTrial implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "licensing/activateTrial";
    }
}
