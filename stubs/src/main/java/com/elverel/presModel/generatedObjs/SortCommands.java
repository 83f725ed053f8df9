// Stands in for the product's generated command-name enum SortCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum SortCommands {
    @SerializedName("sort-dialog-sort")
    sortDialogSort
}
