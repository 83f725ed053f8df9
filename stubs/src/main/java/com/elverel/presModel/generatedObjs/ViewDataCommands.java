// Stands in for the product's generated command-name enum ViewDataCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum ViewDataCommands {
    @SerializedName("get-show-data-pres-model")
    getShowDataPresModel,
    @SerializedName("get-view-data-dialog-tab-pres-model")
    getViewDataDialogTabPresModel,
    @SerializedName("launch-show-data-dialog")
    launchShowDataDialog
}
