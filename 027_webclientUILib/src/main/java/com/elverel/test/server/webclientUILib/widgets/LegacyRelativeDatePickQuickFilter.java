/*
 * Clicks and reads the preset buttons of the legacy relative-date pick quick filter.
 * getSpecificPickButton waits for the filter container and maps a PickOptions value to one label
 * by its position. isButtonSelected reads the Selected class, and clickOnSpecificPickOptions
 * clicks only when that check is false, then waits for the relDateFilter command and a viz reload.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LegacyRelativeDatePickQuickFilter extends LegacyQuickFilter {
    @FindBy(className="RelativeDatePickFilter")
    private WebElement m_datePickFilter;
    
    /**
     * Labels are chosen by positions 1 to 6, so the PickOptions order DAY to FIVE_YEARS must match
     * the order of labels in the filter.
     */
    private By m_day = By.cssSelector(".PickLabel:nth-of-type(1)");
    private By m_week = By.cssSelector(".PickLabel:nth-of-type(2)");
    private By m_month = By.cssSelector(".PickLabel:nth-of-type(3)");
    private By m_quarter = By.cssSelector(".PickLabel:nth-of-type(4)");
    private By m_year = By.cssSelector(".PickLabel:nth-of-type(5)");
    private By m_fiveYears = By.cssSelector(".PickLabel:nth-of-type(6)");

    public enum PickOptions {
        DAY, WEEK, MONTH, THREE_MONTHS, YEAR, FIVE_YEARS
    }

    public LegacyRelativeDatePickQuickFilter() {
        super();
    }

    protected LegacyRelativeDatePickQuickFilter(WebElement quickFilterZone) {
        super(quickFilterZone);
    }

    /**
     * Ignoring NoSuchElementException keeps polling while the container is not yet in the page.
     * Every PickOptions value has a case; THREE_MONTHS maps to the fourth label, held in
     * m_quarter.
     */
    private WebElement getSpecificPickButton(PickOptions pickOption) {
        PageObjectUtilities.getHighResolutionWaitObject()
            .ignoring(NoSuchElementException.class)
            .until(ExpectedConditions.visibilityOf(m_datePickFilter));

        WebElement target = null;
        switch(pickOption) {
            case DAY: target = m_datePickFilter.findElement(m_day);
                break;
            case WEEK: target = m_datePickFilter.findElement(m_week);
                break;
            case MONTH: target = m_datePickFilter.findElement(m_month);
                break;
            case THREE_MONTHS: target = m_datePickFilter.findElement(m_quarter);
                break;
            case YEAR: target = m_datePickFilter.findElement(m_year);
                break;
            case FIVE_YEARS: target = m_datePickFilter.findElement(m_fiveYears);
                break;
        }
        
        return target;
    }

    public LegacyRelativeDatePickQuickFilter clickOnSpecificPickOptions(PickOptions pickOption) {
        // A button that is already selected is not clicked, so the command wait and viz reload run
        // only when the selection changes.
        if (!isButtonSelected(pickOption)) {
            final WebElement element = getSpecificPickButton(pickOption);
            
            ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(element), FilterCommands.relDateFilter);     
            CommonVizContainer.waitForVizToLoad();
        }

        return this;
    }

    public boolean isButtonSelected(PickOptions pickOption) {
        WebElement target = getSpecificPickButton(pickOption);
        // Waits up to 10 seconds for the label to be visible before reading its class.
        new WebDriverWait(getDriver(), 10).
            until(ExpectedConditions.visibilityOf(target));

        return PageObjectUtilities.hasClass(target, "Selected");
    }
}
