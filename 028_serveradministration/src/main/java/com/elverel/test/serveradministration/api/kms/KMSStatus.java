/*
 * Reads the KMS status resource through the default server admin REST handler, always requesting
 * verbose output.
 */
package com.elverel.test.serveradministration.api.kms;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.IActionResourceBase;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * This class is for the KMS status get API
 */
public class KMSStatus implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "security/kms";
    }

    public TsmResponse getVerbose()
    {
        // Turns the relative path into "security/kms?verboseOutput=true" and sends it as a GET
        // through the shared default handler.
        final UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(getRelativePath());
        builder.queryParam("verboseOutput", "true");
        return ServerAdminRestApiHandler.getDefault().get(builder.toUriString());
    }
}
