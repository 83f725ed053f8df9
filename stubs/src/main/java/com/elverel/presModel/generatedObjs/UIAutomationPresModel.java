// Stands in for the product's generated presentation-model class UIAutomationPresModel: a plain data class that
// Gson fills from the pres-model JSON (@SerializedName gives the JSON key where it differs from
// the field). Only the fields this project's code uses are here.
package com.elverel.presModel.generatedObjs;

public class UIAutomationPresModel {
    public UIAutomationCommandStatus commandStatus;
    public boolean isFound;
    public boolean isEnabled;
    public boolean isChecked;
    public boolean isFocused;
    public boolean isItemExpanded;
    public String value;
    public String[] lists;
    public UIAutomationComponentInfoPresModel[] componentLists;
    public UIAutomationIndexPresModel[] indexLists;
    public RectanglePresModel[] linkRects;
}
