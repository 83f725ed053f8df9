// Stands in for the product's generated command-name enum DataAlertCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum DataAlertCommands {
    @SerializedName("get-data-alert-condition-info-map")
    getDataAlertConditionInfoMap,
    @SerializedName("start-new-data-alert")
    startNewDataAlert
}
