// Stands in for the product's generated command-name enum ObjectGraphCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum ObjectGraphCommands {
    @SerializedName("add-object-and-setup-relationship")
    addObjectAndSetupRelationship,
    @SerializedName("edit-object-caption")
    editObjectCaption,
    @SerializedName("edit-table-variables-and-add-object")
    editTableVariablesAndAddObject,
    @SerializedName("get-object-context-menu")
    getObjectContextMenu,
    @SerializedName("inspect-object")
    inspectObject,
    @SerializedName("launch-relationship-editor")
    launchRelationshipEditor,
    @SerializedName("relationship-editor-is-closing")
    relationshipEditorIsClosing,
    @SerializedName("relationship-editor-is-loaded")
    relationshipEditorIsLoaded,
    @SerializedName("reparent-object")
    reparentObject,
    @SerializedName("set-active-object-by-id")
    setActiveObjectById,
    @SerializedName("update-relationship")
    updateRelationship
}
