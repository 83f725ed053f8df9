// Stands in for the product's generated parameter-name enum DataParams; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum DataParams {
    @SerializedName("connection-name")
    connectionName,
    @SerializedName("datasource")
    datasource,
    @SerializedName("date-period-type")
    datePeriodType,
    @SerializedName("field-name")
    fieldName,
    @SerializedName("table-alias")
    tableAlias,
    @SerializedName("table-name")
    tableName,
    @SerializedName("value-str")
    valueStr
}
