// Stands in for the product's generated enum MarkExplanationVizType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum MarkExplanationVizType {
    @SerializedName("measure-of-records")
    measureOfRecords,
    @SerializedName("number-of-records")
    numberOfRecords,
    @SerializedName("outlier-circle-distribution")
    outlierCircleDistribution,
    @SerializedName("outlier-filter-outlier")
    outlierFilterOutlier,
    @SerializedName("reducible-average-values")
    reducibleAverageValues,
    @SerializedName("reducible-distribution")
    reducibleDistribution,
    @SerializedName("single-value-average-values")
    singleValueAverageValues,
    @SerializedName("ud-average-values")
    udAverageValues,
    @SerializedName("ud-distribution")
    udDistribution,
    @SerializedName("unvisualized-measure")
    unvisualizedMeasure
}
