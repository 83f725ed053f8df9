/*
 * Addresses a single backup by id beneath the Backups resource and fetches it. The fetch returns
 * the raw HTTP response, not a parsed TsmResponse.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.test.server.utils.TabHttpResponse;

public class Backup extends SubResource
{
    private final String m_id;

    public Backup(Backups backups, String id)
    {
        super(backups);
        m_id = id;
    }

    @Override
    protected String getSubpath()
    {
        return m_id;
    }

    public TabHttpResponse get()
    {
        return ServerAdminRestApiHandler.getDefault().getTabHttpResponse(getRelativePath());
    }
}
