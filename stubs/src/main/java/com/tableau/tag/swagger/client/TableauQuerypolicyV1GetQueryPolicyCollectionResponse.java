// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauQuerypolicyV1GetQueryPolicyCollectionResponse extends JsonModel {
    private TableauQuerypolicyV1QueryPolicyCollectionResult queryPolicyCollectionResult = null;

    public TableauQuerypolicyV1QueryPolicyCollectionResult getQueryPolicyCollectionResult() {
        return queryPolicyCollectionResult;
    }
}
