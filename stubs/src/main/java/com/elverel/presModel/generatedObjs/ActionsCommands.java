// Stands in for the product's generated command-name enum ActionsCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum ActionsCommands {
    @SerializedName("update-parameter-action-dialog")
    updateParameterActionDialog,
    @SerializedName("update-set-action-dialog")
    updateSetActionDialog
}
