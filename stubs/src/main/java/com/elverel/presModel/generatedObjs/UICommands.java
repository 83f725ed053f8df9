// Stands in for the product's generated command-name enum UICommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum UICommands {
    @SerializedName("tabui")
    CommandNamespace,
    @SerializedName("exit-application")
    exitApplication,
    @SerializedName("get-debugging-info")
    getDebuggingInfo,
    @SerializedName("get-sheet-tab-ui-text")
    getSheetTabUIText,
    @SerializedName("is-work-happening")
    isWorkHappening,
    @SerializedName("open-workbook")
    openWorkbook,
    @SerializedName("save-as-workbook")
    saveAsWorkbook,
    @SerializedName("show-me-hide-ui")
    showMeHideUI
}
