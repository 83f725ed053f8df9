/*
 * Desktop form of the custom layout dialog, fixing its root locator to the use-custom-layout-root
 * test id.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

public class UseCustomLayoutDialogDesktop extends UseCustomLayoutDialog {
    
    public UseCustomLayoutDialogDesktop() {
        super(TabBy.dataTbTestId("use-custom-layout-root"));
    }
}
