/*
 * Page object for the workbook analyzer dialog. It exposes the summary and warning texts, the
 * number-of-visible-sheets rule row and the analyze button, each tagged with a TabFindBy test id.
 * The warning list must be opened with clickWarningExpando before getNumberOfWarnings counts it.
 * clickNumSheetsRule acts on the same element whose text the rule getter reads.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Object model for the Workbook Optimizer dialog.
 */
public class WorkbookOptimizerDialog extends DialogWidget {

    @TabFindBy(dataTbTestId = "WorkbookAnalyzer-summary-out-of-text")
    private WebElement m_outOfSummaryText;
    
    @TabFindBy(dataTbTestId = "tableau-wba-summary-title-Warning")
    private WebElement m_warningTitleExpandoInnerSpan;
    
    @TabFindBy(dataTbTestId = "WorkbookAnalyzer-Warning-Expando-Content")
    private ExpandoWidget m_warningExpandoContent;
    
    /**
     * The test id embeds the rule's display name, spaces included, so this locator matches only
     * that one rule's output message.
     */
    @TabFindBy(dataTbTestId = "tableau-wba-rule-output-message-Number of visible workbook sheets")
    private WebElement m_ruleNumSheetsText;
    
    @TabFindBy(dataTbTestId = "tableau-wba-rule-description-Number of visible workbook sheets")
    private WebElement m_ruleNumSheetsDescriptionText;
    
    @TabFindBy(dataTbTestId = "save-dialog-analyze-workbook-Button")
    private ButtonWidget m_optimizeWorkbookButton;

    public String getOutOfSummaryText() {
        return m_outOfSummaryText.getText();
    }
    
    public String getWarningTitleText() {
        return m_warningTitleExpandoInnerSpan.getText();
    }
    
    private ExpandoWidget getWarningExpandoContent() {
        return m_warningExpandoContent;
    }
    
    protected WebElement getNumSheetsRuleTextElement() {
        return m_ruleNumSheetsText;
    }

    public String getRuleNumSheetsDescriptionText() {
        return m_ruleNumSheetsDescriptionText.getText();
    }
    
    protected WebElement getOptimizeWorkbookButton() {
        return m_optimizeWorkbookButton;
    }
    
    /**
     * This supposes that the ExpandoWidget's content has been opened
     */
    public int getNumberOfWarnings() {
        // The count comes only from img tags under the expando content, so it equals the warning
        // count only while each warning row carries exactly one image.
        List<WebElement> expandoContents = m_warningExpandoContent.findElements(By.tagName("img")); // since there's one content item per warning and they all have icons, let's just get the images
        return expandoContents.size();
    }
    
    public void clickWarningExpando() {
        // Clicking the title span is the only way this class opens the warning expando, which
        // getNumberOfWarnings needs first.
        m_warningTitleExpandoInnerSpan.click();
    }
    
    public void clickNumSheetsRule() {
        m_ruleNumSheetsText.click();
    }
}
