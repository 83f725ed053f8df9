/*
 * Supplies page-object fields with element locators. For each field it checks the three custom
 * test-id annotations and builds a locator that searches by the annotation's value. When none is
 * present it falls back to Selenium's DefaultElementLocator, which reads the standard field
 * annotations. The one SearchContext given at construction goes to every locator, so all fields of
 * a page object search from the same root.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.reflect.Field;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.support.pagefactory.DefaultElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

public class CustomElementLocatorFactory implements ElementLocatorFactory
{
	public final static Class<CustomByDataTestId> DATA_CLASS = CustomByDataTestId.class;
	public final static Class<CustomByAnyTestId> ANY_CLASS = CustomByAnyTestId.class;
	public final static Class<CustomByTbTestId> TB_CLASS = CustomByTbTestId.class;

	private final SearchContext m_searchContext;

	public CustomElementLocatorFactory(SearchContext searchContext)
	{
		m_searchContext = searchContext;
	}

	@Override
	public ElementLocator createLocator(Field field)
	{
		// The annotations are checked in a fixed order: data-tb-test-id first, then the any form,
		// then tb-test-id. A field carrying several of them gets only the first match, and the
		// others are ignored.
		if (field.isAnnotationPresent(DATA_CLASS))
		{
			String testIdValue = field.getAnnotation(DATA_CLASS).value();
			return new DataTestIdElementLocator(m_searchContext, testIdValue);
		}

		if (field.isAnnotationPresent(ANY_CLASS))
		{
			String attributeValue = field.getAnnotation(ANY_CLASS).value();
			return new AnyTestIdElementLocator(m_searchContext, attributeValue);
		}

		if (field.isAnnotationPresent(TB_CLASS))
		{
			String attributeValue = field.getAnnotation(TB_CLASS).value();
			return new TestIdElementLocator(m_searchContext, attributeValue);
		}

		// Reached only when none of the three custom annotations is present on the field.
		return new DefaultElementLocator(m_searchContext, field);
	}
}
