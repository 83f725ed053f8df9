/*
 * Page object for an animation settings side pane, located by the tabAuthLeftPane class, with a
 * close button and a learn-more warning link bound through TabFindBy test ids. Callers first wait
 * for the pane to become usable, then check for or click the link through TextLinkWidget.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AnimationsPane extends Control {
    protected static final By S_LOCATOR = By.className("tabAuthLeftPane");

    @TabFindBy(dataTbTestId = "warningLink-TextLink")
    private TextLinkWidget m_learnMoreLink;

    @TabFindBy(dataTbTestId = "animationSettingsSidePane_closeButton")
    private WebElement m_closeButton;

    public AnimationsPane() {
        super(S_LOCATOR);
    }

    public void waitForAnimationPaneToAppear() {
        // Waits up to ten seconds and throws a TimeoutException if the close button is still not
        // clickable by then.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_closeButton));
    }

    public boolean isAnimationDegradedLearnMoreLinkPresent() {
        return m_learnMoreLink.isElementDisplayed();
    }

    public void clickAnimationDegradedLearnMoreLink() {
        m_learnMoreLink.clickLink();
    }
}
