// Stands in for the product's generated enum UnvisDimExplanationType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum UnvisDimExplanationType {
    @SerializedName("reduced-binary")
    reducedBinary,
    @SerializedName("single-value-all-marks")
    singleValueAllMarks,
    @SerializedName("single-value-this-mark")
    singleValueThisMark
}
