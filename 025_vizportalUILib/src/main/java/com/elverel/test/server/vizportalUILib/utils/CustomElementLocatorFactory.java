/*
 * Chooses a locator for each page-object field: fields marked with CustomByTbTestId get a
 * CustomElementLocator, all others get Selenium's DefaultElementLocator, and both search the same
 * context.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.reflect.Field;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.support.pagefactory.DefaultElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

public class CustomElementLocatorFactory implements ElementLocatorFactory
{
    private final SearchContext m_searchContext;

    public CustomElementLocatorFactory(SearchContext searchContext)
    {
        m_searchContext = searchContext;
    }

    public ElementLocator createLocator(Field field)
    {
        // Checking the annotation first means CustomElementLocator never receives a field without
        // it.
        if(field.isAnnotationPresent(CustomByTbTestId.class))
        {
            return new CustomElementLocator(m_searchContext, field);
        }
        return new DefaultElementLocator(m_searchContext, field);
    }
}
