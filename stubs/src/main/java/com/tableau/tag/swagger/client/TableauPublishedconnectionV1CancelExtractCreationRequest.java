// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1CancelExtractCreationRequest extends JsonModel {
    private String pconnLuid = null;
    private String revisionLuid = null;

    public TableauPublishedconnectionV1CancelExtractCreationRequest pconnLuid(String pconnLuid) {
        this.pconnLuid = pconnLuid;
        return this;
    }

    public TableauPublishedconnectionV1CancelExtractCreationRequest revisionLuid(String revisionLuid) {
        this.revisionLuid = revisionLuid;
        return this;
    }
}
