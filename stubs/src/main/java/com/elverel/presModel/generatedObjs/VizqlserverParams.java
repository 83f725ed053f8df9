// Stands in for the product's generated parameter-name enum VizqlserverParams; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum VizqlserverParams {
    @SerializedName("cancel-check-index")
    cancelCheckIndex,
    @SerializedName("mouse-action")
    mouseAction,
    @SerializedName("srv-command-name")
    srvCommandName,
    @SerializedName("srv-command-namespace")
    srvCommandNamespace
}
