// Stands in for the product's pres-model helper class VizRegionRect: a plain data class that Gson fills
// from the JSON the server sends. Only the fields this project's code uses are here.
package com.elverel.presModel.objects;

import com.elverel.presModel.generatedObjs.VizImageRegion;
import com.google.gson.annotations.SerializedName;

public class VizRegionRect implements IPresentationModel {
    public int x;
    public int y;
    @SerializedName("w")
    public int width;
    @SerializedName("h")
    public int height;
    @SerializedName("r")
    public VizImageRegion regionType;
    public Object fieldVector;
}
