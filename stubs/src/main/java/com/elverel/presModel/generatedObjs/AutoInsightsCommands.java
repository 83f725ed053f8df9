// Stands in for the product's generated command-name enum AutoInsightsCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum AutoInsightsCommands {
    @SerializedName("tabdoc")
    CommandNamespace,
    @SerializedName("explain-selected-marks")
    explainSelectedMarks,
    @SerializedName("generate-mark-explanation-viz-image")
    generateMarkExplanationVizImage,
    @SerializedName("generate-mark-explanation-viz-sheet")
    generateMarkExplanationVizSheet,
    @SerializedName("open-explain-data-pane")
    openExplainDataPane
}
