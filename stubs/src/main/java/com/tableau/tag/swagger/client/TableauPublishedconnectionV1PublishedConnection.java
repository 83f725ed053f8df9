// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1PublishedConnection extends JsonModel {
    private String luid = null;
    private String revisionLuid = null;
    private TableauPublishedconnectionV1PublishedConnectionRevisableProperties revisableProperties = null;

    public String getLuid() {
        return luid;
    }

    public String getRevisionLuid() {
        return revisionLuid;
    }

    public TableauPublishedconnectionV1PublishedConnectionRevisableProperties getRevisableProperties() {
        return revisableProperties;
    }
}
