/*
 * Toolbar for the all-collections page, extending the shared content explorer toolbar with a
 * new-collection button that is located by its data-tb-test-id and pressed through clickOrTap.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentExplorerToolbar;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;

public class AllCollectionsPageExplorerToolbar extends ContentExplorerToolbar {
    @TabFindBy(dataTbTestId = "new-collection-button-Button")
    private ButtonWidget m_newCollectionButton;

    public AllCollectionsPageExplorerToolbar(WebElement parentElement) {
        super(parentElement);
    }
    
    public void newCollection() {
        clickOrTap(m_newCollectionButton);
    }

}
