// Stands in for the product's generated enum LinePattern; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum LinePattern {
    @SerializedName("dashed")
    dashed,
    @SerializedName("none")
    none,
    @SerializedName("solid")
    solid
}
