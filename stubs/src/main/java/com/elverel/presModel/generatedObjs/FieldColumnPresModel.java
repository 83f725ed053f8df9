// Stands in for the product's generated presentation-model class FieldColumnPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

public class FieldColumnPresModel extends FieldPresModel {
    public String baseColumnName;
    public ColumnClass columnClass;
    public String connectionName;
    public AggType aggType;
    public DataType dataType;
    public FieldType fieldType;
    public FieldRole role;
    public String formattedFamilyName;
    public boolean isCalculated;
    public boolean isInstance;
    public boolean canChangeDataType;
}
