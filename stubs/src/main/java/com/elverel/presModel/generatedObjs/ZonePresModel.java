// Stands in for the product's generated presentation-model class ZonePresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

public class ZonePresModel {
    public long zoneID;
    public String worksheet;
    public ZoneCommonPresModel zoneCommon;
    public TextRegionPresModel titleRegion;
    public Object presModelHolder;
}
