package com.elverel.test.serveradministration.client;

import com.elverel.test.serveradministration.client.components.AdminComponentBase;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.LightBox;

/**
 * Represents the Navigation bar which typically lives at the top of the screen.
 *
 */
public class NavigationBar extends AdminComponentBase {
    /**
     * The component is scoped by the element named main-navigation.
     */
    public NavigationBar() {
        super("main-navigation");
    }

    // ServerState light box for Navigation bar
    public final LightBox serverState = new LightBox("LightBox-ServerState");

    // Notification rollup widget
    public final RollupWidget rollupWidget = new RollupWidget();

    // Applies any pending changes
    public final Button applyChangesAndRestart = new Button("ApplyChanges-Button");

    // Shows the shopping cart containing the changes yet to be applied
    public final Button showShoppingCart = new Button("Show-ShoppingCart-Button");
}
