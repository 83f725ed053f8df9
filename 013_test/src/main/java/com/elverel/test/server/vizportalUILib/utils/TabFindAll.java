/*
 * Annotation that lets a page-object field list several TabFindBy locators and match elements
 * found by any of them. Selenium's PageFactory reads @PageFactoryFinder and calls
 * TabFindAllBuilder.buildIt, which turns the whole array into one ByAll.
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
import org.openqa.selenium.support.pagefactory.ByAll;

/**
 * Replacement for @FindAll annotation; we need this extension to support for TabFindBy instead of FindBy
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
@PageFactoryFinder(TabFindAll.TabFindAllBuilder.class)
public @interface TabFindAll
{
    public TabFindBy[] value();

    class TabFindAllBuilder extends AbstractFindByBuilder
    {
        public By buildIt(Object annotation, Field field)
        {
            TabFindAll tabFindAll = (TabFindAll) annotation;
            TabFindBy[] tabFindByArr = tabFindAll.value();
            By[] bys = new By[tabFindByArr.length];
            for (int i = 0; i < tabFindByArr.length; ++i)
            {
                // Each nested annotation goes through TabFindByBuilder, so its
                // at-most-one-strategy validation and its test-id handling apply to every entry.
                bys[i] = new TabFindBy.TabFindByBuilder().buildByFromTabFindBy(tabFindByArr[i]);
            }

            return new ByAll(bys);
        }
    }
}
