// Stands in for the product's generated enum AggType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum AggType {
    @SerializedName("count")
    count,
    @SerializedName("count-d")
    countD,
    @SerializedName("none")
    none,
    @SerializedName("sum")
    sum,
    @SerializedName("user")
    user
}
