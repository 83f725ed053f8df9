// Stands in for the product's generated command-name enum DashboardCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum DashboardCommands {
    @SerializedName("tabdoc")
    CommandNamespace,
    @SerializedName("add-sheet-to-dashboard")
    addSheetToDashboard,
    @SerializedName("hide-zone")
    hideZone,
    @SerializedName("set-active-zone")
    setActiveZone,
    @SerializedName("toggle-free-form-zone")
    toggleFreeFormZone
}
