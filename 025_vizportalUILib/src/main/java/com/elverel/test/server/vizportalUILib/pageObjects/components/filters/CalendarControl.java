/*
 * Drives a date-picker filter. The calendar context holds the text box, the clear link and the
 * popup button, and the popup context holds month navigation and the day grid. m_curMonth starts
 * at the current date and moves by one month on each next or previous click. selectDate therefore
 * relies on the popup opening on the current month and being moved only through this object.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;

import java.util.List;

import org.joda.time.DateTime;
import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * Page Object for the Calendar Control
 */
public class CalendarControl extends PageObjectBase
{
	private SearchContext m_calendarContext;
	private SearchContext m_popupContext;
	private DateTime m_curMonth;
	private static final String CLEAR_BUTTON = ".tb-clear-link";
	private static final String TEXT_BOX = ".tb-text";
	private static final String POPUP_BUTTON = ".tb-popup-menu-button";
	private static final String NEXT_MONTH_BUTTON = ".tab-datepicker-next-month-button";
	private static final String PREV_MONTH_BUTTON = ".tab-datepicker-prev-month-button";
	private static final String CUR_MONTH_LABEL = ".tab-datepicker-header-text";
	private static final String WEEK_REPEAT_NAME = "week in calendar.getWeeks()";
	private static final String DAY_REPEAT_NAME = "dayCell in week";
	private static final String SELECTED_DATE = ".tab-datepicker-day-cell-selected";

	public CalendarControl(SearchContext calendarContext, SearchContext popupContext)
	{
		m_calendarContext = calendarContext;
		m_popupContext = popupContext;
		m_curMonth = new DateTime();
	}

	public void showPopup()
	{		
		click(m_calendarContext.findElement(By.cssSelector(POPUP_BUTTON)));
		waitForAngularRequestToFinish();
	}

	public CalendarControl clickNextMonth()
	{
		click(m_popupContext.findElement(By.cssSelector(NEXT_MONTH_BUTTON)));
		m_curMonth = m_curMonth.plusMonths(1);
		return this;
	}

	public CalendarControl clickPrevMonth()
	{
		click(m_popupContext.findElement(By.cssSelector(PREV_MONTH_BUTTON)));
		m_curMonth = m_curMonth.minusMonths(1);
		return this;
	}

	public CalendarControl clearSelectedDate()
	{
		click(m_calendarContext.findElement(By.cssSelector(CLEAR_BUTTON)));
		waitForAngularRequestToFinish();
		return this;
	}
	
	public String getCurMonthLabel()
	{
		return m_popupContext.findElement(By.cssSelector(CUR_MONTH_LABEL)).getText();
	}
	
	public String getSelectedDateOnTextBox()
	{
		return m_calendarContext.findElement(By.cssSelector(TEXT_BOX)).getText();
	}
	
	public String getSelectedDate()
	{
		return m_popupContext.findElement(By.cssSelector(SELECTED_DATE)).getText();
	}
	
	public CalendarControl selectDate(int date)
	{
		// Rewinds to day 1 of the tracked month; for example, the 17th minus 16 days gives the
		// 1st.
		m_curMonth = m_curMonth.minusDays(m_curMonth.getDayOfMonth() - 1); // Set date to first date of the month
		// Joda numbers Monday as 1 through Sunday as 7, so the remainder makes Sunday 0 and keeps
		// Monday to Saturday as 1 to 6.
		int dayOfWeek = m_curMonth.getDayOfWeek() % 7; //dayOfWeek 0 to 6 (0 == sunday, 6 == saturday)
		int row = 0, column;
		// Example with the 1st on a Wednesday (dayOfWeek 3): date 4 gives 7, so it is row 0,
		// column 6 (Saturday). Date 5 takes the else branch and becomes 1, giving row ceil(1/7)=1
		// and column 0 (Sunday).
		if (date + dayOfWeek <= 7)
		{
			row = 0;
			column = date + dayOfWeek - 1;
		}
		else
		{
			date = date - (7 - dayOfWeek); 
			row = (int) Math.ceil(date / 7.0);
			column = date % 7 - 1;
		}
		// A Saturday in a later row leaves remainder 0 and so column -1. For example, date 11 with
		// dayOfWeek 3 becomes 7, giving row 1, and the column is reset to 6.
		if (column < 0)
		{
			column = 6;
		}
		// Week rows and day cells are found by their repeater expressions and then indexed by the
		// computed row and column; an index past the grid makes get throw.
		List<WebElement> weekRows = m_popupContext.findElements(m_ng.repeater(WEEK_REPEAT_NAME));
		List<WebElement> dayCells = weekRows.get(row).findElements(m_ng.repeater(DAY_REPEAT_NAME));
		click(dayCells.get(column));
		waitForAngularRequestToFinish();
		return this;
	}
}
