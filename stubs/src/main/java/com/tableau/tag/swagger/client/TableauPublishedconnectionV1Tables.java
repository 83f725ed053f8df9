// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

import java.util.List;

public class TableauPublishedconnectionV1Tables extends JsonModel {
    private List<TableauPublishedconnectionV1Table> tables = null;

    public List<TableauPublishedconnectionV1Table> getTables() {
        return tables;
    }
}
