// Stands in for the product's generated presentation-model class DataSchemaPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

public class DataSchemaPresModel {
    public String activeDataSourceName;
    @SerializedName("parametersDatasource")
    public String parametersDataSource;
    public String[] currentBlendingFields;
    public String[] blendingFieldCandidates;
    public HashMap<String, DataSourcePresModel> dataSources;
    @SerializedName("worksheetDataSchemaMap")
    public HashMap<String, WorksheetDataSchemaPresModel> worksheetsDataSchemas;
}
