/*
 * Annotation that lets a page-object field chain several TabFindBy locators. PageFactory calls
 * TabFindBysBuilder.buildIt, which turns the array into a ByChained, where each locator searches
 * only inside the elements found by the previous one.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.openqa.selenium.By;
import org.openqa.selenium.support.AbstractFindByBuilder;
import org.openqa.selenium.support.PageFactoryFinder;
import org.openqa.selenium.support.pagefactory.ByChained;

/**
 * Replacement for @FindBys annotation; we need this extension to support for TabFindBy instead of FindBy
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
@PageFactoryFinder(TabFindBys.TabFindBysBuilder.class)
public @interface TabFindBys
{
    public TabFindBy[] value();

    class TabFindBysBuilder extends AbstractFindByBuilder
    {
        public By buildIt(Object annotation, Field field)
        {
            TabFindBys tabFindBys = (TabFindBys) annotation;
            TabFindBy[] tabFindByArr = tabFindBys.value();
            By[] bys = new By[tabFindByArr.length];
            for (int i = 0; i < tabFindByArr.length; ++i)
            {
                // Each entry goes through TabFindByBuilder's validation and test-id handling;
                // because the search is chained, the order of the entries matters.
                bys[i] = new TabFindBy.TabFindByBuilder().buildByFromTabFindBy(tabFindByArr[i]);
            }

            return new ByChained(bys);        }
    }
}
