// Stands in for the product's generated presentation-model class VisualPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public class VisualPresModel {
    @SerializedName("visualIdPresModel")
    public VisualIDPresModel visualID;
    public String worksheet;
    public String runtimeRenderInputDatastore;
    public String geometry;
    public String filters;
    public String cacheUrlInfo;
    public boolean isMap;
    public boolean hasBackgroundImage;
    public TextRegionPresModel caption;
    public TextRegionPresModel title;
    public AnnotationPresModel[] annotations;
    public SortIndicatorsPresModel sortIndicators;
    public SelectionPresModel[] selections;
    public SelectionPresModel[] brushings;
    public ScenePresModel scene;
    public VizDataPresModel vizData;
    public MapServerPresModel mapServer;
    public MarksCardPresModel marksCard;
}
