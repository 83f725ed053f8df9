/*
 * ElementLocator that finds elements by their tb-test-id attribute under a given search context.
 * It builds the CSS selector once, at construction, and queries the context again on every find,
 * with no caching.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

public class TestIdElementLocator implements ElementLocator
{

    private final SearchContext m_context;
    private final String m_selector;

    public TestIdElementLocator(SearchContext context, String testIdValue)
    {
        this.m_context = context;
        // For testIdValue "save", the selector is [tb-test-id="save"].
        this.m_selector = String.format("[%s=\"%s\"]", "tb-test-id", testIdValue);
    }

    public By getSelector()
    {
        return By.cssSelector(m_selector);
    }

    @Override
    public WebElement findElement()
    {
        return m_context.findElement(getSelector());
    }

    @Override
    public List<WebElement> findElements()
    {
        return m_context.findElements(getSelector());
    }

}
