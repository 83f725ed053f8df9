package com.elverel.test.server.vizportalUILib.utils;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * An {@link ElementLocator} which supports finding elements that have either a specific {@code tb-test-id} attribute
 * value or a specific {@code data-tb-test-id} attribute value.
 */
public class AnyTestIdElementLocator implements ElementLocator
{
    private final SearchContext m_context;
    private final String m_selector;

    public AnyTestIdElementLocator(SearchContext context, String testIdValue)
    {
        m_context = context;
        // The value is inserted unescaped inside double quotes, so a test id containing a double
        // quote or backslash yields an invalid selector. The comma makes a CSS selector group
        // matching either attribute, in document order.
        m_selector = String.format("[%s=\"%s\"], [%s=\"%s\"]", "data-tb-test-id", testIdValue, "tb-test-id", testIdValue);
    }

    @Override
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
