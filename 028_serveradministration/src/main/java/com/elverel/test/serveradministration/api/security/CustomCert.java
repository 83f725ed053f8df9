/*
 * Uploads or deletes a custom certificate at the security/custom-cert resource. Both calls go
 * through the default REST handler and use the same relative path.
 */
package com.elverel.test.serveradministration.api.security;

import com.google.common.collect.ImmutableMap;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.IActionResourceBase;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

/**
 * This class is for the custom certificate set and delete API
 */
public class CustomCert implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "security/custom-cert";
    }

    public TsmResponse set(final File cert)
    {
        // Sends the file as a multipart upload under the form field "certFile". The uploaded file
        // name is always "certfile.crt", whatever the local file is called.
        return ServerAdminRestApiHandler.getDefault().postMultipartUpload(
            getRelativePath(), ImmutableMap.of( "certFile",
                new FileBody(cert, "certfile.crt")));
    }

    @Override
    public TsmResponse delete()
    {
        return ServerAdminRestApiHandler.getDefault().delete(getRelativePath());
    }
}
