package com.elverel.test.server.webclientUILib.widgets;

/**
 * Context menu for changing the computation type from an ubertip.
 */
public class UbertipComputationContextMenu extends ContextMenu {
    /**
     *
     * Change the computation via the context menu
     *
     * @param computationType
     */
    public void changeType(AnalyticsObjectEditDialog.ComputationType computationType)
    {
        // The menu item is found by the enum's toString text, so that text must match the menu
        // label exactly.
        clickMenuItem(computationType.toString());
    }
}
