// Stands in for the product's generated presentation-model class QuantitativeQuickFilterPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public class QuantitativeQuickFilterPresModel extends QuickFilterPresModel {
    @SerializedName("quantitativeMode")
    public QuickFilterQuantitativeMode quantMode;
    public String valueMin;
    public String valueMax;
}
