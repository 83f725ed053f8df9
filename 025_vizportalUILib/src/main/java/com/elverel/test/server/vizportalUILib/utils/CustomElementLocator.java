/*
 * Page-factory locator that finds elements by their tb-test-id attribute within a given search
 * context, running the search again on every call.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.reflect.Field;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

public class CustomElementLocator implements ElementLocator
{
    private final SearchContext m_context;
    private final String m_value;

    public CustomElementLocator(SearchContext context, Field field)
    {
        m_context = context;
        // For @CustomByTbTestId("save") the selector is [tb-test-id="save"]; the field must carry
        // the annotation, which the factory checks.
        m_value = String.format("[tb-test-id=\"%s\"]", field.getAnnotation(CustomByTbTestId.class).value());
    }

    public WebElement findElement()
    {
        return m_context.findElement(By.cssSelector(m_value));
    }

    public List<WebElement> findElements()
    {
        return m_context.findElements(By.cssSelector(m_value));
    }
}
