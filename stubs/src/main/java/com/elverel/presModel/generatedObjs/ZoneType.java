// Stands in for the product's generated enum ZoneType; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum ZoneType {
    @SerializedName("bitmap")
    bitmap,
    @SerializedName("color")
    color,
    @SerializedName("current-page")
    currentPage,
    @SerializedName("dashboard-object")
    dashboardObject,
    @SerializedName("empty")
    empty,
    @SerializedName("filter")
    filter,
    @SerializedName("flipboard")
    flipboard,
    @SerializedName("flipboard-nav")
    flipboardNav,
    @SerializedName("highlighter")
    highlighter,
    @SerializedName("layout-basic")
    layoutBasic,
    @SerializedName("layout-flow")
    layoutFlow,
    @SerializedName("layout-free-form")
    layoutFreeForm,
    @SerializedName("map")
    map,
    @SerializedName("paramctrl")
    paramctrl,
    @SerializedName("shape")
    shape,
    @SerializedName("size")
    size,
    @SerializedName("text")
    text,
    @SerializedName("title")
    title,
    @SerializedName("viz")
    viz,
    @SerializedName("web")
    web
}
