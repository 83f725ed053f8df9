// Stands in for the product's generated enum FilterUpdateType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum FilterUpdateType {
    @SerializedName("filter-add")
    filterAdd,
    @SerializedName("filter-delta")
    filterDelta,
    @SerializedName("filter-remove")
    filterRemove,
    @SerializedName("filter-replace")
    filterReplace
}
