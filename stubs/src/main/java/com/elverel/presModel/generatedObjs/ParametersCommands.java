// Stands in for the product's generated command-name enum ParametersCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum ParametersCommands {
    @SerializedName("tabdoc")
    CommandNamespace,
    @SerializedName("parameter-edit-min-range-value")
    parameterEditMinRangeValue,
    @SerializedName("parameter-edit-name")
    parameterEditName,
    @SerializedName("parameter-edit-value")
    parameterEditValue,
    @SerializedName("set-parameter-value")
    setParameterValue
}
