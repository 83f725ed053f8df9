/*
 * Inspects the NLP fields panel: whether a field name is listed, how many field items exist, and
 * the text of its detail dialog. getMessageText opens the dialog through the detail icon and reads
 * its text only if it is displayed. It then closes the dialog by clicking the glass overlay when
 * shown and waits for the dialog to disappear, so the panel is left with the dialog closed.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPFieldsPanel extends VizportalPageObjectBase {

    @FindBys(value = { @FindBy(css = "[data-tb-test-id^='NLP-datafields-field-item-name-']") })
    private List<WebElement> m_listOfFields;

    @TabFindBy(dataTbTestId = "NLP-FieldsPanel-Detail-Icon")
    private WebElement m_infoTooltipButton;

    @TabFindBy(dataTbTestId = "NLP-FieldsPanel-Detail-Dialog")
    private WebElement m_infoTooltipDialog;

    @TabFindBy(dataTbTestId = "NLP-FieldsPanel-Detail-Dialog-Glass")
    private WebElement m_infoTooltipGlass;

    @TabFindBy(dataTbTestId = "fieldsPanel-topSection-retryButton", matchType = CssMatchType.BEGINS_WITH)
    private WebElement m_refreshSemanticModelButton;

    public NLPFieldsPanel() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean fieldExists(String field) {
        for (WebElement schemaRow : m_listOfFields) {
            // Uses an exact, case-sensitive match on the visible text, and the first equal item
            // ends the scan.
            if (schemaRow.getText().equals(field)) {
                return true;
            }
        }
        return false;
    }

    public int getListOfFieldSize() {
        return m_listOfFields.size();
    }

    public String getMessageText() {
        // Stays empty when the dialog is not displayed after opening.
        String messageText = "";
        openInfoDialog();
        if (isElementDisplayed(m_infoTooltipDialog)) {
            messageText = m_infoTooltipDialog.getText();
        }
        closeInfoDialog();
        return messageText;
    }

    private void openInfoDialog() {
        final int TIMEOUT_IN_SECONDS = 10;
        WebDriverWait wait = new WebDriverWait(getDriver(), TIMEOUT_IN_SECONDS);
        wait.until(driver -> isElementDisplayed(m_infoTooltipButton));
        // If the click throws, the method returns without waiting for the dialog, so
        // getMessageText finds it not displayed and returns an empty string.
        try {
            clickOrTap(m_infoTooltipButton);
        } catch (Exception e) {
            return;
        }
        wait.until(driver -> isElementDisplayed(m_infoTooltipDialog));
    }

    private void closeInfoDialog() {
        final int TIMEOUT_IN_SECONDS = 10;
        WebDriverWait wait = new WebDriverWait(getDriver(), TIMEOUT_IN_SECONDS);
        // The glass is clicked only when shown, but the wait below still requires the dialog to be
        // hidden within 10 seconds.
        if (isElementDisplayed(m_infoTooltipGlass)) {
            clickOrTap(m_infoTooltipGlass);
        }
        wait.until(driver -> !isElementDisplayed(m_infoTooltipDialog));
    }
}
