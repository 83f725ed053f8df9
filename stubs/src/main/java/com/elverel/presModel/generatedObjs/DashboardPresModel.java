// Stands in for the product's generated presentation-model class DashboardPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

public class DashboardPresModel {
    public ActionPresModel[] actions;
    @SerializedName("activeZoneId")
    public long activeZoneID;
    public boolean hasSelection;
    public boolean isStory;
    public int gridSize;
    public SheetListPresModel sheetList;
    public SheetPathPresModel sheetPath;
    public SheetLayoutInfoPresModel sheetLayoutInfo;
    @SerializedName("visualIds")
    public VisualIDPresModel[] visualIDPMs;
    public HashMap<String, ZonePresModel> zones;
}
