/*
 * Page object for a modal dialog shown over a glass layer, with its parts found by class name on
 * the current driver's page. Clicks made through clickButton wait for server commands to finish,
 * while close only clicks. The close and wait methods return this object cast to whatever
 * DialogBox subtype the caller assigns it to, so calls can be chained on a subclass.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DialogBox extends VizportalPageObjectBase {

    @FindBy(className = "tab-dialog")
    protected WebElement m_dialogBox;
    @FindBy(className = "tab-glass")
    protected WebElement m_glass;
    @FindBy(className = "tab-dialogTitle")
    private WebElement m_title;
    @FindBy(css = ".tab-dialogCloseButton .tab-button")
    private WebElement m_closeButton;
    
    /**
     * Pixel tolerance for isDialogCentered; the offset must be strictly below it.
     */
    private int m_pixelComparisonDeviationAllowance = 5;

    public DialogBox() {
        // Binds the annotated fields against the current driver before any method reads them.
        Control.initElements(getDriver(), this);
    }

    public boolean isDialogBoxDisplayed() {
        return isElementDisplayed(m_dialogBox);
    }
    
    public boolean isDialogCentered() {
        
        org.openqa.selenium.Dimension portSize = BrowserUtils.getBrowserViewportSize();
        org.openqa.selenium.Dimension dialogSize = m_dialogBox.getSize();
        Point dialogLoc = m_dialogBox.getLocation();
        
        // The expected left edge is half the spare width, rounded down. For example, a viewport of
        // 1000 and a dialog of 400 give 300; an x of 297 passes (off by 3), and an x of 295 fails
        // (5 is not below 5). Only the horizontal position is checked.
        boolean horizontallyCentered = Math.abs((portSize.getWidth() - dialogSize.getWidth())/2 - (dialogLoc.getX())) < m_pixelComparisonDeviationAllowance;
        
        return horizontallyCentered;
        
    }


    protected void clickButton(WebElement button) {
        clickOrTap(button);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public String getTitle() {
        return m_title == null ? "" : m_title.getText();
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogBox> T close() {
        clickOrTap(m_closeButton);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogBox> T waitForDialogToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_dialogBox));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogBox> T waitForDialogToDisappear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);

        ExpectedCondition<Boolean> condition = d -> !isDialogBoxDisplayed();

        wait.until(condition);

        return (T) this;
    }
}
