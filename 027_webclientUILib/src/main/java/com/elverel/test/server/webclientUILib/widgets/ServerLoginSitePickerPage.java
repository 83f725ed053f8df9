package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * The page that you get to after signin but only on a multi site server.
 */
public class ServerLoginSitePickerPage extends Control {

    public static final String RELATIVE_URL = "site";
    public static final By LOCATE_BY = TabBy.dataTbTestId("filtering-list-login-site-picker");

    @TabFindBy(dataTbTestId = "site-picker-filter-TextInput")
    private TextFieldInputWidget m_filter;

    /**
     * Matches every element whose test id begins with "list-item-", so each site row is picked up.
     */
    @TabFindBy(dataTbTestId = "list-item-", matchType = CssMatchType.BEGINS_WITH)
    private List<WebElement> m_sites;

    public ServerLoginSitePickerPage(WebElement root) {
        super(root);
    }

    public ServerLoginSitePickerPage(By by, WebDriver driver) {
        super(by, driver);
    }

    public void pickSite(final String site) {
        // The list is filtered first so the wanted site is among the rendered rows before they are
        // scanned.
        pasteStringInElementAndVerify(m_filter, site);
        for (WebElement el : m_sites) {
            // Requires an exact, case-sensitive match after filtering; a partial match is not
            // clicked.
            if (el.getText().equals(site)) {
                el.click();
                return;
            }
        }
        // The name is wrapped in markers so leading or trailing spaces show in the message.
        throw new RuntimeException(String.format("No such site with name of:>>>%s<<<", site));
    }

    /**
     * Waits a short time before returning false. We don't normally know when this
     * page is and is not visible so we return true or false rather than waiting forever.
     */
    public boolean isVisible() {
        try {
            // Five seconds is the longest this check can block before it reports false.
            PageObjectUtilities.waitForElementClickable(LOCATE_BY, 5);
            return true;
        }
        catch (TimeoutException ex) {
            return false;
        }
    }
}
