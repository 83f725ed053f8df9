// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauQuerypolicyV1QueryPolicyCollectionResult extends JsonModel {
    private TableauQuerypolicyV1QueryPolicyCollection queryPolicyCollection = null;
    private String etag = null;

    public TableauQuerypolicyV1QueryPolicyCollection getQueryPolicyCollection() {
        return queryPolicyCollection;
    }

    public String getEtag() {
        return etag;
    }
}
