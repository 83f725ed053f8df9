package com.elverel.test.shared.webuilib.components;

import com.elverel.test.server.vizportalUILib.utils.AriaAttributeElementLocator;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.lang.reflect.Field;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.pagefactory.ElementLocator;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

/**
 * Factory strategy for creation of element locators used inside a control
 *
 */
public class ControlElementLocatorFactory implements ElementLocatorFactory {
    private final WebDriver m_rootSearchContext;

    // The parent holding onto the 'first' level of subcomponents.
    private Control m_parentWidget = null;
    private By m_by = null;

    /**
     *
     * @param rootSearchContext The root of the search context, i.e. the {@code WebDriver} object
     * @param parentWidget The 'parent' widget that serves as the root for the
     *                     'sub-' locator, i.e. an element.
     */
    ControlElementLocatorFactory(WebDriver rootSearchContext, Control parentWidget) {
        m_rootSearchContext = rootSearchContext;
        m_parentWidget = parentWidget;
    }

    /**
     * @param rootSearchContext The root of the search context, i.e. the {@code WebDriver} object
     * @param parentWidget The parent 'widget' that serves as the root for the 'sub-' locator
     * @param by The 'By' used to locate elements from the root search context
     */
    ControlElementLocatorFactory(WebDriver rootSearchContext, Control parentWidget, By by) {
        this(rootSearchContext, parentWidget);
        m_by = by;
    }

    @Override
    public ElementLocator createLocator(Field field) {
        // AriaAttribute takes precedence over a given 'by'; otherwise a 'by' searches from the
        // driver root, not from the parent widget.
        if (field.isAnnotationPresent(AriaAttribute.class)) {
            return new AriaAttributeElementLocator(m_rootSearchContext, m_parentWidget,
                    field.getAnnotation(AriaAttribute.class).ariaAttribute());
        }
        else if (null != m_by) {
            return new ByElementLocatorFactory(m_rootSearchContext, m_by).createLocator(field);
        }
        else {
            // With no 'by', fields are located under the parent widget.
            return new CustomElementLocatorFactory(m_parentWidget).createLocator(field);
        }
    }

    public WebDriver getDriver(){
        return m_rootSearchContext;
    }

}
