// Stands in for the product's generated presentation-model class DrawGroupPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

public class DrawGroupPresModel extends DrawItemPresModel {
    public DrawItemPresModel[] drawItems;
    public int extentsX;
    public int extentsY;
    public int extentsWidth;
    public int extentsHeight;
}
