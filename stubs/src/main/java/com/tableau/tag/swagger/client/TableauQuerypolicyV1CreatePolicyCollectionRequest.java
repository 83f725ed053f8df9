// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauQuerypolicyV1CreatePolicyCollectionRequest extends JsonModel {
    private TableauQuerypolicyV1QueryPolicyCollection queryPolicyCollection = null;

    public TableauQuerypolicyV1CreatePolicyCollectionRequest queryPolicyCollection(TableauQuerypolicyV1QueryPolicyCollection queryPolicyCollection) {
        this.queryPolicyCollection = queryPolicyCollection;
        return this;
    }
}
