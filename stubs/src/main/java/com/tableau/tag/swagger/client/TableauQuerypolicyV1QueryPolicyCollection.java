// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauQuerypolicyV1QueryPolicyCollection extends JsonModel {
    private String luid = null;

    public TableauQuerypolicyV1QueryPolicyCollection luid(String luid) {
        this.luid = luid;
        return this;
    }
}
