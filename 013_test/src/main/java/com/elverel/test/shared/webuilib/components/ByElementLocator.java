package com.elverel.test.shared.webuilib.components;

import java.lang.reflect.Field;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.Annotations;
import org.openqa.selenium.support.pagefactory.ByChained;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * The ByElementLocator finds elements under a SearchContext that match a given By,
 * and additionally under that element all matches of other annotations on the given
 * WebElement field (if such annotations exist). This can be used to find a Control
 * matching a 'By.className("Control")' under the WebDriver, but with another 'By' 
 * on the Control, e.g. 'By.className("extra")'.
 *
 */
public class ByElementLocator implements ElementLocator {

    private final SearchContext m_searchContext;
    private final By m_by;

    /**
     * @param  searchContext The parent (search context) under which to search for the element.
     * @param  by The 'By' to search for it in {@code searchContext}
     * @param  field Annotations on the WebElement field, if any, will be used for additional matching
     *         under the element found with {@code searchContext} + {@code by}
     */
    public ByElementLocator(SearchContext searchContext, By by, Field field) {
        m_searchContext = searchContext;

        // Without field annotations the plain 'by' is used, so an unannotated field matches the
        // control element itself.
        if (field != null && field.getAnnotations().length > 0) {
            Annotations annotations = new Annotations(field);
            // The field has annotations, so a field level match is needed under the element
            // found by 'by': the resulting 'By' is [root -> control -> [field match]]
            m_by = new ByChained(new By[]{ by, annotations.buildBy() });
        } else {
            m_by = by;
        }
    }

    public WebElement findElement() {
        return m_searchContext.findElement(m_by);
    }

    @Override
    public List<WebElement> findElements() {
        return m_searchContext.findElements(m_by);
    }
}
