// Stands in for the product's generated command-name enum FilterCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum FilterCommands {
    @SerializedName("tabdoc")
    CommandNamespace,
    @SerializedName("categorical-filter")
    categoricalFilter,
    @SerializedName("categorical-filter-by-index")
    categoricalFilterByIndex,
    @SerializedName("get-relative-date-filter-labels")
    getRelativeDateFilterLabels,
    @SerializedName("hierarchical-filter")
    hierarchicalFilter,
    @SerializedName("range-filter")
    rangeFilter,
    @SerializedName("rel-date-filter")
    relDateFilter,
    @SerializedName("validate-data-format")
    validateDataFormat
}
