/*
 * Edit-phrase dropdown that judges visibility by its popup container element, polling for up to
 * ten seconds in waitForVisible and returning itself for chaining.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPDropdown;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPEditPhraseDropdown extends NLPDropdown {
    @TabFindBy(dataTbTestId = "NLP-EditPhrasePopupContainer")
    private WebElement m_nlpDropdown;

    public boolean isDisplayed() {
        return isElementDisplayed(m_nlpDropdown);
    }

    @Override
    public NLPEditPhraseDropdown waitForVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // until throws a TimeoutException if the popup container is not displayed within ten
        // seconds.
        wait.until(d -> isDisplayed());

        return this;
    }
}
