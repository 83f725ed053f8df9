// Stands in for a model class of the product's generated gateway API client (JSON body of a call).
package com.tableau.tag.swagger.client;

public class TableauNlpLensMonolithserviceCreateLensRequest extends JsonModel {
    private TableauNlpLensMonolithserviceEditableLensAttributes lens = null;

    public void setLens(TableauNlpLensMonolithserviceEditableLensAttributes lens) {
        this.lens = lens;
    }
}
