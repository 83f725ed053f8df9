/*
 * Wraps the relationship editor found by a class-prefix selector and moves the driver between the
 * editor and object graph windows; the no-argument constructor switches to the editor window, and
 * switchToObjectGraph switches back and returns this.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;

public class RelationshipEditorHybridUI extends RelationshipEditor {
    /**
     * Matches any div whose class begins with this prefix, so the suffix after the prefix does not
     * matter.
     */
    public static final By RE_LOCATOR = By.cssSelector("div[class^='Widget__relationEditorContainer__']");

    ObjectGraphHybridDesktopBox m_objectGraphHybridDesktopBox;

    public RelationshipEditorHybridUI(ObjectGraphHybridDesktopBox objectGraphHybridDesktopBox ) {
        super(RE_LOCATOR);
        m_objectGraphHybridDesktopBox = objectGraphHybridDesktopBox;
    }

    public RelationshipEditorHybridUI() {
        super(RE_LOCATOR);
        //Switch to the relationship editor window.
        HybridUIWindowsManager.switchToRelationEditorWindow();
    }

    public RelationshipEditorHybridUI switchToObjectGraph() {
        HybridUIWindowsManager.switchToObjectGraphWindow();
        return this;
    }
}
