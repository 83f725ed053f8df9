// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

import java.util.List;

public class TableauPublishedconnectionV1ListPublishedConnectionsResponse extends JsonModel {
    private List<TableauPublishedconnectionV1PublishedConnection> publishedConnections = null;

    public List<TableauPublishedconnectionV1PublishedConnection> getPublishedConnections() {
        return publishedConnections;
    }
}
