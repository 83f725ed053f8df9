// Stands in for the product's pres-model helper class RegionRect: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

import com.google.gson.annotations.SerializedName;

public class RegionRect {
    @SerializedName("r")
    public String regionType;
}
