package com.elverel.test.server.vizportalUILib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * An {@link ElementLocator} for finding elements that are specified by a chosen Aria property on the owner element. This is
 * useful for UI components that use an offscreen element for the options list but connect to that element via an Aria
 * attribute rather than the element's position in the DOM.<br />
 * <br />
 * This {@link ElementLocator} will return a single element for {@link #findElement()}.<br />
 * For {@link #findElements()}, all IDs specified in the {@code Aria} property will return the WebElements in the order the
 * IDs are listed.
 */
public class AriaAttributeElementLocator implements ElementLocator
{
    private final SearchContext m_context;
    private final WebElement m_ariaOwnerElement;
    private final AriaProperties m_ariaAttribute;

    public AriaAttributeElementLocator(SearchContext searchContext, WebElement ariaOwnerElement, AriaProperties ariaAttribute)
    {
        // Only the owner is checked for null; a null context or attribute fails later at find
        // time.
        Objects.requireNonNull(ariaOwnerElement, "The ariaOwnerElement argument was null.");
        m_context = searchContext;
        m_ariaOwnerElement = ariaOwnerElement;
        m_ariaAttribute = ariaAttribute;
    }

    private String[] getAriaAttributeIds()
    {
        // Owner attribute is read on every find, so changes to the referenced ids after
        // construction are picked up.
        final String ariaAttributeValue = m_ariaOwnerElement.getAttribute(m_ariaAttribute.toString());
        if (ariaAttributeValue == null) return new String[0];

        // Split the Aria attribute values by whitespace.
        return ariaAttributeValue.split("\\s+");
    }

    @Override
    public WebElement findElement()
    {
        final String[] ids = getAriaAttributeIds();
        if (ids.length == 0) throw new NoSuchElementException("Widget did not have any id values in its " + m_ariaAttribute + " attribute.");
        // Only the first listed id is used; any further ids are ignored.
        return m_context.findElement(By.id(ids[0]));
    }

    @Override
    public List<WebElement> findElements()
    {
        final String[] ids =  getAriaAttributeIds();
        // An empty or missing attribute throws here instead of returning an empty list as
        // findElements usually does.
        if (ids.length == 0) throw new NoSuchElementException("Widget did not have any id values in its " + m_ariaAttribute + " attribute.");

        final List<WebElement> elements = new ArrayList<>();
        for (String id : ids)
        {
            // Each id must resolve; one missing element throws NoSuchElementException and discards
            // the rest.
            elements.add(m_context.findElement(By.id(id)));
        }
        return elements;
    }
}
