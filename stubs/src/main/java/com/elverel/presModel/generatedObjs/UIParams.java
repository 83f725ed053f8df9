// Stands in for the product's generated parameter-name enum UIParams; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum UIParams {
    @SerializedName("output-file")
    outputFile,
    @SerializedName("show-save-dialog")
    showSaveDialog
}
