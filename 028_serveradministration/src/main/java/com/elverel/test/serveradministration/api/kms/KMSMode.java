package com.elverel.test.serveradministration.api.kms;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.IServerAdminRestEntity;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * This class is for the kms mode set API
 */
public class KMSMode implements IServerAdminRestEntity
{
    private static final String API_PATH = "security/kms";

    @Override
    public String getRelativePath()
    {
        return API_PATH;
    }

    /**
     * @param targetMode string of the targetMode, possible values for the targetMode query parameter
     *    are Unmanaged or AwsKms
     * @param awsCmkArn string of the AWS Customer Master Key ARN, required only when targetMode is "AwsKms",
     *    ignored otherwise
     * @param awsRegion string of the AWS Region, required only when targetMode is "AwsKms", ignored otherwise
     */
    public TsmResponse set(
        final String targetMode,
        final Optional<String> awsCmkArn,
        final Optional<String> awsRegion)
    {
        // The mode endpoint hangs off the shared KMS path, so changing API_PATH moves both; e.g.
        // "security/kms" becomes "security/kms/mode".
        final String setPath = getRelativePath() + "/mode";
        final UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(setPath);
        uriBuilder.queryParam("targetMode", targetMode);
        // Absent optionals add no parameter at all, so a non-AwsKms call sends only targetMode; no
        // empty awsCmkArn or awsRegion is sent.
        awsCmkArn.ifPresent(value -> uriBuilder.queryParam("awsCmkArn", value));
        awsRegion.ifPresent(value -> uriBuilder.queryParam("awsRegion", value));
        // Everything travels in the query string; the POST body is deliberately left empty.
        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
    }
}
