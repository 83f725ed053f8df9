// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauQuerypolicyV1PublishQueryPolicyCollectionRequest extends JsonModel {
    private String luid = null;
    private String etag = null;

    public TableauQuerypolicyV1PublishQueryPolicyCollectionRequest luid(String luid) {
        this.luid = luid;
        return this;
    }

    public TableauQuerypolicyV1PublishQueryPolicyCollectionRequest etag(String etag) {
        this.etag = etag;
        return this;
    }
}
