package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents a Title element on a visualization.
 * 
 */
public class Title extends Control
{

    private static final By S_LOCATOR = By.className("tab-tvTitle");

    /**
     * Captures from "rgb" up to the next semicolon, so an inline style such as "color:rgb(1, 2,
     * 3);" yields "rgb(1, 2, 3)".
     */
    private static final Pattern RGB_COLOR_REGEX = Pattern.compile("(rgb[^;]*)");

    public Title()
    {
        super(S_LOCATOR);
    }

    /**
     * Waits max 10 seconds for title to be visible on the viz
     */
    public Title waitForTitleToBeVisible()
    {
        new WebDriverWait(getDriver(), 10).withMessage("Could not find Title").until(new ExpectedCondition<Boolean>()
        {
            public Boolean apply(WebDriver webDriver)
            {
                return isVisible();
            }
        });

        return this;
    }

    /**
     * Waits max 10 seconds for title to be invisible on the viz
     */
    public Title waitForTitleToBeInvisible()
    {
        new WebDriverWait(getDriver(), 10).withMessage("Title is visible").until(new ExpectedCondition<Boolean>()
        {
            public Boolean apply(WebDriver webDriver)
            {
                return !isVisible();
            }
        });

        return this;
    }

    /**
     * @return Is title visible
     */
    public boolean isVisible()
    {
        return isElementDisplayed(this);
    }

    /**
     * Provides context menu for viz selected
     * 
     * @return
     */
    public ContextMenu getContextMenu()
    {
        // if the title is not visible, return null
        if (!isVisible())
        {
            return null;
        }

        // wait for title to be clickable before continuing
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(this));

        Actions builder = new Actions(getDriver());
        builder.contextClick(this).build().perform();

        // The context menu is only built once the server commands triggered by the right-click
        // have finished.
        ServerCommandWrapper.waitForCommandsToComplete();

        return new ContextMenu();
    }

    /**
     * Returns the text displayed as a title. If the title is not visible, will return null
     * 
     * @return
     */
    public String getTitleText()
    {
        // If the title is not visible, return null
        return isVisible() ? getText() : null;
    }

    /**
     * Returns the color displayed as a title. If the title is not visible, will return null
     * 
     * @return
     */
    public String getTitleColor()
    {
        // If the title is not visible, return null
        if (!isVisible())
        {
            return null;
        }

        // Return the value of the second span element which contains the color value of the title
        List<WebElement> spanElements = findElements(By.cssSelector(".tab-textRegion-content span"));
        // Relies on the title containing at least two spans; with fewer, get(1) throws
        // IndexOutOfBoundsException.
        WebElement colorSpanElement = spanElements.get(1);
        String styleAttribute = colorSpanElement.getAttribute("style");

        // A null style attribute would throw here. A style without an rgb value makes this method
        // return null.
        Matcher matcher = RGB_COLOR_REGEX.matcher(styleAttribute);

        if (matcher.find())
        {
            return matcher.group(1);
        }

        return null;
    }
}
