// Stands in for the product's generated parameter-name enum TestSvcParams; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum TestSvcParams {
    @SerializedName("action-name")
    actionName,
    @SerializedName("column-index")
    columnIndex,
    @SerializedName("component-name")
    componentName,
    @SerializedName("css-selector-query")
    cssSelectorQuery,
    @SerializedName("extra-argument")
    extraArgument,
    @SerializedName("header-orientation")
    headerOrientation,
    @SerializedName("include-debug-info")
    includeDebugInfo,
    @SerializedName("index")
    index,
    @SerializedName("link-href")
    linkHRef,
    @SerializedName("row-index")
    rowIndex,
    @SerializedName("steps")
    steps,
    @SerializedName("web-view-name")
    webViewName,
    @SerializedName("window-name")
    windowName
}
