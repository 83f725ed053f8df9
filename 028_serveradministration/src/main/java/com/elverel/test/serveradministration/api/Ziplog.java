package com.elverel.test.serveradministration.api;

import com.elverel.test.server.utils.TabHttpResponse;

/**
 * Entity wrapper over a single ziplog REST resource path.
 */
public class Ziplog extends SubResource {

    private final String m_id;

    /**
     * Creates a relative path to a log zip of the given id.
     *
     * @param ziplogs the parent ziplogs resource
     * @param id the ziplog id under ziplogsFixedFile
     */
    public Ziplog(Ziplogs ziplogs, String id) {
        super(ziplogs);
        m_id = id;
    }

    @Override
    protected String getSubpath() {
        // The id becomes the last path segment unencoded, e.g. "ziplogsFixedFile/<id>".
        return m_id;
    }

    /**
     * Sends a GET request to download the zipfile at the current resource
     * @return An HTTPResponse containing the zipfile.
     */
    public TabHttpResponse get() {
        // Returns the raw HTTP response rather than a TsmResponse, since the payload is a zip
        // file.
        return ServerAdminRestApiHandler.getDefault().getTabHttpResponse(this.getRelativePath());
    }
}
