/*
 * Page object for a sheet caption: it binds the caption box, its edit-arrow button and its text
 * region, and offers hover, click, menu and text-reading actions. PageFactory fills the fields in
 * either init, over the driver or within one worksheet, and that has to happen before any action.
 * Opening the menu chains several steps in order: hover the caption, wait for the arrow to be
 * clickable, click it, then wait for server commands, and only then build a ContextMenu.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PageContentCaption extends PageContentViewComponent {
    @FindBy(css=".tab-tvCaption")
    private WebElement m_caption;

    @FindBy(css=".tab-tvCaption .tabAuthoringTitleEditArrow")
    private WebElement m_editCaptionButton;

    @FindBy(css=".tab-tvCaption .tab-textRegion-content")
    private WebElement m_captionText;

    @Override
    public void init() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void init(WebElement worksheet) {
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    @Override
    public WebElement getElement() { return m_caption; }

    public PageContentCaption hoverOnCaption() {
        // Targets the caption centre. For example, a 300x40 caption gives 150 and 20, and integer
        // division drops the half pixel on odd sizes.
        hoverWithinContentView(m_caption.getSize().width/2,
                               m_caption.getSize().height/2);
        return this;
    }

    public PageContentViewComponent clickOnCaption(Integer zoneX, Integer zoneY) {
        // Declared to return the base type, so chaining after this call loses the caption-specific
        // methods.
        clickOnElement(m_caption, zoneX, zoneY);
        return this;
    }

    public ContextMenu clickOnCaptionMenu() {
        // The edit arrow is hovered into view first.
        hoverOnCaption();
        // Allows one second for the arrow to become clickable, and throws a TimeoutException if it
        // does not.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1L);
        wait.until(ExpectedConditions.elementToBeClickable(m_editCaptionButton));

        clickOrTap(m_editCaptionButton);
        // The ContextMenu object is created only after the server commands started by the click
        // have finished.
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_CAPTION;
    }

    @Override
    public String toString() {
        // Returns an empty string, never null, when isElementDisplayed reports the text region as
        // not shown.
        if (isElementDisplayed(m_captionText)) {
            return m_captionText.getText();
        } else {
            return "";
        }
    }
}
