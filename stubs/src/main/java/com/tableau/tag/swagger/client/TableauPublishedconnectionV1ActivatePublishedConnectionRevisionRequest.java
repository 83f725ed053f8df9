// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest extends JsonModel {
    private String parentSiteLuid = null;
    private String revisionLuid = null;
    private String pconnLuid = null;

    public TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest parentSiteLuid(String parentSiteLuid) {
        this.parentSiteLuid = parentSiteLuid;
        return this;
    }

    public TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest revisionLuid(String revisionLuid) {
        this.revisionLuid = revisionLuid;
        return this;
    }

    public TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest pconnLuid(String pconnLuid) {
        this.pconnLuid = pconnLuid;
        return this;
    }
}
