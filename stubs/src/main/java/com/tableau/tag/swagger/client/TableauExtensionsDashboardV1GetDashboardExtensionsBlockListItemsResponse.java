// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

import java.util.List;

public class TableauExtensionsDashboardV1GetDashboardExtensionsBlockListItemsResponse extends JsonModel {
    private List<TableauExtensionsDashboardV1BlockListItem> blockListItems = null;

    public List<TableauExtensionsDashboardV1BlockListItem> getBlockListItems() {
        return blockListItems;
    }
}
