// Stands in for the product's generated enum PresentationModelTypeName; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum PresentationModelTypeName {
    @SerializedName("column")
    column,
    @SerializedName("dimension")
    dimension,
    @SerializedName("display-folder")
    displayFolder,
    @SerializedName("draw-fill-rect")
    drawFillRect,
    @SerializedName("draw-group")
    drawGroup,
    @SerializedName("draw-path")
    drawPath,
    @SerializedName("draw-pen")
    drawPen,
    @SerializedName("draw-polyline")
    drawPolyline,
    @SerializedName("draw-solid-brush")
    drawSolidBrush,
    @SerializedName("draw-text")
    drawText,
    @SerializedName("drill-path")
    drillPath,
    @SerializedName("field")
    field,
    @SerializedName("field-folder")
    fieldFolder,
    @SerializedName("group")
    group,
    @SerializedName("hierarchy")
    hierarchy,
    @SerializedName("parameter")
    parameter,
    @SerializedName("relational-table")
    relationalTable
}
