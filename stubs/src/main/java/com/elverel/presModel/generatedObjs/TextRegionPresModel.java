// Stands in for the product's generated presentation-model class TextRegionPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

public class TextRegionPresModel {
    public int x;
    public int y;
    public int w;
    public int h;
}
