// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest extends JsonModel {
    private String parentSiteLuid = null;
    private String parentProjectLuid = null;
    private String pconnLuid = null;
    private TableauPublishedconnectionV1PublishedConnectionRevisableProperties publishedConnectionProperties = null;

    public TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest parentSiteLuid(String parentSiteLuid) {
        this.parentSiteLuid = parentSiteLuid;
        return this;
    }

    public TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest parentProjectLuid(String parentProjectLuid) {
        this.parentProjectLuid = parentProjectLuid;
        return this;
    }

    public TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest pconnLuid(String pconnLuid) {
        this.pconnLuid = pconnLuid;
        return this;
    }

    public TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest publishedConnectionProperties(TableauPublishedconnectionV1PublishedConnectionRevisableProperties publishedConnectionProperties) {
        this.publishedConnectionProperties = publishedConnectionProperties;
        return this;
    }
}
