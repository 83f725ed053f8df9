// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1PublishedConnectionRevisableProperties extends JsonModel {
    private String displayName = null;
    private TableauPublishedconnectionV1Tables tables = null;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public TableauPublishedconnectionV1Tables getTables() {
        return tables;
    }
}
