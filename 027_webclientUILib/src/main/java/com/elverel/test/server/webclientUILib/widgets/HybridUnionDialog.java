/*
 * Page object for the union dialog that switches to the dialog as soon as it is built, then drives
 * its wildcard tab, pattern text field, Apply and OK buttons and learn-more link. Every click goes
 * through clickOrTap, and the pattern is entered by pasting rather than typing.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class HybridUnionDialog extends UnionDialog {
    /**
     * Matches the same data-tb-test-id value that the constructor passes to UnionDialog as a TabBy
     * locator.
     */
    public static final By HUD_LOCATOR = By.cssSelector("div[data-tb-test-id='union-dialog']");

    @FindBy(css = "div[aria-label='Specific (manual)']")
    private WebElement m_specificTab;

    @FindBy(css = "div[aria-label='Wildcard (automatic)'")
    private WebElement m_wildcardTab;

    @FindBy(css = "div[class^='Dialog__WildCardDropdown']")
    private WebElement m_inclExclDropdown;

    @TabFindBy(dataTbTestId = "matching-pattern-text-field-TextInput")
    private WebElement m_wildcardText;

    @TabFindBy(dataTbTestId = "UnionOkay-Button")
    private WebElement m_okButton;

    @TabFindBy(dataTbTestId = "UnionApply-Button")
    private WebElement m_applyButton;

    @TabFindBy(dataTbTestId = "learn-more-hyper-link-TextLink")
    private WebElement m_wildcardLearnMoreLink;

    public HybridUnionDialog() {
        super(TabBy.dataTbTestId("union-dialog"));
        // The switch happens after the superclass is set up, so each later method acts in the
        // union dialog's context without switching again.
        HybridUIWindowsManager.switchToUnionDialog();
    }

    public void setWildcardText(String wildcardStr) {
        pasteStringInElement(m_wildcardText, wildcardStr);
    }

    public String getHtml() {
        // Returns the markup from the inherited getAttribute call for outerHTML.
        return getAttribute("outerHTML");
    }

    public void selectWildcardTab() {
        clickOrTap(m_wildcardTab);
        // Clicking the pattern field right after the tab gives it focus, ready for
        // setWildcardText.
        clickOrTap(m_wildcardText);
    }

    public void clickApplyButton() {
        clickOrTap(m_applyButton);
    }

    public void clickOKButton() {
        clickOrTap(m_okButton);
    }

    public void clickWildcardLearnMoreLink() {
        clickOrTap(m_wildcardLearnMoreLink);
    }
}
