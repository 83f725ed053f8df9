/*
 * Triggers the cleanupzk action with a bodiless POST through the default handler and returns the
 * parsed response.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class CleanupZookeeper implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "cleanupzk";
    }

    public TsmResponse cleanup()
    {
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.empty());
    }
}
