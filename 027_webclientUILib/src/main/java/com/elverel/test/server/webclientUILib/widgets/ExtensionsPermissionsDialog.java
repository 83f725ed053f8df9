/*
 * Drives the extension permissions dialog's allow and deny buttons and holds a learn-more link for
 * subclasses. Each button method clicks and then calls the shared wait-for-viz-load step before
 * returning. The subclass for the other layout overrides both methods to click without that wait.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class ExtensionsPermissionsDialog extends Control {
    private static final By S_LOCATOR = TabBy.dataTbTestId("extensions-permissions-dialog-Dialog-Floater");

    @TabFindBy(dataTbTestId = "extensions-allow-button-Button")
    protected ButtonWidget m_allowButton;

    @TabFindBy(dataTbTestId = "extensions-deny-button-Button")
    protected ButtonWidget m_denyButton;

    /**
     * Picks the first anchor, in document order, whose href begins with a fixed site prefix; the
     * [1] index applies to the whole parenthesised result set, not to each parent.
     */
    @TabFindBy(xpath = "(//a[starts-with(@href, 'https://www.tableau.com')])[1]")
    protected WebElement m_learnMore;

    public ExtensionsPermissionsDialog() {
        super(S_LOCATOR);
    }

    /**
     * Construct the Dialog.
     * 
     * @param locator
     *            optional locator defaults to S_LOCATOR.
     */
    public ExtensionsPermissionsDialog(By locator) {
        super(locator);
    }

    public void clickAllow() {
        m_allowButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    public void clickDeny() {
        m_denyButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }
    
}
