package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Encapsulates a UI element in the Page Content, which contains the worksheet title.
 * 
 */
public class PageContentTitle extends PageContentViewComponent
{

    @FindBy (css = ".tab-tvTitle")
    private WebElement m_title;

    @FindBy (css = ".tab-tvTitle .tab-textRegion-content")
    private WebElement m_titleText;

    @FindBy (css = ".tab-tvTitle .tabAuthoringTitleEditArrow")
    private WebElement m_editTitleButton;

    @Override
    public void init ()
    {
        PageFactory.initElements (new CustomElementLocatorFactory (getDriver ()), this);
    }

    @Override
    public void init (WebElement worksheet)
    {
        PageFactory.initElements (new DefaultElementLocatorFactory (worksheet), this);

    }

    @Override
    public WebElement getElement ()
    {
        return m_title;
    }

    /**
     * Clicks on the Title element.
     * 
     * @param x The x offset from the element to click on
     * @param y The y offset from the element to click on
     * @return
     */
    public PageContentTitle clickOnTitle (int x, int y)
    {
        // Offsets are relative to the title element; the overload below passes null for both.
        clickOnElement (m_title, x, y);

        return this;
    }

    /**
     * Clicks on the title.
     * 
     * @return
     */
    public PageContentTitle clickOnTitle ()
    {
        clickOnElement (m_title, null, null);

        return this;
    }

    /**
     * Right click on the title.
     * 
     * @return
     */
    public PageContentTitle rightClickOnTitle ()
    {
        rightClick ();

        // Waits for commands started by the context click so the menu state is settled.
        ServerCommandWrapper.waitForCommandsToComplete ();
        return this;
    }

    /**
     * Mouse hovers on the title.
     * 
     * @return
     */
    public PageContentTitle hoverOnTitle ()
    {
        // Hovers at the title's centre, e.g. a 200 by 30 title is hovered at 100, 15.
        hoverWithinContentView (m_title.getSize ().width / 2, m_title.getSize ().height / 2);

        return this;
    }

    /**
     * Double clicks on the title.
     * 
     * @return
     */
    public PageContentTitle doubleClickOnTitle ()
    {
        doubleClick ();

        return this;
    }

    /**
     * Clicks on the arrow in the title menu.
     * 
     * @return
     */
    public PageContentTitle clickOnTitleMenu ()
    {
        // The edit arrow only becomes clickable after the title is hovered, so the hover must come
        // first.
        hoverOnTitle ();

        final int waitTime = 1;
        // Waits at most one second; a longer delay makes the wait throw a timeout.
        WebDriverWait wait = new WebDriverWait (getDriver (), waitTime);
        wait.until (ExpectedConditions.elementToBeClickable (m_editTitleButton));
        clickOrTap (m_editTitleButton);
        ServerCommandWrapper.waitForCommandsToComplete ();

        return this;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.VIZ_TITLE;
    }

    @Override
    public String toString ()
    {
        // Returns an empty string, never null, when the title text is hidden.
        return isElementDisplayed (m_titleText) ? m_titleText.getText () : "";
    }

    /**
     * Return the css value of a specific format (font size, font color, etc), or null if the title text is not
     * displayed.
     * 
     * @param formattingType A formatting type.
     * @return A css value, or null if not application.
     */
    String getFormatting (TextZone.TextFormattingType formattingType)
    {
        if (!isElementDisplayed (m_titleText))
        {
            return null;
        }
        // Reads the style from the nested span inside the title text; throws if that span is
        // absent.
        By titleSpan = By.cssSelector ("span span");
        return m_titleText.findElement (titleSpan).getCssValue (formattingType.toString ());
    }

}
