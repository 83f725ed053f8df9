/*
 * Wraps a dashboard button object element, offering an ALT click, a plain click and a read of its
 * tooltip text.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DashboardButtonObject extends Control {

    /**
     * Class name of button object elements, public so other code can locate them.
     */
    public static final String BUTTON_CLASS_NAME = "tab-button-object";
    public static final String ATTR_TITLE = "title";

    public DashboardButtonObject(WebElement root) {
        super(root);
    }

    /**
     * Clicks the button while holding ALT, which navigates its link
     * when in Edit Mode.
     *  */
    public void altClickNavigate() {
        Actions actions = new Actions(getDriver());
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Waits up to ten seconds for the button to be clickable before pressing anything.
        wait.until(ExpectedConditions.elementToBeClickable(this));

        // ALT goes down and the click happens in one performed chain, then ALT is released in a
        // second chain, so the key is held through the click.
        actions.keyDown(Keys.ALT).click(this).build().perform();
        actions.keyUp(Keys.ALT).build().perform();

    }

    public void triggerToggle() {
        clickOrTap(this);
    }

    public String getTooltipText() {
        // The tooltip comes from the title attribute, not from a popup shown on hover.
        return getAttribute(ATTR_TITLE);
    }

}
