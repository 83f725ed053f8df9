// Stands in for the product's generated command-name enum TestSvcCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum TestSvcCommands {
    @SerializedName("tabtestsvc")
    CommandNamespace,
    @SerializedName("execute-ui-automation-button")
    executeUIAutomationButton,
    @SerializedName("execute-ui-automation-combo-box")
    executeUIAutomationComboBox,
    @SerializedName("execute-ui-automation-generic-widget")
    executeUIAutomationGenericWidget,
    @SerializedName("execute-ui-automation-item-view")
    executeUIAutomationItemView,
    @SerializedName("execute-ui-automation-label")
    executeUIAutomationLabel,
    @SerializedName("execute-ui-automation-menu")
    executeUIAutomationMenu,
    @SerializedName("execute-ui-automation-slider")
    executeUIAutomationSlider,
    @SerializedName("execute-ui-automation-tab")
    executeUIAutomationTab,
    @SerializedName("execute-ui-automation-text-box")
    executeUIAutomationTextBox,
    @SerializedName("execute-ui-automation-text-browser")
    executeUIAutomationTextBrowser,
    @SerializedName("execute-ui-automation-toggle-button")
    executeUIAutomationToggleButton,
    @SerializedName("execute-ui-automation-web-view")
    executeUIAutomationWebView,
    @SerializedName("execute-ui-automation-window")
    executeUIAutomationWindow
}
