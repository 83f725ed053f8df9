/*
 * Element map for the add-node dialog, with config and installer download buttons and a confirm
 * button; the lightbox is its presence marker.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.LightBox;

/**
 * Represents the node visibility dialog
 */
public class NodeDialog extends PageObject {
    public final LightBox addNode = new LightBox("LightBox-ConfirmDialog");
    public final Button downloadConfig = new Button("AddNodeView-Bootstrap");
    public final Button downloadInstaller = new Button("AddNodeView-Install");
    public final Button confirm = new Button("Button-ConfirmDialog-Confirm");

    public boolean isDisplayed() {
        // This is true only while the confirm-dialog lightbox exists; the buttons themselves are
        // not checked.
        return addNode.exists();
    }
}
