/*
 * Creates a ByElementLocator for each field, all sharing the search context and base By given at
 * construction, so each field's own annotations are chained beneath that base match.
 */
package com.elverel.test.shared.webuilib.components;

import java.lang.reflect.Field;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.support.pagefactory.ElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

/**
 * Factory strategy for element locators.
 *
 */
public class ByElementLocatorFactory implements ElementLocatorFactory {

    private final SearchContext m_searchContext;
    private final By m_by;

    public ByElementLocatorFactory(SearchContext searchContext, By by) {
        m_searchContext = searchContext;
        m_by = by;
    }

    @Override
    public ElementLocator createLocator(Field field) {
        // A new locator per call, with nothing cached between fields.
        return new ByElementLocator(m_searchContext, m_by, field);
    }
}
