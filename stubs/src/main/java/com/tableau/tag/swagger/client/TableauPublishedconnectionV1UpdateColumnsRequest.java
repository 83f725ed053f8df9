// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauPublishedconnectionV1UpdateColumnsRequest extends JsonModel {
    private String revisionLuid = null;
    private String pconnLuid = null;
    private String tableLuid = null;

    public String getRevisionLuid() {
        return revisionLuid;
    }

    public String getPconnLuid() {
        return pconnLuid;
    }

    public String getTableLuid() {
        return tableLuid;
    }
}
