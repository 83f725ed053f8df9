// Stands in for the product's generated enum QuickFilterCategoricalMode; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum QuickFilterCategoricalMode {
    @SerializedName("check-dropdown")
    checkDropdown,
    @SerializedName("check-list")
    checkList,
    @SerializedName("dropdown")
    dropdown,
    @SerializedName("pattern")
    pattern,
    @SerializedName("radio-list")
    radioList,
    @SerializedName("slider")
    slider,
    @SerializedName("type-in-list")
    typeInList
}
