/*
 * Opens the legacy relative-date quick filter's drop-down and hands back the dialog it shows.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LegacyRelativeDateQuickFilter extends LegacyQuickFilter {    
    /**
     * Set by expand; getDateQuickFilterDialog returns null until expand has run, and each expand
     * replaces it with a new dialog object.
     */
    private LegacyRelativeDateFilterDialog m_relativeDateFilterDialog;
    
    @FindBy(className="RelativeDateFilter")
    private WebElement m_relativeDateFilter;
    @FindBy(className="dijitDropDownButton")
    private WebElement m_expandButton;
        
    public LegacyRelativeDateQuickFilter() {
        super();
    }
    
    protected LegacyRelativeDateQuickFilter(WebElement quickFilterZone) {
        super(quickFilterZone);
    }
    
    public LegacyRelativeDateQuickFilter expand() {
        // Waits up to 10 seconds for the drop-down button; the dialog object is built only after
        // the click, and it then waits for the dialog itself to load.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_expandButton));
        clickOrTap(m_expandButton);
        
        m_relativeDateFilterDialog = new LegacyRelativeDateFilterDialog();
        m_relativeDateFilterDialog.waitForDialogToLoad();
        
        return this;
    }

    public LegacyRelativeDateFilterDialog getDateQuickFilterDialog() {
        return m_relativeDateFilterDialog;
    }
}
