// Stands in for the product's generated enum SortRegionType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum SortRegionType {
    @SerializedName("bottomaxis")
    bottomaxis,
    @SerializedName("leftaxis")
    leftaxis,
    @SerializedName("rightaxis")
    rightaxis,
    @SerializedName("topaxis")
    topaxis,
    @SerializedName("uleft")
    uleft,
    @SerializedName("xheader")
    xheader,
    @SerializedName("yheader")
    yheader
}
