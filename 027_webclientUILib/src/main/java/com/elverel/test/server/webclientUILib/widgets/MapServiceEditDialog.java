/*
 * Page object for a dialog with three text inputs and an OK button, each bound to its element by
 * test id. Callers fill whichever inputs apply through the setters, then call clickOKBtn.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

public class MapServiceEditDialog extends DialogWidget {

    @TabFindBy(dataTbTestId = "map-service-edit-dialog-Dialog-Content")
    private DialogWidget m_mapServicEditDialogContent;
    
    @TabFindBy(dataTbTestId = "wms-url-field-TextInput")
    private TextFieldInputWidget m_wmsURLtxt;
    
    @TabFindBy(dataTbTestId = "mb-style-name-field-TextInput")
    private TextFieldInputWidget m_mapboxStyleNametxt;
    
    @TabFindBy(dataTbTestId = "mb-url-field-TextInput")
    private TextFieldInputWidget m_mapboxURLtxt;
    
    @TabFindBy(dataTbTestId = "ok-button-Button")
    private ButtonWidget m_okBtn;
    
    /**
     * Package-private, so instances come from this package, such as the maps context menu, which
     * waits for the dialog to appear before returning it.
     */
    MapServiceEditDialog() {
        // Intentionally left blank.
    }

    public void setWmsURLtxt(String URL){
        m_wmsURLtxt.setText(URL);
    }
    
    public void setMapboxStyleNametxt(String styleName){
        m_mapboxStyleNametxt.setText(styleName);
    }
    
    public void setMapboxURLtxt(String URL){
        m_mapboxURLtxt.setText(URL);
    }
    
    public void clickOKBtn(){
        // When OK is disabled, this returns without clicking or reporting it, so the dialog stays
        // open.
        if (this.m_okBtn.isEnabled()){
            this.m_okBtn.clickButton();
        }
    }
    
}
