// Stands in for the product's generated command-name enum SchemaViewerCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum SchemaViewerCommands {
    @SerializedName("tabdoc")
    CommandNamespace,
    @SerializedName("add-field-folder")
    addFieldFolder,
    @SerializedName("edit-schema-caption")
    editSchemaCaption,
    @SerializedName("get-schema")
    getSchema,
    @SerializedName("hide-schema-objects")
    hideSchemaObjects,
    @SerializedName("validate-and-edit-schema-field-folder-name")
    validateAndEditSchemaFieldFolderName,
    @SerializedName("validate-field-caption")
    validateFieldCaption,
    @SerializedName("validate-schema-field-folder-name")
    validateSchemaFieldFolderName
}
