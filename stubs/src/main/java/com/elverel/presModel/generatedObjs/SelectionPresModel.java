// Stands in for the product's generated presentation-model class SelectionPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

import com.elverel.presModel.objects.IPresentationModel;

public class SelectionPresModel implements IPresentationModel {
    public SelectionType type;
    public long[] iDs;
    public NodePresModel[] nodeSelections;
}
