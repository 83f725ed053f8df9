package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.RemoteStorageEncryptionInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.SiteOperation;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Provides methods to import, export or import_verified a site. An instance of this class only handles a single action
 * (e.g. import) per instantiation and can only handle requests relative to a specified site.
 */
public class Sites implements IServerAdminRestEntity {

    private String m_sitename;
    private SiteOperation m_mode;

    /**
     * Prepare the object for a specific operation
     * @param sitename the name of the site that is used
     * @param mode type of operation
     */
    public Sites(String sitename, SiteOperation mode) {
        m_sitename = sitename;
        m_mode = mode;
    }

    @Override
    public String getRelativePath() {
        // The mode name is lowercased into the last path segment, so an enum constant like
        // ImportVerified yields "sites/<name>/importverified"; the site name is inserted
        // unencoded.
        return String.format("sites/%s/%s", m_sitename, m_mode.toString().toLowerCase());
    }

    /**
     * Set the necessary parameter for the operation that is defined during instantiation.
     *
     * @param queryParameter parameter that is used by the import, export or import_verified operation.
     *
     * @return  http response
     */
    public TsmResponse set(String queryParameter) {
        // Delegates with no remote storage, so the request is sent without a body.
        return set(queryParameter, Optional.empty(), Optional.empty(), Optional.empty());
    }

    /**
     * Set the necessary parameter for the operation that is defined during instantiation.
     *
     * @param queryParameter parameter that is used by the import, export or import_verified operation.
     * @param storageType RemoteStorageType name
     * @param bucketName name of the remote storage bucket
     * @param encryptionInfo the remote storage encryption info
     *
     * @return  http response
     */
    public TsmResponse set(String queryParameter,
                           Optional<String> storageType,
                           Optional<String> bucketName,
                           Optional<RemoteStorageEncryptionInfoType> encryptionInfo) {
        TsmRequest tsmRequest = new TsmRequest();
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // Export and Import share one branch and take the file as "exportFile"; ImportVerified
        // takes it as "workingDirectory". Any other mode posts the bare path with no query
        // parameters.
        switch (m_mode) {
            case Export:
            case Import:
                uriBuilder.queryParam("exportFile", queryParameter);
                // Remote storage parameters are added only when all three optionals are present;
                // if any is missing the request falls back to local storage with no storage query
                // parameters.
                if (storageType.isPresent() && bucketName.isPresent() && encryptionInfo.isPresent()) {
                    uriBuilder.queryParam("storageType", storageType.get());
                    uriBuilder.queryParam("bucketName", bucketName.get());
                    tsmRequest.setRemoteStorageEncryptionInfo(encryptionInfo.get());
                }
                break;
            case ImportVerified:
                uriBuilder.queryParam("workingDirectory", queryParameter);
                break;
            default:
                break;
        }
        // A body is sent whenever encryptionInfo is present, even in ImportVerified mode or when
        // the storage parameters were skipped, in which case the body carries no encryption info.
        return ServerAdminRestApiHandler.getDefault().post(
                uriBuilder.build().toString(),
                encryptionInfo.isPresent() ? Optional.of(tsmRequest) : Optional.empty());
    }

    /**
     * Set the necessary parameter for Site Import
     *
     * @param exportFile name of the export file that is used by the import operation.
     * @param skipManualVerification true to skip manual verification before importing site.
     *
     * @return  http response
     */
    public TsmResponse set(String exportFile, Boolean skipManualVerification) {
        return set(exportFile, skipManualVerification, Optional.empty(), Optional.empty(), Optional.empty());
    }

    /**
     * Set the necessary parameter for Site Import
     *
     * @param exportFile name of the export file that is used by the import operation.
     * @param skipManualVerification true to skip manual verification before importing site.
     * @param storageType RemoteStorageType name
     * @param bucketName name of the remote storage bucket
     * @param encryptionInfo the remote storage encryption info
     *
     * @return  http response
     */
    public TsmResponse set(String exportFile, Boolean skipManualVerification,
                           Optional<String> storageType, Optional<String> bucketName,
                           Optional<RemoteStorageEncryptionInfoType> encryptionInfo) {
        // This overload adds skipManualVerification, which only the import operation accepts;
        // other modes fail before any request is sent.
        if (m_mode != SiteOperation.Import) {
            throw new RuntimeException("SET with 2 query parameter is only supported for Site Import only");
        }

        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        TsmRequest tsmRequest = new TsmRequest();
        uriBuilder.queryParam("exportFile", exportFile);
        uriBuilder.queryParam("skipManualVerification", skipManualVerification);
        // Unlike the other overload, storage type and bucket are added without requiring
        // encryption info; encryption info alone, without both names, is ignored in the query.
        if (storageType.isPresent() && bucketName.isPresent()) {
            uriBuilder.queryParam("storageType", storageType.get());
            uriBuilder.queryParam("bucketName", bucketName.get());
            if (encryptionInfo.isPresent()) {
                tsmRequest.setRemoteStorageEncryptionInfo(encryptionInfo.get());
            }
        }
        // The body is attached only when encryptionInfo is present.
        return ServerAdminRestApiHandler.getDefault().post(
                uriBuilder.build().toString(),
                encryptionInfo.isPresent() ? Optional.of(tsmRequest) : Optional.empty());
    }
}
