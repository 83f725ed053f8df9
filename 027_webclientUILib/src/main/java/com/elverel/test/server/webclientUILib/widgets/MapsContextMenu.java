package com.elverel.test.server.webclientUILib.widgets;

public class MapsContextMenu extends ContextMenu {

    public static final String BACKGROUND_MAPS = "Background Maps";
    public static final String MAP_OPTIONS = "Map Options...";
    public static final String MAP_LAYERS = "Background Layers...";

    /**
     * Opens the map layers pane dialog.
     * @return An instance of the MapLayersPane dialog.
     */
    public MapLayersPane openMapLayersPane() {
        // Each open method clicks the menu item and then waits for the resulting dialog, so
        // callers get back a dialog that is ready to use.
        clickMenuItem(MAP_LAYERS);

        // The pane is only constructed after the click, so its wait starts once the menu has
        // acted.
        MapLayersPane mapLayersPane = new MapLayersPane();
        
        mapLayersPane.waitForMapLayersPaneToAppear();
        
        return mapLayersPane;
    }//end openMapLayersPane
    
    /**
     * Opens the map options dialog
     * @return MapOptionsDialog
     */
    public MapOptionsDialog openMapOptionsDialog() {
         clickMenuItem(MAP_OPTIONS);
         
         MapOptionsDialog mapOptionsDialog = new MapOptionsDialog();
         mapOptionsDialog.waitForDialogToAppear();
         
         return mapOptionsDialog;
    
    }//end openMapOptionsDialog
    
    /**
     * Opens the background maps sub-menu and selects None.
     * @return This context menu.
     */
    public MapsContextMenu setBackgroundMapsToNone()
    {
        // Items are matched by visible text, so a change to any label would break these lookups.
        openSubMenu(BACKGROUND_MAPS).clickMenuItem("None");

        return this;
    }

   /**
     * Opens the background maps sub-menu and selects Maps from Tableau.
     * @return This context menu.
     */
    public MapsContextMenu setBackgroundMapsToTableau() {
        // Maps from Tableau is the first item in the sub-menu.
        openSubMenu(BACKGROUND_MAPS).clickMenuItem(0);

        return this;
    }

    /**
     * Opens the background maps sub-menu and selects Add WMS Map.
     * @return MapServiceEditDialog.
     */
    public MapServiceEditDialog clickAddWMSMap() {
        openSubMenu(BACKGROUND_MAPS).clickMenuItem("Add WMS Map...");

        MapServiceEditDialog dialog = new MapServiceEditDialog();
        dialog.waitForDialogToAppear();

        return dialog;
    }

    /**
     * Opens the background maps sub-menu and selects Add Mapbox Map.
     * @return MapServiceEditDialog.
     */
    public MapServiceEditDialog clickAddMapboxMap() {
        openSubMenu(BACKGROUND_MAPS).clickMenuItem("Add Mapbox Map...");

        MapServiceEditDialog dialog = new MapServiceEditDialog();
        dialog.waitForDialogToAppear();

        return dialog;
    }
}
