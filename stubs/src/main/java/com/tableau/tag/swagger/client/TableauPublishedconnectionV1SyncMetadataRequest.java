// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1SyncMetadataRequest extends JsonModel {
    private String parentSiteLuid = null;
    private String pconnLuid = null;
    private String revisionLuid = null;
    private String tableLuid = null;

    public TableauPublishedconnectionV1SyncMetadataRequest parentSiteLuid(String parentSiteLuid) {
        this.parentSiteLuid = parentSiteLuid;
        return this;
    }

    public TableauPublishedconnectionV1SyncMetadataRequest pconnLuid(String pconnLuid) {
        this.pconnLuid = pconnLuid;
        return this;
    }

    public TableauPublishedconnectionV1SyncMetadataRequest revisionLuid(String revisionLuid) {
        this.revisionLuid = revisionLuid;
        return this;
    }

    public TableauPublishedconnectionV1SyncMetadataRequest tableLuid(String tableLuid) {
        this.tableLuid = tableLuid;
        return this;
    }
}
