package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;

/**
 * Page object for the Map Options dialog; each check method drives one checkbox to a requested
 * state rather than toggling blindly, so repeated calls are idempotent.
 */
public class MapOptionsDialog extends DialogWidget {
    // Private constants.
    private static final String DIALOG_NAME = "mapOptionsDialog";
    
    // Objects on the page model.
    @TabFindBy(dataTbTestId = "MapVizNavToolbarVis-Label")
    private CheckBoxWidget m_panAndZoomCheckbox;
    
    /**
     * Each locator targets the label element, so toggling acts through the label rather than the
     * raw input.
     */
    @TabFindBy(dataTbTestId = "MapScaleVis-Label")
    private CheckBoxWidget m_mapScaleCheckbox;
    
    @TabFindBy(dataTbTestId = "MapGeoSearchVis-Label")
    private CheckBoxWidget m_mapSearchCheckbox;
    
    @TabFindBy(dataTbTestId = "UnitsDropDown-Dropdown")
    private DropdownWidget m_mapUnitsDropdown;
    
    @TabFindBy(dataTbTestId = "MapFloatingToolbarVis-Label")
    private CheckBoxWidget m_mapViewToolbarCheckbox;
    
    @TabFindBy(dataTbTestId = "LayerControlToggle-Label")
    private CheckBoxWidget m_layerControlCheckbox;

    /**
     * Map Options dialog constructor.
     */
    MapOptionsDialog() {
        // The dialog is located by this fixed name, so every instance refers to the same on-page
        // dialog.
        super(DIALOG_NAME);
    }
    
    /**
     * Toggle pan and zoom checkbox to the state requested
     * @param enable set Pan and Zoom checkbox
     */
    public boolean checkPanAndZoomCheckbox (boolean enable) {
        // Check the current state of the checkbox and set it to the state requested
        if (enable != m_panAndZoomCheckbox.isSelected()) {            
            // Toggle only when the state differs, so calling with the current state leaves the
            // checkbox untouched.
            m_panAndZoomCheckbox.toggle();
        }
        
        // Returns the state read back after the toggle, letting callers assert the click actually
        // took effect instead of assuming it.
        return m_panAndZoomCheckbox.isSelected();
    }//end checkPanAndZoomCheckbox

    /**
     * Toggle Show Map Scale checkbox to the state requested
     * @param enable set Show Map Scale checkbox
     */
    public boolean checkShowMapScaleCheckbox (boolean enable) {
        // Check the current state of the checkbox and set it to the state requested
        if (enable != m_mapScaleCheckbox.isSelected()) {            
            m_mapScaleCheckbox.toggle();
        }
        
        return m_mapScaleCheckbox.isSelected();
    }//end checkShowMapScaleCheckbox
    
    /**
     * Toggle Show Map Search checkbox to the state requested
     * @param enable set Show Map Search checkbox
     */
    public boolean checkShowMapSearchCheckbox (boolean enable) {
        // Check the current state of the checkbox and set it to the state requested
        if (enable != m_mapSearchCheckbox.isSelected()) {            
            m_mapSearchCheckbox.toggle();
        }
        
        return m_mapSearchCheckbox.isSelected();
    }//end checkShowMapSearchCheckbox
    
    /**
     * Toggle Show Map View Toolbar checkbox to the state requested
     * @param enable set Show Toolbar checkbox
     */
    public boolean checkShowViewToolbarCheckbox (boolean enable) {
        // Check the current state of the checkbox and set it to the state requested
        if (enable != m_mapViewToolbarCheckbox.isSelected()) {
            
            m_mapViewToolbarCheckbox.toggle();
        }
        
        return m_mapViewToolbarCheckbox.isSelected();
    }

    /**
     * Toggle Layer Control checkbox to the state requested
     * @param enable set Layer Control checkbox
     */
    public boolean checkLayerControlCheckbox (boolean enable) {
       
        // Check the current state of the checkbox and set it to the state requested
        if (enable != m_layerControlCheckbox.isSelected()) {            
            m_layerControlCheckbox.toggle();
        }
        
        return m_layerControlCheckbox.isSelected();
      
    }//end checkLayerControlCheckbox
    
    /**
     * Select Map units to the requested type by name  
     * @param sMapunitoption  - requested units option
     * 
     *            <permission name="None" available="true" />
     *			  <permission name="Meters/Kilometers" available="true"/>
     *			  <permission name="Miles/Feet" available="true"/>
     */
    public void setMapUnits (String sMapunitoption) {
        // The option is matched by its visible name, so the string must match a dropdown entry
        // exactly.
        m_mapUnitsDropdown.selectItem(sMapunitoption);
    }
    
}//end MapOptionsDialog
