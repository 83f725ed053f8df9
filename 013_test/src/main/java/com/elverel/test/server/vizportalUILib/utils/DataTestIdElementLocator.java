/*
 * Finds elements by their data-tb-test-id attribute. It builds one CSS attribute selector at
 * construction and reuses it for every lookup against the stored search context.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

public class DataTestIdElementLocator implements ElementLocator
{
	private final SearchContext m_context;
	private final String m_selector;

	public DataTestIdElementLocator(SearchContext context, String testIdValue)
	{
		m_context = context;
		// For a testIdValue of save, the selector is [data-tb-test-id="save"], an exact match on
		// the whole attribute value.
		m_selector = String.format("[%s=\"%s\"]", CustomByDataTestId.ATTRIBUTE_NAME, testIdValue);
	}

	public By getSelector()
	{
		return By.cssSelector(m_selector);
	}

	/**
	 * Searches on each call and caches nothing. Per Selenium, no match makes this throw
	 * NoSuchElementException, while findElements returns an empty list.
	 */
	public WebElement findElement()
	{
		return m_context.findElement(By.cssSelector(m_selector));
	}

	@Override
	public List<WebElement> findElements()
	{
		return m_context.findElements(By.cssSelector(m_selector));
	}
}
