// Stands in for the product's generated enum DocDashboardObjectTypes; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum DocDashboardObjectTypes {
    @SerializedName("button")
    button,
    @SerializedName("extension")
    extension
}
