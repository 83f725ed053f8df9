/*
 * Page object for a date picker wrapped around a given root element. The month buttons move the
 * view and return this for chaining. Day selection clicks a cell from the shown month's table or
 * from its other-month cells, then waits for the viz to reload.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class AuthoringCalendarControl extends Control
{
    public static final By LOCATOR = By.className("tab-datepicker");

    @FindBy(className = "tab-datepicker-header-text")
    private WebElement m_header;

    @FindBy(className = "tab-datepicker-today-date")
    private WebElement m_today;

    @FindBy(className = "tab-datepicker-next-month-button")
    private WebElement m_nextMonth;

    @FindBy(className = "tab-datepicker-prev-month-button")
    private WebElement m_prevMonth;

    /**
     * Chained locators: the day cells inside the month table, in page order.
     */
    @FindBys(value = {@FindBy(className = "tab-datepicker-month-table"), @FindBy(className = "tab-datepicker-day-cell")})
    private List<WebElement> m_monthCells;

    @FindBys(value = {@FindBy(className = "tab-datepicker-month-table"), @FindBy(className = "tab-datepicker-day-cell-othermonth")})
    private List<WebElement> m_otherCells;

    public AuthoringCalendarControl(WebElement root)
    {
        super(root);
    }

    public String getHeader()
    {
        return m_header.getAttribute("textContent");
    }

    public AuthoringCalendarControl nextMonth()
    {
        clickOrTap(m_nextMonth);
        return this;
    }

    public AuthoringCalendarControl prevMonth()
    {
        clickOrTap(m_prevMonth);
        return this;
    }

    public AuthoringCalendarControl selectDayFromCurrentMonth(int date)
    {
        // Offsets from the cell that holds 1. For example, if 1 is in cell 3, date 15 picks cell 3
        // + 15 - 1 = 17.
        clickOrTap(m_monthCells.get(findIndexOfFirstDay() + date - 1));
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    private int findIndexOfFirstDay()
    {
        // Stops at the first of the first seven cells whose text parses to 1, and returns 7 if
        // none does; text that is not an integer throws NumberFormatException.
        int i = 0;
        // 1 should always appear somewhere within the first 7 cells -- find that index
        for (; i < 7 && Integer.parseInt(m_monthCells.get(i).getAttribute("textContent")) != 1;
            i++)
        {
        }
        return i;
    }

    public AuthoringCalendarControl selectDayFromOtherMonth(int date)
    {
        // Clicks the first other-month cell whose text equals date. If none matches, nothing is
        // clicked, but the viz wait still runs.
        int numDaysToCheck = m_otherCells.size();
        for (int i = 0; i < numDaysToCheck; i++)
        {
            WebElement newDateCell = m_otherCells.get(i);
            if (Integer.parseInt(newDateCell.getAttribute("textContent")) == date)
            {
                clickOrTap(newDateCell);
                break;
            }
        }
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
}
