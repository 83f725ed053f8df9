// Stands in for the product's generated enum MarkExplanationType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum MarkExplanationType {
    @SerializedName("aggregated-dimension")
    aggregatedDimension,
    @SerializedName("measure-of-rows")
    measureOfRows,
    @SerializedName("number-of-rows")
    numberOfRows,
    @SerializedName("outlier")
    outlier,
    @SerializedName("total-variation-distance-dimension")
    totalVariationDistanceDimension,
    @SerializedName("unvisualized-measure")
    unvisualizedMeasure
}
